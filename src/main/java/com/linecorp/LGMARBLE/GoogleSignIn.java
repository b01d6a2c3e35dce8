/*
 * Wraps Google Play services sign-in in static state, so onCreate must run first: it stores the
 * activity, the debug flag and a client built with the default games options, and every other
 * method uses them. signInSilently tries a sign-in with no screen and can fall back to signIn,
 * which stores the callback and starts the sign-in activity under RC_SIGN_IN. The host activity
 * must pass its onActivityResult calls here; a successful result stores the account and runs the
 * stored callback. getGoogleSignInAccount returns the last account stored, or null before any
 * success.
 */
package com.linecorp.LGMARBLE;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Play Games sign-in for screen recording. The signed-in account is kept; a RecorderCallback given
 * to signIn runs once that sign-in brings an account back.
 */
public class GoogleSignIn {
	private static final String TAG = "GoogleSignIn";
	/**
	 * onActivityResult uses this request code to pick the sign-in result out of the other results
	 * the activity receives.
	 */
	public static final int RC_SIGN_IN = 9001;

	public interface RecorderCallback {
		void callbackMethod();
	}

	private static Activity mActivity;
	private static boolean mDebug;
	private static GoogleSignInClient mSignInClient;
	private static GoogleSignInAccount mSignInAccount;
	private static RecorderCallback mRecorderCallback;

	public static void onCreate(Activity activity, boolean isDebug) {
		mActivity = activity;
		mDebug = isDebug;
		mSignInClient = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
	}

	/**
	 * Signs in without a screen; when that fails and showSignIn is true, the sign-in screen opens.
	 */
	public static void signInSilently(final boolean showSignIn) {
		mSignInClient.silentSignIn().addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
			@Override
			public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
				if (task.isSuccessful()) {
					mSignInAccount = task.getResult();
				} else if (showSignIn) {
					// This fallback passes no callback, so a screen sign-in started here stores
					// the account but runs nothing else.
					signIn(null);
				}
			}
		});
	}

	public static void signIn(RecorderCallback callback) {
		// A later signIn replaces a pending callback, so only the most recent one can run.
		mRecorderCallback = callback;
		mActivity.startActivityForResult(mSignInClient.getSignInIntent(), RC_SIGN_IN);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_SIGN_IN)
			return;
		// The callback is taken and cleared before the asynchronous result arrives, so it runs at
		// most once even if another result comes in.
		final RecorderCallback callback = mRecorderCallback;
		mRecorderCallback = null;
		com.google.android.gms.auth.api.signin.GoogleSignIn.getSignedInAccountFromIntent(data)
				.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
			@Override
			public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
				// On failure the stored account stays as it was and the callback is dropped; the
				// error is logged only in debug mode.
				if (!task.isSuccessful()) {
					if (mDebug)
						Log.d(TAG, "sign-in failed: " + task.getException());
					return;
				}
				mSignInAccount = task.getResult();
				if (callback != null)
					callback.callbackMethod();
			}
		});
	}

	public static GoogleSignInAccount getGoogleSignInAccount() {
		return mSignInAccount;
	}
}
