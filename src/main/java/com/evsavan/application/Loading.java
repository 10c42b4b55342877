/*
 * Wraps one ProgressDialog built for the given Activity with its message set once; showToastAlong
 * shows it, cancel dismisses it, and isRunning reports whether it is showing.
 */
package com.evsavan.application;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载提示：请求进行中时显示一条提示，完成后取消；同一个实例可以再次显示。
 */
public class Loading {
	private ProgressDialog dialog;

	public Loading(Activity activity, String message) {
		dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
	}

	/** 显示提示，直到 cancel() */
	public void showToastAlong() {
		dialog.show();
	}

	public void cancel() {
		dialog.dismiss();
	}

	public boolean isRunning() {
		return dialog.isShowing();
	}
}
