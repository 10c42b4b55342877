/*
 * Scales a Bitmap to the exact width and height with bilinear filtering through
 * Bitmap.createScaledBitmap, without keeping the aspect ratio.
 */
package com.evsavan;

import android.graphics.Bitmap;

/**
 * 图片工具
 */
public class ImageTools {
	/** 缩放到给定的宽高，返回新的图片（原图由调用者回收） */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
