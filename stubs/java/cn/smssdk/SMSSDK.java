/* Stand-in for an SMS verification code service (SMSSDK). getVerificationCode issues a random 4-digit code for
 * the phone and "sends" it by writing it to the log (tag "SMSSDK", e.g. "SMS to 86 13800000001: code 1234");
 * submitVerificationCode checks a code against the last one issued for that phone, which is used up by a match.
 * Results reach every registered EventHandler on a background thread: RESULT_COMPLETE with the phone number as
 * data, or another result with a Throwable as data. */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SMSSDK {
	public static final int RESULT_COMPLETE = -1;
	public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	private static final int RESULT_ERROR = 0;
	private static final String TAG = "SMSSDK";

	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
	/** The last code issued, by "country phone". */
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();
	private static final ExecutorService events = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});
	private static volatile boolean initialized;

	public static void initSDK(Context context, String appKey, String appSecret) {
		initialized = true;
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterAllEventHandler() {
		handlers.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		if (!initialized) {
			report(EVENT_GET_VERIFICATION_CODE, new IllegalStateException("SMSSDK.initSDK was not called"));
		} else if (phone == null || !phone.matches("[0-9]{5,20}")) {
			report(EVENT_GET_VERIFICATION_CODE, new IllegalArgumentException("invalid phone number: " + phone));
		} else {
			String code = String.format("%04d", random.nextInt(10000));
			synchronized (codes) {
				codes.put(country + " " + phone, code);
			}
			Log.i(TAG, "SMS to " + country + " " + phone + ": code " + code);
			report(EVENT_GET_VERIFICATION_CODE, phone);
		}
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		boolean match;
		synchronized (codes) {
			String key = country + " " + phone;
			match = code != null && code.equals(codes.get(key));
			if (match) {
				codes.remove(key);
			}
		}
		if (match) {
			report(EVENT_SUBMIT_VERIFICATION_CODE, phone);
		} else {
			report(EVENT_SUBMIT_VERIFICATION_CODE, new IllegalArgumentException("wrong verification code for " + phone));
		}
	}

	/** Delivers the event to the handlers registered now: a Throwable as an error, anything else as complete. */
	private static void report(final int event, final Object data) {
		final int result = data instanceof Throwable ? RESULT_ERROR : RESULT_COMPLETE;
		for (final EventHandler handler : handlers) {
			events.execute(new Runnable() {
				public void run() {
					handler.afterEvent(event, result, data);
				}
			});
		}
	}
}
