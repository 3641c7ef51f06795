/*
 * Resolves an advertising id from two global settings, or else from a content provider or a bound
 * IOpenDeviceIdentifierService, with isProviderAvailable choosing between the two. When both
 * settings are present, getId returns that id at once and queues a ProviderWarmupTask on the
 * shared executor, which runs queryProviderId on a pool thread. Otherwise queryProviderId runs on
 * the caller's thread. If the provider passes the version and signature test it is queried; if
 * not, the service in the package from DeviceIds.resolveIdentifier is bound and asked directly.
 * All of these paths build a ProviderIdInfo, which turns a limited id into null.
 */
package app.deviceid;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ProviderIdFetcher {
    /**
     * Settings key for the id, read from the global table only.
     */
    public static final String settingsIdKey = decode(new char[]{}, "");
    /**
     * Settings key whose value is parsed as a boolean; true makes the id limited.
     */
    public static final String settingsLimitKey = decode(new char[]{}, "");
    /**
     * An id equal to this, ignoring case, counts as limited, and the failure results pass it with
     * limited=true, so it never reaches a caller.
     */
    public static final String fallbackId = decode(new char[]{}, "");
    /**
     * With zero core threads, tasks go into the 2048-slot queue and one worker drains them. More
     * workers, up to three, start only when the queue is full. Beyond that, DiscardPolicy silently
     * drops the task, and idle workers end after 60 seconds.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 3, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(2048), new ThreadPoolExecutor.DiscardPolicy());
    /**
     * Built once at load; isProviderAvailable resolves and checks its authority before
     * queryProviderId queries this URI.
     */
    public static final Uri providerUri = new Uri.Builder().scheme(decode(new char[]{}, "")).authority(decode(new char[]{}, "")).path(decode(new char[]{}, "")).build();

    // Decodes an obfuscated character array in place using the given key.
    public static String decode(char[] cArr, String str) {
        // Same in-place scheme as the other decode helpers, with its own pair of constants in the
        // two middle steps.
        int length = str.length();
        for (int i = 0; i < cArr.length; i++) {
            char c = cArr[i];
            if (c > '\u00ff') {
                cArr[i] = (char) ((c ^ 0xff & str.charAt(i % length)) & 0xffff);
            } else {
                int i1 = ((((c << 7 | c >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 41 & 0xff;
                int i2 = ((i1 << 7 & 0xff ^ i1 >> 1 & 0xff) & 0xff) - 215 & 0xff;
                cArr[i] = (char) (((i2 << 5 & 0xff | i2 >> 3 & 0xff) & 0xff ^ str.charAt(i % length)) & 0xff);
            }
        }
        return new String(cArr);
    }

    /**
     * Unlike DeviceIdFetcher, only the global table is read. The warmup task's own result is
     * discarded.
     */
    public static String getId(Context c) {
        ProviderIdInfo info = null;
        try {
            ContentResolver contentResolver = c.getContentResolver();
            String id = Settings.Global.getString(contentResolver, settingsIdKey);
            String idLimit = Settings.Global.getString(contentResolver, settingsLimitKey);
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(idLimit)) {
                executor.execute(new ProviderWarmupTask(c));
                // Example: id "abc" with limit "true" yields a null advertisingId. Because info is
                // then not null, getId returns null without consulting the provider.
                info = new ProviderIdInfo(id, Boolean.parseBoolean(idLimit));
            }
        } catch (Throwable th) {
        }
        // Reached when the settings pair is incomplete or reading it threw, so the lookup runs
        // synchronously and may bind a service.
        if (info == null) {
            info = queryProviderId(c);
        }
        return info == null ? null : info.advertisingId;
    }

    /**
     * The provider branch always returns a ProviderIdInfo. The service branch returns null when
     * the package is not found, the bind is refused, or a service call throws an Exception.
     */
    public static ProviderIdInfo queryProviderId(Context context) {
        if (isProviderAvailable(context)) {
            if (!isProviderAvailable(context)) {
                return new ProviderIdInfo(fallbackId, true);
            }
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(providerUri, null, null, null, null);
                // Only the first row is read; a null or empty cursor gives the limited fallback,
                // whose id is null.
                if (cursor != null && cursor.moveToFirst()) {
                    int providerIdColumn = cursor.getColumnIndexOrThrow(decode(new char[]{}, ""));
                    int providerLimitColumn = cursor.getColumnIndexOrThrow(decode(new char[]{}, ""));
                    String idValue = cursor.getString(providerIdColumn);
                    String limitValue = cursor.getString(providerLimitColumn);
                    // Either signal makes the id limited: a value equal to fallbackId in any case,
                    // or a limit column parsing as true. For example, "abc" with "false" is kept,
                    // while "abc" with "True" becomes null.
                    boolean limited = fallbackId.equalsIgnoreCase(idValue) || Boolean.parseBoolean(limitValue);
                    ProviderIdInfo info = new ProviderIdInfo(idValue, limited);
                    // The cursor is closed on all three exits of this branch, including a missing
                    // column, which getColumnIndexOrThrow reports by throwing.
                    IdUtils.closeQuietly(cursor);
                    return info;
                }
                IdUtils.closeQuietly(cursor);
                return new ProviderIdInfo(fallbackId, true);
            } catch (Throwable th2) {
                IdUtils.closeQuietly(cursor);
                return new ProviderIdInfo(fallbackId, true);
            }
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                // Throws NameNotFoundException when the package is absent, which the outer catch
                // turns into null before any bind.
                packageManager.getPackageInfo(DeviceIds.resolveIdentifier(context), PackageManager.GET_META_DATA);
                IdServiceConnection connection = new IdServiceConnection();
                Intent serviceIntent = new Intent(decode(new char[]{}, ""));
                serviceIntent.setPackage(DeviceIds.resolveIdentifier(context));
                if (!context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
                    return null;
                }
                try {
                    IBinder binder = connection.getBinder();
                    IOpenDeviceIdentifierService service = null;
                    if (binder != null) {
                        IInterface local = binder.queryLocalInterface("");
                        // A local interface of another type is treated like a remote binder and
                        // wrapped in a proxy.
                        if (local == null || !(local instanceof IOpenDeviceIdentifierService)) {
                            service = new IOpenDeviceIdentifierService.Stub.Proxy(binder);
                        } else {
                            service = (IOpenDeviceIdentifierService) local;
                        }
                    }
                    // Both are remote calls; the id survives only when isOaidTrackLimited returns
                    // false.
                    ProviderIdInfo info = new ProviderIdInfo(service.getOaid(), service.isOaidTrackLimited());
                    // The connection is released before returning, and a failed unbind still
                    // returns the id.
                    try {
                        context.unbindService(connection);
                        return info;
                    } catch (Exception e) {
                        return info;
                    }
                } catch (Exception e2) {
                } catch (Throwable th3) {
                    // Non-Exception throwables unbind and are rethrown; ordinary exceptions fall
                    // through to the unbind below and a null result.
                    try {
                        context.unbindService(connection);
                    } catch (Exception e3) {
                    }
                    throw th3;
                }
                try {
                    context.unbindService(connection);
                    return null;
                } catch (Exception e4) {
                    return null;
                }
            } catch (PackageManager.NameNotFoundException e5) {
            }
        }
        return null;
    }

    /**
     * True only if the resolved package's metadata version is at least 30462100 and the provider
     * authority resolves. Its package must also share this app's signature or carry the system
     * flag. Any missing piece or thrown error gives false.
     */
    public static boolean isProviderAvailable(Context context) {
        boolean signalOk = true;
        if (context != null && providerUri != null) {
            int providerVer = -1;
            try {
                Bundle metaData = context.getPackageManager().getApplicationInfo(DeviceIds.resolveIdentifier(context), PackageManager.GET_META_DATA).metaData;
                if (metaData != null) {
                    Object version = metaData.get(decode(new char[]{}, ""));
                    // A non-numeric version makes parseInt throw, and the catch sets -1, which
                    // then fails the version test.
                    providerVer = version != null ? Integer.parseInt(version.toString()) : -1;
                }
            } catch (Throwable th) {
                providerVer = -1;
            }
            // Example: 30462100 passes, while 30462099 and the default -1 do not.
            if (providerVer >= 30462100) {
                Uri uri = providerUri;
                if (uri != null) {
                    try {
                        String authority = uri.getAuthority();
                        if (authority != null) {
                            PackageManager packageManager = context.getPackageManager();
                            ProviderInfo info = packageManager.resolveContentProvider(authority, 0);
                            if (info != null) {
                                ApplicationInfo applicationInfo = info.applicationInfo;
                                if (applicationInfo != null) {
                                    String packageName = applicationInfo.packageName;
                                    // The provider must share this app's signature or be a system app.
                                    if (!TextUtils.isEmpty(packageName) && (packageManager.checkSignatures(context.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH || (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)) {
                                        return signalOk;
                                    }
                                }
                            }
                        }
                    } catch (Exception e2) {
                    }
                }
            }
        }
        return false;
    }

    /**
     * Immutable result whose advertisingId is fixed at construction and is already null when
     * limited.
     */
    public static final class ProviderIdInfo {
        public final String advertisingId;

        public ProviderIdInfo(String id, boolean limited) {
            this.advertisingId = limited ? null : id;
        }
    }
}
