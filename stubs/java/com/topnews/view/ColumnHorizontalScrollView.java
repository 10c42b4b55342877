/* Stand-in for the ColumnHorizontalScrollView widget (com.topnews.view): a horizontally scrolling
 * bar of columns that shows the left shade while there are columns hidden to the left, and the
 * right shade while there are columns hidden to the right. */
package com.topnews.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ColumnHorizontalScrollView extends HorizontalScrollView {

	private LinearLayout content;
	private ImageView shadeLeft;
	private ImageView shadeRight;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * content is the row of columns inside this view. Only the shades change with scrolling: the
	 * screen width, the "more columns" area (null in the app) and the bar's layout are taken as the
	 * callers pass them and need no handling here.
	 */
	public void setParam(Activity activity, int screenWidth, LinearLayout content, ImageView shadeLeft,
			ImageView shadeRight, LinearLayout moreColumns, RelativeLayout column) {
		this.content = content;
		this.shadeLeft = shadeLeft;
		this.shadeRight = shadeRight;
		updateShades();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateShades();
	}

	private void updateShades() {
		if (content == null) {
			return;
		}
		int hiddenRight = content.getWidth() - getScrollX() - getWidth();
		if (shadeLeft != null) {
			shadeLeft.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.INVISIBLE);
		}
		if (shadeRight != null) {
			shadeRight.setVisibility(hiddenRight > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
