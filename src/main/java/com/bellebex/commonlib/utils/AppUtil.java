/*
 * Reads the app's own version code from PackageManager, narrows the long code to int by dropping
 * its upper 32 bits, and answers 0 when the lookup fails.
 */
package com.bellebex.commonlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's own package facts.
 */
public class AppUtil {

    public static int getVersionCode(Context context) {
        try {
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.printExceptionInfo(e);
            return 0;
        }
    }
}
