/*
 * Static device queries for the game. Most take a Context or Activity, while getOaid and
 * getWebViewUserAgent rely on state set by init and need it to have run first. init stores the
 * application context and starts a thread that reads the OAID once. Until that thread finishes,
 * getOaid returns an empty string.
 */
package com.bellebex.commonlib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.webkit.WebSettings;

import app.deviceid.DeviceIds;

/**
 * Device queries for the game. init must run at application start so the no-argument members have
 * the application context; it also reads the OAID once off the main thread.
 */
public class DeviceUtil {
    private static final String TAG = "DeviceUtil";
    /**
     * The application context is kept rather than the caller's, so no Activity outlives its screen
     * through this field.
     */
    private static Context appContext;
    /**
     * volatile because the reader thread writes it and getOaid may read it on any thread.
     */
    private static volatile String oaid = "";
    /**
     * Cached after the first successful lookup. A failed lookup leaves it null, so the next call
     * tries again.
     */
    private static String webViewUserAgent;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        // DeviceIds refuses the main thread: the OAID is read once on its own thread and kept.
        new Thread(() -> {
            oaid = DeviceIds.getOaid(appContext);
            LogUtil.print(TAG, "oaid read: \"" + oaid + "\"");
        }, "oaid-reader").start();
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // This is ANDROID_ID, which Android scopes per app signing key and user from Android 8 on.
        // A null result becomes "".
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * The context is not used, and the result is only the model name.
     */
    public static String getDeviceType(Context context) {
        return Build.MODEL;
    }

    public static String getDeviceData() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.DEVICE + "), Android "
                + Build.VERSION.RELEASE + " API " + Build.VERSION.SDK_INT;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei needs READ_PHONE_STATE, and from Android 10 a privileged permission. The
            // resulting SecurityException lands in the catch and gives "".
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            LogUtil.print(TAG, "getImei: " + e);
            return "";
        }
    }

    public static String getOaid() {
        return oaid;
    }

    public static String getWebViewUserAgent() {
        if (webViewUserAgent == null) {
            try {
                webViewUserAgent = WebSettings.getDefaultUserAgent(appContext);
            } catch (Exception e) {
                LogUtil.print(TAG, "getWebViewUserAgent: " + e);
                return "";
            }
        }
        return webViewUserAgent;
    }

    /**
     * The cellular signal level from 0 (none) to 4 (great).
     */
    public static int getNetSignalLevel(Activity activity) {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        SignalStrength signalStrength = tm == null ? null : tm.getSignalStrength();
        // getSignalStrength can return null, for example without cellular service, and that case
        // is reported as level 0.
        return signalStrength == null ? 0 : signalStrength.getLevel();
    }

    public static void loadUrlWithScheme(Activity activity, String url) {
        try {
            // Any scheme is handed to the system. When no app handles it, the
            // ActivityNotFoundException is only logged.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogUtil.print(TAG, "loadUrlWithScheme: " + e);
        }
    }

    public static void setMobileBrightness(Activity activity, float brightness) {
        // Window attributes are changed on the UI thread, so the change is posted there. The value
        // ranges from 0 to 1, and a negative value returns control to the system brightness.
        activity.runOnUiThread(() -> {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.screenBrightness = brightness;
            activity.getWindow().setAttributes(params);
        });
    }

    public static float getMobileBrightness(Activity activity) {
        // Returns the window's override, not the system setting, so a negative value means no
        // override has been set.
        return activity.getWindow().getAttributes().screenBrightness;
    }
}
