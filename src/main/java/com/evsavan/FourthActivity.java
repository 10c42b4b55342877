/*
 * Runs the account tab, which shows a personal or a shop menu according to the values saved in the
 * shared preferences `Userinfo`. The login check is `toLogin`, which opens the login screen when
 * the `isLogin` flag is not set. `ChangeUI` redraws the menu, name and avatar from `Userinfo`;
 * `onCreate`, `onResume` and `onActivityResult` all call it, so screens that change those values
 * are reflected on return. Logging out clears the stored values and sets `loggedOut`; the next
 * `onResume` reads that flag and reopens the login. Screen transitions are applied through
 * `getParent()`, so this activity relies on being hosted inside a parent activity.
 */
package com.evsavan;

import static com.evsavan.application.MyApplication.Userinfo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xingguo.huang.roundimageview.RoundImageView;

import net.tsz.afinal.FinalBitmap;

public class FourthActivity extends Activity implements View.OnClickListener{

	private TextView tv_at;
	private LinearLayout ll_shop_my;
	private LinearLayout ll_person_my;
	private RoundImageView head;
	private TextView tv_name;
	private FinalBitmap fb;
	/** Set by the logout, so that the next visit to this tab offers the login once. */
	private boolean loggedOut;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fourth);
		// Created before the first `ChangeUI` call, which uses it to load the avatar.
		fb = FinalBitmap.create(this);
		// Needs only `Userinfo`, so it can run before the views are looked up.
		toLogin();
		ll_shop_my = (LinearLayout) findViewById(R.id.ll_shop_my);
		ll_person_my = (LinearLayout) findViewById(R.id.ll_person_my);
		
		LinearLayout ll_personal_profile = (LinearLayout) findViewById(R.id.ll_personal_profile);
		LinearLayout ll_collect_goods = (LinearLayout) findViewById(R.id.ll_collect_goods);
		LinearLayout ll_collect_shop = (LinearLayout) findViewById(R.id.ll_collect_shop);
		LinearLayout ll_shop_profile = (LinearLayout) findViewById(R.id.ll_shop_profile);
		LinearLayout ll_add_goods = (LinearLayout) findViewById(R.id.ll_add_goods);
		LinearLayout ll_manager_shop = (LinearLayout) findViewById(R.id.ll_manager_shop);
		LinearLayout ll_dailishang_serach = (LinearLayout) findViewById(R.id.ll_dailishang_serach);
		head = (RoundImageView) findViewById(R.id.head);
		head.setRectAdius(70f);
		TextView exit = (TextView) findViewById(R.id.exit);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_at = (TextView) findViewById(R.id.tv_at);
		// Must run after every view it touches has been found; `onResume` follows `onCreate` and
		// runs it again from the same preferences.
		ChangeUI();
		exit.setOnClickListener(this);
		ll_personal_profile.setOnClickListener(this);
		ll_collect_goods.setOnClickListener(this);
		ll_collect_shop.setOnClickListener(this);
		ll_shop_profile.setOnClickListener(this);
		ll_add_goods.setOnClickListener(this);
		ll_manager_shop.setOnClickListener(this);
		ll_dailishang_serach.setOnClickListener(this);
		head.setOnClickListener(this);
		tv_at.setOnClickListener(this);
	}

	/**
	 * 跳转到登录界面
	 */
	private void toLogin() {
		// A missing key counts as logged out, so a first launch goes to the login screen.
		Boolean isLogin = Userinfo.getBoolean("isLogin", false);

		if (!isLogin) {
			Intent toLoginActivity = new Intent(FourthActivity.this,LoginActivity.class);
			// Request code 1 makes `onActivityResult` refresh the UI when the login screen
			// returns.
			startActivityForResult(toLoginActivity, 1);
			// The transition is set on the hosting parent activity rather than on this one.
			this.getParent().overridePendingTransition(R.anim.slide_bottom_in,R.anim.slide_bottom_out);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_at:
			// The label names the menu being shown: a tap on "个人" shows the shop menu and sets the
			// label to "商家", and a tap on "商家" does the reverse; any other text leaves everything
			// unchanged.
			if("个人".equals(tv_at.getText().toString())){
				tv_at.setText("商家");
				ll_shop_my.setVisibility(View.VISIBLE);
				ll_person_my.setVisibility(View.GONE);
			}else if("商家".equals(tv_at.getText().toString())){
				tv_at.setText("个人");
				ll_person_my.setVisibility(View.VISIBLE);
				ll_shop_my.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_personal_profile://个人资料
			Intent intent = new Intent(FourthActivity.this, PersonalProfileActivity.class);
			// Started for a result so that `onActivityResult` can redraw the name and avatar after
			// the profile is edited.
			startActivityForResult(intent, 1);
			this.getParent().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		case R.id.ll_collect_goods://收藏的商品
			Intent toCollectGoodsActivity = new Intent(FourthActivity.this,CollectGoodsActivity.class);
			startActivity(toCollectGoodsActivity);
			this.getParent().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		case R.id.ll_collect_shop://收藏的店铺
			Intent toCollectShopsActivity = new Intent(FourthActivity.this,CollectShopsActivity.class);
			startActivity(toCollectShopsActivity);
			this.getParent().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		case R.id.ll_shop_profile://店铺资料
			Intent toShopProfileActivity = new Intent(FourthActivity.this,ShopProfileActivity.class);
			startActivityForResult(toShopProfileActivity, 1);
			this.getParent().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		case R.id.ll_add_goods://添加商品
			Intent toAddGoodsActivity = new Intent(FourthActivity.this,AddGoodsActivity.class);
			startActivity(toAddGoodsActivity);
			this.getParent().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		case R.id.ll_manager_shop://管理店主
			Intent toManagerShopActivity = new Intent(FourthActivity.this,ManagerShop2Activity.class);
			startActivity(toManagerShopActivity);
			this.getParent().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		case R.id.ll_dailishang_serach://代理商查询
			Intent toDailiSearchActivity = new Intent(FourthActivity.this,DailiSearchActivity.class);
			startActivity(toDailiSearchActivity);
			this.getParent().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			break;
		case R.id.exit:
			// Empties every stored user field and clears the on-screen name and avatar. `commit`
			// writes synchronously, so the cleared values are in place before the tab switch and
			// the next `onResume` read them.
			SharedPreferences.Editor e = Userinfo.edit();
			e.putString("type", "");
			e.putString("personal_id", "");
			e.putString("shop_id", "");
			e.putString("phone_id", "");
			e.putString("img", "");
			head.setImageResource(R.drawable.default_pic);
			e.putString("name", "");
			tv_name.setText("");
			e.putBoolean("isLogin", false);
			e.commit();
			loggedOut = true;
			MainActivity.to1();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		// Refreshes on every return to this tab, so edits made while it was hidden show up.
		ChangeUI();
		if (loggedOut) {
			loggedOut = false;
			toLogin();
		}
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are ignored, since every request here uses code 1; the UI is
		// redrawn only if the user is logged in at that point, for example after a successful
		// login.
		Boolean isLogin = Userinfo.getBoolean("isLogin", false);
		if (isLogin) {
			ChangeUI();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void ChangeUI(){
		// A missing type defaults to "0" and shows the personal menu, and "1" shows the shop menu;
		// any other value, such as the one stored by logout, leaves both menus as they were.
		if("0".equals(Userinfo.getString("type", "0"))){
			ll_person_my.setVisibility(View.VISIBLE);
			ll_shop_my.setVisibility(View.GONE);
		} else if("1".equals(Userinfo.getString("type", "0"))){
			ll_shop_my.setVisibility(View.VISIBLE);
			ll_person_my.setVisibility(View.GONE);
		}
		// Name and avatar are read back from `Userinfo` on each call, so this also resets them
		// after logout.
		tv_name.setText(Userinfo.getString("name", ""));
		fb.display(head, Userinfo.getString("img", ""));
	}
}
