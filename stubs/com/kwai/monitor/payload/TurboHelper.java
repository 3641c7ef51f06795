/*
 * Stand-in for the Kwai Turbo channel reader, not served: this APK carries no Turbo channel block,
 * so it reports none.
 */
package com.kwai.monitor.payload;

import android.content.Context;
import android.util.Log;

public class TurboHelper {
    public static String getChannel(Context context) {
        Log.i("TurboStub", "getChannel()");
        return null;
    }
}
