/*
 * Shows a paged, pull-to-refresh grid of products fetched from the shop's products_show interface
 * and filtered by type, brand, keyword and the user's stored city and location. Each query change
 * (sort tab, search key, refresh) resets page to 0, empties products and calls
 * initProductsListData, which posts the current filter set. The response rows are appended to
 * products, and the shared Myadapter renders that list. The fields page, sort, keyword, type_id
 * and brand_id hold the query state that every request reads. The adapter is created lazily on the
 * first parsed response or on the first refresh.
 */
package com.evsavan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huewu.pla.lib.me.maxwin.view.PLAXListView;
import com.evsavan.application.MyApplication;
import com.evsavan.bean.Products;
import com.thuongnh.zprogresshud.ZProgressHUD;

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

public class GoodsListActivity extends Activity implements View.OnClickListener, PLAXListView.IXListViewListener{
	
	/**
	 * Backing list for Myadapter; it is cleared on every query reset and appended to on each
	 * successful page response.
	 */
	private ArrayList<Products> products = new ArrayList<Products>();
	/**
	 * Next page number to request; it is set to 0 on a reset and incremented in onSuccess after
	 * each reply to the current request.
	 */
	private int page = 0;
	private String sort = "0";			//0默认,1价格,2距离
	/**
	 * Replaced in onCreate by the "keyword" intent extra and by the search box's text when the
	 * search key is pressed.
	 */
	private String keyword = "";			//关键字搜索

	private ImageView btn_back;
	private PLAXListView xListView;
	
	private FinalBitmap fb;
	
	private ZProgressHUD progressHUD;
	private Myadapter myadapter;
	
	private DecimalFormat df;
	
	private TextView tv_def,tv_pri,tv_dist;
	private EditText et_search;
	
	/**
	 * Holds the parameters of the latest request; onSuccess compares its captured copy against
	 * this field to recognise stale replies.
	 */
	private AjaxParams params;
	/**
	 * Set to false at the start of initProductsListData and back to true once the request has been
	 * queued; onRefresh only requests when it is true.
	 */
	boolean getdata;
	
    /** 根据资源id加载图片,用于在TextView的提示文字中显示.*/
    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        // The HTML hint puts a drawable resource id in the img src, so parsing the source back to
        // an int gives that id; the image is scaled to 25 by 25 pixels to sit inline with the hint
        // text.
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            int id = Integer.parseInt(source);
            drawable = getResources().getDrawable(id);
            drawable.setBounds(0, 0, 25, 25);
            return drawable;
        }
    };
    private String type_id = "";
    private String brand_id = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list);
		if (getIntent().getStringExtra("type_id") != null) {
			type_id = getIntent().getStringExtra("type_id");
		}
		if (getIntent().getStringExtra("brand_id") != null) {
			brand_id = getIntent().getStringExtra("brand_id");
		}
		
		progressHUD = ZProgressHUD.getInstance(this);
		fb = FinalBitmap.create(this);
		df = new DecimalFormat("#.#");
		
		et_search = (EditText) findViewById(R.id.et_search);
		
		tv_def = (TextView) findViewById(R.id.tv_def);
		tv_pri = (TextView) findViewById(R.id.tv_pri);
		tv_dist = (TextView) findViewById(R.id.tv_dist);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		
		// Read before initProductsListData below, because the request parameters copy keyword when
		// they are built.
		keyword = getIntent().getStringExtra("keyword");
		
		btn_back.setOnClickListener(this);
		tv_def.setOnClickListener(this);
		tv_pri.setOnClickListener(this);
		tv_dist.setOnClickListener(this);
		
		xListView = (PLAXListView) findViewById(R.id.gridView);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		
		// The request is asynchronous, so setting up the search box afterwards does not delay or
		// affect it.
		initProductsListData();
		
        et_search.setHint(Html.fromHtml("<img src=\"" + R.drawable.search_icon + "\" /> 搜索宝贝,品牌", imageGetter, null));
        et_search.setGravity(Gravity.CENTER);
        
        et_search.setBackgroundResource(R.drawable.serach_white_bg);
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// A search clears the type and brand filters and the sort, so the new query uses only the
		// typed keyword plus the stored location.
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					type_id = "";
					brand_id = "";
					keyword = et_search.getText().toString();
					page = 0;
					sort = "0";
					products.clear();
					if (myadapter != null) {
						myadapter.notifyDataSetChanged();
					}
					initProductsListData();
				}
				// Returning false leaves the editor action unconsumed, so the default handling
				// still runs after the new query starts.
				return false;
			}

		});
	}

	/**
	 * Builds the query from the current filter fields and the stored city and coordinates, then
	 * posts it; rows are only appended, so callers that start a new query must clear products and
	 * reset page first.
	 */
	private void initProductsListData() {
		
		getdata = false;
		
		FinalHttp finalHttp = new FinalHttp();
		params = new AjaxParams();
		
		params.put("type_id", type_id);
		params.put("brand_id", brand_id);
		params.put("page", page + "");
		params.put("keyword", keyword);
		params.put("sort", sort);
		
		// The stored city_id has the "分站" suffix removed and surrounding spaces trimmed before it
		// is sent as area_id; a missing value is sent as an empty string.
		params.put("area_id", MyApplication.Userinfo.getString("city_id", "").replace("分站", "").toString()
				.trim());
		
		// Coordinates default to "0" when no location has been stored.
		params.put("longitude",MyApplication.Userinfo.getString("longitude", "0"));
		params.put("latitude", MyApplication.Userinfo.getString("latitude", "0"));
		// A later request (sort, search, refresh or load-more) replaces params; the reply to an
		// earlier one is then dropped, so an old query's rows never land in the new list.
		final AjaxParams sent = params;
		
		finalHttp.post("http://www.shop.example/?g=interface&m=index&a=products_show", params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				if (!GoodsListActivity.this.isFinishing()
						&& progressHUD != null && !progressHUD.isShowing()) {
					progressHUD.show();
				}
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				if (sent != params) {
					return;
				}
				String prod_id,psort,shop_id,img,longitude,latitude,shopname;
				int range;
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					int code = jsonObject.getInt("code");
					// Only code 1 carries products_list; any other code shows the "nothing found"
					// toast and adds no rows.
					if(code == 1){
						JSONArray jo_products = jsonObject.getJSONArray("products_list");
						for (int i = 0; i < jo_products.length(); i++) {
							shop_id = jo_products.getJSONObject(i).getString("shop_id");
							prod_id = jo_products.getJSONObject(i).getString("products_id");
							String price = jo_products.getJSONObject(i).getString("price");
							String oldPrice = jo_products.getJSONObject(i).getString("oldPrice");
							psort = jo_products.getJSONObject(i).getString("psort");
							String productsname = jo_products.getJSONObject(i).getString("productsname");
							img = jo_products.getJSONObject(i).getString("img");
							longitude = jo_products.getJSONObject(i).getString("longitude");
							latitude = jo_products.getJSONObject(i).getString("latitude");
							shopname = jo_products.getJSONObject(i).getString("shopname");
							Log.e("PRODUCT_LIST","shopname");
							// range is read as an int and later formatted by Myadapter as metres
							// or kilometres.
							range = jo_products.getJSONObject(i).getInt("range");
							
							Products product = new Products(shop_id, prod_id, price, oldPrice, psort, productsname, img, longitude, latitude, shopname,range);
							products.add(product);
							if (myadapter != null) {
								myadapter.notifyDataSetChanged();
							}
						}
						// The adapter is attached once, after the first successful list; later
						// pages reach the view through the notifyDataSetChanged calls in the loop.
						if (myadapter == null) {
							myadapter = new Myadapter();
							xListView.setAdapter(myadapter);
						}
					}else{
						Toast.makeText(GoodsListActivity.this, "对不起，没有您要搜索的内容", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				// The page advances after every successful response to the current request, even
				// when code is not 1 or the JSON fails to parse, so the next call asks for the
				// following page.
				page++;
				if (!GoodsListActivity.this.isFinishing()
						&& progressHUD != null && progressHUD.isShowing()) {
					progressHUD.cancel();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (!GoodsListActivity.this.isFinishing()
						&& progressHUD != null && progressHUD.isShowing()) {
					progressHUD.cancel();
				}
				Toast.makeText(GoodsListActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

		});
		
		getdata = true;
	}

	@Override
	public void onClick(View v) {
		// Each sort tab highlights itself, greys the other two, and restarts the list from page 0
		// with its sort code (0 default, 1 price, 2 distance).
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.tv_def:
			tv_def.setTextColor(Color.parseColor("#FF5000"));
			tv_pri.setTextColor(Color.parseColor("#515762"));
			tv_dist.setTextColor(Color.parseColor("#515762"));
			sort = "0";
			page = 0;
			products.clear();
			if (myadapter != null) myadapter.notifyDataSetChanged();
			initProductsListData();
			break;
		case R.id.tv_pri:
			tv_pri.setTextColor(Color.parseColor("#FF5000"));
			tv_def.setTextColor(Color.parseColor("#515762"));
			tv_dist.setTextColor(Color.parseColor("#515762"));
			sort = "1";
			page = 0;
			products.clear();
			if (myadapter != null) myadapter.notifyDataSetChanged();
			initProductsListData();
			break;
		case R.id.tv_dist:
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
		// The transition set after finish makes the screen slide out to the right as the previous
		// one slides in from the left.
		this.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
	
	@Override
	public void onRefresh() {
		// Load-more is disabled while a refresh runs, and onLoad re-enables it after its delay.
		xListView.setPullLoadEnable(false);
		page = 0;
		products.clear();
		// Creating the adapter here lets a refresh show an empty list even before any page has
		// loaded.
		if (myadapter == null) {
			myadapter = new Myadapter();
			xListView.setAdapter(myadapter);
		}else{
			myadapter.notifyDataSetChanged();
		}
		if (getdata) {
			initProductsListData();
		}
		// 刷新完毕调下面方法
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Refresh is disabled during a load-more; page already points past the last loaded page,
		// so no reset is needed.
		xListView.setPullRefreshEnable(false);
		// 获取数据
		initProductsListData();
		// 加载完毕调下面方法
		onLoad();
	}
	
	/**
	 * Ends the header and footer animations after a fixed 3000 ms delay, whether or not the
	 * response has arrived. It also stamps the refresh time with the device's local format and
	 * re-enables both pull directions.
	 */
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
	 * Renders products in order; each cell shows name, price, shop, distance and image, and opens
	 * the detail screen when tapped.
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
			// A new cell is inflated on every call; convertView is not reused.
			View inflate = getLayoutInflater().inflate(R.layout.grid_item_goodslist, null);
			ImageView img = (ImageView) inflate.findViewById(R.id.img);
			TextView title = (TextView) inflate.findViewById(R.id.title);
			TextView price = (TextView) inflate.findViewById(R.id.price);
			TextView store = (TextView) inflate.findViewById(R.id.store);
			TextView distance = (TextView) inflate.findViewById(R.id.distance);
			
			title.setText(products.get(position).getProductsname());
			price.setText("￥"+products.get(position).getPrice());
			store.setText(products.get(position).getShopname());
			
			// Ranges of four or more digits are shown in kilometres with one decimal, shorter ones
			// in metres; for example, 1234 gives "1.2km" and 850 gives "850m".
			if ((products.get(position).getRange() + "").length() > 3) {
				distance.setText(df.format(Double.parseDouble(products.get(position).getRange() + "")/1000) + "km");
			}else{
				distance.setText(products.get(position).getRange() + "m");
			}
			
			// The image path from the response is relative, so the site host is prepended before
			// FinalBitmap loads it.
			fb.display(img,"http://www.shop.example"+products.get(position).getImg());
			
			inflate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent toGoodDetailActivity = new Intent(GoodsListActivity.this,GoodDetaiBijialActivity.class);
					// The detail screen receives the product and shop ids of the tapped row.
					toGoodDetailActivity.putExtra("products_id", products.get(position).getProducts_id());
					toGoodDetailActivity.putExtra("shop_id", products.get(position).getShop_id());
					startActivity(toGoodDetailActivity);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
			return inflate;
		}
	}
}
