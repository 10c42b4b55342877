/*
 * Shows a shop's products as a paged pull-to-refresh list, filtered by category tabs along the
 * top. A first request fetches the categories. Its success builds one text tab per category,
 * selects the first category's id and requests the first product page. Tab clicks, the title sheet
 * (sale-state filter) and pull-to-refresh reset the page and product list and request again, while
 * load-more appends the next page. Row check boxes record row positions in ids, and the batch
 * sheet sends one operate request per checked row before reloading. The getdata flag keeps refresh
 * and load-more from starting a product request while one is still running.
 */
package com.evsavan;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsavan.application.MyApplication;
import com.evsavan.bean.TypeManager;
import com.evsavan.bean.Types;
import com.topnews.view.ColumnHorizontalScrollView;
import com.zf.iosdialog.widget.ActionSheetDialog;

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
 * 管理店铺
 */
public class ManagerShop2Activity extends FragmentActivity implements View.OnClickListener, XListView.IXListViewListener {
	private ImageView btn_back;
	private FragmentManager fm;
	/**
	 * Zero-based page index sent with each product request; reset to 0 by refresh and incremented
	 * after every successful response.
	 */
	int page = 0;
	private XListView xListView;
	private MyAdapter myadapter;
	private FinalBitmap fb;
	/**
	 * Sent only with the category request, together with on_salez; neither is changed anywhere in
	 * this class.
	 */
	int pagez = 0;
	String on_salez = "";
	/**
	 * Sale-state filter for product requests: "" for all, "1" for on sale, "0" for off sale, set
	 * by the title sheet.
	 */
	String on_sale = "";
	/**
	 * Categories from the category response; index i matches both tab view id i and child position
	 * i in the tab strip.
	 */
	ArrayList<Types> typeList = new ArrayList<Types>();
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	LinearLayout mRadioGroup_content;
	LinearLayout ll_more_columns;
	RelativeLayout rl_column;
	public ImageView shade_left;
	public ImageView shade_right;

	/**
	 * Only read when tabs are built, so tab 0 starts selected, matching the first category chosen
	 * in initTitleData.
	 */
	private int columnSelectIndex = 0;
	/** 屏幕宽度 */
	private int mScreenWidth = 0;
	/** Item宽度 */
	private int mItemWidth = 0;
	/**
	 * Products gathered across all loaded pages; list positions in it are what ids refers to.
	 */
	ArrayList<TypeManager> typeManagers = new ArrayList<TypeManager>();
	private String type_id = "";
	/**
	 * Holds row positions as strings, not product ids; caozuo turns them back into indexes into
	 * typeManagers.
	 */
	private ArrayList<String> ids = new ArrayList<String>();// 选择的
	/**
	 * Operation code for the operate request: "0" delete, "1" put all on sale, "2" take all off
	 * sale, per the sheet labels.
	 */
	String flag = "0";// 操作标志
	private PopupWindow popupWindow;
	private RelativeLayout rl_more;
	/**
	 * False while a product request runs and starts false, so pulls before the first product
	 * response ends send nothing.
	 */
	boolean getdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager2);
		fb = FinalBitmap.create(this);
		btn_back = (ImageView) this.findViewById(R.id.btn_back);
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		// Starts the category request, which in turn builds the tabs and loads the first product
		// page.
		initTitleData();

		xListView = (XListView) this.findViewById(R.id.listView);
		rl_more = (RelativeLayout) this.findViewById(R.id.rl_more);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		// Pull gestures are routed to this activity's onRefresh and onLoadMore.
		xListView.setXListViewListener(this);

		btn_back.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		rl_more.setOnClickListener(this);
	}

	private void initTabColumn() {
		// Removing old views first lets the strip be rebuilt without duplicate tabs.
		mRadioGroup_content.removeAllViews();
		int count = typeList.size();

		mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, shade_left, shade_right,
				ll_more_columns, rl_column);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 2;
			params.rightMargin = 2;
			TextView columnTextView = new TextView(this);

			columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg2);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 0, 0, 0);
			// The view id is the category index, matching the position the tab is added at below.
			columnTextView.setId(i);
			columnTextView.setMaxHeight(20);
			columnTextView.setSingleLine();
			columnTextView.setText(typeList.get(i).getTypename());
			columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Walks every tab, clearing selection on all but the clicked one; the loop
					// index i doubles as the category index because tab i was added at child
					// position i.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View columnView = mRadioGroup_content.getChildAt(i);
						if (columnView != v)
							columnView.setSelected(false);
						else {
							columnView.setSelected(true);
							// Stored positions refer to the list about to be replaced, so they are
							// dropped before switching category.
							ids.clear();
							type_id = typeList.get(i).getType_id();
							onRefresh();
						}
					}
				}
			});
			mRadioGroup_content.addView(columnTextView, i, params);
		}
	}

	/**
	 * Posts the shop id, pagez and on_salez, and reads a "type_list" array of typename/type_id
	 * pairs; a JSONException is only logged.
	 */
	private void initTitleData() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();

		// The shop id comes from the stored user info, defaulting to "" when absent.
		params.put("shop_id", MyApplication.Userinfo.getString("shop_id", ""));
		params.put("page", pagez + "");
		params.put("on_sale", on_salez);

		finalHttp.post("http://www.shop.example/?g=interface&m=index&a=manage_shop", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jo = new JSONObject(t.toString());
					JSONArray jsonArray = jo.getJSONArray("type_list");
					// With an empty category list nothing else runs: no tabs, no product request,
					// and getdata stays false.
					if (jsonArray.length() > 0) {

						for (int i = 0; i < jsonArray.length(); i++) {
							String typename = jsonArray.getJSONObject(i).getString("typename");
							String type_id = jsonArray.getJSONObject(i).getString("type_id");
							Types types = new Types(typename, type_id);
							typeList.add(types);
						}
						// The first category becomes current, matching the tab selected by
						// columnSelectIndex 0.
						type_id = typeList.get(0).getType_id();

						mScreenWidth = BaseTools.getWindowsWidth(ManagerShop2Activity.this);
						// Integer division, e.g. a 1080 px wide screen gives 154 px.
						mItemWidth = mScreenWidth / 7;// 一个Item宽度为屏幕的1/7
						// The tab views are looked up only here, so initTabColumn must not run
						// before this callback.
						mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
						mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
						rl_column = (RelativeLayout) ManagerShop2Activity.this.findViewById(R.id.rl_column);
						shade_left = (ImageView) ManagerShop2Activity.this.findViewById(R.id.shade_left);
						shade_right = (ImageView) ManagerShop2Activity.this.findViewById(R.id.shade_right);
						initTabColumn();
						// First product page request; its callbacks set getdata to true, which
						// enables later refreshes.
						initData();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title:
			new ActionSheetDialog(ManagerShop2Activity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItem("全部商品", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							on_sale = "";
							page = 0;
							onRefresh();
						}
					}).addSheetItem("上架商品", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							on_sale = "1";
							page = 0;
							onRefresh();
						}
					}).addSheetItem("下架商品", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							on_sale = "0";
							page = 0;
							onRefresh();
						}
					}).show();
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.rl_more:
			new ActionSheetDialog(ManagerShop2Activity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
					.addSheetItem("批量删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// The operate requests are asynchronous, so the reload below can start
							// before they finish; ids is cleared after caozuo has read it.
							flag = "0";
							caozuo();
							ids.clear();
							page = 0;
							onRefresh();
						}
					}).addSheetItem("全部上架", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							flag = "1";
							caozuo();
							ids.clear();
							page = 0;
							onRefresh();
						}
					}).addSheetItem("全部下架", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							flag = "2";
							caozuo();
							ids.clear();
							page = 0;
							onRefresh();
						}
					}).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends one request per checked position; with no checked rows nothing is sent, and responses
	 * are not inspected.
	 */
	private void caozuo() {
		for (int i = 0; i < ids.size(); i++) {

			FinalHttp finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams();
			// Each stored position string is parsed back to an int, e.g. "3" selects
			// typeManagers.get(3).
			params.put("products_id", typeManagers.get(Integer.parseInt(ids.get(i))).getProducts_id());
			params.put("flag", flag);
			// Price is sent for the on-sale and off-sale operations but not for delete.
			if(!"0".equals(flag)){
				params.put("price", typeManagers.get(Integer.parseInt(ids.get(i))).getPrice());
			}
			params.put("shop_id", MyApplication.Userinfo.getString("shop_id", ""));
			finalHttp.post("http://www.shop.example/?g=interface&m=index&a=operate_products", params,
					new AjaxCallBack<Object>() {

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
						}

					});
		}
	}

	private void initData() {
		// Marked busy before posting; both the success and failure callbacks clear it.
		getdata = false;
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("page", page + "");
		params.put("shop_id", MyApplication.Userinfo.getString("shop_id", ""));
		params.put("type_id", type_id);
		params.put("on_sale", on_sale);
		finalHttp.post("http://www.shop.example/?g=interface&m=index&a=type_manage_shop", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							int code = jsonObject.getInt("code");

							if (code == 1) {
								JSONArray jo_data = jsonObject.getJSONArray("products_list");
								for (int i = 0; i < jo_data.length(); i++) {
									String img = jo_data.getJSONObject(i).getString("img");
									String productsname = jo_data.getJSONObject(i).getString("productsname");
									String price = jo_data.getJSONObject(i).getString("price");
									String products_id = jo_data.getJSONObject(i).getString("products_id");
									// These locals shadow the on_sale and type_id fields; the
									// fields keep the current filter and category.
									String on_sale = jo_data.getJSONObject(i).getString("on_sale");
									String type_id = jo_data.getJSONObject(i).getString("type_id");
									String typename = jo_data.getJSONObject(i).getString("typename");
									TypeManager typeManager = new TypeManager(img, productsname, price, products_id,
											on_sale, type_id, typename);
									typeManagers.add(typeManager);
									// An existing adapter is notified after each appended item so
									// the list grows as rows are parsed.
									if (myadapter != null) {
										myadapter.notifyDataSetChanged();
									}
								}

								// The adapter is created only once, on the first response that
								// arrives before any refresh made one.
								if (myadapter == null) {
									myadapter = new MyAdapter();
									xListView.setAdapter(myadapter);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after any successful HTTP response, even when code is not 1 or
						// parsing failed; e.g. after page 0 the next load-more asks for page 1.
						page++;
						getdata = true;
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// On failure page is not advanced, so the next load-more asks for the same
						// page again.
						getdata = true;
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	/**
	 * Shows rows backed directly by typeManagers; getItem and getItemId both return the position.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return typeManagers.size();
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
			// A fresh row is inflated on every call and convertView is not used, so each row gets
			// its own check box and listener.
			View itemView = getLayoutInflater().inflate(R.layout.list_item_manager, null);
			TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);// 标题
			TextView tv_price = (TextView) itemView.findViewById(R.id.tv_price);// 价格
			ImageView img_shop_head = (ImageView) itemView.findViewById(R.id.img_shop_head);// 图片
			ImageView iv_type = (ImageView) itemView.findViewById(R.id.iv_type);// 状态
			CheckBox ck = (CheckBox) itemView.findViewById(R.id.checkBox);
			// The image path from the response is prefixed with the site root before FinalBitmap
			// loads it.
			fb.display(img_shop_head, "http://www.shop.example" + typeManagers.get(position).getImg());
			tv_title.setText(typeManagers.get(position).getProductsname());
			tv_price.setText(typeManagers.get(position).getPrice());

			// "0" and "1" choose the off-sale and on-sale icons; any other value keeps the
			// layout's default image.
			if ("0".equals(typeManagers.get(position).getOn_sale())) {
				iv_type.setImageResource(R.drawable.gl_13);
			} else if ("1".equals(typeManagers.get(position).getOn_sale())) {
				iv_type.setImageResource(R.drawable.gl_11);
			}
			ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Unchecking removes by string equality, e.g. position 3 removes the entry
					// "3".
					if (isChecked) {
						ids.add(position + "");// 选择的
					} else {
						ids.remove(position + "");
					}
				}
			});
			return itemView;
		}

	}

	@Override
	public void onRefresh() {
		// Load-more is disabled during a refresh; onLoad turns it back on.
		xListView.setPullLoadEnable(false);
		page = 0;
		// The list is cleared and the adapter notified so old rows disappear before new data
		// arrives.
		typeManagers.clear();
		if (myadapter == null) {
			myadapter = new MyAdapter();
			xListView.setAdapter(myadapter);
		} else {
			myadapter.notifyDataSetChanged();
		}
		// A new request starts only if none is running; otherwise the list stays empty until the
		// next pull.
		if (getdata) {
			initData();
		}
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Refresh is disabled during load-more; onLoad turns it back on.
		xListView.setPullRefreshEnable(false);
		// Requests the next page only when no product request is running, appending to
		// typeManagers.
		if (getdata) {
			initData();
		}
		onLoad();
	}

	private void onLoad() {
		// After a fixed 3000 ms delay, stops both indicators whether or not the request has
		// finished, stamps the refresh time and re-enables both pulls.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				xListView.stopRefresh();
				xListView.stopLoadMore();
				xListView.setRefreshTime(new Date().toLocaleString());
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);
			}
		}, 3000);
	}

	@Override
	public void onBackPressed() {
		finish();
		// The slide animation is set right after finish so it applies to this activity's exit.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

}
