/*
 * Shows a shop's title, address and longitude and latitude, all taken from Intent extras, with a
 * back button that closes the screen using the reverse slide animation.
 */
package com.evsavan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 如何前往：没有地图，显示店铺名称、地址和经纬度
 */
public class AMapActivity2 extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amap2);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView adress_name = (TextView) findViewById(R.id.adress_name);
		TextView snippet = (TextView) findViewById(R.id.snippet);
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_title.setText(getIntent().getStringExtra("title"));
		adress_name.setText(getIntent().getStringExtra("address"));
		// A missing jingdu or weidu extra is joined into the text as the word null, because Java
		// string concatenation turns a null String into "null".
		snippet.setText("经度 " + getIntent().getStringExtra("jingdu") + "，纬度 " + getIntent().getStringExtra("weidu"));
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
		// Reverses the slide_in_right and slide_out_left pair that other screens in this app use
		// when they open a page.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
