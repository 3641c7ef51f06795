/*
 * Keeps one process-wide checker that decides whether a content provider is present and answers a
 * fixed query with an expected value. The answer is cached in providerAvailable.
 * isProviderAvailable resolves the authority, queries a URI, reads the first row through
 * parseCursor into a QueryResult and compares its value with an expected string.
 * registerChangeReceiver installs a ChangeReceiver once. Each broadcast that receiver gets clears
 * the cached flag and the four ProviderTarget caches, so the next check queries again.
 */
package app.deviceid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

public class ProviderSupportChecker {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    public static volatile ProviderSupportChecker instance;
    public BroadcastReceiver receiver;
    /**
     * null means not yet checked, or cleared by ChangeReceiver; TRUE or FALSE is the cached
     * outcome.
     */
    public Boolean providerAvailable;

    public ProviderTarget primaryTarget = new ProviderTarget(decryptString(new char[]{}, ""));
    public ProviderTarget secondaryTarget = new ProviderTarget(decryptString(new char[]{}, ""));
    public ProviderTarget tertiaryTarget = new ProviderTarget(decryptString(new char[]{}, ""));
    public ProviderTarget quaternaryTarget = new ProviderTarget(decryptString(new char[]{}, ""));

    public static ProviderSupportChecker getInstance() {
        if (instance == null) {
            synchronized (ProviderSupportChecker.class) {
                if (instance == null) {
                    instance = new ProviderSupportChecker();
                }
            }
        }
        return instance;
    }

    /**
     * forceCheck true skips the cache. The result is false when the authority does not resolve,
     * the query returns null or throws, or the value differs. It is true only when the value read
     * equals the expected string, and every path sets providerAvailable before it is returned.
     */
    public final boolean isProviderAvailable(Context context, boolean forceCheck) {
        if (providerAvailable != null && !forceCheck) {
            return providerAvailable;
        }

        String mainAuthority = decryptString(new char[]{}, "");
        String cachedValue = IdUtils.defaultValue;
        boolean providerResolved;
        try {
            providerResolved = context.getPackageManager().resolveContentProvider(mainAuthority, 0) != null;
        } catch (Exception ex) {
            providerResolved = false;
        }
        if (providerResolved) {
            Cursor cursor = null;
            try {
                Uri uri = Uri.parse(decryptString(new char[]{}, ""));
                cursor = context.getContentResolver().query(uri, null, null,
                        new String[]{decryptString(new char[]{}, "")}, null);

                if (cursor != null) {
                    QueryResult result = parseCursor(cursor);
                    // The expected constant is the receiver of equals, so a missing column, which
                    // leaves value null, gives false instead of throwing.
                    providerAvailable = decryptString(new char[]{}, "").equals(result.value);
                } else {
                    providerAvailable = false;
                }
            } catch (Exception ex) {
                providerAvailable = false;
            } finally {
                if (cursor != null) {
                    // The cursor is closed here rather than in parseCursor, on success and on
                    // failure alike.
                    cursor.close();
                }
            }
        } else {
            providerAvailable = false;
        }

        return providerAvailable;
    }

    /**
     * Reads only the first row. Each column is looked up by name and copied only when
     * getColumnIndex finds it. Absent columns keep the constructor's defaults: a null value, code
     * 0, and an expiry of the current time plus 86400000 ms. An exception midway keeps the fields
     * already filled.
     */
    public static QueryResult parseCursor(Cursor cursor) {
        QueryResult result = new QueryResult(null, 0);
        if (!cursor.isClosed()) {
            try {
                cursor.moveToFirst();
                int valueIndex = cursor.getColumnIndex(decryptString(new char[]{}, ""));
                if (valueIndex >= 0) {
                    result.value = cursor.getString(valueIndex);
                }
                int codeIndex = cursor.getColumnIndex(decryptString(new char[]{}, ""));
                if (codeIndex >= 0) {
                    result.code = cursor.getInt(codeIndex);
                }
                int expirationIndex = cursor.getColumnIndex(decryptString(new char[]{}, ""));
                if (expirationIndex >= 0) {
                    result.expiryTime = cursor.getLong(expirationIndex);
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Synchronized on the checker so two callers cannot register two receivers; once receiver is
     * set, later calls do nothing. The broadcast is accepted only from senders that hold the
     * permission passed as the third argument.
     */
    public final void registerChangeReceiver(Context context) {
        synchronized (this) {
            if (receiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(decryptString(new char[]{}, ""));
                receiver = new ChangeReceiver();
                // From API 33 (TIRAMISU) a receiver must declare whether it is exported, and older
                // versions lack the overload that takes that flag.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(receiver, filter,
                            decryptString(new char[]{}, ""),
                            null);
                } else {
                    context.registerReceiver(receiver, filter,
                            decryptString(new char[]{}, ""),
                            null, Context.RECEIVER_EXPORTED);
                }
            }
        }
    }

    /**
     * The same in-place char transform as the other decryptString methods, with 118 and 138 as the
     * fixed constants.
     */
    public static String decryptString(char[] data, String key) {
        int keyLength = key.length();
        for (int i = 0; i < data.length; i++) {
            char currentChar = data[i];
            if (currentChar > 255) {
                char keyChar = key.charAt(i % keyLength);
                int result = (currentChar ^ (keyChar & 0xFF)) & 0xFFFF;
                data[i] = (char) result;
            } else {
                int val = currentChar;
                int step1 = ((val << 7) | (val >> 1)) & 0xFF;
                int step2 = (step1 + i) & 0xFF;
                int step3 = (step2 ^ i) & 0xFF;
                int step4 = (step3 + 118) & 0xFF;
                int step5 = ((step4 << 7) & 0xFF) ^ ((step4 >> 1) & 0xFF);
                int step6 = (step5 - 138) & 0xFF;
                int step7 = ((step6 << 5) & 0xFF) | ((step6 >> 3) & 0xFF);
                int step8 = (step7 & 0xFF) ^ (key.charAt(i % keyLength) & 0xFF);
                data[i] = (char) (step8 & 0xFF);
            }
        }
        return new String(data);
    }

    /**
     * Told when the provider's ids change: what this checker caches is read again next time.
     */
    public class ChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Locks the outer checker, the same monitor registerChangeReceiver uses. Resetting
            // providerValue to null and numericValue to 0 marks each target as unread.
            synchronized (ProviderSupportChecker.this) {
                providerAvailable = null;
                for (ProviderTarget target : new ProviderTarget[]{primaryTarget, secondaryTarget, tertiaryTarget, quaternaryTarget}) {
                    target.providerValue = null;
                    target.numericValue = 0;
                }
            }
        }
    }
}
