/*
 * Reads one integer from the application's manifest meta-data and falls back to defaultValue on
 * any miss.
 */
package com.mobile.game.sdklib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the application's manifest meta-data.
 */
public class CommonMetaDataTool {

    public static int getAppMetaDataInt(Context context, String key, int defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt also returns defaultValue when the key holds a value that is not an
            // int.
            return info.metaData == null ? defaultValue : info.metaData.getInt(key, defaultValue);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package was not found; it is logged and treated like a missing key.
            SDKLogPrinter.print("meta-data " + key + ": " + e);
            return defaultValue;
        }
    }
}
