/* Stand-in for the RoundImageView library (com.xingguo.huang.roundimageview): an ImageView whose
 * content is drawn clipped to a rectangle with rounded corners of a given radius (px). */
package com.xingguo.huang.roundimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

	private final Path clip = new Path();
	private final RectF bounds = new RectF();
	private float radius;

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The corner radius in pixels (the name is the library's). */
	public void setRectAdius(float radius) {
		this.radius = radius;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// Hardware drawing supports clipPath only from API 18 on.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (radius <= 0) {
			super.onDraw(canvas);
			return;
		}
		bounds.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		int saved = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restoreToCount(saved);
	}
}
