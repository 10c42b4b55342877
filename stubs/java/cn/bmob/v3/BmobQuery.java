/* Stand-in for Bmob's BmobQuery: finds saved BmobObjects (see BmobObject) whose fields, read by reflection, equal
 * the given values (compared as strings), and that match at least one of the queries given to or(). The class
 * searched is the type argument of the FindListener subclass (any saved object when it cannot be read). */
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.listener.FindListener;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BmobQuery<T> {
	private final Map<String, Object> equalTo = new LinkedHashMap<String, Object>();
	private final List<BmobQuery<T>> alternatives = new ArrayList<BmobQuery<T>>();

	public BmobQuery<T> addWhereEqualTo(String key, Object value) {
		equalTo.put(key, value);
		return this;
	}

	public BmobQuery<T> or(List<BmobQuery<T>> queries) {
		alternatives.addAll(queries);
		return this;
	}

	@SuppressWarnings("unchecked")
	public void findObjects(Context context, final FindListener<T> listener) {
		Class<?> type = BmobObject.class;
		Type superclass = listener.getClass().getGenericSuperclass();
		if (superclass instanceof ParameterizedType) {
			Type argument = ((ParameterizedType) superclass).getActualTypeArguments()[0];
			if (argument instanceof Class) {
				type = (Class<?>) argument;
			}
		}
		final List<T> found = new ArrayList<T>();
		synchronized (BmobObject.store) {
			for (BmobObject object : BmobObject.store) {
				if (type.isInstance(object) && matches(object)) {
					found.add((T) object);
				}
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onSuccess(found);
			}
		});
	}

	private boolean matches(Object object) {
		for (Map.Entry<String, Object> condition : equalTo.entrySet()) {
			Object wanted = condition.getValue();
			Object actual = fieldValue(object, condition.getKey());
			if (wanted == null || actual == null ? wanted != actual : !wanted.toString().equals(actual.toString())) {
				return false;
			}
		}
		if (alternatives.isEmpty()) {
			return true;
		}
		for (BmobQuery<T> alternative : alternatives) {
			if (alternative.matches(object)) {
				return true;
			}
		}
		return false;
	}

	/** The value of the named field of object or of one of its superclasses; null when there is none. */
	private static Object fieldValue(Object object, String name) {
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				return null;
			}
		}
		return null;
	}
}
