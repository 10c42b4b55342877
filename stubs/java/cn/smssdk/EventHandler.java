/* Stand-in for the SMS code service's EventHandler: receives the results of SMSSDK calls, on a background
 * thread. */
package cn.smssdk;

public abstract class EventHandler {
	/** event is one of SMSSDK's EVENT_ constants; data is a Throwable when result is not RESULT_COMPLETE. */
	public abstract void afterEvent(int event, int result, Object data);
}
