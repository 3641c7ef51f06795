/*
 * Sends the parameter map, encoded as UTF-8 by HttpClient.encodeParams, to the stored URL through
 * HttpClient.request. It relays failure codes and response bodies unchanged to the callback given
 * at construction.
 */
package app.net.request;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import app.security.CrashLog;
import app.security.HttpClient;

public class EncodedRequestTask implements Runnable {

    private final Map<String, String> params;
    private final String url;
    private final HttpClient.ResponseCallback listener;

    public EncodedRequestTask(final Map<String, String> params, final String url, final HttpClient.ResponseCallback callback) {
        this.params = params;
        this.url = url;
        this.listener = callback;
    }

    @Override
    public void run() {
        // A null or empty URL, a null params map or listener, or an already interrupted thread
        // ends run with no request and no callback.
        if (TextUtils.isEmpty(url) || params == null || listener == null || Thread.currentThread().isInterrupted())
            return;

        try {
            // params are encoded as utf-8 before being sent
            HttpClient.request(url, true, false, HttpClient.encodeParams(params, "utf-8"), null, null, new HttpClient.ResponseCallback() {
                @Override
                public void onFailure(int code, String message) {
                    listener.onFailure(code, message);
                }

                @Override
                public void onSuccess(String response) {
                    listener.onSuccess(response);
                }
            });
        } catch (UnsupportedEncodingException e) {
            // An unsupported encoding is only logged, and the listener is not notified.
            CrashLog.log("EncodingException" + e.getMessage());
        }
    }
}
