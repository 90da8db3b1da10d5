/*
 * Stand-in for the ad library's InterstitialAd: no ad service is reached. loadAd reports a received
 * ad to the listener on the main thread, after the caller has gone on; show() shows nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
	private final String adUnitId;
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onReceiveAd(InterstitialAd.this);
			}
		});
	}

	public void show() {
		Log.d("InterstitialAd", "show " + adUnitId);
	}
}
