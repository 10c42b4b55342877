/* Stand-in for ACache: a string cache kept as one UTF-8 file per key in the folder "ACache" of the app's cache
 * dir, so values outlive the process. Keys are URL-encoded into file names. */
package com.yangfuhai.asimplecachedemo.lib;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Nothing is ever evicted here, unlike ACache, which caps its folder's total size and file count
 * by default and deletes the least recently used files once past them.
 */
public class ACache {
	private static final Map<String, ACache> caches = new HashMap<String, ACache>();
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		synchronized (caches) {
			ACache cache = caches.get(dir.getAbsolutePath());
			if (cache == null) {
				cache = new ACache(dir);
				caches.put(dir.getAbsolutePath(), cache);
			}
			return cache;
		}
	}

	public synchronized void put(String key, String value) {
		if (value == null) {
			remove(key);
			return;
		}
		dir.mkdirs();
		// "~" never occurs in an encoded key, so the temporary file cannot hide another key's file.
		File temp = new File(dir, fileName(key) + "~");
		try {
			OutputStream out = new FileOutputStream(temp);
			try {
				out.write(value.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			if (!temp.renameTo(file(key))) {
				temp.delete();
			}
		} catch (IOException e) {
			temp.delete();
		}
	}

	/** The value stored for key; null when there is none or it cannot be read. */
	public synchronized String getAsString(String key) {
		File file = file(key);
		if (!file.isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					bytes.write(buffer, 0, n);
				}
				return bytes.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public synchronized boolean remove(String key) {
		return file(key).delete();
	}

	private File file(String key) {
		return new File(dir, fileName(key));
	}

	private static String fileName(String key) {
		try {
			return URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
