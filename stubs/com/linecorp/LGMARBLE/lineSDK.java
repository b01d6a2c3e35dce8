/*
 * Stand-in for the bridge to the LINE game SDK (login and analytics services, not rebuilt here).
 * Each call is only written to the log under the tag "lineSDK".
 */
package com.linecorp.LGMARBLE;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class lineSDK {
    private static final String TAG = "lineSDK";

    public static void onCreate(Activity activity, Cocos2dxGLSurfaceView view, boolean isDebug) {
        Log.d(TAG, "onCreate debug=" + isDebug);
    }

    public static void onStart() {
        Log.d(TAG, "onStart");
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    public static void onStop() {
        Log.d(TAG, "onStop");
    }

    public static void onTrimMemory(int level) {
        Log.d(TAG, "onTrimMemory " + level);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void startGrowthy() {
        Log.d(TAG, "startGrowthy");
    }

    public static void stopGrowthy() {
        Log.d(TAG, "stopGrowthy");
    }
}
