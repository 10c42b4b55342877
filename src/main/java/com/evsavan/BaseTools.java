/*
 * Reads the default display's full width in pixels for an Activity by filling a new DisplayMetrics
 * object.
 */
package com.evsavan;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕相关的工具
 */
public class BaseTools {
	/** 屏幕宽度（像素） */
	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
}
