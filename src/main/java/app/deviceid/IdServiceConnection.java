package app.deviceid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A connection whose binder can be waited for, at most a few seconds; the binder is null when the
 * service did not connect in time or connected with none.
 */
public class IdServiceConnection implements ServiceConnection {
    /**
     * The upper bound of the wait in getBinder, in milliseconds. It is static, so it applies to
     * every connection.
     */
    static long timeoutMillis = 3000L;
    private final CountDownLatch connected = new CountDownLatch(1);
    /**
     * volatile: the connection callbacks write it on the main thread, and the thread in getBinder
     * reads it.
     */
    private volatile IBinder binder;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = service;
        connected.countDown();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The latch stays open after a disconnect, so later getBinder calls return at once with
        // null.
        binder = null;
    }

    public IBinder getBinder() throws InterruptedException {
        // The boolean from await is dropped. After a timeout the field is read as it stands, which
        // is null if no callback ran.
        connected.await(timeoutMillis, TimeUnit.MILLISECONDS);
        return binder;
    }
}
