/* Stand-in for Bmob's FindListener: the result of BmobQuery.findObjects, on the main thread. The type argument
 * given by the subclass names the class of objects searched. */
package cn.bmob.v3.listener;

import java.util.List;

public abstract class FindListener<T> {
	public abstract void onSuccess(List<T> object);

	public abstract void onError(int code, String msg);
}
