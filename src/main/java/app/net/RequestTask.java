/*
 * Runs the request its callback describes over the given network, stores the bytes in the
 * callback's result slot, and counts the latch down in every case.
 */
package app.net;

import android.net.Network;

public class RequestTask implements Runnable {
    public final RequestCallback callback;
    public final Network network;


    public RequestTask(RequestCallback callback, Network network) {
        this.callback = callback;
        this.network = network;
    }

    @Override
    public void run() {
        try {
            // Types other than 1 and 2 store this empty array.
            byte[] result = new byte[0];
            // 1 = POST, 2 = GET
            if (callback.type == 1) {
                result = HttpRequest.httpPost(network, callback.data, callback.url, callback.headers, callback.timeout);
            } else if (callback.type == 2) {
                result = HttpRequest.httpGet(network, callback.url, callback.headers, callback.timeout);
            }
            callback.resultHolder[0] = result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Counting down in finally wakes the waiter even on failure; the slot then keeps its
            // earlier value.
            callback.latch.countDown();
        }
    }
}
