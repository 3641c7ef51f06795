package app.security;

import android.util.Log;

/**
 * The crash reporters' log.
 */
public class CrashLog {
    /**
     * Every message goes out under this one tag. The tag arguments only become a prefix in the
     * text.
     */
    private static final String TAG = "CrashReport";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    /** An error worth reporting: kept in the log at error level with its own mark. */
    public static void reportError(String msg) {
        // Logged at the same level as logError. Only the "report: " prefix tells the two apart.
        Log.e(TAG, "report: " + msg);
    }
}
