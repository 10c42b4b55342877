/*
 * Loads list entries page by page and shows each with an image, title and remark; tapping a row
 * opens WebDetailActivity. initData posts the request, and its callbacks append the parsed entries
 * to baoguanglans, create the adapter on the first successful page, advance page and call onLoad
 * to reset the list header and footer. onRefresh clears the list and goes back to page 0, while
 * onLoadMore requests the current page. The getdata flag, the page counter and the list are shared
 * by these calls and the adapter, and they outlive a rebuilt view, so a rebuilt view's initData
 * fetches the next page instead of page 0.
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
import com.evsavan.application.MyApplication;
import com.evsavan.bean.Baoguanglan;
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

/**
 * Shows a paged list from the agency_list endpoint, filtered by the type passed to setTypeId and
 * by the stored city. Pull-down reloads from page 0 and pull-up fetches the next page.
 */
public class HezuoFragment extends Fragment implements XListView.IXListViewListener{
	private XListView xListView;
	private FinalBitmap fb;
	/**
	 * Holds every entry received since the last refresh, appended in server order without
	 * de-duplication; the adapter reads it by position.
	 */
	private ArrayList<Baoguanglan> baoguanglans = new ArrayList<Baoguanglan>();
	private Myadapter myadapter;
	private ZProgressHUD progressHUD;
	private String type_id;
	/**
	 * Number of the next page to request; it starts at 0 and rises by one after each response with
	 * code 1, e.g. it becomes 1 after the first page arrives, so the next pull-up sends page=1.
	 */
	private int page = 0;
	/**
	 * Cleared when a request starts and set again when its response or failure arrives.
	 */
	boolean getdata;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hei, null);
		fb = FinalBitmap.create(getActivity());
		progressHUD = ZProgressHUD.getInstance(getActivity());
		
		
	    xListView = (XListView) view.findViewById(R.id.listView);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		// A view built again for this fragment gets the adapter that exists.
		if(myadapter!=null) xListView.setAdapter(myadapter);
		initData();
		
		return view;
	}
	
	
	/**
	 * 从网络加载数据
	 */
	private void initData() {
		// Clearing the flag makes onRefresh skip a second request until this one completes;
		// onLoadMore does not check it.
		getdata = false;
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// type_id must be set through setTypeId before onCreateView runs; otherwise the
		// string "null" is sent as type_id.
		params.put("type_id", ""+type_id);
		params.put("page", ""+page);
		// Sends the stored city_id with the substring "分站" removed and surrounding spaces trimmed,
		// or an empty string when none is stored.
		params.put("area_id",MyApplication.Userinfo.getString("city_id", "").replace("分站", "").trim());//传地区id
		finalHttp.post("http://www.evsavan.com/?g=interface&m=index&a=agency_list", params, new AjaxCallBack<Object>() {
			
			public void onStart() {
				// The HUD is shown only while the activity is alive and the HUD is not already
				// showing.
				if (getActivity() != null
						&& !getActivity().isFinishing()) {
			           if (progressHUD != null
					            && !progressHUD.isShowing()) {
			            progressHUD.show();
			        } 
	            }
				super.onStart();
			};
			
			@Override
			public void onSuccess(Object t) {
				// The flag and the header reset come before parsing, so they happen even when the
				// body is not valid JSON.
				getdata = true;
				onLoad();
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					int code = jsonObject.getInt("code");
					// Any other code leaves the list, the adapter and page untouched.
					if(code == 1){
						JSONArray ja_data = jsonObject.getJSONArray("data");
						for(int i=0;i<ja_data.length();i++){
							String id = ja_data.getJSONObject(i).getString("id");
							String title = ja_data.getJSONObject(i).getString("title");
							String sec_title = ja_data.getJSONObject(i).getString("remark");
							String img = ja_data.getJSONObject(i).getString("img");
							String url = ja_data.getJSONObject(i).getString("url");
							Baoguanglan baoguanglan = new Baoguanglan(id,title,sec_title,img,url);
							// If a later entry lacks one of the five keys, getString throws and
							// the catch below runs; entries already added stay in the list, but
							// page does not advance.
							baoguanglans.add(baoguanglan);
							
							if(myadapter!=null){
								myadapter.notifyDataSetChanged();
							}
						}
						// The adapter is created only once the first page with code 1 arrives;
						// until then the notify call in the loop is skipped.
						if(myadapter==null){
							myadapter = new Myadapter();
							xListView.setAdapter(myadapter);
						}
						page++;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The HUD is cancelled after parsing, on both success and failure, as long as the
				// activity is still alive.
				if (getActivity() != null
						&& !getActivity().isFinishing()) {
			           if (progressHUD != null
					            && progressHUD.isShowing()) {
					        
					        progressHUD.cancel();
			        }
	            }
				super.onSuccess(t);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failure leaves page and the list unchanged, so the next pull-up asks for the
				// same page again.
				getdata = true;
				onLoad();
				if (getActivity() != null
						&& !getActivity().isFinishing()) {
			           if (progressHUD != null
					            && progressHUD.isShowing()) {
					        progressHUD.cancel();
			        }
	            }
				super.onFailure(t, errorNo, strMsg);
			}
		});  
	}
	
	
	
	public void setTypeId(String type_id) {
		this.type_id = type_id;
	}
	
	

	@Override
	public void onRefresh() {
		// Pull-up stays disabled until the response or failure calls onLoad.
		xListView.setPullLoadEnable(false);
		page=0;
		// The list empties at once, and page 0 fills it when the response arrives.
		baoguanglans.clear();
		// An empty adapter is installed when none exists yet, so the cleared list is shown.
		if(myadapter==null){
			myadapter = new Myadapter();
			xListView.setAdapter(myadapter);
		}else{
		myadapter.notifyDataSetChanged();
		}
		// While a request is still running no new one is sent, and that request's entries are
		// appended to the cleared list.
		if(getdata){
			initData();
		}
		
	}
	
	

	@Override
	public void onLoadMore() {
		// Pull-down stays disabled while the next page loads and onLoad re-enables it; unlike
		// onRefresh, this starts a request even when getdata is false.
		xListView.setPullRefreshEnable(false);
		initData();
		
	}
	

	/**
	 * Resets the header and footer; the request's callbacks call it once the response or failure
	 * arrives.
	 */
	private void onLoad() {
		// new Handler() binds to the calling thread's Looper, so the reset runs as a later task on
		// that thread, not inside the callback.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				xListView.stopRefresh();// 停止刷新
				xListView.stopLoadMore();// 停止加载更多
				// The current local time is shown as the last-update text.
				xListView.setRefreshTime(new Date().toLocaleString());// 获取系统时间
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);
			}
		});

	}
	
	/**
	 * Row adapter over baoguanglans; getItem and getItemId return the position itself, not the
	 * entry.
	 */
	class Myadapter extends BaseAdapter{

		@Override
		public int getCount() {
			return baoguanglans.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call instead of reusing convertView.
			convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_yuer, null);
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView sec_title = (TextView) convertView.findViewById(R.id.sec_title);
			title.setText(baoguanglans.get(position).getTitle());
			sec_title.setText(baoguanglans.get(position).getSec_title());
			// The img and url values from the server are paths, made absolute by prefixing the
			// site host.
			fb.display(img, "http://www.evsavan.com" + baoguanglans.get(position).getImg());
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent toWebDetailActivity = new Intent(getActivity(),WebDetailActivity.class);
					// The clicked entry's url and title are passed under "uri" and "title", and
					// the slide animation is set right after the activity starts.
					toWebDetailActivity.putExtra("uri","http://www.evsavan.com"+ baoguanglans.get(position).getUrl());
					toWebDetailActivity.putExtra("title", baoguanglans.get(position).getTitle());
					startActivity(toWebDetailActivity);
					getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
			return convertView;
			
		}
		
	}
	
	

}
