/* Stand-in for the afinal library's AjaxCallBack: the callbacks of one request, all run on the main thread. */
package net.tsz.afinal.http;

public class AjaxCallBack<T> {
	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
