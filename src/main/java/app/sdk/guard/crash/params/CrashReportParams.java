/*
 * Builds the form fields of one crash upload from the caller's values, plus the package name, OS
 * release and device model read here.
 */
package app.sdk.guard.crash.params;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * The form fields of one crash report.
 */
public class CrashReportParams {

    /**
     * Returns a new mutable HashMap, so callers may add fields. time is written in decimal, so 42L
     * becomes "42". Null arguments are stored as null values, which HttpClient.encodeParams later
     * sends as empty fields.
     */
    public static Map<String, String> create(Context context, String fileData, String type, String productId,
                                             String appKey, String deviceId, String appVersion, long time) {
        Map<String, String> params = new HashMap<>();
        params.put("productId", productId);
        params.put("appKey", appKey);
        params.put("deviceId", deviceId);
        params.put("appVersion", appVersion);
        params.put("type", type);
        params.put("time", String.valueOf(time));
        params.put("crashInfo", fileData);
        params.put("packageName", context.getPackageName());
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        return params;
    }
}
