/*
 * Sends one blocking GET or POST with no proxy, optionally bound to a given Network, and returns
 * the response body when the status is 200. A non-200 status comes back as the bytes of "code:"
 * plus the number, and any exception as "Exception:" plus its message. Every outcome is a byte
 * array, so callers can tell them apart only by content. For HTTPS a fresh TLS context replaces
 * the socket factory, and the connection is disconnected in every case.
 */
package app.net;

import android.net.Network;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class HttpRequest {

    /**
     * headers must not be null; a null map throws inside the try and returns "Exception:null".
     * Only readTimeout 1 turns on the read timeout.
     */
    public static byte[] httpGet(Network network, String url, HashMap<String, String> headers, int readTimeout) {
        HttpURLConnection httpsConn = null;
        try {
            URL httpsUrl = new URL(url);
            if (network != null) {
                // Opening through the Network sends the traffic over that network's sockets, not
                // the default route.
                httpsConn = (HttpURLConnection) network.openConnection(httpsUrl, Proxy.NO_PROXY);
            } else {
                httpsConn = (HttpURLConnection) httpsUrl.openConnection(Proxy.NO_PROXY);
            }
            if (httpsConn instanceof HttpsURLConnection) {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                KeyManager[] kms = null;
                TrustManager[] tms = null;
                SecureRandom random = new SecureRandom();
                // Null key and trust managers make the TLS context use the platform's default
                // managers.
                sslContext.init(kms, tms, random);
                SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                ((HttpsURLConnection) httpsConn).setSSLSocketFactory(sslSocketFactory);
            }
            httpsConn.setRequestMethod("GET");
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                httpsConn.setRequestProperty(key, value);
            }
            // The connect timeout is 5 seconds whatever readTimeout is.
            httpsConn.setConnectTimeout(5 * 1000);
            // A value of 1 turns on the read timeout
            if (readTimeout == 1) {
                // Any other readTimeout leaves HttpURLConnection's default of 0, which means no
                // read limit.
                httpsConn.setReadTimeout(5 * 1000);
            }
            httpsConn.setUseCaches(false);
            // getResponseCode is what actually sends the request and waits for the status line.
            int code = httpsConn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // A 404, for example, returns the bytes of "code:404".
                return ("code:" + code).getBytes();
            } else {
                InputStream is = httpsConn.getInputStream();
                // readBytes returns null if reading the body fails, so the caller can get null
                // here.
                return StreamUtils.readBytes(is);
            }
        } catch (Exception e) {
            // Exceptions without a message give "Exception:null".
            return ("Exception:" + e.getMessage()).getBytes();
        } finally {
            if (httpsConn != null) httpsConn.disconnect();
        }
    }

    /**
     * data must not be null, because its length sets the fixed streaming size.
     */
    public static byte[] httpPost(Network network, byte[] data, String url, HashMap<String, String> headers, int readTimeout) {
        HttpURLConnection httpsConn = null;
        try {
            URL httpsUrl = new URL(url);
            if (network != null) {
                httpsConn = (HttpURLConnection) network.openConnection(httpsUrl, Proxy.NO_PROXY);
            } else {
                httpsConn = (HttpURLConnection) httpsUrl.openConnection(Proxy.NO_PROXY);
            }
            if (httpsConn instanceof HttpsURLConnection) {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                KeyManager[] kms = null;
                TrustManager[] tms = null;
                SecureRandom random = new SecureRandom();
                sslContext.init(kms, tms, random);
                SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                ((HttpsURLConnection) httpsConn).setSSLSocketFactory(sslSocketFactory);
            }
            httpsConn.setRequestMethod("POST");
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                httpsConn.setRequestProperty(key, value);
            }
            // getOutputStream only works once output is enabled.
            httpsConn.setDoOutput(true);
            httpsConn.setDoInput(true);

            httpsConn.setConnectTimeout(5 * 1000);
            // A value of 1 turns on the read timeout
            if (readTimeout == 1) {
                httpsConn.setReadTimeout(5 * 1000);
            }
            httpsConn.setUseCaches(false);
            // The body is sent with a Content-Length of data.length and no chunking; this must be
            // set before the output stream is opened.
            httpsConn.setFixedLengthStreamingMode(data.length);
            DataOutputStream dos = new DataOutputStream(httpsConn.getOutputStream());
            dos.write(data);
            dos.flush();
            dos.close();
            // The body must be fully written before the status is read, which is why the stream is
            // closed first.
            int code = httpsConn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return ("code:" + code).getBytes();
            } else {
                InputStream is = httpsConn.getInputStream();
                return StreamUtils.readBytes(is);
            }
        } catch (Exception e) {
            return ("Exception:" + e.getMessage()).getBytes();
        } finally {
            if (httpsConn != null) httpsConn.disconnect();
        }
    }

}
