/*
 * Looks up an advertising id from two global settings, then from the same two keys in the secure
 * settings, and only if no complete pair is found asks a bound identity service. getId drives this
 * order. A complete pair gives its id, or null when the limit value parses as true. Otherwise
 * isServicePresent checks that the target package and a matching service exist before
 * bindIdentityService binds it, registers the ServiceHolder's listener and callback, waits on its
 * latch and unbinds. Every failure is swallowed, so callers see null instead of an exception.
 */
package app.deviceid;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

public class DeviceIdFetcher {
    /**
     * Settings key read for the id in both the global and the secure tables, built once at class
     * load by decode.
     */
    public static final String settingsIdKey = decode(new char[]{}, "");
    /**
     * The value under this key goes through Boolean.parseBoolean, so only a case-insensitive
     * "true" marks the id as limited.
     */
    public static final String settingsLimitKey = decode(new char[]{}, "");

    // Decodes an obfuscated character array in place using the given key.
    public static String decode(char[] cArr, String str) {
        // Each char of cArr is rewritten in place, and the same array backs the returned String.
        // By operator precedence, chars above 0xff are XORed with the low byte of the key char at
        // i modulo the key length. Others go through the position-dependent byte chain below.
        int length = str.length();
        for (int i = 0; i < cArr.length; i++) {
            char c = cArr[i];
            if (c > '\u00ff') {
                cArr[i] = (char) ((c ^ 0xff & str.charAt(i % length)) & 0xffff);
            } else {
                // The byte is rotated right by one within 8 bits, has i added, is XORed with i,
                // then has a constant added. Every step masks to 0xff, so the value stays in
                // 0..255.
                int i1 = ((((c << 7 | c >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 156 & 0xff;
                // Within 8 bits the shifted halves never overlap, so this XOR is another one-bit
                // right rotation, followed by subtracting a constant modulo 256.
                int i2 = ((i1 << 7 & 0xff ^ i1 >> 1 & 0xff) & 0xff) - 100 & 0xff;
                // Rotating left by five is followed by an XOR with the key char, and the final
                // mask keeps only the low byte.
                cArr[i] = (char) (((i2 << 5 & 0xff | i2 >> 3 & 0xff) & 0xff ^ str.charAt(i % length)) & 0xff);
            }
        }
        return new String(cArr);
    }

    /**
     * Returns the id or null, where null covers limited tracking, no complete pair and no
     * reachable service, and any thrown error. Example: id "x" with limit "false" gives "x", and
     * limit "TRUE" gives null.
     */
    public static String getId(Context c) {
        ServiceIdInfo info = null;
        try {
            ContentResolver contentResolver = c.getContentResolver();
            String id = Settings.Global.getString(contentResolver, settingsIdKey);
            String idLimit = Settings.Global.getString(contentResolver, settingsLimitKey);
            // Both values must come from one table: a global id without a global limit is dropped
            // and the pair is re-read from Settings.Secure.
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(idLimit)) {
                id = Settings.Secure.getString(c.getContentResolver(), settingsIdKey);
                idLimit = Settings.Secure.getString(c.getContentResolver(), settingsLimitKey);
            }
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(idLimit)) {
                info = new ServiceIdInfo();
                // With limit tracking on, no id is given.
                info.advertisingId = Boolean.parseBoolean(idLimit) ? null : id;
            } else if (isServicePresent(c)) {
                info = bindIdentityService(c);
            }
        } catch (Throwable th) {
        }
        // Throwable is caught above, so even errors from the settings provider or the service end
        // here as null.
        return info == null ? null : info.advertisingId;
    }

    /**
     * Converts the binder to an IdService, using the local object when it implements the interface
     * and a Stub.Proxy otherwise. Returns holder.result, which is only assigned once the bind
     * succeeded.
     */
    public static ServiceIdInfo bindIdentityService(Context c) {
        ServiceHolder holder = new ServiceHolder();
        try {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(decode(new char[]{}, ""));
            serviceIntent.setPackage(decode(new char[]{}, ""));
            IdServiceConnection connection = new IdServiceConnection();
            if (c.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    IBinder binder = connection.getBinder();
                    IdService service = null;
                    if (binder != null) {
                        IInterface local = binder.queryLocalInterface("");
                        // A local interface of any other type is handled like a remote binder and
                        // wrapped in a proxy.
                        if (local == null || !(local instanceof IdService)) {
                            service = new IdService.Stub.Proxy(binder);
                        } else {
                            service = (IdService) local;
                        }
                    }
                    // The result object is created before the listener and callback are
                    // registered, ahead of the bounded three-second wait.
                    holder.result = new ServiceIdInfo();
                    service.registerListener(holder.listener);
                    service.registerCallback(holder.callback);
                    // Wait up to three seconds for the service to deliver the id.
                    holder.latch.await(3000L, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                } catch (Throwable th) {
                    // For non-Exception throwables the connection is unbound before rethrowing.
                    // Ordinary exceptions are swallowed and reach the unbind after this try.
                    try {
                        c.unbindService(connection);
                    } catch (Exception e2) {
                    }
                    throw th;
                }
                c.unbindService(connection);
            }
        } catch (Exception e3) {
        } finally {
            // Runs on every exit, including a refused bind, so holder cleanup never depends on the
            // bind outcome.
            holder.release();
        }
        return holder.result;
    }

    /**
     * getPackageInfo throws when the package is missing, and that is caught as false. Otherwise
     * the result is true only if at least one service answers the action within that package.
     */
    public static boolean isServicePresent(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(decode(new char[]{}, ""), 0);
            Intent service = new Intent(decode(new char[]{}, ""));
            service.setPackage(decode(new char[]{}, ""));
            return !pm.queryIntentServices(service, 0).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Mutable holder whose advertisingId is null both when tracking is limited and when nothing
     * was filled in.
     */
    public static final class ServiceIdInfo {
        public String advertisingId;
    }
}
