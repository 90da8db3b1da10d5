/* Stand-in for the analytics library's Tracker: no analytics service is reached. */
package com.google.analytics.tracking.android;

import java.util.Map;

public interface Tracker {
	void set(String key, String value);

	void send(Map<String, String> params);
}
