/*
 * Shows a shop's introduction screen: onCreate binds the header views, then initData posts the
 * shop id, user id and stored coordinates, and the JSON reply fills the banner, icon, name,
 * delivery note and distance. The reply's type list fills the shared types list, which
 * MyPagerAdapter reads to build one ShopGoodListFragment page per type, linked to the tab strip
 * that setTabsValue styles. The pager gets its adapter only once that list is non-empty, so it
 * stays blank until the reply arrives. A second button posts a request for the logged-in user, and
 * opens the login screen first otherwise.
 */
package com.evsavan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.evsavan.application.MyApplication;
import com.evsavan.bean.Types;
import com.evsavan.fragment.ShopGoodListFragment;
import com.thuongnh.zprogresshud.ZProgressHUD;
import com.xingguo.huang.roundimageview.RoundImageView;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 逛小店简介
 */
public class ShopIntroActivity extends FragmentActivity implements
		View.OnClickListener {

	private DisplayMetrics dm;
	private ViewPager pager;
	private RoundImageView img_shop_icon;
	private TextView adress;
	private TextView distance;
	private TextView other;
	/**
	 * Filled only by initData's reply and read live by MyPagerAdapter for titles, count and
	 * fragment arguments; it is only appended to, never cleared.
	 */
	private ArrayList<Types> types = new ArrayList<Types>();
	private WindowManager wm;
	private ImageView shop_pic;
	private FinalBitmap fb;
	private DecimalFormat df;
	private ZProgressHUD progressHUD;
	private PagerSlidingTabStrip tabs;
	private ImageView btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_intro);
		fb = FinalBitmap.create(this);
		// The pattern "#.#" keeps at most one decimal and drops a trailing zero, so 1534 m shows
		// as "1.5km" and 2000 m as "2km".
		df = new DecimalFormat("#.#");
		progressHUD = ZProgressHUD.getInstance(ShopIntroActivity.this);
		shop_pic = (ImageView) findViewById(R.id.shop_pic);
		img_shop_icon = (RoundImageView) findViewById(R.id.img_shop_icon);
		img_shop_icon.setRectAdius(70.0f);
		adress = (TextView) findViewById(R.id.adress);
		distance = (TextView) findViewById(R.id.distance);
		other = (TextView) findViewById(R.id.other);

		setOverflowShowingAlways();
		dm = getResources().getDisplayMetrics();
		pager = (ViewPager) findViewById(R.id.pager);
		ImageView to_this_shop = (ImageView) findViewById(R.id.to_this_shop);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// initData's callback writes to the header views, pager and tabs, and setTabsValue uses
		// dm, so all of these are bound above this call.
		initData();
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		to_this_shop.setOnClickListener(this);
	}

	/**
	 * 获取小店简介
	 */
	private void initData() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// shop_id comes from the launching Intent; getItem reads the same extra again for every
		// page.
		params.put("shop_id", getIntent().getStringExtra("shop_id"));
		// Missing stored values fall back to an empty user id and "0" coordinates, so the request
		// is still sent without a login or a location.
		params.put("personal_id", MyApplication.Userinfo.getString("personal_id", ""));
		params.put("longitude", MyApplication.Userinfo.getString("longitude", "0"));
		params.put("latitude", MyApplication.Userinfo.getString("latitude", "0"));
		params.put("page", "0");
		finalHttp.post("http://www.shopsite.example/?g=interface&m=index&a=shop_index", params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				// The HUD is shown only while the activity is alive and not already showing; the
				// success and failure callbacks hide it under the mirrored check.
				if (!ShopIntroActivity.this.isFinishing() && progressHUD != null
						&& !progressHUD.isShowing()) {
					progressHUD.show();
				}
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// Header fields are filled only when code is 1, but the type list below is
					// parsed whatever the code; a missing key on either path lands in the catch.
					if (jsonObject.getInt("code") == 1) {
						JSONObject jo_data = jsonObject
								.getJSONObject("shop_info");
						String shop_img = "http://www.shopsite.example" +jo_data.getString("shop_img");
						jo_data.getString("longitude");
						jo_data.getString("latitude");
						String img = "http://www.shopsite.example" +jo_data.getString("img");

						String dispatching = jo_data
								.getString("dispatching");
						String dispatching_price = jo_data
								.getString("dispatching_price");
						
						String shopname = jo_data.getString("shopname");
						// range is read as a whole number of metres and formatted into the
						// distance text below.
						int range = jo_data.getInt("range");

						if (!"".equals(shop_img) || shop_img != null) {
							fb.display(shop_pic, shop_img);
						}
						if (!"".equals(img) || img != null) {
							fb.display(img_shop_icon, img);
						}
						// dispatching "0" and "1" pick the two delivery texts; any other value
						// leaves the view's text as it was.
						if ("0".equals(dispatching)) {
							other.setText("不配送");
						} else if ("1".equals(dispatching)) {
							other.setText(dispatching_price+"元起配送");
						}
						adress.setText(shopname);
						// The digit count of range picks the unit: four or more characters, as in
						// 1534, divides by 1000 to give "1.5km", while 850 stays "850m".
						if ((range + "").length() > 3) {
							distance.setText(df.format(Double
									.parseDouble(range + "") / 1000d)
									+ "km");
						} else {
							distance.setText(range + "m");
						}
					}
					
					
					JSONArray ja_type_list = jsonObject.getJSONArray("type_list");
					for (int i = 0; i < ja_type_list.length(); i++) {
						JSONObject jo_type = ja_type_list.getJSONObject(i);
						String typename = jo_type.getString("typename");
						String type_id = jo_type.getString("type_id");
						Types type = new Types(typename, type_id);
						types.add(type);
					}
					// With no types the pager gets no adapter and no tabs appear.
					if (types.size()>0) {
						pager.setAdapter(new MyPagerAdapter(
								getSupportFragmentManager()));
						// The offscreen limit equals the page count, so every type's fragment
						// stays alive once it has been built.
						pager.setOffscreenPageLimit(types.size());
						tabs.setViewPager(pager);
						setTabsValue();
					}
					
				} catch (JSONException e) {
					// The error toast shows but control falls through, so the HUD is still
					// cancelled below.
					e.printStackTrace();
					Toast.makeText(ShopIntroActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				}

				if (!ShopIntroActivity.this.isFinishing() && progressHUD != null
						&& progressHUD.isShowing()) {
					progressHUD.cancel();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (!ShopIntroActivity.this.isFinishing() && progressHUD != null
						&& progressHUD.isShowing()) {
					progressHUD.cancel();
				}
				Toast.makeText(ShopIntroActivity.this, "网络异常，请检查网络后重试",
						Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * 设置tabs显示
	 * */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab标题文字的颜色
		tabs.setTextColor(Color.parseColor("#6C6C6C"));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#FF7F47"));
		// 设置tab标签被选中时文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#FF7F47"));
		// 设置tab标签的背景
		tabs.setTabBackground(0);
	}
	
	/**
	 * 为不携带按键的设备添加overflow按钮
	 */
	private void setOverflowShowingAlways() {
		// Sets ViewConfiguration's private sHasPermanentMenuKey to false by reflection, so the
		// overflow menu is shown even on devices with a menu key; if the field is absent, the
		// exception is printed and nothing changes.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.to_this_shop:
			// Without a stored login, the login screen opens with request code 11 and no request
			// is sent.
			if (!MyApplication.Userinfo.getBoolean("isLogin", false)) {
				Intent toLoginActivity = new Intent(this, LoginActivity.class);
				startActivityForResult(toLoginActivity, 11);
				this.overridePendingTransition(R.anim.slide_bottom_in,
						R.anim.slide_bottom_out);
				return;
			}
			FinalHttp finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("personal_id", MyApplication.Userinfo.getString("personal_id", ""));
			// products_id and shop_id both come from the launching Intent, and type is fixed at
			// "1".
			params.put("products_id", getIntent().getStringExtra("products_id"));
			params.put("shop_id", getIntent().getStringExtra("shop_id"));
			params.put("type", "1");
			finalHttp.post("http://www.shopsite.example/?g=interface&m=index&a=collect_haddle", params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						jsonObject.getInt("code");
						// The server's msg is shown as it is; a reply that is not JSON or lacks
						// code or msg is only printed, with no toast.
						String msg = jsonObject.getString("msg");
						Toast.makeText(ShopIntroActivity.this, msg,
								Toast.LENGTH_SHORT).show();

					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Toast.makeText(ShopIntroActivity.this, "网络异常，请重试",
							Toast.LENGTH_SHORT).show();
					super.onFailure(t, errorNo, strMsg);
				}
			});
			break;
		default:
			break;
		}
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles and count read the types list directly, so they reflect its contents at the
			// time initData attaches the adapter.
			return types.get(position).getTypename();
		}

		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public Fragment getItem(int position) {
			ShopGoodListFragment fragment = new ShopGoodListFragment();
			// Each page gets its type id and the shop id; concatenating with "" turns a missing
			// extra into the text "null".
			fragment.setTypeId(types.get(position).getType_id());
			fragment.setShopId(getIntent()
					.getStringExtra("shop_id") + "");
			return fragment;
		}

	}

	@Override
	public void onBackPressed() {
		// finish comes before overridePendingTransition so that the slide animation applies to
		// this exit; the title bar's back button routes here too.
		finish();
		this.overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
		super.onBackPressed();
	}

}
