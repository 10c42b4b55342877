/* Stand-in for the afinal library's FinalBitmap: shows a picture from a URL in an ImageView by handing it on
 * to Universal Image Loader (set up by MyApplication). An empty or bad URL shows the load-fail image; with
 * none configured, an empty URL leaves the view's picture as it is. */
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FinalBitmap {
	private int loadFailImage;

	private FinalBitmap() {
	}

	/**
	 * Ignores the context and returns a new instance on each call, unlike afinal, whose create
	 * keeps one shared instance.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadFailImage = resId;
		return this;
	}

	public void display(ImageView view, String url) {
		if ((url == null || url.length() == 0) && loadFailImage == 0) {
			ImageLoader.getInstance().cancelDisplayTask(view);
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(loadFailImage)
				.showImageOnFail(loadFailImage).cacheInMemory(true).build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}
}
