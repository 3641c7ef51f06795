/*
 * Reads a device identifier by trying sources in order and returning the first one that answers.
 * IdUtils.invokeReflective is asked first, and a non-empty result ends the search. If a certain
 * package is installed, a service in it is bound and queried through IIdentifierService; otherwise
 * a system service binder is looked up by reflection and queried with a raw transaction. Failures
 * on both paths are swallowed and give null.
 */
package app.deviceid;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class LegacyOaidReader {

    public static String getDeviceIdentifier(Context context) {
        String oaid = IdUtils.invokeReflective(decryptString(new char[]{}, ""), "");
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        // The two paths exclude each other: when the package is installed but its service fails,
        // the method returns null without trying the reflective lookup.
        if (IdUtils.isPackageInstalled(context, decryptString(new char[]{}, ""))) {
            try {
                Intent intent = new Intent(decryptString(new char[]{}, ""));
                intent.setPackage(decryptString(new char[]{}, ""));

                IdServiceConnection conn = new IdServiceConnection();
                if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                    try {
                        IBinder binder = conn.getBinder();
                        IIdentifierService service;
                        if (binder == null) {
                            service = null;
                        } else {
                            // A local IIdentifierService is used directly when the binder lives in
                            // this process; otherwise calls go through a Proxy.
                            IInterface localInterface = binder.queryLocalInterface("");
                            service = localInterface instanceof IIdentifierService
                                    ? (IIdentifierService) localInterface
                                    : new IIdentifierService.Stub.Proxy(binder);
                        }
                        return service.getIdentifier();
                    } catch (Exception e) {
                        // ignore
                    } finally {
                        // Unbinding sits in finally, so the connection is released whether
                        // getIdentifier returned or threw.
                        try {
                            context.unbindService(conn);
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
            } catch (Exception e) {
                // ignore
            }
            return null;
        } else {
            IBinder binder = null;
            try {
                Class<?> serviceManagerClass = Class.forName(decryptString(new char[]{}, ""));
                Method method = serviceManagerClass.getDeclaredMethod(decryptString(new char[]{}, ""), String.class);
                binder = (IBinder) method.invoke(null, decryptString(new char[]{}, ""));
            } catch (Exception e) {
                // ignore
            }

            if (binder != null) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Transaction 4 is sent with nothing written to data, and the reply string is
                    // returned as is.
                    binder.transact(4, data, reply, 0);
                    return reply.readString();
                } catch (RemoteException e) {
                    // ignore
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }
            return null;
        }
    }

    /**
     * Rewrites each char of the array in place and returns a String of the result, so the caller's
     * array changes. Chars above 255 are XORed with the low byte of the key char at i % key
     * length. Smaller chars go through 8-bit steps: rotate right by one, add and XOR the index,
     * add a constant, rotate right by one, subtract a constant, rotate right by three, then XOR
     * with the key byte. A non-empty array needs a non-empty key, or i % 0 throws
     * ArithmeticException.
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
                // Example: val 3 gives (384 | 1) & 0xFF = 129, which is 3 rotated right by one
                // bit.
                int step1 = ((val << 7) | (val >> 1)) & 0xFF;
                int step2 = (step1 + i) & 0xFF;
                int step3 = (step2 ^ i) & 0xFF;
                int step4 = (step3 + 124) & 0xFF;
                int step5 = ((step4 << 7) & 0xFF) ^ ((step4 >> 1) & 0xFF);
                int step6 = (step5 - 132) & 0xFF;
                int step7 = ((step6 << 5) & 0xFF) | ((step6 >> 3) & 0xFF);
                int step8 = (step7 & 0xFF) ^ (key.charAt(i % keyLength) & 0xFF);
                encryptedData[i] = (char) (step8 & 0xFF);
            }
        }
        return new String(encryptedData);
    }
}
