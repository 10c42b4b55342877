/*
 * Shows the registration-complete screen for the "phone" Intent extra; tapping either the back
 * image or the login text returns with the slide-out animation.
 */
package com.evsavan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 注册成功：提示用该手机号登录
 */
public class RegSuActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setText(message(getIntent().getStringExtra("phone")));
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		TextView login = (TextView) findViewById(R.id.login);
		btn_back.setOnClickListener(this);
		login.setOnClickListener(this);
	}

	/**
	 * layout() and message() are the overridable parts, so a subclass can reuse onCreate with
	 * another layout and text, as long as that layout still has tv_phone, btn_back and login
	 * views.
	 */
	protected int layout() {
		return R.layout.activity_reg_su;
	}

	protected String message(String phone) {
		return "注册成功，请用 " + phone + " 登录";
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
