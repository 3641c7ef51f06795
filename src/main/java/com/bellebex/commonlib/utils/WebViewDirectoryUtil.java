package com.bellebex.commonlib.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

/**
 * From Android 9 two processes may not share one WebView data directory, so every process but the
 * main one gets its own directory suffix.
 */
public class WebViewDirectoryUtil {
    private static final String TAG = "WebViewDirectoryUtil";

    /**
     * Must run before the process creates its first WebView, because setDataDirectorySuffix then
     * throws IllegalStateException, which is only logged here.
     */
    public static void handleWebViewDir(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || ProcessUtil.isMainProcess(context)) {
            return;
        }
        String processName = ProcessUtil.getCurrentProcessName(context);
        // The text after the first ':'. For example, "pkg:game" gives "game", and a name without
        // ':' gives the whole name, since -1 + 1 = 0.
        String suffix = processName.substring(processName.indexOf(':') + 1);
        try {
            WebView.setDataDirectorySuffix(suffix);
            LogUtil.print(TAG, "WebView data directory suffix: " + suffix);
        } catch (IllegalStateException e) {
            LogUtil.printExceptionInfo(e);
        }
    }
}
