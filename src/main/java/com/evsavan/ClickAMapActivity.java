/*
 * Reads the last stored longitude and latitude from the shared Userinfo preferences and shows
 * them. On save it returns them to the caller as double extras with RESULT_OK. The back button
 * returns without setting a result.
 */
package com.evsavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsavan.application.MyApplication;

/**
 * 定位商铺位置：没有地图，显示并返回当前定位的经纬度
 */
public class ClickAMapActivity extends Activity implements View.OnClickListener {
	/**
	 * Parsed once in onCreate; they become 0 when the stored text is missing or is not a number.
	 */
	private double longitude, latitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amap_click);
		longitude = toDouble(MyApplication.Userinfo.getString("longitude", ""));
		latitude = toDouble(MyApplication.Userinfo.getString("latitude", ""));
		TextView tv_loc = (TextView) findViewById(R.id.tv_loc);
		// Latitude is printed first, e.g. latitude 31.2 and longitude 121.5 show as (31.2,121.5).
		tv_loc.setText("商铺位置：(" + latitude + "," + longitude + ")");
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		TextView save = (TextView) findViewById(R.id.save);
		btn_back.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			Intent intent = new Intent();
			intent.putExtra("longitude", longitude);
			intent.putExtra("latitude", latitude);
			// setResult has to come before the finish inside onBackPressed, or the caller would
			// not receive the coordinates.
			setResult(RESULT_OK, intent);
			onBackPressed();
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
