/* Stand-in for the ad library's AdRequest: no ad service is reached, so test devices are not sent anywhere. */
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}

	public AdRequest addTestDevice(String device) {
		return this;
	}
}
