/*
 * Shows a paged list of information entries fetched over HTTP, with a progress HUD shown while
 * each request runs. setPosition must be called before the view is created, because onCreateView
 * shows that value in the title and requests page 0 at once. Pages are appended to yuers, which
 * Myadapter reads by position. Refresh clears the list and restarts at page 0, and load-more asks
 * for the next page. The getdata flag marks whether a request is outstanding, onLoad resets the
 * list's pull gestures after every response or failure, and tapping a row opens that entry's page
 * in WebDetailActivity.
 */
package com.evsavan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsavan.R;
import com.evsavan.WebDetailActivity;
import com.evsavan.bean.Yuer;
import com.thuongnh.zprogresshud.ZProgressHUD;

import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.XListView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YuFragment extends Fragment implements XListView.IXListViewListener {

	/**
	 * Used only as the title text.
	 */
	private int my_position;
	private ZProgressHUD progressHUD;
	private FinalBitmap fb;
	private XListView xListView;
	private Myadapter myadapter;
	/**
	 * False while a request is outstanding; onRefresh only starts a request when this is true.
	 */
	boolean getdata;

	ArrayList<Yuer> yuers = new ArrayList<>();
	/**
	 * Zero-based page for the next request; it advances only after a code-1 response.
	 */
	private int page = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		progressHUD = ZProgressHUD.getInstance(getActivity());
		View inflate = inflater.inflate(R.layout.fragment_hei, null);
		fb = FinalBitmap.create(getActivity());

		TextView title = (TextView) inflate.findViewById(R.id.title);
		title.setText("" + my_position);
		xListView = (XListView) inflate.findViewById(R.id.listView);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		initData();
		return inflate;
	}

	private void initData() {
		// Marked busy before posting; the callbacks set it back to true.
		getdata = false;
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("page", "" + page);
		finalHttp.post("http://www.goods-portal.example/?g=interface&m=index&a=information_list",
				params, new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
						// The HUD is shown only while the activity is not finishing and the HUD is
						// not already visible.
						if (!getActivity().isFinishing() && progressHUD != null) {
							if (!progressHUD.isShowing()) {
								progressHUD.show();
							}
						}
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						// getdata and onLoad run before the detach check, so the list's state
						// resets even when the fragment has no activity.
						getdata = true;
						onLoad();
						// Without an activity the response is dropped: nothing is parsed, the HUD
						// is left alone and page stays the same.
						if (getActivity() == null) return;
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							// Only code 1 is read; other codes leave yuers and page unchanged.
							if (jsonObject.getInt("code") == 1) {

								JSONArray ja_data = jsonObject
										.getJSONArray("data");

								for (int i = 0; i < ja_data.length(); i++) {
									String id = ja_data.getJSONObject(i)
											.getString("id");
									String title = ja_data.getJSONObject(i)
											.getString("title");
									// The entry's content field is stored as its second line of
									// text.
									String sec_title = ja_data.getJSONObject(i)
											.getString("content");
									String img = ja_data.getJSONObject(i)
											.getString("img");
									String c_time = ja_data.getJSONObject(i)
											.getString("c_time");
									String url = ja_data.getJSONObject(i)
											.getString("url");
									Yuer yuer = new Yuer(id, title, sec_title,
											img, c_time, url);
									yuers.add(yuer);
									if (myadapter != null) {
										myadapter.notifyDataSetChanged();
									}
								}
								// The adapter is created on the first successful page; later pages
								// only notify it.
								if (myadapter == null) {
									myadapter = new Myadapter();

									xListView.setAdapter(myadapter);
								}
								// A code-1 response for page 2 makes the next load-more send page
								// 3.
								page++;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The HUD is closed on every success path once parsing ends.
						if (!getActivity().isFinishing() && progressHUD != null) {
							if (progressHUD.isShowing()) {
								progressHUD.cancel();
							}
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						getdata = true;
						onLoad();
						// Unlike onSuccess, this check comes before the HUD is touched, so a
						// detached fragment skips closing it.
						if (getActivity() == null) return;
						if (!getActivity().isFinishing() && progressHUD != null) {
							if (progressHUD.isShowing()) {
								progressHUD.cancel();
							}
						}
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	public void setPosition(int position) {
		this.my_position = position;
	}

	/**
	 * Reads yuers by position and inflates a fresh row for each call.
	 */
	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return yuers.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View inflate = getActivity().getLayoutInflater().inflate(
					R.layout.list_item_baoguang, null);

			ImageView img = (ImageView) inflate.findViewById(R.id.img);
			TextView title = (TextView) inflate.findViewById(R.id.title);
			TextView sec_title = (TextView) inflate
					.findViewById(R.id.sec_title);

			title.setText(yuers.get(position).getTitle());
			sec_title.setText(yuers.get(position).getContent());

			// The stored image path is relative and is prefixed with the host only here, at
			// display time.
			fb.display(img, "http://www.goods-portal.example" + yuers.get(position).getImg());
			inflate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent toWebDetailActivity4 = new Intent(getActivity(),
							WebDetailActivity.class);
					// The entry's url is also relative; the full address is passed as the uri
					// extra along with the title.
					toWebDetailActivity4.putExtra("uri",
							"http://www.goods-portal.example" + yuers.get(position).getUrl());
					toWebDetailActivity4.putExtra("title", yuers.get(position)
							.getTitle());
					startActivity(toWebDetailActivity4);
					getActivity().overridePendingTransition(
							R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
			return inflate;
		}

	}

	@Override
	public void onRefresh() {

		// Load-more is disabled during refresh so the two cannot overlap; onLoad turns it back on.
		xListView.setPullLoadEnable(false);
		page = 0;
		yuers.clear();
		if (myadapter == null) {
			myadapter = new Myadapter();
			xListView.setAdapter(myadapter);
		} else {
			myadapter.notifyDataSetChanged();
		}
		// If a request is still outstanding the list is cleared but no new page is requested.
		if (getdata) {
			initData();

		}

	}

	@Override
	public void onLoadMore() {

		// Refresh is disabled during load-more and is turned back on in onLoad.
		xListView.setPullRefreshEnable(false);
		initData();
	}

	// Resets the list's refresh/load-more state once the request's response or failure arrives
	private void onLoad() {
		// Posting runs the reset on the calling thread's looper, after the current callback has
		// finished.
		new Handler().post(new Runnable() {
			public void run() {

				xListView.stopRefresh();
				xListView.stopLoadMore();
				xListView.setRefreshTime(new Date().toLocaleString());
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);
			}
		});
	}

}
