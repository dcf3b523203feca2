/*
 * Wraps android.util.Log behind a static debugEnabled switch.
 */
package com.dalvavik.secret.aging.support;

import android.util.Log;

public class LogUtils2 {

    /**
     * Defaults to false, so every method does nothing until some code sets it to true.
     */
    public static boolean debugEnabled;

    /**
     * Uses the fixed tag "Face Reading", as does logWarn; logInfoTagged and logError take the tag
     * from the caller.
     */
    public static void logInfo(String logName) {
        if (debugEnabled) {
            Log.i("Face Reading", logName);
        }
    }

    public static void logWarn(String logName) {
        if (debugEnabled) {
            Log.w("Face Reading", logName);
        }
    }

    public static void logInfoTagged(String tag, String logName) {
        if (debugEnabled) {
            Log.i(tag, logName);
        }
    }

    public static void logError(String tag, String logName) {
        if (debugEnabled) {
            Log.e(tag, logName);
        }
    }
}
