/* Stand-in for the xgr utils' CacheUtils: a named folder in the app's cache, created when missing. */
package com.xgr.wonderful.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheUtils {
	/** The folder dirName in the app's external cache dir when preferExternal is true and external storage is
	 * mounted, else in its internal cache dir; returned as an absolute path ending with a separator. */
	public static String getCacheDirectory(Context context, boolean preferExternal, String dirName) {
		File base = null;
		if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			base = context.getExternalCacheDir();
		}
		if (base == null) {
			base = context.getCacheDir();
		}
		File dir = new File(base, dirName);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
