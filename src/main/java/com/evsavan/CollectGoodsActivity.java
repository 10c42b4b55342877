/*
 * Shows the user's favourited products in a pull-to-refresh grid and lets the user tick items and
 * cancel those favourites. initData posts the current page with the stored user id and
 * coordinates, appends the parsed rows to products and advances page only when the server answers
 * code 1. The adapter renders products and keeps shop_ids and product_ids as parallel lists of the
 * ticked pairs. Deleting sends one cancel request per ticked pair and, once every request has
 * answered, resets to page 0 and reloads. The getdata flag keeps onRefresh from starting a load
 * while another is still pending.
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

import com.huewu.pla.lib.me.maxwin.view.PLAXListView;
import com.evsavan.application.MyApplication;
import com.evsavan.bean.CollectProduct;

import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectGoodsActivity extends Activity implements View.OnClickListener ,PLAXListView.IXListViewListener{

	private PLAXListView xListView;
	private FinalBitmap fb;
	private Myadapter myadapter;
	/**
	 * Zero-based page index sent with the next request; incremented after each successful page and
	 * reset to 0 by onRefresh.
	 */
	private int page = 0;
	private ImageView btn_back;
	/**
	 * False from the moment a request is sent until its success or failure callback runs;
	 * onRefresh only calls initData while it is true.
	 */
	boolean getdata;

	ArrayList<CollectProduct> products = new ArrayList<CollectProduct>();
	/**
	 * Parallel to shop_ids: index i of both lists together identifies one ticked product, so every
	 * add and remove touches both lists at the same index.
	 */
	ArrayList<String> shop_ids = new ArrayList<String>();
	ArrayList<String> product_ids = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_goods);
		fb = FinalBitmap.create(this);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		TextView tv_del = (TextView) findViewById(R.id.tv_del);
		xListView = (PLAXListView) findViewById(R.id.gridView);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		initData();
		btn_back.setOnClickListener(this);
		tv_del.setOnClickListener(this);
	}

	/**
	 * Requests the page numbered by page; a missing personal_id is sent as an empty string and
	 * missing coordinates as "0".
	 */
	private void initData() {
		getdata = false;
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("page", page+"");
		params.put("personal_id", MyApplication.Userinfo.getString("personal_id", ""));
		params.put("longitude", MyApplication.Userinfo.getString("longitude", "0"));
		params.put("latitude", MyApplication.Userinfo.getString("latitude", "0"));
		finalHttp.post("http://www.shop.example/?g=interface&m=index&a=collect_products_index", params, new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					int code = jsonObject.getInt("code");
					// Any code other than 1 leaves products and page untouched, so the same page
					// is requested again on the next load.
					if (code == 1) {
						JSONArray jo_data = jsonObject.getJSONArray("data");
						for (int i = 0; i < jo_data.length(); i++) {
							String products_img = jo_data.getJSONObject(i).getString("products_img");
							String productsname = jo_data.getJSONObject(i).getString("productsname");
							String shop_id = jo_data.getJSONObject(i).getString("shop_id");
							String products_id = jo_data.getJSONObject(i).getString("products_id");
							String shopname = jo_data.getJSONObject(i).getString("shopname");
							String longitude = jo_data.getJSONObject(i).getString("longitude");
							String latitude = jo_data.getJSONObject(i).getString("latitude");
							String price = jo_data.getJSONObject(i).getString("price");
							// range is read as an int and later shown unformatted in the distance
							// field.
							int range = jo_data.getJSONObject(i).getInt("range");
							CollectProduct product = new CollectProduct(products_img, productsname, shop_id, products_id, shopname, latitude, longitude, price, range);
							
							products.add(product);
							// Before the adapter exists, rows are only collected in products; the
							// adapter created below reads the whole list at once.
							if(myadapter!=null){
								myadapter.notifyDataSetChanged();
							}
						}
						
						
						// The grid gets this adapter only after the first code-1 response, unless
						// onRefresh has already created one.
						if (myadapter==null) {
							myadapter = new Myadapter();
							xListView.setAdapter(myadapter);
						}
						// page moves on only after a code-1 response has been fully parsed.
						page++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Set after both a parsed reply and a JSONException, so a malformed reply does not
				// block later refreshes.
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
			// With nothing ticked, a toast says no favourite product was selected and no request
			// is sent.
			if (shop_ids.size() < 1) {
				Toast.makeText(CollectGoodsActivity.this, "您未选择要删除的收藏商品", Toast.LENGTH_SHORT).show();
			}else {
				// 取消都有了回应再刷新，否则刷新可能先到，列表里还有已取消的商品
				final int[] waiting = { shop_ids.size() };
				for (int i = 0; i < shop_ids.size(); i++) {
					FinalHttp finalHttp = new FinalHttp();
					AjaxParams params = new AjaxParams();
					params.put("personal_id", MyApplication.Userinfo.getString("personal_id", ""));
					params.put("shop_id",shop_ids.get(i));
					params.put("products_id",product_ids.get(i));
					// Each request cancels the pair at index i; the response code only decides
					// whether the server's msg is toasted.
					finalHttp.post("http://www.shop.example/?g=interface&m=index&a=cancel_college_products", params, new AjaxCallBack<Object>() {
						
						@Override
						public void onSuccess(Object t) {
							try {
								JSONObject jsonObject = new JSONObject(t.toString());
								int code = jsonObject.getInt("code");
								String msg = jsonObject.getString("msg");
								if (code != 1) {
									Toast.makeText(CollectGoodsActivity.this, msg, Toast.LENGTH_SHORT).show();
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
							// A failed request still counts down, so one network error does not
							// hold back the reload.
							Toast.makeText(CollectGoodsActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
							refreshAfter(waiting);
							super.onFailure(t, errorNo, strMsg);
						}
					});
				}
				// Both lists are emptied as soon as the requests are queued; each request already
				// holds its ids in its own params.
				shop_ids.clear();
				product_ids.clear();
			}
			break;
		}
	}
	/**
	 * Called from each cancel response; only the call that brings the shared counter to zero
	 * clears products and reloads from page 0.
	 */
	private void refreshAfter(int[] waiting) {
		if (--waiting[0] == 0) {
			products.clear();
			onRefresh();
		}
	}

	@Override
	public void onBackPressed() {
		CollectGoodsActivity.this.finish();
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void onRefresh() {
		xListView.setPullLoadEnable(false);
		page = 0 ;
		products.clear();
		if (myadapter==null) {
			myadapter = new Myadapter();
			xListView.setAdapter(myadapter);
		}else{
			myadapter.notifyDataSetChanged();
		}
		if (getdata) {
			initData();
		}
		
		// Pull controls are restored after a fixed 3-second delay, whether or not the request has
		// finished.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		xListView.setPullRefreshEnable(false);
		initData();
		onLoad();
	}
	
	private void onLoad() {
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
	
	/**
	 * Builds each row from products; getItem and getItemId both just return the position.
	 */
	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return products.size();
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
			// A new row is inflated on every call and convertView is ignored, so no listener is
			// carried over from another row.
			View inflate = getLayoutInflater().inflate(
					R.layout.grid_item_goodslist_for_collect, null);
			ImageView img = (ImageView) inflate.findViewById(R.id.img);
			TextView title = (TextView) inflate.findViewById(R.id.title);
			TextView price = (TextView) inflate.findViewById(R.id.price);
			TextView store = (TextView) inflate.findViewById(R.id.store);
			TextView distance = (TextView) inflate.findViewById(R.id.distance);
			CheckBox ck = (CheckBox) inflate.findViewById(R.id.checkBox);
			title.setText(products.get(position).getProductsname());
			price.setText("￥"+ products.get(position).getPrice());
			store.setText(products.get(position).getShopname());
			distance.setText(products.get(position).getRange() + "");
			fb.display(img, "http://www.shop.example"+products.get(position).getProducts_img());
			// a rebuilt row shows whether its shop/product pair is still selected
			boolean checked = false;
			// Looks for any index where both ids match this row; product P2 of shop S1 is checked
			// only if some i has shop_ids[i] = S1 and product_ids[i] = P2.
			for (int i = 0; i < shop_ids.size(); i++) {
				checked |= shop_ids.get(i).equals(products.get(position).getShop_id())
						&& product_ids.get(i).equals(products.get(position).getProducts_id());
			}
			// The state is restored before the listener is attached, so this call never adds a
			// duplicate pair.
			ck.setChecked(checked);
			
			inflate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the row opens the product detail screen, passing the product and
					// shop ids as extras.
					Intent toGoodDetailActivity = new Intent(CollectGoodsActivity.this, GoodDetaiBijialActivity.class);
					toGoodDetailActivity.putExtra("products_id", products.get(position).getProducts_id());
					toGoodDetailActivity.putExtra("shop_id", products.get(position).getShop_id());
					startActivity(toGoodDetailActivity);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}
			});
			
			ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						shop_ids.add(products.get(position).getShop_id());
						product_ids.add(products.get(position).getProducts_id());
					}else {
						// remove the matching shop/product pair so both lists stay aligned
						String shop_id = products.get(position).getShop_id();
						String products_id = products.get(position).getProducts_id();
						// Only the first matching index is removed, so one uncheck drops exactly
						// one pair.
						for (int i = 0; i < shop_ids.size(); i++) {
							if (shop_ids.get(i).equals(shop_id) && product_ids.get(i).equals(products_id)) {
								shop_ids.remove(i);
								product_ids.remove(i);
								break;
							}
						}
					}
				}
			});
			return inflate;
		}

	}

}
