/*
 * Shows one shop's details. On creation it posts the shop id from the launching intent and the
 * user's stored coordinates to a remark endpoint. It then fills the name, distance, delivery
 * terms, remark, area and phone views from the JSON reply and loads the icon and banner pictures.
 * The same reply sets the shop name, area and coordinate fields that the click handler later hands
 * to the map screen, so those stay null until a successful reply arrives. All clicks go through
 * one switch: back, favourite (login first if needed), shop intro, directions and a call dialog.
 */
package com.evsavan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavan.application.MyApplication;
import com.thuongnh.zprogresshud.ZProgressHUD;
import com.xingguo.huang.roundimageview.RoundImageView;
import com.zf.iosdialog.widget.AlertDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailActivity extends Activity implements OnClickListener{

	private ImageView btn_back; //返回按钮
	private WindowManager wm; //获取屏幕宽高
	private LinearLayout ll_shop_img;
	private FinalBitmap fb; //imageloader
	private ZProgressHUD progressHUD; //提示框
	/**
	 * These are set only when a reply with code 1 is parsed; before that they are null, and the
	 * directions click shows a toast because TextUtils.isEmpty treats null as empty.
	 */
	private String shopname, areaname, address, 
			longitude, latitude; //商家名称、区域名、地址及经纬度
	private TextView tv_shopname, tv_distance, tv_detail, tv_adress, tv_phone,
			tv_other, tv_shop_good; //商家名称，距离，备注信息，地址，电话号码
	private RelativeLayout rl_shop_img;
	private RoundImageView img_shop_icon; //商家图标
	private ImageView to_this_shop, iv_shop_pic;
	/**
	 * The pattern "#.#" keeps at most one decimal and drops a trailing zero, so 2.56 becomes "2.6"
	 * and 3.0 becomes "3".
	 */
	private DecimalFormat df; //设置保留的小数位
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		fb = FinalBitmap.create(this);
		df = new DecimalFormat("#.#");
		progressHUD = ZProgressHUD.getInstance(this);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		to_this_shop = (ImageView) findViewById(R.id.to_this_shop);
		tv_shopname = (TextView) findViewById(R.id.shopname);
		tv_shop_good = (TextView) findViewById(R.id.tv_shop_good);
		tv_distance = (TextView) findViewById(R.id.distance);
		tv_other = (TextView) findViewById(R.id.other);
		iv_shop_pic = (ImageView) findViewById(R.id.shop_pic);
		tv_detail = (TextView) findViewById(R.id.detail);
		tv_adress = (TextView) findViewById(R.id.adress);
		tv_phone = (TextView) findViewById(R.id.phone);
		img_shop_icon = (RoundImageView) findViewById(R.id.img_shop_icon);
		img_shop_icon.setRectAdius(30);
		rl_shop_img = (RelativeLayout) findViewById(R.id.rl_shop_img);
		ll_shop_img = (LinearLayout) findViewById(R.id.ll_shop_img);
		// The picture keeps a 480:450 width-to-height ratio relative to the screen width.
		ViewGroup.LayoutParams l_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		wm = getWindowManager();
		// Integer math multiplies before dividing, so a 1080 px wide screen gives 1080*450/480 =
		// 1012 px.
		l_params.height = wm.getDefaultDisplay().getWidth() * 450/480;
		iv_shop_pic.setLayoutParams(l_params);
		// The request runs asynchronously, so the listeners below are attached before any data
		// arrives, and early clicks see null fields and the layout's default texts.
		initShopRemarkData();
		RelativeLayout rl_to_this_shop = (RelativeLayout) findViewById(R.id.rl_to_this_shop);
		LinearLayout ll_find_how_to_go = (LinearLayout) findViewById(R.id.ll_find_how_to_go);
		btn_back.setOnClickListener(this);
		rl_to_this_shop.setOnClickListener(this);
		ll_find_how_to_go.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		tv_shop_good.setOnClickListener(this);
		img_shop_icon.setOnClickListener(this);
		to_this_shop.setOnClickListener(this);
	}
	
	/**
	 * 获取商家备注信息
	 */
	private void initShopRemarkData() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("shop_id", getIntent().getStringExtra("shop_id"));
		// If no location has been stored, "0" is sent for both coordinates, and the server's
		// distance is then measured from that point.
		params.put("longitude", MyApplication.Userinfo.getString("longitude", "0")); //经度
		params.put("latitude", MyApplication.Userinfo.getString("latitude", "0")); //纬度
		finalHttp.post("http://www.shopapi.example/?g=interface&m=index&a=shop_remark", params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				// The HUD is shown only if the activity is still alive and no HUD is already
				// visible.
				if(!isFinishing() && progressHUD != null && !progressHUD.isShowing()) {
					progressHUD.show();
				}
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// Any code other than 1 leaves every view unchanged and shows no message; a
					// missing key or a wrong type throws JSONException, which falls to the network
					// toast.
					int code = jsonObject.getInt("code");
					if(code == 1) {
						JSONObject jo_data = jsonObject.getJSONObject("data");
						JSONArray jo_shop_img = jo_data.getJSONArray("shop_img");
						// An empty shop_img array makes getString(0) throw, so one missing picture
						// aborts filling all the views.
						String img_uri = "http://www.shopapi.example" + jo_shop_img.getString(0);
						String phone = jo_data.getString("phone");
						shopname = jo_data.getString("shopname");
						areaname = jo_data.getString("areaname");
						String remark = jo_data.getString("remark");
						String dispatching = jo_data.getString("dispatching");
						String img = jo_data.getString("img");
						String dispatching_price = jo_data.getString("dispatching_price");
						longitude = jo_data.getString("longitude");
						latitude = jo_data.getString("latitude");
						address = jo_data.getString("address");
						int range = jo_data.getInt("range");
						fb.display(img_shop_icon, "http://www.shopapi.example" + img);
						if(!"".equals(img_uri) || img_uri != null) {
							fb.display(iv_shop_pic, img_uri);
						}
						// Only "0" and "1" are handled; any other value leaves the delivery text
						// as the layout set it.
						if("0".equals(dispatching)) {
							tv_other.setText("不配送");
						} else if ("1".equals(dispatching)){
							tv_other.setText(dispatching_price+"元起配送");
						}
						tv_shopname.setText(shopname);
						// Checking the digit count separates values of 1000 or more: 2560 is shown
						// as 2.56 and then "2.6km", while 850 is shown as "850m".
						if(("" + range).length() > 3) {
							tv_distance.setText(df.format(Double.parseDouble(range + "") / 1000.0) + "km");
						} else {
							tv_distance.setText(range + "m");
						}
						tv_detail.setText(remark);
						// The address view shows the area name; the address field is stored but
						// not displayed here.
						tv_adress.setText(areaname);
						tv_phone.setText(phone);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ShopDetailActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				}
				// The HUD is closed after parsing whether it succeeded or not.
				if(!isFinishing() && progressHUD != null && progressHUD.isShowing()) {
					progressHUD.cancel();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if(!isFinishing() && progressHUD != null && progressHUD.isShowing()) {
					progressHUD.cancel();
				}
				Toast.makeText(ShopDetailActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: //返回
			onBackPressed();
			break;
		case R.id.to_this_shop: //收藏 
			// Users who are not logged in go to the login screen with request code 11. This class
			// has no result handler, so they must tap the favourite button again after logging in.
			if(!MyApplication.Userinfo.getBoolean("isLogin", false)) {
				Intent toLoginActivity = new Intent(this, LoginActivity.class);
				startActivityForResult(toLoginActivity, 11);
				overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
			} else {
				FinalHttp finalHttp = new FinalHttp();
				AjaxParams params = new AjaxParams();
				params.put("personal_id", MyApplication.Userinfo.getString("personal_id", ""));
				// products_id comes from the launching intent and may be absent for this screen;
				// it is sent as received.
				params.put("products_id", getIntent().getStringExtra("products_id"));
				params.put("shop_id", getIntent().getStringExtra("shop_id"));
				params.put("type", "1");
				finalHttp.post("http://www.shopapi.example/?g=interface&m=index&a=collect_haddle", params, new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							// The code is read but does not affect the flow; the server's msg is
							// shown as a toast in every case.
							jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");
							Toast.makeText(ShopDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Toast.makeText(ShopDetailActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
					
				});
			}
			break;
		case R.id.img_shop_icon: //点击头像  商家简介
			// The icon and the intro text lead to the same screen with the same two extras.
			Intent toShopIntroActivity = new Intent(this, ShopIntroActivity.class);
			toShopIntroActivity.putExtra("shop_id", getIntent().getStringExtra("shop_id"));
			toShopIntroActivity.putExtra("products_id", getIntent().getStringExtra("products_id"));
			startActivity(toShopIntroActivity);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.tv_shop_good: //商家简介
			Intent toShopIntroActivity2 = new Intent(this, ShopIntroActivity.class);
			toShopIntroActivity2.putExtra("shop_id", getIntent().getStringExtra("shop_id"));
			toShopIntroActivity2.putExtra("products_id", getIntent().getStringExtra("products_id"));
			startActivity(toShopIntroActivity2);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.ll_find_how_to_go: //如何前往
			// The coordinates come only from the remark reply, so this branch also runs while that
			// request is pending or after it failed.
			if(TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
				Toast.makeText(this, "商家未设置地理位置", Toast.LENGTH_SHORT).show();
			} else {
				// The map screen takes the coordinates under the keys jingdu and weidu and gets
				// the area name as its address.
				Intent toAMapActivity = new Intent(this, AMapActivity2.class);
				toAMapActivity.putExtra("jingdu", longitude);
				toAMapActivity.putExtra("weidu", latitude);
				toAMapActivity.putExtra("title", shopname);
				toAMapActivity.putExtra("address", areaname);
				startActivity(toAMapActivity);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			break;
		case R.id.phone:
			// The number is read from the displayed text, so it is whatever the view shows at
			// click time, including the layout default before the reply.
			final String phone = tv_phone.getText().toString();
			final AlertDialog alert = new AlertDialog(ShopDetailActivity.this)
			.builder().setTitle(phone)
			.setPositiveButton("呼叫", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_CALL dials at once without showing the dialer and needs the
					// CALL_PHONE permission; without it, startActivity throws SecurityException.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phone));
					ShopDetailActivity.this.startActivity(intent);
				}
			}).setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			alert.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 判断手机是否安装某款软件
	 */
	@SuppressWarnings("unused")
	private boolean isAvilible(Context context, String packageName) {
		// The method collects every installed package name and checks for an exact match; a null
		// package list leaves the list empty, so it returns false.
		final PackageManager packageManager = context.getPackageManager();//获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
		if(pinfo != null){
			for(int i=0; i<pinfo.size();i++){
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}

	@Override
	public void onBackPressed() {
		// finish comes first, so the slide-out animation is set for this screen's exit before
		// super.onBackPressed runs.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
