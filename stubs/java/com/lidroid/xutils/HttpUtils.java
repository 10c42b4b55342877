/* Stand-in for xUtils' HttpUtils: send posts the form through HttpURLConnection on a background thread. The
 * callbacks run on the main thread: onStart, onLoading as the body is written, then onSuccess with the body
 * decoded as UTF-8 text, or onFailure for an I/O error or a non-2xx status. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final int CHUNK = 8192;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Only T = String is supported: the result is the response body as text. */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread() {
			@Override
			public void run() {
				try {
					final ResponseInfo<T> info = request(method, url, params, callBack);
					handler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (final IOException e) {
					handler.post(new Runnable() {
						public void run() {
							callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
						}
					});
				}
			}
		}.start();
	}

	@SuppressWarnings("unchecked")
	private <T> ResponseInfo<T> request(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<T> callBack) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod(method.name());
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			final byte[] body = (params == null ? "" : params.toString()).getBytes("UTF-8");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			for (int done = 0; done < body.length;) {
				int n = Math.min(CHUNK, body.length - done);
				out.write(body, done, n);
				done += n;
				final long current = done;
				handler.post(new Runnable() {
					public void run() {
						callBack.onLoading(body.length, current, true);
					}
				});
			}
			out.close();
			int status = connection.getResponseCode();
			if (status < 200 || status > 299) {
				throw new IOException("HTTP " + status + " for " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[CHUNK];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new ResponseInfo<T>(status, (T) bytes.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}
}
