/*
 * Checks the two new-password entries and, when they match, posts the phone, account type and
 * hashed password to Data.RESET_PASSWORD, then toasts the server's msg and closes only when code
 * is 1. Phone and typeString are read from the Intent that started the screen, so the caller must
 * put both. onCreate binds the EditText fields that onClick later reads. Every way out of the
 * screen goes through onBackPressed, which plays the slide-out animation.
 */
package com.evsavan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavan.application.Data;
import com.xingguo.huang.evsavan.util.StringUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码：验证码通过后为该手机号的个人或商家账号设置新密码
 */
public class ReSetPasswardActivity extends Activity implements View.OnClickListener {
	private EditText et_passward, et_make_sure_passward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_passward);
		et_passward = (EditText) findViewById(R.id.et_passward);
		et_make_sure_passward = (EditText) findViewById(R.id.et_make_sure_passward);
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		TextView next = (TextView) findViewById(R.id.next);
		btn_back.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.next:
			String passward = et_passward.getText().toString();
			// Only the first field is checked for empty; once it is filled, an empty or different
			// confirmation fails the exact comparison, so for "abc" and "abd" the confirmation is
			// cleared and nothing is sent.
			if ("".equals(passward)) {
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
			} else if (!StringUtils.check2Password(passward, et_make_sure_passward.getText().toString())) {
				et_make_sure_passward.setText("");
				Toast.makeText(this, "两次输入密码不一致！请重新确认", Toast.LENGTH_SHORT).show();
			} else {
				reset(passward);
			}
			break;
		}
	}

	private void reset(String passward) {
		AjaxParams params = new AjaxParams();
		params.put("phone", getIntent().getStringExtra("phone"));
		// Any typeString other than "个人", including a missing extra, sends type "1".
		params.put("type", "个人".equals(getIntent().getStringExtra("typeString")) ? "0" : "1");
		params.put("password", RegisterActivity.MD5(passward));
		new FinalHttp().post(Data.RESET_PASSWORD, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				try {
					// A reply that is not JSON, or that lacks msg or code, is only logged and the
					// screen stays open.
					JSONObject jsonObject = new JSONObject(t.toString());
					Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					if (jsonObject.getInt("code") == 1) {
						onBackPressed();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(ReSetPasswardActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called right after finish() so that this slide animation replaces the default one for
		// the exit.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
