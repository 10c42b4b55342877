/* Stand-in for xUtils' RequestParams: the form fields of a POST, kept and encoded as the afinal AjaxParams
 * stand-in does (a null value is dropped). */
package com.lidroid.xutils.http;

import net.tsz.afinal.http.AjaxParams;

public class RequestParams extends AjaxParams {
	public void addBodyParameter(String name, String value) {
		put(name, value);
	}
}
