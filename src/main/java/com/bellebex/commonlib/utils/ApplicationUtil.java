/*
 * Starts the system package installer on a content URI of an APK.
 */
package com.bellebex.commonlib.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands an APK to the system installer.
 */
public class ApplicationUtil {

    public static void installApk(Activity activity, Uri apkUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK starts it in its
        // own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
