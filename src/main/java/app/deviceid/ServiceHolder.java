package app.deviceid;

import android.os.Binder;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;

/**
 * What one asynchronous id request waits on: the service calls the callback back, which fills
 * result and opens the latch; after release a late answer is ignored.
 */
public class ServiceHolder {
    /**
     * Must be set before the callback fires. An answer that arrives while it is null is dropped
     * but still opens the latch.
     */
    public volatile DeviceIdFetcher.ServiceIdInfo result;
    /**
     * A plain Binder with no behaviour, sent as this request's listener token.
     */
    public final IBinder listener = new Binder();
    public final CountDownLatch latch = new CountDownLatch(1);
    private volatile boolean released;
    public final IdService.IdCallback callback = new IdService.IdCallback.Stub() {
        @Override
        public void onIdReady(String id) {
            // Read once into a local so that the null check and the write use the same object.
            DeviceIdFetcher.ServiceIdInfo info = result;
            if (!released && info != null) {
                info.advertisingId = id;
            }
            // Counted down even when the answer is ignored, so a waiter never stays blocked on a
            // dropped reply.
            latch.countDown();
        }
    };

    public void release() {
        // Set before the count-down, so an answer that arrives later no longer touches result.
        released = true;
        latch.countDown();
    }
}
