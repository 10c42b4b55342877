/*
 * Verifies a phone number by SMS before a password reset, using `SMSSDK` with the country code
 * "86". The screen has two steps, and the text of `tv_title` tells them apart: first the user
 * picks an account type and a phone number and asks for a code, then the user enters the code. SDK
 * callbacks are repackaged into messages for `handler`, which switches the layout to the code step
 * when the code was sent. When the code submission succeeds, `handler` opens
 * `ReSetPasswardActivity` with the phone and type and closes this screen. `TimeCount` locks the
 * resend button for 60 seconds after each request.
 */
package com.evsavan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

public class GetCodeActivity extends Activity implements View.OnClickListener {

	private TextView tv_phone;
	private TextView tv_title;
	private TextView tv_code;
	private EditText et_phone;
	private EditText et_code;
	private TextView tv_notification;
	private TextView tv_getcode;
	private LinearLayout ll_attr;
	private LinearLayout ll_phonenumber;
	private LinearLayout ll_code;

	private static String APPKEY = "YOUR_SMSSDK_APP_KEY";
	private static String APPSECRET = "YOUR_SMSSDK_APP_SECRET";
	private Button get_code;
	private String phString;
	/**
	 * Kept until the user changes the radio selection; the listener is attached after the initial
	 * `check`, so that check does not overwrite this value.
	 */
	private String typeString = "商家";
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_code);
		// Counts down 60000 ms in 1000 ms ticks. Ticks arrive later through the main looper, so
		// `get_code` is assigned by the time `onTick` runs.
		time = new TimeCount(60000, 1000);
		time.start();

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_notification = (TextView) findViewById(R.id.tv_notification);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		ImageView btn_back = (ImageView) findViewById(R.id.btn_back);
		ll_phonenumber = (LinearLayout) findViewById(R.id.ll_phonenumber);
		ll_attr = (LinearLayout) findViewById(R.id.ll_attr);
		ll_code = (LinearLayout) findViewById(R.id.ll_code);
		get_code = (Button) findViewById(R.id.get_code);
		RelativeLayout rl_getcode = (RelativeLayout) findViewById(R.id.rl_getcode);
		RadioGroup group = (RadioGroup) this.findViewById(R.id.radioGroup);  
		group.check(R.id.radio1);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// 获取变更后的选中项的ID  
				int radioButtonId = group.getCheckedRadioButtonId();

				// The checked button's visible text becomes the account type passed on to the
				// reset screen.
				RadioButton rb = (RadioButton) GetCodeActivity.this.findViewById(radioButtonId);
				Toast.makeText(GetCodeActivity.this, "您选择的类型是：" + rb.getText(), Toast.LENGTH_SHORT).show();  
				typeString = rb.getText().toString();
			}
		});
		// 初始化短信SDK
		SMSSDK.initSDK(this, APPKEY, APPSECRET);
		// Packs the event into `arg1`, the result into `arg2` and the payload into `obj`. Sending
		// it to `handler` means the UI work runs in `handleMessage`.
		EventHandler eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {

				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		// 注册监听器
		SMSSDK.registerEventHandler(eh);

		btn_back.setOnClickListener(this);
		rl_getcode.setOnClickListener(this);
		get_code.setOnClickListener(this);
	}

	/**
	 * Created as a field during construction, so it is bound to the main thread's looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功  
					Toast.makeText(getApplicationContext(), "提交验证码成功",
							Toast.LENGTH_SHORT).show();
					
					// Uses `phString` rather than the text field, because the field is emptied
					// once the code has been sent.
					Intent intent = new Intent(GetCodeActivity.this,ReSetPasswardActivity.class);
					intent.putExtra("phone", phString);
					intent.putExtra("typeString", typeString);
					startActivity(intent);
					GetCodeActivity.this.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
					// Closes this screen so that going back from the reset screen skips the
					// verification step.
					GetCodeActivity.this.onBackPressed();
					
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "验证码已经发送",
							Toast.LENGTH_SHORT).show();
					// Moves to the code step; after the title changes, the next tap on
					// `rl_getcode` submits the code instead of requesting a new one.
					ll_attr.setVisibility(View.GONE);
					ll_phonenumber.setVisibility(View.GONE);
					ll_code.setVisibility(View.VISIBLE);
					tv_title.setText("填写验证码");
					tv_notification.setText("请输入手机获取的验证码");
					tv_phone.setText("验证码");
					tv_getcode.setText("下一步");
					et_phone.setText("");

				} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {//返回支持发送验证码的国家列表  
					Toast.makeText(getApplicationContext(), "获取国家列表成功",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				((Throwable) data).printStackTrace();
				Toast.makeText(getApplicationContext(), event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE ? "验证码错误"
						: "获取验证码失败", Toast.LENGTH_SHORT).show();
			}

		};
	};

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔  
		}

		@Override
		public void onFinish() {// 计时完毕时触发  
			// Makes the button usable again once the 60 seconds have passed.
			get_code.setText("重新获取");
			get_code.setClickable(true);  
			get_code.setBackgroundColor(Color.parseColor("#FFFFFF"));
			get_code.setTextColor(Color.parseColor("#5C5C5C"));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示  
			get_code.setBackgroundColor(Color.parseColor("#FFFFFF"));
			get_code.setClickable(false);  
			// Integer division truncates; for example, 59400 ms left shows "59秒后重发".
			get_code.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.get_code:
			// Requests a code whenever a phone number is entered, whatever the current step, and
			// restarts the 60-second lock.
			if(!TextUtils.isEmpty(et_phone.getText().toString())){
				phString = et_phone.getText().toString();
				SMSSDK.getVerificationCode("86", phString);
				time.start();
			}else {
				Toast.makeText(this, "电话不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_getcode:
			// The title still reads "获取验证码" only during the first step.
			if ("获取验证码".equals(tv_title.getText().toString())) {
				if(!TextUtils.isEmpty(et_phone.getText().toString())){
					SMSSDK.getVerificationCode("86", et_phone.getText().toString());
					phString = et_phone.getText().toString();
				}else {
					Toast.makeText(this, "电话不能为空", Toast.LENGTH_LONG).show();
				}
			} else {
				if(!TextUtils.isEmpty(et_code.getText().toString())){
					// Submits against the number saved when the code was requested, not the
					// current field text.
					SMSSDK.submitVerificationCode("86", phString, et_code.getText().toString());
				}else {
					Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the handlers so SDK events stop reaching this activity once it is destroyed, and
		// stops the countdown.
		SMSSDK.unregisterAllEventHandler();
		time.cancel();
	}

	@Override
	public void onBackPressed() {
		// Closes the screen with a slide-back animation. The result handler also calls this method
		// to leave after a successful submission.
		finish();
		GetCodeActivity.this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
		super.onBackPressed();
	}
}
