/*
 * Stand-in for the ByteDance Hume channel reader, not served: this APK carries no Hume channel
 * block, so it reports none.
 */
package com.bytedance.hume.readapk;

import android.content.Context;
import android.util.Log;

public class HumeSDK {
    public static String getChannel(Context context) {
        Log.i("HumeStub", "getChannel()");
        return null;
    }
}
