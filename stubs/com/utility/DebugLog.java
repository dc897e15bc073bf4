// Stand-in for the maker's utility library (com.utility), written from its callers: logging.
package com.utility;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void loge(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void loge(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void logd(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
