/* Stand-in for xUtils' ResponseInfo: the HTTP status and the decoded body of a response. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
