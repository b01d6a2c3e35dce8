package com.linecorp.LGMARBLE;

import android.app.Activity;

/**
 * Keeps the activity whose resources the game reads.
 */
public class Resource {
	private static Activity mActivity;

	public static void onCreate(Activity activity) {
		mActivity = activity;
	}
}
