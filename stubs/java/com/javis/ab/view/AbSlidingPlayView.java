/* Stand-in for the AbSlidingPlayView library (com.javis.ab.view): a frame holding a ViewPager over
 * the views given to addViews, which advances one page every sleepTime ms once started (after the
 * last page it goes back to the first) and reports taps on a page with the page's index. */
package com.javis.ab.view;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AbSlidingPlayView extends FrameLayout {

	private final ArrayList<View> pages = new ArrayList<View>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ViewPager pager;
	private AbOnItemClickListener itemClickListener;
	private int sleepTime = 3000;
	private boolean playing;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (pages.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size(), true);
			}
			handler.postDelayed(this, sleepTime);
		}
	};

	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View page = pages.get(position);
			if (page.getParent() != null) {
				((ViewGroup) page.getParent()).removeView(page);
			}
			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onClick(position);
					}
				}
			});
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			int index = pages.indexOf(object);
			return index < 0 ? POSITION_NONE : index;
		}
	};

	public AbSlidingPlayView(Context context) {
		this(context, null);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.setAdapter(adapter);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The app always passes 1 (play forward in a loop), the only way this view plays. */
	public void setPlayType(int type) {
	}

	public void setSleepTime(int ms) {
		sleepTime = ms;
	}

	/** Appends the views as pages; a later removeAllViews() clears them again. */
	public void addViews(ArrayList<View> views) {
		pages.addAll(views);
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AbOnItemClickListener listener) {
		itemClickListener = listener;
	}

	/** Starts (or restarts) the timer; calling it again does not add a second timer. */
	public void startPlay() {
		playing = true;
		handler.removeCallbacks(next);
		handler.postDelayed(next, sleepTime);
	}

	/** Clears the pages and stops playing; the view itself stays usable for addViews/startPlay. */
	@Override
	public void removeAllViews() {
		playing = false;
		handler.removeCallbacks(next);
		pages.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// No automatic step while the user is touching the pages.
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			handler.removeCallbacks(next);
		} else if (playing && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			handler.removeCallbacks(next);
			handler.postDelayed(next, sleepTime);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (playing) {
			startPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
