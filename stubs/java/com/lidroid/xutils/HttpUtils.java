/* Stand-in for xUtils' HttpUtils: send hands the form on to the afinal FinalHttp stand-in from the main thread, so
 * the callbacks run there: onStart, then onSuccess with the response body as text, or onFailure. Only POST is used. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class HttpUtils {
	public <T> void send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				new FinalHttp().post(url, params, new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						callBack.onStart();
					}

					@Override
					@SuppressWarnings("unchecked")
					public void onSuccess(Object t) {
						callBack.onSuccess(new ResponseInfo<T>((T) t));
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						callBack.onFailure(new HttpException(strMsg, t), strMsg);
					}
				});
			}
		});
	}
}
