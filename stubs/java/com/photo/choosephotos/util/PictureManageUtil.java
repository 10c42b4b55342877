/* Stand-in for the photo chooser's PictureManageUtil: bitmap helpers for picked and camera pictures (EXIF
 * rotation, rotating a bitmap, a downscaled decode of a file). */
package com.photo.choosephotos.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class PictureManageUtil {
	/** getCompressBm fits its result in MAX_WIDTH x MAX_HEIGHT, portrait or landscape. */
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	/** The clockwise rotation in degrees that the file's EXIF orientation asks for; 0 when it has none. */
	public static int getCameraPhotoOrientation(String path) {
		if (path == null) {
			return 0;
		}
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** A copy of bitmap turned clockwise by degrees; the bitmap itself when it is null or needs no turn. */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The picture at path decoded with a power-of-two sample size that fits it in 480x800 (either way round);
	 * null when the file is missing or not an image. */
	public static Bitmap getCompressBm(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int longSide = Math.max(options.outWidth, options.outHeight);
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int sample = 1;
		while (longSide / sample > MAX_HEIGHT || shortSide / sample > MAX_WIDTH) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
