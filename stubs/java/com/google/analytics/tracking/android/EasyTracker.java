/*
 * Stand-in for the analytics library's EasyTracker: one tracker for the app; set keeps fields and
 * send logs the hit with them (tag EasyTracker) instead of sending it.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class EasyTracker implements Tracker {
	private static EasyTracker instance;
	private final Map<String, String> fields = new TreeMap<String, String>();

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public synchronized void set(String key, String value) {
		fields.put(key, value);
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new TreeMap<String, String>(fields);
		hit.putAll(params);
		Log.i("EasyTracker", "hit " + hit);
	}

	public void activityStart(Activity activity) {
		Log.d("EasyTracker", "start " + activity.getLocalClassName());
	}

	public void activityStop(Activity activity) {
		Log.d("EasyTracker", "stop " + activity.getLocalClassName());
	}
}
