/*
 * Stand-in for NetEase HTProtect's native crash capture (not served). It keeps the directory and
 * callback it is given and captures nothing itself: native crashes reach the reporter only as the
 * files already in the crash directory.
 */
package com.netease.htprotect.necrash.nis.crashreport;

import android.util.Log;

import app.crash.core.ReportCallback;

public class NativeHandler {
    private static final NativeHandler INSTANCE = new NativeHandler();
    private ReportCallback callback;

    public static NativeHandler OooO0O0() {
        return INSTANCE;
    }

    public void OooO00o(String crashDir, String nativeLibDir, ReportCallback reportCallback) {
        callback = reportCallback;
        Log.i("NativeHandlerStub", "register crashDir=" + crashDir + " libDir=" + nativeLibDir);
    }

    public void OooO0o0() {
        Log.i("NativeHandlerStub", "flush: nothing captured" + (callback == null ? ", no callback" : ""));
    }
}
