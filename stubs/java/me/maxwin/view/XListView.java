/* Stand-in for the XListView library's me.maxwin.view.XListView: a ListView with exactly one
 * header row (pull down at the top to refresh) and a footer row (tap it, or scroll to the end,
 * to load more). The listener is called on the UI thread, from touch and click handling. */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView header;
	private final TextView footer;
	private final int threshold;
	private IXListViewListener listener;
	private boolean refreshEnabled = true;
	private boolean loadEnabled;
	private boolean refreshing;
	private boolean loading;
	private String refreshTime;
	private float lastY = -1;
	private int pulled;
	private int scrollState = SCROLL_STATE_IDLE;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		threshold = (int) (60 * density);
		int padding = (int) (10 * density);
		// ListView measures a row of height 0 at its natural height, so each TextView sits in a
		// frame that gives it the height wanted (the header) or drops it when gone (the footer).
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		FrameLayout headerRow = new FrameLayout(context);
		headerRow.addView(header, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerRow, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(padding, padding, padding, padding);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		FrameLayout footerRow = new FrameLayout(context);
		footerRow.addView(footer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footerRow, null, false);
		updateHeader();
		updateFooter();
		// setOnScrollListener is not overridden, so a caller's listener replaces this one and
		// loading at the end of the list stops. XListView instead keeps its own listener and
		// forwards to the caller's.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnabled = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnabled = enable;
		updateFooter();
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			updateHeader();
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			updateFooter();
		}
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		updateHeader();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (refreshEnabled && !refreshing && atTop() && (dy > 0 || pulled > 0)) {
				pulled = Math.max(0, pulled + (int) (dy / 2));
				updateHeader();
				if (pulled > 0) {
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (pulled > 0) {
				boolean release = pulled >= threshold && refreshEnabled && !refreshing;
				pulled = 0;
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(ev);
				if (release) {
					refreshing = true;
					updateHeader();
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					updateHeader();
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
	}

	/**
	 * Loading starts as soon as the end comes into view while scrolling, unlike XListView, which
	 * starts it only when the footer is tapped, or pulled up past a set distance and released.
	 */
	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// Only a scroll by the user reaches the footer: a short list does not load by itself.
		if (scrollState != SCROLL_STATE_IDLE && total > getHeaderViewsCount() + getFooterViewsCount()
				&& first + visible >= total) {
			startLoadMore();
		}
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	private void startLoadMore() {
		if (loadEnabled && !loading) {
			loading = true;
			updateFooter();
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	private void updateHeader() {
		String hint;
		int height;
		if (refreshing) {
			hint = "正在刷新…";
			height = threshold;
		} else {
			hint = pulled >= threshold ? "松开立即刷新" : "下拉可以刷新";
			height = Math.min(pulled, threshold * 2);
		}
		header.setText(refreshTime == null ? hint : hint + "\n上次更新：" + refreshTime);
		header.getLayoutParams().height = height;
		header.requestLayout();
	}

	private void updateFooter() {
		footer.setText(loading ? "正在加载…" : "点击加载更多");
		footer.setVisibility(loadEnabled || loading ? VISIBLE : GONE);
	}
}
