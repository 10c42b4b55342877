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
		setContentView(R.layout.activity_reg_su);
		TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setText("注册成功，请用 " + getIntent().getStringExtra("phone") + " 登录");
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		TextView login = (TextView) findViewById(R.id.login);
		btn_back.setOnClickListener(this);
		login.setOnClickListener(this);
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
