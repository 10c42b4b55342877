/*
 * Shows a paged, pull-to-refresh list of products fetched from a remote endpoint. Results are
 * filtered by the type, brand and keyword passed in the launching intent, plus the stored city,
 * and sorted by one of three modes. initProductsListData builds a fresh AjaxParams from the shared
 * fields page, sort and keyword and posts it; its reply appends parsed Products to the shared
 * products list that Myadapter renders. Sort taps, search submits and refreshes reset page to 0
 * and clear the list before requesting again, while load-more requests the next page. Tapping a
 * row opens a detail screen with that product's and shop's ids.
 */
package com.evsavan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.huewu.pla.lib.me.maxwin.view.PLAXListView;
import com.huewu.pla.lib.me.maxwin.view.PLAXListView.IXListViewListener;
import com.evsavan.application.MyApplication;
import com.evsavan.bean.Products;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for the back button and the three sort tabs, and as the listener for
 * the list's pull-to-refresh and load-more gestures.
 */
public class SecGoodsListActivity extends Activity implements OnClickListener,
		IXListViewListener {
	private ImageView btn_back;
	private PLAXListView xListView;
	private Myadapter myadapter;
	/**
	 * Cleared at the start of initProductsListData and set again right after the post is handed
	 * off, before any reply arrives; onRefresh only requests when it is true.
	 */
	boolean getdata;
	private TextView tv_def;
	private TextView tv_pri;
	private TextView tv_dist;
	private EditText et_search;
	private ArrayList<Products> products = new ArrayList<Products>();
	/**
	 * Zero-based page number sent with each request; reset to 0 on sort, search and refresh, and
	 * advanced by the success callback.
	 */
	private int page = 0;
	/**
	 * Set to "0", "1" or "2" by the tabs tv_def, tv_pri and tv_dist respectively.
	 */
	private String sort = "0";
	private FinalBitmap fb;
	private String keyword = "";
	private DecimalFormat df;
	/**
	 * Replaced by every call to initProductsListData, so it always refers to the newest request.
	 */
	private AjaxParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list);
		fb = FinalBitmap.create(this);
		// Formats kilometre distances to at most one decimal, e.g. 1234 m gives 1.234 and prints
		// "1.2".
		df = new DecimalFormat("#.#");
		et_search = (EditText) findViewById(R.id.et_search);
		tv_def = (TextView) findViewById(R.id.tv_def);
		tv_pri = (TextView) findViewById(R.id.tv_pri);
		tv_dist = (TextView) findViewById(R.id.tv_dist);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_def.setOnClickListener(this);
		tv_pri.setOnClickListener(this);
		tv_dist.setOnClickListener(this);
		xListView = (PLAXListView) findViewById(R.id.gridView);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		// The first request runs while keyword is still empty, so the intent's keyword is sent.
		initProductsListData();

		// The hint embeds the search icon through an img tag whose src is the drawable's resource
		// id as a decimal string, which imageGetter parses back into an id.
		et_search.setHint(Html
				.fromHtml(
						"<img src=\"" + R.drawable.search_icon + "\" /> "+"搜索宝贝,品牌",
						imageGetter, null));
		et_search.setGravity(Gravity.CENTER);
		et_search.setBackgroundResource(R.drawable.serach_white_bg);
		// Makes the keyboard show a search action, which the listener below handles.
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					// A submitted search reads the box, returns to page 0 and sort "0", and
					// empties the list before requesting, so the list shows only results for the
					// new keyword.
					keyword = et_search.getText().toString();
					page = 0;
					sort = "0";
					products.clear();
					if (myadapter != null) {
						myadapter.notifyDataSetChanged();
					}
					initProductsListData();
					break;
				default:
					break;
				}
				// Returning false reports the action as not consumed.
				return false;
			}
		});
	}

	/**
	 * Each img source must be a numeric resource id, or parseInt throws NumberFormatException; the
	 * 25x25 bounds are set because Html only draws drawables that have bounds.
	 */
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int rId = Integer.parseInt(source);
			Drawable drawable = getResources().getDrawable(rId);
			drawable.setBounds(0, 0, 25, 25);
			return drawable;
		}
	};

	/**
	 * 初始化数据
	 */
	private void initProductsListData() {
		getdata=false;
		FinalHttp finalHttp = new FinalHttp();
		params = new AjaxParams();

		// An absent or empty type_id or brand_id is sent as an empty string rather than left out.
		if (getIntent().getStringExtra("type_id") != null
				&& !"".equals(getIntent().getStringExtra("type_id"))) {
			params.put("type_id", getIntent().getStringExtra("type_id"));
		} else {
			params.put("type_id", "");
		}
		if (getIntent().getStringExtra("brand_id") != null
				&& !"".equals(getIntent().getStringExtra("brand_id"))) {
			params.put("brand_id", getIntent().getStringExtra("brand_id"));
		} else {
			params.put("brand_id", "");
		}
		// area_id is the stored city_id with a fixed substring removed and surrounding whitespace
		// trimmed.
		params.put("area_id", MyApplication.Userinfo.getString("city_id", "")
				.replace("分站", "").toString().trim());
		params.put("page", page + "");
		// a keyword typed into the search box takes precedence over the one passed in
		params.put("keyword", "".equals(keyword) ? getIntent().getStringExtra("keyword") : keyword);
		params.put("sort", sort);
		params.put("longitude", MyApplication.Userinfo.getString("longitude", "0"));
		params.put("latitude", MyApplication.Userinfo.getString("latitude", "0"));
		// A later request (sort, search, refresh or load-more) replaces params; the reply to an
		// earlier one is then dropped, so an old sort's rows never land in the new list.
		final AjaxParams sent = params;
		finalHttp.post("http://www.shop.example/?g=interface&m=index&a=products_show", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						if (sent != params) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							// Only code 1 adds rows; any other code leaves the list as it was.
							int code = jsonObject.getInt("code");
							if (code == 1) {
								JSONArray jo_products = jsonObject
										.getJSONArray("products");
								for (int i = 0; i < jo_products.length(); i++) {
									String shop_id = jo_products
											.getJSONObject(i).getString(
													"shop_id");
									String products_id = jo_products
											.getJSONObject(i).getString(
													"products_id");
									String price = jo_products.getJSONObject(i)
											.getString("price");
									String oldPrice = jo_products
											.getJSONObject(i).getString(
													"oldPrice");
									String psort = jo_products.getJSONObject(i)
											.getString("psort");
									String productsname = jo_products
											.getJSONObject(i).getString(
													"productsname");
									String img = jo_products.getJSONObject(i)
											.getString("img");
									String longitude = jo_products
											.getJSONObject(i).getString(
													"longitude");
									String latitude = jo_products
											.getJSONObject(i).getString(
													"latitude");
									String shopname = jo_products
											.getJSONObject(i).getString(
													"shopname");
									// range is read as an int; a missing or non-numeric field
									// throws JSONException, which stops the loop while keeping the
									// rows already added from this page.
									int range = jo_products.getJSONObject(i)
											.getInt("range");
									Products product = new Products(shop_id,
											products_id, price, oldPrice,
											psort, productsname, img, longitude,
											latitude, shopname, range);
									products.add(product);
									// Once an adapter exists, the list is refreshed after each
									// appended row.
									if (myadapter != null) {
										myadapter.notifyDataSetChanged();
									}
								}
								// The first successful page creates and attaches the adapter;
								// later pages reuse it.
								if (myadapter == null) {
									myadapter = new Myadapter();
									xListView.setAdapter(myadapter);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The page advances after every HTTP success to the current request, even
						// when code is not 1 or the JSON fails to parse.
						page++;
						super.onSuccess(t);
					}
				});
		getdata=true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 返回按钮
			onBackPressed();
			break;
		case R.id.tv_def://默认排序
			// The tapped tab gets the accent color and the other two the neutral one; the same
			// pattern repeats for each tab.
			tv_def.setTextColor(Color.parseColor("#FF5000"));
			tv_pri.setTextColor(Color.parseColor("#515762"));
			tv_dist.setTextColor(Color.parseColor("#515762"));
			sort = "0";
			page = 0;
			products.clear();
			if (myadapter != null) myadapter.notifyDataSetChanged();
			initProductsListData();
			break;
		case R.id.tv_pri://价格排序
			tv_pri.setTextColor(Color.parseColor("#FF5000"));
			tv_def.setTextColor(Color.parseColor("#515762"));
			tv_dist.setTextColor(Color.parseColor("#515762"));
			sort = "1";
			page = 0;
			products.clear();
			if (myadapter != null) myadapter.notifyDataSetChanged();
			initProductsListData();
			break;
		case R.id.tv_dist://距离排序
			tv_dist.setTextColor(Color.parseColor("#FF5000"));
			tv_def.setTextColor(Color.parseColor("#515762"));
			tv_pri.setTextColor(Color.parseColor("#515762"));
			sort = "2";
			page = 0;
			products.clear();
			if (myadapter != null) myadapter.notifyDataSetChanged();
			initProductsListData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Finishing first lets the slide-out transition apply to this close.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void onRefresh() {
		// Load-more is disabled while refreshing so both gestures cannot overlap; onLoad
		// re-enables it.
		xListView.setPullLoadEnable(false);
		page = 0;
		products.clear();
		if (myadapter == null) {
			myadapter = new Myadapter();
			xListView.setAdapter(myadapter);
		} else {
			myadapter.notifyDataSetChanged();
		}
		// The list is emptied even when no request is issued here.
		if(getdata){
			initProductsListData();
		}
		// The indicators stop on a timer, not when the reply arrives.
		onLoad();

	}

	@Override
	public void onLoadMore() {
		// Pull-to-refresh is disabled during load-more; page is not reset, so the next page is
		// fetched.
		xListView.setPullRefreshEnable(false);
		initProductsListData();
		onLoad();
	}

	private void onLoad() {
		// Runs 3000 ms later whether or not the request has finished, then re-enables both
		// gestures.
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

	class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the Products object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row view is inflated for every call; convertView is not reused.
			View inflate = getLayoutInflater().inflate(
					R.layout.grid_item_goodslist, null);
			ImageView img = (ImageView) inflate.findViewById(R.id.img);
			TextView title = (TextView) inflate.findViewById(R.id.title);
			TextView price = (TextView) inflate.findViewById(R.id.price);
			TextView store = (TextView) inflate.findViewById(R.id.store);
			TextView distance = (TextView) inflate.findViewById(R.id.distance);
			title.setText(products.get(position).getProductsname());
			price.setText("￥" + products.get(position).getPrice());
			store.setText(products.get(position).getShopname());
			// Ranges of four or more digits are shown in km, e.g. 1234 gives "1.2km", while 950
			// has three digits and shows "950m".
			if ((products.get(position).getRange()+"").length()>3) {
				distance.setText(df.format(Double.parseDouble(products
						.get(position).getRange()+"") / 1000)+"km");
			}else{
				distance.setText(products
						.get(position).getRange()+"m");
			}
			// The image path from the JSON is appended to the site host before loading.
			fb.display(img, "http://www.shop.example" + products.get(position).getImg());
			inflate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured as final, so the click reads the products entry at that
					// index at click time.
					Intent toGoodDetailActivity = new Intent(
							SecGoodsListActivity.this,
							GoodDetaiBijialActivity.class);
					toGoodDetailActivity.putExtra("products_id",
							products.get(position).getProducts_id());
					toGoodDetailActivity.putExtra("shop_id", products.get(position)
							.getShop_id());
					startActivity(toGoodDetailActivity);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			});

			return inflate;
		}

	}

}
