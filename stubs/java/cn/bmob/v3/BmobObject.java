/* Stand-in for Bmob's BmobObject, the base of stored beans: save puts the object in an in-memory store of this
 * process (kept while it runs), giving it an object id and a creation time. BmobQuery searches that store. */
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.listener.SaveListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class BmobObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/** Every saved object, in the order saved. */
	static final List<BmobObject> store = new ArrayList<BmobObject>();

	private String objectId;
	private String createdAt;

	public String getObjectId() {
		return objectId;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void save(Context context, final SaveListener listener) {
		synchronized (store) {
			if (objectId == null) {
				objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
				createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
				store.add(this);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onSuccess();
			}
		});
	}
}
