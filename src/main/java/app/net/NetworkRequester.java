package app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class NetworkRequester {


    // Sends the request over a cellular network and waits up to 30 seconds for the result; null
    // when none comes in that time.
    public static byte[] requestCellularData(Context context, int httpMethod, byte[] data, String url, HashMap<String, String> headers, int readTimeout) {
        ConnectivityManager connectivityManager = null;
        if (context != null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } else {
            return null;
        }
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-slot holder lets the request thread hand its result back to this waiting thread.
        final byte[][] result = new byte[][]{new byte[1]};
        connectivityManager.requestNetwork(request, new RequestCallback(httpMethod, data, url, headers, readTimeout, result, latch));
        try {
            // The network request is never released here, so its callback may still fire after
            // the method returns.
            if (!latch.await(30, TimeUnit.SECONDS)) {
                return null;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        return result[0];
    }
}
