// Stand-in for the app's remote crash-logging service: it writes to android.util.Log instead.
package com.logging.core;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag == null ? TAG : tag, String.valueOf(message));
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
