/*
 * Downloads an APK on a background thread into a folder under external storage, then starts the
 * system installer on the UI thread through a FileProvider URI. The body is first written to a
 * .part file and renamed only after the whole stream is copied, so the final name never holds a
 * partial download. Failures are only logged, and the caller is not told of them.
 */
package com.bellebex.commonlib.utils;

import android.app.Activity;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads a new APK into external storage off the UI thread, then starts its install.
 */
public class AppUpdateUtil {
    private static final String TAG = "AppUpdateUtil";

    public static void downLoadAPK(Activity activity, String url, String dirName, String apkName) {
        // The target path is fixed before the thread starts, inside dirName under the external
        // storage root.
        File apk = new File(new File(Environment.getExternalStorageDirectory(), dirName), apkName);
        new Thread(() -> {
            File part = new File(apk.getPath() + ".part");
            HttpURLConnection connection = null;
            try {
                apk.getParentFile().mkdirs();
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                // Any status other than 200 ends the thread before any file is written.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    LogUtil.print(TAG, "download " + url + " failed: code " + connection.getResponseCode());
                    return;
                }
                try (InputStream in = connection.getInputStream()) {
                    // REPLACE_EXISTING lets a .part file left by an earlier failed attempt be
                    // overwritten.
                    Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                if (!part.renameTo(apk)) {
                    LogUtil.print(TAG, "download " + url + " failed: cannot write " + apk);
                    return;
                }
                LogUtil.print(TAG, "downloaded " + apk + " (" + apk.length() + " bytes)");
                // The authority is the package name plus ".provider". It must match a FileProvider
                // the app declares with a path covering this folder, otherwise getUriForFile
                // throws inside this posted task, outside the catch below.
                activity.runOnUiThread(() -> ApplicationUtil.installApk(activity, FileProvider.getUriForFile(activity,
                        activity.getApplicationContext().getPackageName() + ".provider", apk)));
            } catch (Exception e) {
                LogUtil.print(TAG, "download " + url + " failed: " + e);
                // Removes the partial file; the finally block still disconnects.
                part.delete();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }, "apk-download").start();
    }
}
