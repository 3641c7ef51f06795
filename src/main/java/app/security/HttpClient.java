/*
 * Wraps app.net.HttpRequest in callback-style calls. A parameter map is URL-encoded into a form
 * body, and headers are merged over a default Content-Type. The raw byte answer is then sorted by
 * its prefix into onSuccess or onFailure. Both request methods run the HTTP call and the callback
 * on the calling thread before returning.
 */
package app.security;

import android.net.Network;

import app.net.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Callback-style requests over app.net.HttpRequest for the crash reporters.
 */
public class HttpClient {

    public interface ResponseCallback {
        void onFailure(int code, String message);

        void onSuccess(String response);
    }

    /** Posts params as a form. */
    public static void request(String url, Map<String, String> params, Map<String, String> headers, ResponseCallback callback) {
        try {
            // Form posts go over the default network as non-JSON bodies. Only encodeParams can
            // throw the caught exception.
            request(url, true, false, encodeParams(params, "utf-8"), headers, null, callback);
        } catch (UnsupportedEncodingException e) {
            callback.onFailure(-1, e.getMessage());
        }
    }

    /**
     * Sends body as a POST (or as the query of a GET), as JSON or as a form, over the given network
     * (null: the default one).
     */
    public static void request(String url, boolean post, boolean json, String body, Map<String, String> headers,
                               Network network, ResponseCallback callback) {
        HashMap<String, String> allHeaders = new HashMap<>();
        // Set first, so a Content-Type in headers replaces it through putAll.
        allHeaders.put("Content-Type", json ? "application/json;charset=utf-8" : "application/x-www-form-urlencoded;charset=utf-8");
        if (headers != null) {
            allHeaders.putAll(headers);
        }
        // For GET the body becomes the query string: body "a=1" turns url into url + "?a=1", and
        // an empty body leaves url unchanged.
        byte[] answer = post
                ? HttpRequest.httpPost(network, body.getBytes(StandardCharsets.UTF_8), url, allHeaders, 1)
                : HttpRequest.httpGet(network, body.isEmpty() ? url : url + "?" + body, allHeaders, 1);
        // HttpRequest answers the body, or "code:<n>" / "Exception:<message>" when it failed.
        String text = new String(answer, StandardCharsets.UTF_8);
        if (text.startsWith("code:")) {
            // The text after "code:" becomes the failure code, so "code:404" gives 404. The whole
            // text is passed along as the message.
            callback.onFailure(Integer.parseInt(text.substring(5)), text);
        } else if (text.startsWith("Exception:")) {
            // Dropping the 10-character "Exception:" prefix leaves only the message for the
            // callback.
            callback.onFailure(-1, text.substring(10));
        } else {
            callback.onSuccess(text);
        }
    }

    /**
     * Joins the entries as key=value pairs with '&' in the map's iteration order, encoding both
     * sides. A null value becomes an empty value, so a null "a" gives "a=".
     */
    public static String encodeParams(Map<String, String> params, String charset) throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), charset)).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), charset));
        }
        return form.toString();
    }
}
