/*
 * Passes the parameter map, without encoding it first, to HttpClient.request for the stored URL.
 * It relays failure and success results unchanged to the callback given at construction.
 */
package app.net.request;

import android.text.TextUtils;

import java.util.Map;

import app.security.HttpClient;

public class RequestTask implements Runnable {

    private final Map<String, String> params;
    private final String url;
    private final HttpClient.ResponseCallback listener;

    public RequestTask(final Map<String, String> params, final String url, final HttpClient.ResponseCallback callback) {
        this.params = params;
        this.url = url;
        this.listener = callback;
    }

    @Override
    public void run() {
        // Invalid input ends run silently with no callback. Unlike EncodedRequestTask, this check
        // does not look at thread interruption.
        if (TextUtils.isEmpty(url) || params == null || listener == null) return;

        HttpClient.request(url, params, null, new HttpClient.ResponseCallback() {
            @Override
            public void onFailure(int code, String message) {
                listener.onFailure(code, message);
            }

            @Override
            public void onSuccess(String response) {
                listener.onSuccess(response);
            }
        });
    }
}
