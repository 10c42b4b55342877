/* Stand-in for the AbSlidingPlayView library's AbOnItemClickListener: told which page of an
 * AbSlidingPlayView was tapped. */
package com.javis.ab.view;

public interface AbOnItemClickListener {
	/** position: the page's index in the views given to AbSlidingPlayView.addViews. */
	void onClick(int position);
}
