/*
 * Static helpers that read a properties file from the APK's assets into a string map, and that
 * test whether the device has a usable active network.
 */
package com.dordavia.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SDKTools {

    /**
     * 获取Asset下的配置文件
     *
     * @param filename 配置文件名
     */
    public static Map<String, String> getAssetPropConfig(Activity activity,String filename) {
        // try-with-resources closes the stream; a missing or unreadable file is printed and null
        // is returned, so callers must handle null.
        try (InputStream in = activity.getAssets().open(filename)) {
            Map<String, String> versionInfo = new HashMap<>();
            Properties p = new Properties();
            p.load(in);

            for(Object key : p.keySet()) {
                // Each key and value is stored through toString, so the map holds plain strings.
                versionInfo.put(key.toString(), p.get(key).toString());
            }
            return versionInfo;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static boolean isNetworkAvailable(Activity activity)
    {
        if (activity != null)
        {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network yields false, just as a null activity does.
            if (info != null)
            {
                return info.isAvailable();
            }
        }
        return false;
    }
}
