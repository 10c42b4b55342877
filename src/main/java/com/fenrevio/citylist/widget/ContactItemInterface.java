/*
 * Requires three string accessors from each entry in this widget's list.
 */
package com.fenrevio.citylist.widget;

public interface ContactItemInterface {

	public String getDisplayInfo();

	public String getItemForIndex();
	
	public String getCityID();
}
