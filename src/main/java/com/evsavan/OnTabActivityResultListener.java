package com.evsavan;

import android.content.Intent;

/**
 * 用于帮助TabActivity中的内层Activity实现，获取startActivityForResult数据返回
 */
public interface OnTabActivityResultListener {
	/**
	 * 传递startActivityForResult的回掉数据
	 */
	public void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
