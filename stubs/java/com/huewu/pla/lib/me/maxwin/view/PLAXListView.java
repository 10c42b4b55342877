/* Stand-in for the PinterestLikeAdapterView library's PLAXListView: the same pull-to-refresh and
 * load-more list as the XListView stand-in, shown as a single column (a plain ListView). */
package com.huewu.pla.lib.me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;

import me.maxwin.view.XListView;

public class PLAXListView extends XListView {

	/** This list's own listener type; it has XListView's two callbacks and no others. */
	public interface IXListViewListener extends XListView.IXListViewListener {
	}

	public PLAXListView(Context context) {
		super(context);
	}

	public PLAXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
