/* Stand-in for the xgr utils' LogUtils: an info line in the Android log. */
package com.xgr.wonderful.utils;

import android.util.Log;

public class LogUtils {
	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
