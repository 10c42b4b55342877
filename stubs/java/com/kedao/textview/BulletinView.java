/* Stand-in for the BulletinView widget (com.kedao.textview): a one-line notice board. It shows one
 * notice at a time; while started, a notice too long for the line scrolls by (marquee) and, when
 * there are several, the next one replaces it every few seconds. */
package com.kedao.textview;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class BulletinView extends TextView {

	private static final long SHOW_TIME = 4000;

	private final ArrayList<String> notices = new ArrayList<String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int current;
	private boolean started;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (notices.size() > 1) {
				current = (current + 1) % notices.size();
				setText(notices.get(current));
			}
			handler.postDelayed(this, SHOW_TIME);
		}
	};

	public BulletinView(Context context) {
		this(context, null);
	}

	public BulletinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	/** Replaces the notices shown (the list is copied) and starts again from the first. */
	public void setData(ArrayList<String> data) {
		notices.clear();
		notices.addAll(data);
		current = 0;
		setText(notices.isEmpty() ? "" : notices.get(0));
		if (started) {
			startScroll();
		}
	}

	public void startScroll() {
		started = true;
		setSelected(true);
		handler.removeCallbacks(next);
		handler.postDelayed(next, SHOW_TIME);
	}

	public void stopScroll() {
		started = false;
		setSelected(false);
		handler.removeCallbacks(next);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (started) {
			startScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
