/*
 * Loads the flash-sale products for the user's stored city, shows them in a grid and runs a
 * countdown of the seconds left, as reported by the server. initData posts the request. On code 1
 * it fills products, attaches the grid adapter and starts the countdown Runnable on the
 * main-thread Handler. That Runnable reposts itself every second until remain reaches 0, and
 * onDestroy removes any pending tick. Tapping a cell opens the product detail screen with that
 * product's id and shop id.
 */
package com.evsavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavan.application.Data;
import com.evsavan.application.MyApplication;
import com.evsavan.bean.Products;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 促销商品：极速秒杀的商品和剩余时间
 */
public class CuXiaoshangpinActivity extends Activity implements View.OnClickListener {

	private FinalBitmap fb;
	private GridView gridView;
	private TextView tv_hour, tv_min, tv_sec;
	/**
	 * Filled only once, by the request callback; the adapter reads it by position.
	 */
	private ArrayList<Products> products = new ArrayList<Products>();
	// 剩余秒数，每秒减一
	private int remain;
	/**
	 * Built during construction on the UI thread, so the countdown runs there and can update the
	 * TextViews directly.
	 */
	private Handler handler = new Handler();
	private Runnable countDown = new Runnable() {
		@Override
		public void run() {
			// e.g. remain 3725 shows 01:02:05: 3725/3600 = 1 hour, 3725%3600 = 125 and 125/60 = 2
			// minutes, and 3725%60 = 5 seconds.
			tv_hour.setText(String.format("%02d", remain / 3600));
			tv_min.setText(String.format("%02d", remain % 3600 / 60));
			tv_sec.setText(String.format("%02d", remain % 60));
			// At 0 the display shows 00:00:00 and the Runnable stops reposting itself.
			if (remain > 0) {
				remain--;
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cu_xiaoshangpin);
		fb = FinalBitmap.create(this);
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_hour = (TextView) findViewById(R.id.tv_hour);
		tv_min = (TextView) findViewById(R.id.tv_min);
		tv_sec = (TextView) findViewById(R.id.tv_sec);
		gridView = (GridView) findViewById(R.id.gridView);
		btn_back.setOnClickListener(this);
		initData();
	}

	private void initData() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// Removes the text 分站 and surrounding spaces from the stored city id before sending it as
		// area_id.
		params.put("area_id", MyApplication.Userinfo.getString("city_id", "").replace("分站", "").trim());
		finalHttp.post(Data.KILL_SHOW, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					if (jsonObject.getInt("code") == 1) {
						JSONArray ja_data = jsonObject.getJSONArray("data");
						for (int i = 0; i < ja_data.length(); i++) {
							JSONObject jo = ja_data.getJSONObject(i);
							// Fields this endpoint does not return are passed to Products as empty
							// strings and 0.
							products.add(new Products(jo.getString("shop_id"), jo.getString("products_id"),
									jo.getString("price"), jo.getString("oldPrice"), "", jo.getString("productsname"),
									jo.getString("img"), "", "", "", 0));
						}
						// The adapter is attached only after the list is complete, so no
						// notifyDataSetChanged call is needed.
						gridView.setAdapter(new MyAdapter());
						remain = jsonObject.getInt("remain");
						// The first tick runs at once. A response with any code other than 1 never
						// starts the countdown.
						handler.post(countDown);
					} else {
						Toast.makeText(CuXiaoshangpinActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(CuXiaoshangpinActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new view on each call without using convertView, and each view's click
			// listener keeps its own final position.
			View inflate = getLayoutInflater().inflate(R.layout.grid_item_cuxiao, null);
			ImageView img = (ImageView) inflate.findViewById(R.id.img);
			TextView title = (TextView) inflate.findViewById(R.id.title);
			TextView price = (TextView) inflate.findViewById(R.id.price);
			title.setText(products.get(position).getProductsname());
			price.setText("￥" + products.get(position).getPrice());
			// The server's image path is prefixed with Data.HOST to form the address that
			// FinalBitmap loads.
			fb.display(img, Data.HOST + products.get(position).getImg());
			inflate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent toGoodDetailActivity = new Intent(CuXiaoshangpinActivity.this, GoodDetaiBijialActivity.class);
					toGoodDetailActivity.putExtra("products_id", products.get(position).getProducts_id());
					toGoodDetailActivity.putExtra("shop_id", products.get(position).getShop_id());
					startActivity(toGoodDetailActivity);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			return inflate;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Without this, a queued tick would keep referencing the Activity and keep updating its
		// views after it is destroyed.
		handler.removeCallbacks(countDown);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
