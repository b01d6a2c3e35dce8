package com.linecorp.common.android.growthy;

import android.util.Log;

/**
 * Growthy's log: every line goes to the Android log under the given tag.
 */
class GLog {

    static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
