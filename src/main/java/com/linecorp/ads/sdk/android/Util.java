package com.linecorp.ads.sdk.android;

import android.util.Log;

public class Util {
	private static final String TAG = "LineAdsSDK";

	/**
	 * Logs msg only when the given debug flag is on.
	 */
	public static void debug(boolean debug, String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}
	}
}
