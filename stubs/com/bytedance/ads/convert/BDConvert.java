/*
 * Stand-in for the ByteDance AppConvert SDK, not served: records each call with its arguments in
 * the log.
 */
package com.bytedance.ads.convert;

import android.app.Application;
import android.util.Log;

import com.bytedance.ads.convert.config.BDConvertConfig;

public class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();

    public void init(Application application, BDConvertConfig config) {
        Log.i("BDConvertStub", "init(autoLaunch=" + config.autoSendLaunchEvent + ", oaid="
                + (config.oaidCallback == null ? null : config.oaidCallback.getOaid()) + ")");
    }
}
