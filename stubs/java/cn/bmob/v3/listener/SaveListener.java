/* Stand-in for Bmob's SaveListener: the result of BmobObject.save, on the main thread. */
package cn.bmob.v3.listener;

public abstract class SaveListener {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
