/* Stand-in for the auto-scroll-view-pager library's AutoScrollViewPager: a ViewPager that, once
 * started, moves to the next page every interval ms. At the last page it goes back to the first
 * when cycling is on (animated or not, as setBorderAnimation says) and stays there otherwise. */
package com.autoscrollview.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private long interval = 1500;
	private boolean cycle = true;
	private boolean borderAnimation = true;
	private boolean started;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			int current = getCurrentItem();
			if (current + 1 < count) {
				setCurrentItem(current + 1, true);
			} else if (cycle && count > 1) {
				setCurrentItem(0, borderAnimation);
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long ms) {
		interval = ms;
	}

	/** The app passes 0 (no special handling of a swipe past the first or last page), the only mode here. */
	public void setSlideBorderMode(int mode) {
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void setBorderAnimation(boolean animate) {
		borderAnimation = animate;
	}

	/** Starts (or restarts) the timer; calling it again does not add a second timer. An absent or
	 * empty adapter is fine: the timer keeps running and pages once there are pages. */
	public void startAutoScroll() {
		started = true;
		handler.removeCallbacks(next);
		handler.postDelayed(next, interval);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// No automatic step while the user is touching the pager.
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			handler.removeCallbacks(next);
		} else if (started && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			startAutoScroll();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (started) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
