package com.bellebex.commonlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import app.net.HttpRequest;

/**
 * Network state and a plain HTTP request for the SDK delegates.
 */
public class NetUtil {
    private static final String TAG = "NetUtil";
    public static final int NET_TYPE_NONE = 0;
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_MOBILE = 2;

    public interface RequestCallback {
        void onResponse(String response);
    }

    /**
     * Wi-Fi wins when both transports are present. NET_TYPE_NONE also covers no active network and
     * any other transport, such as Ethernet.
     */
    public static int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (capabilities == null) {
            return NET_TYPE_NONE;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NET_TYPE_WIFI;
        }
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? NET_TYPE_MOBILE : NET_TYPE_NONE;
    }

    /**
     * Sends body to url on a background thread through app.net.HttpRequest and hands what it
     * answers to callback there: the response body, or its "code:<n>" / "Exception:<msg>" text.
     */
    public static void PostRequest(String url, String method, String contentType, String body, RequestCallback callback) {
        // callback runs on this worker thread, not the main thread, so UI work must be posted from
        // it. method is only logged and is never passed to HttpRequest. body and callback must be
        // non-null; a null throws on the worker thread, not to the caller.
        new Thread(() -> {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", contentType);
            LogUtil.print(TAG, method + " " + url);
            byte[] response = HttpRequest.httpPost(null, body.getBytes(StandardCharsets.UTF_8), url, headers, 1);
            callback.onResponse(new String(response, StandardCharsets.UTF_8));
        }, "net-post").start();
    }
}
