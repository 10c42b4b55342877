/*
 * Shows one shop's products of one type as a paged list, fetched over HTTP and added to as each
 * page arrives. setTypeId and setShopId must be called before the view is created, because
 * onCreateView shows the type id in the title and requests the first page at once. Each request
 * sends the current page, the user's personal_id, the shop id and the type id. Its callback parses
 * the items into shopPros and advances page. The getdata flag stays false while a request is
 * outstanding, and onLoad restores the list's pull gestures once the answer or the failure
 * arrives.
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

import com.evsavan.GoodDetaiBijialActivity;
import com.evsavan.R;
import com.evsavan.application.MyApplication;
import com.evsavan.bean.Baoguanglan;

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

public class ShopGoodListFragment extends Fragment implements XListView.IXListViewListener {

	private String type_id;
	private FinalBitmap fb;
	private XListView xListView;
	private MyAdapter myadapter;
	/**
	 * Set false when a request starts and true after its success or failure; onRefresh starts a
	 * request only while this is true.
	 */
	boolean getdata;
	private String shop_id;


	private ArrayList<Baoguanglan> baoguanglans = new ArrayList<>();
	/**
	 * Zero-based page number for the next request; it advances only after a response with code 1,
	 * so a rejected or failed page is asked for again.
	 */
	private int page = 0;
	/**
	 * Backing list shared by the request callback, the adapter and onRefresh, which clears it.
	 */
	ArrayList<ShopPro> shopPros = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_hei, null);
		fb = FinalBitmap.create(getActivity());

		TextView title = (TextView) inflate.findViewById(R.id.title);
		title.setText("" + type_id);
		xListView = (XListView) inflate.findViewById(R.id.listView);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		// The first page is requested as soon as the view exists, so the ids must already be set.
		initData();
		return inflate;
	}

	/**
	 * Posts one page request; the answer is handled asynchronously in the callback below.
	 */
	private void initData() {
		getdata = false;

		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("page", "" + page);
		params.put("personal_id",
				MyApplication.Userinfo.getString("personal_id", ""));
		params.put("shop_id", shop_id);
		params.put("type_id", type_id);

		finalHttp.post("http://www.goods-portal.example/?g=interface&m=index&a=shop_index_type",
				params, new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {

						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							// Only responses with code 1 are read; any other code leaves the list
							// and page unchanged but still ends the loading state.
							if (jsonObject.getInt("code") == 1) {

								JSONArray jo_data = jsonObject
										.getJSONArray("list");

								for (int i = 0; i < jo_data.length(); i++) {
									String img = "http://www.goods-portal.example"
											+ jo_data.getJSONObject(i)
													.getString("img");
									String title = jo_data.getJSONObject(i)
											.getString("productsname");
									String price = jo_data.getJSONObject(i)
											.getString("price");
									int is_collect = jo_data.getJSONObject(i)
											.getInt("is_collect");
									String products_id = jo_data
											.getJSONObject(i).getString(
													"products_id");
									ShopPro shopPro = new ShopPro(products_id,
											title, price, is_collect, img);
									shopPros.add(shopPro);
									// The adapter is notified per item once it exists; before the
									// first page it is still null.
									if (myadapter != null) {
										myadapter.notifyDataSetChanged();
									}
								}
								// The adapter is created on the first successful page, so the list
								// has no adapter until then.
								if (myadapter == null) {
									myadapter = new MyAdapter();

									xListView.setAdapter(myadapter);
								}
								// After page 0 is read, the next load-more sends page 1.
								page++;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Runs on both the code-1 and the other paths, so the pull controls are
						// always reset.
						getdata = true;
						onLoad();
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						getdata = true;
						onLoad();
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	public void setTypeId(String type_id) {
		this.type_id = type_id;
	}

	/**
	 * Shows shopPros by position, inflating a new row on every call.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shopPros.size();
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
					R.layout.list_item_shop_pro, null);

			ImageView img = (ImageView) inflate.findViewById(R.id.img);
			ImageView iv_collect = (ImageView) inflate
					.findViewById(R.id.iv_collect);
			TextView tv_title = (TextView) inflate.findViewById(R.id.title);
			TextView tv_price = (TextView) inflate.findViewById(R.id.sec_title);

			fb.display(img, shopPros.get(position).getImg());

			tv_title.setText(shopPros.get(position).getProductsname());
			tv_price.setText("售价:" + shopPros.get(position).getPrice());

			// A value of 1 or 0 picks one of two icons; any other value keeps the layout's own
			// image.
			if (shopPros.get(position).is_collect == 1) {
				iv_collect.setImageResource(R.drawable.ssk_14);
			} else if (shopPros.get(position).is_collect == 0) {
				iv_collect.setImageResource(R.drawable.ssk_18);
			}

			inflate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Opens the product detail with this row's product id and the fragment's shop
					// id.
					Intent toGoodDetaiBijialActivity = new Intent(
							getActivity(), GoodDetaiBijialActivity.class);
					toGoodDetaiBijialActivity.putExtra("products_id",
							shopPros.get(position).getProducts_id());
					toGoodDetaiBijialActivity.putExtra("shop_id", shop_id);
					startActivity(toGoodDetaiBijialActivity);
					getActivity().overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});

			return inflate;
		}

	}

	@Override
	public void onRefresh() {

		// Load-more is disabled while refreshing so the two requests cannot overlap; onLoad turns
		// it back on.
		xListView.setPullLoadEnable(false);
		page = 0;
		shopPros.clear();
		if (myadapter == null) {
			myadapter = new MyAdapter();
			xListView.setAdapter(myadapter);
		} else {
			myadapter.notifyDataSetChanged();
		}
		// While a request is still outstanding the list is cleared but no new request starts.
		if (getdata) {
			initData();
		}

	}

	@Override
	public void onLoadMore() {

		// Refresh is disabled during load-more for the same reason and is turned back on in
		// onLoad.
		xListView.setPullRefreshEnable(false);
		initData();
	}

	// Resets the list's refresh/load-more state once the request has been answered
	private void onLoad() {
		// Posting defers the reset to the looper of the calling thread, after the current callback
		// returns.
		new Handler().post(new Runnable() {
			public void run() {

				xListView.stopRefresh();
				xListView.stopLoadMore();
				xListView.setRefreshTime(new Date().toLocaleString());
				// Turns both gestures back on, undoing whichever one onRefresh or onLoadMore
				// disabled.
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);


			}
		});
	}

	public void setShopId(String shop_id) {
		this.shop_id = shop_id;
	}

}
