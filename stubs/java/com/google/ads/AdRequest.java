/* Stand-in for the ad library's AdRequest: keeps the test devices it is given. */
package com.google.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {
	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}

	private final Set<String> testDevices = new HashSet<String>();

	public AdRequest addTestDevice(String device) {
		testDevices.add(device);
		return this;
	}
}
