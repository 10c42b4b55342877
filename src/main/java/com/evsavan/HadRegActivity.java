/*
 * Overrides RegSuActivity's layout and message hooks to tell the user that the phone number is
 * already registered.
 */
package com.evsavan;

/**
 * 该手机号已注册：返回登录
 */
public class HadRegActivity extends RegSuActivity {
	@Override
	protected int layout() {
		return R.layout.activity_had_reg;
	}

	@Override
	protected String message(String phone) {
		return phone + " 已注册，请直接登录或找回密码";
	}
}
