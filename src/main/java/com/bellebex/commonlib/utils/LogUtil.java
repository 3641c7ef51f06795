package com.bellebex.commonlib.utils;

import android.util.Log;

/**
 * The project's log: every line goes to logcat under the given tag.
 */
public class LogUtil {
    private static final String TAG = "bellebex";

    public static void print(String msg) {
        print(TAG, msg);
    }

    public static void print(String tag, String msg) {
        // String.valueOf turns a null message into "null", so Log.i always gets text.
        Log.i(tag, String.valueOf(msg));
    }

    public static void printExceptionInfo(Exception e) {
        // Logged at error level under the project tag, with the stack trace.
        Log.e(TAG, String.valueOf(e), e);
    }
}
