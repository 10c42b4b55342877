/*
 * Shows the stored avatar, nickname and address from Userinfo and opens editors for the nickname
 * and the address, updating the labels from their RESULT_OK replies. layout, imgKey and nameEditor
 * are hooks that a subclass can override to reuse this flow with its own layout, avatar key and
 * nickname editor.
 */
package com.evsavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsavan.application.MyApplication;

import net.tsz.afinal.FinalBitmap;

/**
 * 个人资料：头像、昵称和地址；昵称和地址可以修改
 */
public class PersonalProfileActivity extends Activity implements View.OnClickListener {
	/**
	 * Request codes that let onActivityResult tell which editor replied.
	 */
	private static final int SET_NAME = 1, SET_ADRESS = 2;
	private TextView tv_nickname, tv_adress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		ImageView img_head = (ImageView) findViewById(R.id.img_head);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_adress = (TextView) findViewById(R.id.tv_adress);
		// The stored image value already includes Data.HOST, as LoginActivity writes it.
		FinalBitmap.create(this).display(img_head, MyApplication.Userinfo.getString(imgKey(), ""));
		tv_nickname.setText(MyApplication.Userinfo.getString("name", ""));
		tv_adress.setText(MyApplication.Userinfo.getString("address", ""));
		btn_back.setOnClickListener(this);
		findViewById(R.id.ll_set_username).setOnClickListener(this);
		findViewById(R.id.ll_adress).setOnClickListener(this);
		// 资料可能被修改，返回后“我的”页面刷新
		setResult(1);
	}

	protected int layout() {
		return R.layout.activity_personal_profile;
	}

	/** Userinfo 里的图片 */
	protected String imgKey() {
		return "img";
	}

	protected Class<?> nameEditor() {
		return SetNicknameActivity.class;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.ll_set_username:
			startActivityForResult(new Intent(this, nameEditor()), SET_NAME);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.ll_adress:
			startActivityForResult(new Intent(this, SetAdressActivity.class), SET_ADRESS);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are read, so backing out of an editor leaves the label unchanged.
		// The reply extras are name and address respectively.
		if (resultCode == RESULT_OK && requestCode == SET_NAME) {
			tv_nickname.setText(data.getStringExtra("name"));
		} else if (resultCode == RESULT_OK && requestCode == SET_ADRESS) {
			tv_adress.setText(data.getStringExtra("address"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
