/*
 * Base class for Robolectric tests that drive the app's screens against a back end served by
 * ShopServer in the same JVM. Before each test the server starts on a free port, and the JVM-wide
 * HTTP proxy properties point at it, so HTTP connections that honour them reach it whatever host
 * they name; after each test it stops. A test usually builds a screen with start or next, acts on
 * views with the click, type and pull helpers, calls settle so that requests and their callbacks
 * finish, then reads the result through text, texts, rows or shown.
 */
package com.evsavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import backend.ShopServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import net.tsz.afinal.FinalHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Base of the app's tests: the back end's replacement runs in this JVM and every request of the app reaches it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ShopServer server;

	@Before
	public void startServer() {
		// Port 0 lets the server take any free port; port() then reports the one it got.
		server = ShopServer.start(0);
		// These are system properties, so they stay set for the whole JVM; each test overwrites
		// the port with that of its own server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the app's requests are answered and their callbacks have run. */
	protected void settle() {
		// FinalHttp's static executor runs the app's requests; its active count tells whether any
		// request is still running.
		ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(FinalHttp.class, "executor");
		int quiet = 0;
		// Five quiet rounds in a row, about 100 ms at 20 ms each, are needed, because a callback
		// can start another request just after the first one ends; any busy round resets the count
		// to 0. After 30 s the loop gives up without failing, and the assertions that follow
		// report what is wrong.
		for (long end = System.currentTimeMillis() + 30000; quiet < 5 && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			// All three must hold at once: no request thread busy, the server reporting idle, and
			// nothing left queued on the main looper.
			boolean idle = requests.getActiveCount() == 0 && server.idle() && shadowOf(Looper.getMainLooper()).isIdle();
			quiet = idle ? quiet + 1 : 0;
			pause(20);
		}
	}

	/** Runs the steps while the back end holds its answers, so that their requests are in flight together; then settles. */
	protected void inFlight(Runnable steps) {
		// The steps run while this test thread holds the monitor of the server's store object, and
		// settle runs only after it is released, so anything that waits for that monitor proceeds
		// only once all the steps have been made.
		synchronized (ReflectionHelpers.getField(server, "store")) {
			steps.run();
		}
		settle();
	}

	/** Runs the main looper until the condition holds. */
	protected void await(BooleanSupplier condition) {
		// Unlike settle, this fails with an AssertionError once 30 s pass without the condition
		// holding.
		for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean();) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			pause(20);
		}
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupt is turned into an unchecked exception, so the helpers need no throws
			// clause and the test stops.
			throw new IllegalStateException(e);
		}
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The activity that the intent the given activity started last opens, built as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the next intent the shadow recorded for the given activity; a null intent (nothing
		// started) fails the check below with "got null".
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Only the component's class name is compared, so the extras stay for the caller to check.
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
		}
		return start(type, intent);
	}

	/** Pulls the list down from its top, as a user asks for a refresh. */
	protected static void pull(View list) {
		// All three events share one timestamp; the drag runs from y 10 to y 400, which is 390
		// pixels straight down.
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** Hands the result the finished callee set back to its caller, which started it with the request intent. */
	protected static void reply(Activity caller, Intent request, Activity callee) {
		// The callee's result code and data, as set by setResult, go to the caller's
		// onActivityResult through the shadow.
		shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** Logs the account in on the login screen that the intent opens, as the user types it. */
	protected LoginActivity logIn(Intent intent, String phone, String password) {
		LoginActivity login = start(LoginActivity.class, intent);
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_passward, password);
		click(login, R.id.login);
		settle();
		return login;
	}

	/** The view under root that shows the text, or null. */
	protected static View withText(View root, String text) {
		// Depth first in child order, so the first match in layout order wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the view under root that shows the text. */
	protected static void clickText(View root, String text) {
		View view = withText(root, text);
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		view.performClick();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of all TextViews under a view, in layout order. */
	protected static List<String> texts(View view) {
		List<String> all = new ArrayList<String>();
		if (view instanceof TextView) {
			all.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all;
	}

	/** The data rows of a list or grid as its adapter builds them for the screen (header and footer rows left out). */
	protected static List<View> rows(AbsListView list) {
		List<View> rows = new ArrayList<View>();
		// A ListView's adapter counts header and footer rows too. With 1 header, 10 data rows and
		// 1 footer the count is 12, and the loop below takes positions 1 to 10.
		int head = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		int foot = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		for (int i = head; list.getAdapter() != null && i < list.getAdapter().getCount() - foot; i++) {
			// A null convertView makes the adapter build a fresh row each call, so any state the
			// row shows, such as a check, must come from the adapter's data.
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	/** The texts of each data row of a list or grid. */
	protected static List<List<String>> shown(AbsListView list) {
		List<List<String>> shown = new ArrayList<List<String>>();
		for (View row : rows(list)) {
			shown.add(texts(row));
		}
		return shown;
	}
}
