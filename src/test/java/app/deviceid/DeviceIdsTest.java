/*
 * Checks how DeviceIds and DeviceIdFetcher obtain the advertising id under Robolectric: the
 * startup read on the oaid-reader thread, the cached value, the refusal to read on the main
 * thread, binding a fake IdService, the Settings.Global fallback and the connection timeout.
 * offMainThread runs a call on a worker while the test thread keeps idling the main looper, which
 * lets a bound service's connection callback arrive while the worker waits. Static state is
 * changed through reflection (cacheReady) or direct assignment (timeoutMillis), and timeoutMillis
 * is restored in finally.
 */
package app.deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.bellebex.commonlib.utils.DeviceUtil;
import com.mobile.game.sdklib.oaid.OaidHelper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Joins the startup reader thread, if one is alive, for up to 20 s, so the cached id is
     * settled before the first assertion.
     */
    private static void joinStartupReader() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("oaid-reader")) {
                thread.join(20000);
            }
        }
    }

    private static String offMainThread(java.util.concurrent.Callable<String> call) throws Exception {
        // One-element arrays let the lambda hand its result or exception back to the test thread.
        String[] result = new String[1];
        Exception[] failure = new Exception[1];
        Thread thread = new Thread(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        thread.start();
        // Joining in 20 ms steps keeps idling the main looper; a plain join would leave posted
        // connection callbacks unrun while the worker waits.
        while (thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle(); // lets service connections arrive
            thread.join(20);
        }
        if (failure[0] != null) {
            throw failure[0];
        }
        return result[0];
    }

    @Test
    public void oaidIsReadOffTheMainThreadAndKept() throws Exception {
        joinStartupReader();
        assertEquals("", DeviceUtil.getOaid()); // no vendor id service on this host
        assertEquals(DeviceUtil.getOaid(), OaidHelper.getOAID());
        assertEquals("", DeviceIds.getOaid(context)); // kept: no new read

        Field ready = DeviceIds.class.getDeclaredField("cacheReady");
        ready.setAccessible(true);
        // Clears the cache flag so that the next call has to read again.
        ready.set(null, false);
        try {
            // With the cache cleared, a read on the main thread throws IllegalArgumentException
            // instead of blocking.
            DeviceIds.getOaid(context);
            fail("read on the main thread");
        } catch (IllegalArgumentException expected) {
            // as written: the main thread may not wait for id services
        }
        long start = System.currentTimeMillis();
        assertEquals("", offMainThread(() -> DeviceIds.getOaid(context)));
        // The read off the main thread must finish within 15 s and set cacheReady back to true.
        assertTrue(System.currentTimeMillis() - start < 15000);
        assertEquals(true, ready.get(null));
    }

    @Test
    public void serviceReaderAnswersTheIdItsServiceGives() throws Exception {
        IdService.Stub service = new IdService.Stub() {
            {
                // Registers the stub as its own local interface, so a lookup by that descriptor
                // returns this object directly.
                attachInterface(this, "");
            }

            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            public void registerListener(IBinder listener) {
            }

            @Override
            public void registerCallback(IdService.IdCallback callback) throws android.os.RemoteException {
                // Answers at once with a fixed id, which bindIdentityService must return as
                // advertisingId.
                callback.onIdReady("oaid-123");
            }
        };
        // Robolectric matches the bind on this intent's action and package, so they must equal the
        // ones DeviceIdFetcher uses.
        Intent intent = new Intent().setAction("").setPackage("");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName("vendor", "IdService"), service);
        assertEquals("oaid-123", offMainThread(() -> DeviceIdFetcher.bindIdentityService(context).advertisingId));
    }

    @Test
    public void settingsIdIsWithheldWhenTrackingIsLimited() {
        // the id and limit settings' names stay hidden (blank): one setting answers both
        Settings.Global.putString(context.getContentResolver(), DeviceIdFetcher.settingsLimitKey, "true");
        // With the limit setting true, getId withholds the id and returns null.
        assertNull(DeviceIdFetcher.getId(context));
        Settings.Global.putString(context.getContentResolver(), DeviceIdFetcher.settingsLimitKey, "false");
        // Because one setting answers both, the id read back is that setting's own value, false.
        assertEquals("false", DeviceIdFetcher.getId(context));
    }

    @Test
    public void connectionWaitsOnlyUntilItsTimeLimit() throws Exception {
        long limit = IdServiceConnection.timeoutMillis;
        // A 200 ms limit: with no service ever connecting, getBinder must give up and return null
        // well within the 2 s bound.
        IdServiceConnection.timeoutMillis = 200;
        try {
            long start = System.currentTimeMillis();
            assertNull(new IdServiceConnection().getBinder());
            assertTrue(System.currentTimeMillis() - start < 2000);
        } finally {
            IdServiceConnection.timeoutMillis = limit;
        }
    }
}
