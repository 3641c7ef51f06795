/*
 * Fetches an open id from a service by binding to a fixed component. The call is
 * OpenIdInterface.getOpenId, passed this app's package name, its signature hash from IdUtils and a
 * third string. isProviderSupported only checks that the providing package is installed.
 * bindAndGetId binds, builds the service object and hands it to getIdFromService, which turns
 * empty or failed results into null. Neither of these two methods throws; each reports failure as
 * null.
 */
package app.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

public class ProviderOaidReader {

    public static boolean isProviderSupported(Context context) {
        return IdUtils.isPackageInstalled(context, decryptString(new char[]{}, ""));
    }

    public static String getIdFromService(OpenIdInterface service, Context context) {
        if (service == null) return null;

        String id = null;
        try {
            String packageName = context.getPackageName();
            String signature = IdUtils.getSignatureHash(context, packageName);
            id = service.getOpenId(packageName, signature, decryptString(new char[]{}, ""));
        } catch (Exception ignored) {
        }
        // Empty and null ids both map to null, so callers need test only one value.
        return TextUtils.isEmpty(id) ? null : id;
    }

    /**
     * Static synchronized, so concurrent callers bind one at a time. It returns null at once on
     * the main looper thread, so callers must run it on a background thread.
     */
    public static synchronized String bindAndGetId(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) return null;

        String result = null;
        try {
            Intent serviceIntent = new Intent();
            ComponentName component = new ComponentName(
                    decryptString(new char[]{}, ""),
                    decryptString(new char[]{}, "")
            );
            serviceIntent.setComponent(component);
            serviceIntent.setAction(decryptString(new char[]{}, ""));

            IdServiceConnection conn = new IdServiceConnection();
            if (context.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE)) {
                try {
                    IBinder binder = conn.getBinder();
                    OpenIdInterface service;
                    if (binder == null) {
                        service = null;
                    } else {
                        // An in-process OpenIdInterface is used directly; a remote binder is
                        // wrapped in a Proxy.
                        IInterface localInterface = binder.queryLocalInterface("");
                        service = localInterface instanceof OpenIdInterface
                                ? (OpenIdInterface) localInterface
                                : new OpenIdInterface.Stub.Proxy(binder);
                    }
                    result = getIdFromService(service, context);
                } catch (Exception ignored) {
                } finally {
                    try {
                        // Runs in finally, so the binding is released after getIdFromService
                        // finishes or throws.
                        context.unbindService(conn);
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * The same in-place char transform as LegacyOaidReader.decryptString, with 233 and 23 as the
     * fixed add and subtract constants. A non-empty array needs a non-empty key.
     */
    public static String decryptString(char[] encryptedData, String key) {
        int keyLength = key.length();
        for (int i = 0; i < encryptedData.length; i++) {
            char currentChar = encryptedData[i];
            if (currentChar > 255) {
                char keyChar = key.charAt(i % keyLength);
                int result = (currentChar ^ (keyChar & 0xFF)) & 0xFFFF;
                encryptedData[i] = (char) result;
            } else {
                int val = currentChar;
                int step1 = ((val << 7) | (val >> 1)) & 0xFF;
                int step2 = (step1 + i) & 0xFF;
                int step3 = (step2 ^ i) & 0xFF;
                int step4 = (step3 + 233) & 0xFF;
                int step5 = ((step4 << 7) & 0xFF) ^ ((step4 >> 1) & 0xFF);
                int step6 = (step5 - 23) & 0xFF;
                int step7 = ((step6 << 5) & 0xFF) | ((step6 >> 3) & 0xFF);
                int step8 = (step7 & 0xFF) ^ (key.charAt(i % keyLength) & 0xFF);
                encryptedData[i] = (char) (step8 & 0xFF);
            }
        }
        return new String(encryptedData);
    }
}
