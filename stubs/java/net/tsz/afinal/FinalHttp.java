/* Stand-in for the afinal library's FinalHttp: GET and form POST requests through HttpURLConnection on a
 * background thread. onStart runs at once on the caller's (main) thread; the response body goes to onSuccess,
 * an I/O error or a non-2xx answer to onFailure, both on the main thread. */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void get(String url, AjaxCallBack<Object> callBack) {
		send(url, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<Object> callBack) {
		send(url, params == null ? "" : params.toString(), callBack);
	}

	private void send(final String url, final String body, final AjaxCallBack<Object> callBack) {
		callBack.onStart();
		executor.execute(new Runnable() {
			public void run() {
				try {
					final String answer = request(url, body);
					handler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(answer);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						public void run() {
							// errorNo is always 0 here, even for a non-2xx answer, where afinal
							// passes the HTTP status code.
							callBack.onFailure(e, 0, e.getMessage());
						}
					});
				}
			}
		});
	}

	private static String request(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			if (status < 200 || status > 299) {
				throw new java.io.IOException("HTTP " + status + " for " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
