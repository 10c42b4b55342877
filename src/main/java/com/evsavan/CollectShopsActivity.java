/*
 * Shows the user's favourited shops in a pull-to-refresh list and lets the user tick shops and
 * cancel those favourites. initData posts the user id and current page, appends each returned shop
 * to collectShops and advances page only on code 1. MyAdapter renders collectShops and records the
 * ids of ticked shops in collect_ids. Deleting sends one cancel request per ticked shop and
 * reloads from page 0 after all of them have answered. The getdata flag marks whether a request is
 * in flight so that onRefresh does not start another.
 */
package com.evsavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavan.application.MyApplication;
import com.evsavan.bean.CollectShop;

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

public class CollectShopsActivity extends Activity implements View.OnClickListener ,XListView.IXListViewListener{

	private XListView xListView;
	private FinalBitmap fb;
	private MyAdapter myadapter;
	/**
	 * Zero-based page index for the next request; reset to 0 by onRefresh.
	 */
	private int page = 0;
	/**
	 * False while a request is outstanding; set true by its success or failure callback.
	 */
	boolean getdata;

	ArrayList<CollectShop> collectShops = new ArrayList<CollectShop>();
	/**
	 * Shop ids of the ticked rows, added on check and removed on uncheck.
	 */
	ArrayList<String> collect_ids = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_shops);
		fb = FinalBitmap.create(this);
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		TextView tv_del = (TextView) findViewById(R.id.tv_del);
		xListView = (XListView) findViewById(R.id.xlistView);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		// This adapter is not stored in myadapter, so the first successful page or refresh
		// replaces it with a new one.
		xListView.setAdapter(new MyAdapter());
		initData();
		btn_back.setOnClickListener(this);
		tv_del.setOnClickListener(this);
	}

	private void initData() {
		getdata = false;
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("personal_id", MyApplication.Userinfo.getString("personal_id", ""));
		params.put("page", page+"");
		finalHttp.post("http://www.shop.example/?g=interface&m=index&a=collect_shop_index", params, new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					int code = jsonObject.getInt("code");
					// Any other code leaves collectShops and page untouched, so the same page is
					// fetched again.
					if (code == 1) {
						JSONArray jo_data = jsonObject.getJSONArray("data");
						for (int i = 0; i < jo_data.length(); i++) {
							String shop_id = jo_data.getJSONObject(i).getString("shop_id");
							String img = jo_data.getJSONObject(i).getString("img");
							String shopname = jo_data.getJSONObject(i).getString("shopname");
							CollectShop collectShop = new CollectShop(shop_id, img, shopname);
							collectShops.add(collectShop);
							if(myadapter!=null){
								myadapter.notifyDataSetChanged();
							}
						}
						
						if (myadapter==null) {
							myadapter = new MyAdapter();
							xListView.setAdapter(myadapter);
						}
						// page advances only after a code-1 response has been fully parsed.
						page++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Set after both a parsed reply and a JSONException, so a bad reply does not block
				// later refreshes.
				getdata = true;
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				getdata = true;
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.tv_del:
			// With nothing ticked, a toast is shown and no request is sent.
			if (collect_ids.size() < 1) {
				Toast.makeText(CollectShopsActivity.this, "您未选择要删除的收藏商品", Toast.LENGTH_SHORT).show();
			}else {
				// 取消都有了回应再刷新，否则刷新可能先到，列表里还有已取消的店铺
				final int[] waiting = { collect_ids.size() };
				for (int i = 0; i < collect_ids.size(); i++) {
					FinalHttp finalHttp = new FinalHttp();
					AjaxParams params = new AjaxParams();
					params.put("personal_id", MyApplication.Userinfo.getString("personal_id", ""));
					params.put("shop_id",collect_ids.get(i));
					// Each request cancels one shop; the response code only decides whether msg is
					// toasted.
					finalHttp.post("http://www.shop.example/?g=interface&m=index&a=cancel_college_shop", params, new AjaxCallBack<Object>() {
						
						@Override
						public void onSuccess(Object t) {
							try {
								JSONObject jsonObject = new JSONObject(t.toString());
								int code = jsonObject.getInt("code");
								String msg = jsonObject.getString("msg");
								if (code != 1) {
									Toast.makeText(CollectShopsActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							refreshAfter(waiting);
							super.onSuccess(t);
						}
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// A failure still counts down, so the reload is not held back by a
							// network error.
							Toast.makeText(CollectShopsActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
							refreshAfter(waiting);
							super.onFailure(t, errorNo, strMsg);
						}
					});
				}
//				初始化
				collect_ids.clear();
			}
			break;

		}
	}
	/**
	 * Only the call that brings the shared counter to zero clears collectShops and reloads from
	 * page 0.
	 */
	private void refreshAfter(int[] waiting) {
		if (--waiting[0] == 0) {
			collectShops.clear();
			onRefresh();
		}
	}

	@Override
	public void onBackPressed() {
		CollectShopsActivity.this.finish();
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void onRefresh() {
		xListView.setPullLoadEnable(false);
		page = 0 ;
		collectShops.clear();
		if (myadapter==null) {
			myadapter = new MyAdapter();
			xListView.setAdapter(myadapter);
		}else{
			myadapter.notifyDataSetChanged();
		}
		if (getdata) {
			initData();
		}
		
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Blocks pull-to-refresh while the page at the current index is fetched.
		xListView.setPullRefreshEnable(false);
		initData();
		onLoad();
	}
	
	private void onLoad() {
		// Both pull directions are restored after a fixed 3-second delay, regardless of when the
		// request finishes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				xListView.stopRefresh();
				xListView.stopLoadMore();
				xListView.setRefreshTime(new Date().toLocaleString());
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);
			}
		}, 3000);
	}
	
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return collectShops.size();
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
			// A new row is inflated on every call, ignoring convertView, so listeners never leak
			// between rows.
			View inflate = getLayoutInflater().inflate(
					R.layout.list_item_collect_shops, null);
			TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
			ImageView img_shop_head = (ImageView) inflate.findViewById(R.id.img_shop_head);
			CheckBox ck = (CheckBox) inflate.findViewById(R.id.checkBox);
			fb.display(img_shop_head, "http://www.shop.example"+collectShops.get(position).getImg());
			tv_title.setText(collectShops.get(position).getShopname());
			// a rebuilt row shows whether its shop is still selected
			ck.setChecked(collect_ids.contains(collectShops.get(position).getShop_id()));
			
			// The checked state is set before this listener is attached, so restoring it does not
			// add the id again.
			ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						collect_ids.add(collectShops.get(position).getShop_id());
					}else {
						// remove(Object) drops only the first equal id string.
						collect_ids.remove(collectShops.get(position).getShop_id());
					}
				}
			});
			
			inflate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the row opens the shop detail screen for this shop_id.
					Intent toShopDetailActivity = new Intent(CollectShopsActivity.this, ShopDetailActivity.class);
					toShopDetailActivity.putExtra("shop_id", collectShops.get(position).getShop_id());
					startActivity(toShopDetailActivity);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}
			});
			return inflate;
		}

	}

}
