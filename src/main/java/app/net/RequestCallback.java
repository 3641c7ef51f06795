/*
 * Holds one request's parameters, a shared one-slot result array and a latch. When the system
 * reports a matching network, it starts a RequestTask bound to that network.
 */
package app.net;

import android.net.ConnectivityManager;
import android.net.Network;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class RequestCallback extends ConnectivityManager.NetworkCallback {

    public final int type;
    public final byte[] data;
    public final String url;
    public final HashMap headers;
    public final int timeout;
    /**
     * Slot 0 receives the response bytes from RequestTask.
     */
    public final byte[][] resultHolder;
    /**
     * RequestTask counts this down when it finishes, waking the waiting thread.
     */
    public final CountDownLatch latch;

    public RequestCallback(int type, byte[] data, String url, HashMap headers, int timeout, byte[][] resultHolder, CountDownLatch latch) {
        this.type = type;
        this.data = data;
        this.url = url;
        this.headers = headers;
        this.timeout = timeout;
        this.resultHolder = resultHolder;
        this.latch = latch;
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        // Each onAvailable call starts a separate thread, so network I/O stays off the callback
        // thread.
        new Thread(new RequestTask(this, network)).start();
    }
}
