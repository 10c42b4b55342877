/*
 * Handles phone-and-password login and is also the entry point to registration and password
 * recovery. All writes go to the shared Userinfo preferences through one editor obtained in
 * onCreate. Login posts the MD5 hash of the password; on code 1 it stores the account fields, sets
 * isLogin, commits, reports result 1 and closes. Registration first commits the account type
 * chosen in the radio group, then asks the server whether the phone is free and opens
 * RegisterActivity or HadRegActivity. Password recovery goes straight to GetCodeActivity.
 */
package com.evsavan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavan.application.Data;
import com.evsavan.application.MyApplication;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录；也是注册和找回密码的入口
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText et_phone, et_passward;
	private RadioGroup radioGroup;
	/**
	 * One editor is reused by every write on this screen, and values reach Userinfo only when
	 * commit is called.
	 */
	private SharedPreferences.Editor e;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		e = MyApplication.Userinfo.edit();
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_passward = (EditText) findViewById(R.id.et_passward);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		TextView login = (TextView) findViewById(R.id.login);
		TextView reg = (TextView) findViewById(R.id.reg);
		TextView find_passward = (TextView) findViewById(R.id.find_passward);
		btn_back.setOnClickListener(this);
		login.setOnClickListener(this);
		reg.setOnClickListener(this);
		find_passward.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read without trimming, so spaces count as input and are sent as typed.
		String phone = et_phone.getText().toString();
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.login:
			if ("".equals(phone) || "".equals(et_passward.getText().toString())) {
				Toast.makeText(this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
			} else {
				login(phone);
			}
			break;
		case R.id.reg:
			if ("".equals(phone)) {
				Toast.makeText(this, "请输入要注册的手机号", Toast.LENGTH_SHORT).show();
			} else {
				// The checked button's label text, not its id, is stored as reg_type and committed
				// before the phone check starts.
				RadioButton type = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
				e.putString("reg_type", type.getText().toString()).commit();
				checkPhone(phone);
			}
			break;
		case R.id.find_passward:
			startActivity(new Intent(this, GetCodeActivity.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		}
	}

	private void login(String phone) {
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		// Only the hash from RegisterActivity.MD5 is sent; the typed password itself is never
		// posted.
		params.put("password", RegisterActivity.MD5(et_passward.getText().toString()));
		new FinalHttp().post(Data.LOGIN, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					if (jsonObject.getInt("code") == 1) {
						// Type 0 accounts store personal_id and type 1 accounts store shop_id. Any
						// other value stores neither, and an id saved by an earlier login stays in
						// Userinfo.
						String type = jsonObject.getString("type");
						e.putString("type", type);
						if ("0".equals(type)) {
							e.putString("personal_id", jsonObject.getString("personal_id"));
						} else if ("1".equals(type)) {
							e.putString("shop_id", jsonObject.getString("shop_id"));
						}
						e.putString("phone_id", jsonObject.getString("phone_id"));
						// Both image fields are stored with Data.HOST prepended, so readers such
						// as PersonalProfileActivity can display them as they are.
						e.putString("img", Data.HOST + jsonObject.getString("img"));
						e.putString("shop_img", Data.HOST + jsonObject.getString("shop_img"));
						e.putString("name", jsonObject.getString("name"));
						e.putString("areaname", jsonObject.getString("areaname"));
						e.putString("area_id", jsonObject.getString("area_id"));
						e.putString("address", jsonObject.getString("address"));
						// Stores the phone as typed in the field, not a value taken from the
						// response.
						e.putString("phone", et_phone.getText().toString());
						e.putBoolean("isLogin", true);
						e.commit();
						// Result code 1, not RESULT_OK, tells the caller that the login succeeded.
						setResult(1);
						onBackPressed();
					} else {
						Toast.makeText(LoginActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(LoginActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/** 未注册的手机号去注册，已注册的提示已注册 */
	private void checkPhone(final String phone) {
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		new FinalHttp().post(Data.CHECK_PHONE, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					Intent intent = new Intent(LoginActivity.this,
							jsonObject.getInt("code") == 1 ? RegisterActivity.class : HadRegActivity.class);
					intent.putExtra("phone", phone);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(LoginActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		// Uses the bottom slide animations, matching how GoodDetaiBijialActivity opens this
		// screen.
		overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
		super.onBackPressed();
	}
}
