/*
 * Picks one source for a device identifier and reads it: binder services of other apps, content
 * providers, system and secure settings, values from IdUtils.invokeReflective, or reflective calls
 * into platform classes. getOaid is the entry point. It tests Build fields and read values in a
 * fixed order and hands off to the first matching reader; most readers live in StringDecoder and
 * other classes, while the readers here each bind a service, query a provider or read a setting
 * and return null on failure. Names of packages, settings, classes and properties are mostly
 * produced at run time by decode or a decodeTextN method. The first finished lookup is kept in two
 * volatile static fields.
 */
package app.deviceid;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * All members are static, and the Build-derived fields are read once at class load, so every check
 * in a process sees the same device values.
 */
public class DeviceIds {
    /**
     * Each version flag is paired with a device check in getOaid; when the device matches but the
     * release is too old, the condition is false and the chain goes on to the next else-if rather
     * than stopping.
     */
    private static final boolean isQOrLater =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    private static final boolean isPOrLater =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    private static final boolean isOOrLater =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    private static final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * manufacturer and brand are the two values isKnownVendor compares against; product is used
     * only by the prefix test in isLegacyVendor.
     */
    private static final String manufacturer = Build.MANUFACTURER;
    private static final String brand = Build.BRAND;
    private static final String product = Build.PRODUCT;
    /**
     * Both fields are volatile and cacheReady is written after cachedOaid, so a thread on the
     * unlocked fast path that sees true also sees the stored id.
     */
    private static volatile String cachedOaid = null;
    private static volatile boolean cacheReady = false;

    /**
     * True when one decoded name matches the manufacturer or brand, or when a value from
     * invokeReflective is non-empty; getOaid uses it only in its fourth branch.
     */
    private static boolean isVendorServicePresent() {
        return isKnownVendor(decode(new char[]{}, "")) ||
                !TextUtils.isEmpty(IdUtils.invokeReflective(decode(new char[]{}, ""), ""));
    }

    /**
     * Double-checked lookup: the first call that finishes stores its result, and every later call
     * returns that stored value without querying any source again.
     */
    public static String getOaid(Context context) {
        if (cacheReady) {
            return cachedOaid;
        }

        // Locks on IdUtils.class, so it also excludes other code that synchronizes on that object;
        // the second cacheReady check stops two threads that both missed the fast path from
        // running the lookup twice.
        synchronized (IdUtils.class) {
            if (cacheReady) {
                return cachedOaid;
            }

            // Throws only while nothing is cached yet; because the check comes after both cache
            // checks, a main-thread call succeeds once another thread has stored the value.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalArgumentException(decode(new char[]{}, ""));
            }

            // Starts from a decoded default, which remains the result when the chosen branch
            // assigns nothing.
            String oaid = decode(new char[]{}, "");

            // Only the first branch whose condition holds runs, and its reader's result, null
            // included, replaces the default; when this path exists on a release below S nothing
            // is read and the default stays.
            if (hasFileAtPath()) {
                if (sdkVersion >= Build.VERSION_CODES.S) {
                    // From S on, the reader runs only if StringDecoder reports its service
                    // available; otherwise null is stored, which the final normalization turns
                    // into the fallback.
                    if (!StringDecoder.isIdServiceAvailable(context)) {
                        oaid = null;
                    } else {
                        oaid = IdUtils.invokeReflective(StringDecoder.decode(new char[]{}, ""), "");
                    }
                }
            } else if (hasVendorPropertyValue()) {
                oaid = StringDecoder.getOaidFromProperty();
            } else if (isPOrLaterVendor() && isQOrLater) {
                oaid = StringDecoder.getOaidForPOrLaterVendor(context);
            } else if (isVendorServicePresent() &&
                    sdkVersion >= Build.VERSION_CODES.R &&
                    !hasVendorProperty()) {
                // Needs the service check, R or later, and hasVendorProperty false; a device with
                // that property set skips both this branch and the inner chain, ending with
                // ProviderIdFetcher.
                oaid = DeviceIdFetcher.getId(context);
            } else if (!isKnownVendorPair() &&
                    !hasVendorProperty() &&
                    !hasBrandProperty()) {

                // The inner chain runs only when neither pair vendor matches and both
                // hasVendorProperty and hasBrandProperty are false; if no inner condition holds,
                // oaid keeps its default rather than going to ProviderIdFetcher.
                if (isKnownVendorTriple() && isQOrLater) {
                    oaid = StringDecoder.getOaidForVendorTriple(context);
                } else if (isDisplayMatch() && isQOrLater) {
                    oaid = StringDecoder.getOaidForDisplayMatch(context);
                } else if (isLegacyCompat() && isQOrLater) {
                    oaid = StringDecoder.getOaidForLegacyCompat(context);
                } else if (isLegacyVendor() &&
                        sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                    // The StringDecoder service is tried first and the provider reader only when
                    // that service is unavailable; with neither available the default stays.
                    if (StringDecoder.isLegacyServiceAvailable(context)) {
                        oaid = StringDecoder.getOaidForLegacyVendor(context);
                    } else if (ProviderOaidReader.isProviderSupported(context)) {
                        oaid = ProviderOaidReader.bindAndGetId(context);
                    }
                } else if (isLegacyCompatAlt() && isQOrLater) {
                    oaid = StringDecoder.getOaidForLegacyCompatAlt(context);
                } else if (hasVendorPropertyOrService() && isOOrLater) {
                    oaid = StringDecoder.getOaidForVendorService(context);
                } else if (isAnyVendorProperty() &&
                        sdkVersion >= Build.VERSION_CODES.M) {
                    oaid = StringDecoder.getOaidForAnyVendor(context);
                } else if (isProductMatch() && isQOrLater) {
                    oaid = StringDecoder.getOaidForProductMatch(context);
                } else if (hasProductProperty() && isQOrLater) {
                    oaid = StringDecoder.getOaidForProductProperty(context);
                } else if (isOtherVendor() && isQOrLater) {
                    oaid = StringDecoder.getOaidForOtherVendor(context);
                } else if (isOOrLaterVendor() && isQOrLater) {
                    oaid = StringDecoder.getOaidForOOrLaterVendor(context);
                } else if (isSdkVendor() && isQOrLater) {
                    oaid = StringDecoder.getOaidForSdkVendor(context);
                } else if (isManufacturerProperty() && isQOrLater) {
                    oaid = StringDecoder.getOaidForManufacturerProperty(context);
                } else if (hasSystemOrBuildProperty() && sdkVersion >= Build.VERSION_CODES.S_V2) {
                    oaid = StringDecoder.getOaidForSystemOrBuild(context);
                } else if (hasMatchingBuildInfo() &&
                        sdkVersion >= Build.VERSION_CODES.M) {
                    // Last inner option, chosen only when a reflectively read string contains a
                    // decoded marker.
                    oaid = LegacyOaidReader.getDeviceIdentifier(context);
                }
            } else {
                // Reached when a pair vendor matches or either property check is set, and no
                // earlier top-level branch applied.
                oaid = ProviderIdFetcher.getId(context);
            }

            // Null and empty results are both replaced by a decoded fallback, and that value is
            // cached like a real id, so a failed first lookup is never retried in this process.
            cachedOaid = TextUtils.isEmpty(oaid) ? decode(new char[]{}, "") : oaid;
            cacheReady = true;
            return cachedOaid;
        }
    }

    /**
     * Works in place: the caller's array is overwritten and then wrapped in a new String, so
     * running it twice on one array transforms already changed data. The key repeats cyclically;
     * with a three-char key, position 4 uses key char 1.
     */
    public static String decode(char[] chars, String key) {
        int keyLen = key.length();

        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // Chars above 255 are only XORed with the low byte of the key char, so their high byte
            // passes through unchanged.
            if (c > 255) {
                chars[i] = (char) ((c ^ (key.charAt(i % keyLen) & 0xFF)) & 0xFFFF);
            } else {
                // Byte path: every step is masked to 8 bits, so the result always lies in 0 to
                // 255. This first step is a one-bit right rotation; for example 0x03 becomes 0x81.
                int rotLeft7 = ((c << 7) | (c >> 1)) & 0xFF;
                // Adds the position and XORs it back in, so the output depends on where the char
                // sits as well as on its value.
                int xorIdx = ((rotLeft7 + i) & 0xFF) ^ i;
                // The add wraps past 255; for example 200 + 97 = 297 masks to 41.
                int flipped = (xorIdx & 0xFF) + 97;
                flipped &= 0xFF;
                // f << 7 moves only bit 0 into bit 7 and f >> 1 never sets bit 7, so this XOR acts
                // as a second one-bit right rotation.
                int mixed = ((flipped << 7) & 0xFF) ^ ((flipped >> 1) & 0xFF);
                mixed &= 0xFF;
                // Subtraction wraps the same way: 10 - 159 = -149 masks to 107.
                int sub = (mixed - 159) & 0xFF;
                // A five-bit left rotation of the byte; 0x81 gives 0x20 | 0x10 = 0x30.
                int finalRot = ((sub << 5) & 0xFF) | ((sub >> 3) & 0xFF);
                finalRot &= 0xFF;
                // Last step XORs with the key byte for this position, picked the same cyclic way
                // as on the wide-char path.
                int xor2 = finalRot ^ (key.charAt(i % keyLen) & 0xFF);
                chars[i] = (char) (xor2 & 0xFF);
            }
        }

        return new String(chars);
    }

    /**
     * Unlike the other value checks, this one tests for a decoded substring, not merely a
     * non-empty value.
     */
    private static boolean hasMatchingBuildInfo() {
        String info = IdUtils.invokeReflective(
                decode(new char[]{}, ""), "");
        return info.contains(decode(new char[]{}, ""));
    }

    /**
     * Null or empty names never match; otherwise equality with either Build.MANUFACTURER or
     * Build.BRAND, ignoring case, is enough, so a device whose brand differs from its manufacturer
     * can match two different names.
     */
    private static boolean isKnownVendor(String vendor) {
        return vendor != null && !vendor.isEmpty() &&
                (vendor.equalsIgnoreCase(manufacturer) || vendor.equalsIgnoreCase(brand));
    }

    /**
     * This helper and the other single-name helpers each wrap isKnownVendor around one decoded
     * name fixed by its own code array.
     */
    private static boolean isPOrLaterVendor() {
        return isKnownVendor(decode(new char[]{}, ""));
    }

    private static boolean isOOrLaterVendor() {
        return isKnownVendor(decode(new char[]{}, ""));
    }

    private static boolean isSdkVendor() {
        return isKnownVendor(decode(new char[]{}, ""));
    }

    /**
     * A non-empty value both gates the R-or-later branch of getOaid and keeps the device out of
     * its inner chain.
     */
    private static boolean hasVendorProperty() {
        return !TextUtils.isEmpty(IdUtils.invokeReflective(
                decode(new char[]{}, ""), ""));
    }

    /**
     * Requires the value to equal a decoded string ignoring case, not just to be present.
     */
    private static boolean isManufacturerProperty() {
        String props = IdUtils.invokeReflective(decode(new char[]{}, ""), "");
        return !TextUtils.isEmpty(props) &&
                props.equalsIgnoreCase(decode(new char[]{}, ""));
    }

    private static boolean hasProductProperty() {
        return !TextUtils.isEmpty(IdUtils.invokeReflective(
                decode(new char[]{}, ""), ""));
    }

    private static boolean hasBrandProperty() {
        return !TextUtils.isEmpty(IdUtils.invokeReflective(
                decode(new char[]{}, ""), ""));
    }

    /**
     * A match on either name sends getOaid to ProviderIdFetcher, unless an earlier top-level
     * branch applied.
     */
    private static boolean isKnownVendorPair() {
        return isKnownVendor(decode(new char[]{}, "")) ||
                isKnownVendor(decode(new char[]{}, ""));
    }

    private static boolean isKnownVendorTriple() {
        return isKnownVendor(decode(new char[]{}, "")) ||
                isKnownVendor(decode(new char[]{}, "")) ||
                isKnownVendor(decode(new char[]{}, ""));
    }

    /**
     * Public; besides two vendor names it accepts any device whose upper-cased Build.DISPLAY
     * contains a decoded marker.
     */
    public static boolean isDisplayMatch() {
        return isKnownVendor(decode(new char[]{}, "")) ||
                isKnownVendor(decode(new char[]{}, "")) ||
                Build.DISPLAY.toUpperCase().contains(decode(new char[]{}, ""));
    }

    /**
     * Any exception from the existence check, such as a SecurityException, is swallowed and counts
     * as the path being absent.
     */
    private static boolean hasFileAtPath() {
        String path = decode(new char[]{}, "");
        String value = IdUtils.defaultValue;
        boolean exists = false;
        try {
            exists = new File(path).exists();
        } catch (Exception ignored) {}
        return exists;
    }

    private static boolean hasSystemProperty() {
        return !TextUtils.isEmpty(IdUtils.invokeReflective(
                decode(new char[]{}, ""), ""));
    }

    /**
     * Either a non-empty value or a single vendor-name match is enough.
     */
    private static boolean hasSystemOrBuildProperty() {
        return !TextUtils.isEmpty(IdUtils.invokeReflective(
                decode(new char[]{}, ""), ""))
                || isKnownVendor(decode(new char[]{}, ""));
    }

    public static boolean isLegacyCompat() {
        return isKnownVendor(decode(new char[]{}, ""));
    }

    public static boolean isLegacyCompatAlt() {
        return isKnownVendor(decode(new char[]{}, ""));
    }

    /**
     * Checks short-circuit left to right: three names, a prefix of the upper-cased product, then a
     * value read through invokeReflective, which is read only when nothing before it matched.
     */
    private static boolean isLegacyVendor() {
        return isKnownVendor(decode(new char[]{}, "")) ||
                isKnownVendor(decode(new char[]{}, "")) ||
                isKnownVendor(decode(new char[]{}, "")) ||
                product.toUpperCase().startsWith(
                        decode(new char[]{}, "")) ||
                !TextUtils.isEmpty(IdUtils.invokeReflective(
                        decode(new char[]{}, ""), "")
                );
    }

    private static boolean isOtherVendor() {
        return isKnownVendor(decode(new char[]{}, "")) ||
                isKnownVendor(decode(new char[]{}, ""));
    }

    /**
     * Four names are tried before hasSystemProperty, so the value is read only when none of them
     * matched.
     */
    private static boolean isAnyVendorProperty() {
        return isKnownVendor(decode(new char[]{}, "")) ||
                isKnownVendor(decode(new char[]{}, "")) ||
                isKnownVendor(decode(new char[]{}, "")) ||
                isKnownVendor(decode(new char[]{}, "")) ||
                hasSystemProperty();
    }

    private static boolean hasVendorPropertyOrService() {
        return isKnownVendor(decode(new char[]{}, "")) ||
                !TextUtils.isEmpty(IdUtils.invokeReflective(
                        decode(new char[]{}, ""), ""));
    }

    /**
     * Decides the second top-level branch of getOaid; a non-empty value sends the lookup to
     * StringDecoder.getOaidFromProperty.
     */
    private static boolean hasVendorPropertyValue() {
        return !TextUtils.isEmpty(IdUtils.invokeReflective(
                decode(new char[]{}, ""), ""));
    }

    public static boolean isProductMatch() {
        return isKnownVendor(decode(new char[]{}, ""));
    }

    /**
     * Any failure, such as a missing class, constructor or method, or a result that is not a
     * String, is caught and yields null.
     */
    public static String reflectDeviceId(Context context) {
        String result = null;
        try {
            Class<?> identifierClass = Class.forName(decodeText2(new char[]{}, ""));
            Constructor<?> constructor = identifierClass.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            // setAccessible lets a non-public constructor and method be used, unlike
            // getIdFromReflectiveClass, which needs public members.
            Method method = identifierClass.getDeclaredMethod(decodeText2(new char[]{}, ""), Context.class);
            method.setAccessible(true);
            Object instance = constructor.newInstance(context);
            result = (String) method.invoke(instance, context);
        } catch (Exception ignored) {
        }
        return result;
    }

    // Decodes the obfuscated characters in place with the key; the other decodeTextN
    // methods use the same scheme with different offsets.
    public static String decodeText(char[] array, String key) {
        int keyLength = key.length();
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            if (c > 255) {
                array[i] = (char) ((((255 & key.charAt(i % keyLength)) ^ c) & 65535) & 65535);
            } else {
                array[i] = (char) (((((((((c << 7) | (c >> 1)) & 255) + i) & 255) ^ i) & 255) + 252) & 255);
                array[i] = (char) (((((255 & (array[i] << 7)) ^ ((array[i] >> 1) & 255)) & 255) - 4) & 255);
                array[i] = (char) ((((255 & ((array[i] << 5) | (array[i] >> 3))) ^ key.charAt(i % keyLength)) & 255) & 255);
            }
        }
        return new String(array);
    }

    /**
     * Builds a 16-char name from the inline table using the decodeText scheme, its own offsets and
     * a six-char key cycle, then returns what IdUtils.invokeReflective gives for that name.
     */
    public static String decodeKeyName() {
        char[] codes = new char[]{151, 56, 119, 42, 211, 157, 47, 230, 28, 42, 179, 44, 244, 9, 132, 210};
        for (int i = 0; i < 16; i++) {
            char c = codes[i];
            if (c > 255) {
                codes[i] = (char) ((255 & "".charAt(i % 6)) ^ c);
            } else {
                codes[i] = (char) (((((((((c << 7) | (c >> 1)) & 255) + i) & 255) ^ i) & 255) + 116) & 255);
                codes[i] = (char) (((((255 & (codes[i] << 7)) ^ ((codes[i] >> 1) & 255)) & 255) - 140) & 255);
                codes[i] = (char) ((((255 & ((codes[i] << 5) | (codes[i] >> 3))) ^ "".charAt(i % 6)) & 255));
            }
        }
        return IdUtils.invokeReflective(new String(codes), "");
    }

    /**
     * A null service, any exception and an empty reply all yield null, so callers need test only
     * for null.
     */
    public static String queryIdFromService(OpenIdInterface service, Context context) {
        if (service == null) {
            return null;
        }
        String id = null;
        try {
            String pkg = context.getPackageName();
            String signature = IdUtils.getSignatureHash(context, pkg);
            // Arguments go in the order package name, a signature hash IdUtils computes for that
            // package, then a decoded third value; the proxy writes them in that same order.
            id = service.getOpenId(pkg, signature, decodeText13(new char[]{}, ""));
        } catch (Exception ignored) {
        }
        return TextUtils.isEmpty(id) ? null : id;
    }

    /**
     * Checks three decoded package names in order and returns the decoded value paired with the
     * first one installed, or a fourth value if none is; each check is a separate PackageManager
     * lookup, so up to three run per call.
     */
    public static String resolveIdentifier(Context context) {
        return isPackageInstalled(context, StringDecoder.decode(new char[]{}, "")) ? StringDecoder.decode(new char[]{}, "")
                : isPackageInstalled(context, StringDecoder.decode(new char[]{}, ""))
                ? StringDecoder.decode(new char[]{}, "")
                : isPackageInstalled(context, StringDecoder.decode(new char[]{}, ""))
                ? StringDecoder.decode(new char[]{}, "")
                : StringDecoder.decode(new char[]{}, "");
    }

    public static String decodeText2(char[] array, String key) {
        int keyLength = key.length();
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            if (c > 255) {
                array[i] = (char) ((((255 & key.charAt(i % keyLength)) ^ c) & 65535) & 65535);
            } else {
                array[i] = (char) (((((((((c << 7) | (c >> 1)) & 255) + i) & 255) ^ i) & 255) + 195) & 255);
                array[i] = (char) (((((255 & (array[i] << 7)) ^ ((array[i] >> 1) & 255)) & 255) - 61) & 255);
                array[i] = (char) ((((255 & ((array[i] << 5) | (array[i] >> 3))) ^ key.charAt(i % keyLength)) & 255) & 255);
            }
        }
        return new String(array);
    }

    /**
     * True only when PackageManager returns info; a missing package throws NameNotFoundException,
     * which is caught, and an empty name or null context skips the lookup, all giving false.
     */
    public static boolean isPackageInstalled(Context context, String pkg) {
        PackageInfo info = null;
        try {
            if (!TextUtils.isEmpty(pkg) && context != null) {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    info = pm.getPackageInfo(pkg, PackageManager.GET_META_DATA);
                }
            }
        } catch (Exception ignored) {
        }
        return info != null;
    }

    /**
     * Returns null when the package check fails, binding is refused or any step throws; otherwise
     * returns what getDid reports.
     */
    public static String getIdFromService(Context context) {
        String result = null;
        try {
            if (!hasIdService(context)) {
                return null;
            }
            Intent intent = new Intent();
            intent.setAction(decodeText7(new char[]{}, ""));
            intent.setComponent(new ComponentName(decodeText7(new char[]{}, ""),
                    decodeText7(new char[]{}, "")));
            // The binder is taken from the connection right after bindService succeeds, within
            // this same call.
            IdServiceConnection connection = new IdServiceConnection();
            // When bindService returns false there is nothing to unbind, so unbinding lives only
            // inside the success branch, in finally, so it runs whether the call succeeded or
            // threw.
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    IBinder binder = connection.getBinder();
                    DidSupplier service;
                    if (binder == null) {
                        service = null;
                    } else {
                        // A binder in this process that implements the interface is used directly;
                        // any other binder is wrapped in a Proxy that marshals the call across
                        // processes.
                        IInterface local = binder.queryLocalInterface("");
                        service = local instanceof DidSupplier ? (DidSupplier) local
                                : new DidSupplier.Stub.Proxy(binder);
                    }
                    result = service.getDid();
                } catch (Exception ignored) {
                } finally {
                    try {
                        context.unbindService(connection);
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Uses the same offsets as decodeText7, so both give the same output for the same input and
     * key.
     */
    public static String decodeText3(char[] array, String key) {
        int keyLength = key.length();
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            if (c > 255) {
                array[i] = (char) ((((255 & key.charAt(i % keyLength)) ^ c) & 65535) & 65535);
            } else {
                array[i] = (char) (((((((((c << 7) | (c >> 1)) & 255) + i) & 255) ^ i) & 255) + 246) & 255);
                array[i] = (char) (((((255 & (array[i] << 7)) ^ ((array[i] >> 1) & 255)) & 255) - 10) & 255);
                array[i] = (char) ((((255 & ((array[i] << 5) | (array[i] >> 3))) ^ key.charAt(i % keyLength)) & 255) & 255);
            }
        }
        return new String(array);
    }

    /**
     * Accepts only 32-char values: a global setting is tried first, then a no-argument method on a
     * system service; values of any other length are discarded.
     */
    public static String getSystemServiceId(Context context) {
        try {
            String id = Settings.Global.getString(context.getContentResolver(),
                    decodeText12(new char[]{}, ""));
            if (!TextUtils.isEmpty(id) && id.length() == 32) {
                return id;
            }
            // Reached only when the setting is missing, empty or not 32 chars long.
            Object service = context.getSystemService(decodeText12(new char[]{}, ""));
            if (service == null) {
                return null;
            }
            Method method = service.getClass().getDeclaredMethod(decodeText12(new char[]{}, ""));
            // A non-String return throws ClassCastException, which is caught and yields null.
            String value = (String) method.invoke(service);
            if (value != null && value.length() == 32) {
                return value;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String decodeText4(char[] array, String key) {
        int keyLength = key.length();
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            if (c > 255) {
                array[i] = (char) ((((255 & key.charAt(i % keyLength)) ^ c) & 65535) & 65535);
            } else {
                array[i] = (char) (((((((((c << 7) | (c >> 1)) & 255) + i) & 255) ^ i) & 255) + 36) & 255);
                array[i] = (char) (((((255 & (array[i] << 7)) ^ ((array[i] >> 1) & 255)) & 255) - 220) & 255);
                array[i] = (char) ((((255 & ((array[i] << 5) | (array[i] >> 3))) ^ key.charAt(i % keyLength)) & 255) & 255);
            }
        }
        return new String(array);
    }

    /**
     * Synchronized on the DeviceIds class, so concurrent calls bind one at a time; unlike getOaid
     * it returns null on the main thread instead of throwing.
     */
    public static synchronized String getServiceDeviceId(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        String id = null;
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(decodeText13(new char[]{}, ""),
                    decodeText13(new char[]{}, "")));
            intent.setAction(decodeText13(new char[]{}, ""));
            IdServiceConnection connection = new IdServiceConnection();
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    IBinder binder = connection.getBinder();
                    OpenIdInterface service;
                    if (binder == null) {
                        service = null;
                    } else {
                        IInterface local = binder.queryLocalInterface("");
                        service = local instanceof OpenIdInterface ? (OpenIdInterface) local
                                : new OpenIdInterface.Stub.Proxy(binder);
                    }
                    // queryIdFromService also handles a null service, so a missing binder yields
                    // null here.
                    id = queryIdFromService(service, context);
                } catch (Exception ignored) {
                } finally {
                    try {
                        context.unbindService(connection);
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return id;
    }

    public static String decodeText5(char[] array, String key) {
        int keyLength = key.length();
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            if (c > 255) {
                array[i] = (char) ((((255 & key.charAt(i % keyLength)) ^ c) & 65535) & 65535);
            } else {
                array[i] = (char) (((((((((c << 7) | (c >> 1)) & 255) + i) & 255) ^ i) & 255) + 44) & 255);
                array[i] = (char) (((((255 & (array[i] << 7)) ^ ((array[i] >> 1) & 255)) & 255) - 212) & 255);
                array[i] = (char) ((((255 & ((array[i] << 5) | (array[i] >> 3))) ^ key.charAt(i % keyLength)) & 255) & 255);
            }
        }
        return new String(array);
    }

    /**
     * Accepts only a non-empty 36-char value that differs from one decoded value; anything else,
     * including an exception, returns null.
     */
    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    decodeText6(new char[]{}, ""));
            if (!TextUtils.isEmpty(androidId) && androidId.length() == 36 && !decodeText6(new char[]{}, "").equals(androidId)) {
                return androidId;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String decodeText6(char[] array, String key) {
        int keyLength = key.length();
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            if (c > 255) {
                array[i] = (char) ((((255 & key.charAt(i % keyLength)) ^ c) & 65535) & 65535);
            } else {
                array[i] = (char) (((((((((c << 7) | (c >> 1)) & 255) + i) & 255) ^ i) & 255) + 18) & 255);
                array[i] = (char) (((((255 & (array[i] << 7)) ^ ((array[i] >> 1) & 255)) & 255) - 238) & 255);
                array[i] = (char) ((((255 & ((array[i] << 5) | (array[i] >> 3))) ^ key.charAt(i % keyLength)) & 255) & 255);
            }
        }
        return new String(array);
    }

    /**
     * Same bind, call and unbind sequence as getIdFromService, but the target is named by package
     * and class, and the call is getDeviceId.
     */
    public static String getIdFromServiceByClass(Context context) {
        String result = null;
        try {
            if (!hasServiceClass(context)) {
                return null;
            }
            Intent intent = new Intent();
            intent.setClassName(decodeText5(new char[]{}, ""),
                    decodeText5(new char[]{}, ""));
            IdServiceConnection connection = new IdServiceConnection();
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    IBinder binder = connection.getBinder();
                    IDeviceIdService service;
                    if (binder == null) {
                        service = null;
                    } else {
                        IInterface local = binder.queryLocalInterface("");
                        service = local instanceof IDeviceIdService ? (IDeviceIdService) local
                                : new IDeviceIdService.Stub.Proxy(binder);
                    }
                    result = service.getDeviceId();
                } catch (Exception ignored) {
                } finally {
                    try {
                        context.unbindService(connection);
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public static String decodeText7(char[] array, String key) {
        int keyLength = key.length();
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            if (c > 255) {
                array[i] = (char) ((((255 & key.charAt(i % keyLength)) ^ c) & 65535) & 65535);
            } else {
                array[i] = (char) (((((((((c << 7) | (c >> 1)) & 255) + i) & 255) ^ i) & 255) + 246) & 255);
                array[i] = (char) (((((255 & (array[i] << 7)) ^ ((array[i] >> 1) & 255)) & 255) - 10) & 255);
                array[i] = (char) ((((255 & ((array[i] << 5) | (array[i] >> 3))) ^ key.charAt(i % keyLength)) & 255) & 255);
            }
        }
        return new String(array);
    }

    /**
     * Goes on only when the value from invokeReflective equals a decoded string, then reads one
     * column from the first row of a provider query.
     */
    public static String getIdFromProvider(Context context) {
        String method = IdUtils.invokeReflective(decodeText14(new char[]{}, ""),
                decodeText14(new char[]{}, ""));
        if (!decodeText14(new char[]{}, "").equals(method)) {
            return null;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(decodeText14(new char[]{}, ""));
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // The cursor is closed on every path: before the id is checked on success, in the else
            // for a null or empty cursor, and in the catch; a missing column makes
            // getColumnIndexOrThrow throw into that catch.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(decodeText14(new char[]{}, ""));
                String id = cursor.getString(index);
                IdUtils.closeQuietly(cursor);
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
            } else {
                IdUtils.closeQuietly(cursor);
            }
        } catch (Exception ignored) {
            IdUtils.closeQuietly(cursor);
        }
        return null;
    }

    public static String decodeText8(char[] array, String key) {
        int keyLength = key.length();
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            if (c > 255) {
                array[i] = (char) ((((255 & key.charAt(i % keyLength)) ^ c) & 65535) & 65535);
            } else {
                array[i] = (char) (((((((((c << 7) | (c >> 1)) & 255) + i) & 255) ^ i) & 255) + 91) & 255);
                array[i] = (char) (((((255 & (array[i] << 7)) ^ ((array[i] >> 1) & 255)) & 255) - 165) & 255);
                array[i] = (char) ((((255 & ((array[i] << 5) | (array[i] >> 3))) ^ key.charAt(i % keyLength)) & 255) & 255);
            }
        }
        return new String(array);
    }

    /**
     * Needs a public no-argument constructor and a public method taking Context; any reflection
     * failure or non-String result returns null.
     */
    public static String getIdFromReflectiveClass(Context context) {
        try {
            Class<?> clazz = Class.forName(decodeText11(new char[]{}, ""));
            Object instance = clazz.newInstance();
            Method method = clazz.getMethod(decodeText11(new char[]{}, ""), Context.class);
            return (String) method.invoke(instance, context);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String decodeText9(char[] array, String key) {
        int keyLength = key.length();
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            if (c > 255) {
                array[i] = (char) ((((255 & key.charAt(i % keyLength)) ^ c) & 65535) & 65535);
            } else {
                array[i] = (char) (((((((((c << 7) | (c >> 1)) & 255) + i) & 255) ^ i) & 255) + 51) & 255);
                array[i] = (char) (((((255 & (array[i] << 7)) ^ ((array[i] >> 1) & 255)) & 255) - 205) & 255);
                array[i] = (char) ((((255 & ((array[i] << 5) | (array[i] >> 3))) ^ key.charAt(i % keyLength)) & 255) & 255);
            }
        }
        return new String(array);
    }

    /**
     * A system service of another type fails the cast with ClassCastException, caught as null; the
     * no-argument method is made accessible before it is invoked.
     */
    public static String getKeyguardId(Context context) {
        try {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(decodeText(new char[]{}, ""));
            if (keyguardManager == null) {
                return null;
            }
            Method method = keyguardManager.getClass().getDeclaredMethod(decodeText(new char[]{}, ""));
            method.setAccessible(true);
            return (String) method.invoke(keyguardManager);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String decodeText10(char[] array, String key) {
        int keyLength = key.length();
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            if (c > 255) {
                array[i] = (char) ((((255 & key.charAt(i % keyLength)) ^ c) & 65535) & 65535);
            } else {
                array[i] = (char) (((((((((c << 7) | (c >> 1)) & 255) + i) & 255) ^ i) & 255) + 194) & 255);
                array[i] = (char) (((((255 & (array[i] << 7)) ^ ((array[i] >> 1) & 255)) & 255) - 62) & 255);
                array[i] = (char) ((((255 & ((array[i] << 5) | (array[i] >> 3))) ^ key.charAt(i % keyLength)) & 255) & 255);
            }
        }
        return new String(array);
    }

    /**
     * A non-empty global setting wins. Otherwise getPackageInfo serves as an install check: a
     * missing package throws, skipping the bind, and the setting's own value, possibly null or
     * empty, is returned.
     */
    public static String getGlobalSettingId(Context context) {
        String id = Settings.Global.getString(context.getContentResolver(),
                decodeText4(new char[]{}, ""));
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        try {
            context.getPackageManager().getPackageInfo(decodeText4(new char[]{}, ""),
                    0);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(decodeText4(new char[]{}, ""),
                    decodeText4(new char[]{}, "")));
            IdServiceConnection connection = new IdServiceConnection();
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    IBinder binder = connection.getBinder();
                    PackageIdInterface service;
                    if (binder == null) {
                        service = null;
                    } else {
                        IInterface local = binder.queryLocalInterface("");
                        service = local instanceof PackageIdInterface ? (PackageIdInterface) local
                                : new PackageIdInterface.Stub.Proxy(binder);
                    }
                    // The remote service is asked for an id tied to this app's package name.
                    id = service.getIdByPackage(context.getPackageName());
                } catch (Exception ignored) {
                } finally {
                    try {
                        context.unbindService(connection);
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return id;
    }

    public static String decodeText11(char[] array, String key) {
        int keyLength = key.length();
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            if (c > 255) {
                array[i] = (char) ((((255 & key.charAt(i % keyLength)) ^ c) & 65535) & 65535);
            } else {
                array[i] = (char) (((((((((c << 7) | (c >> 1)) & 255) + i) & 255) ^ i) & 255) + 207) & 255);
                array[i] = (char) (((((255 & (array[i] << 7)) ^ ((array[i] >> 1) & 255)) & 255) - 49) & 255);
                array[i] = (char) ((((255 & ((array[i] << 5) | (array[i] >> 3))) ^ key.charAt(i % keyLength)) & 255) & 255);
            }
        }
        return new String(array);
    }

    /**
     * setPackage makes the action intent explicit, which bindService requires from Lollipop on;
     * the remote call is getSupplierId.
     */
    public static String getIdFromIntentService(Context context) {
        String result = null;
        try {
            if (!hasPackageService(context)) {
                return null;
            }
            Intent intent = new Intent(decodeText10(new char[]{}, ""));
            intent.setPackage(decodeText10(new char[]{}, ""));
            IdServiceConnection connection = new IdServiceConnection();
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    IBinder binder = connection.getBinder();
                    IdsSupplier service;
                    if (binder == null) {
                        service = null;
                    } else {
                        IInterface local = binder.queryLocalInterface("");
                        service = local instanceof IdsSupplier ? (IdsSupplier) local
                                : new IdsSupplier.Stub.Proxy(binder);
                    }
                    result = service.getSupplierId();
                } catch (Exception ignored) {
                } finally {
                    try {
                        context.unbindService(connection);
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public static String decodeText12(char[] array, String key) {
        int keyLength = key.length();
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            if (c > 255) {
                array[i] = (char) ((((255 & key.charAt(i % keyLength)) ^ c) & 65535) & 65535);
            } else {
                array[i] = (char) (((((((((c << 7) | (c >> 1)) & 255) + i) & 255) ^ i) & 255) + 253) & 255);
                array[i] = (char) (((((255 & (array[i] << 7)) ^ ((array[i] >> 1) & 255)) & 255) - 3) & 255);
                array[i] = (char) ((((255 & ((array[i] << 5) | (array[i] >> 3))) ^ key.charAt(i % keyLength)) & 255) & 255);
            }
        }
        return new String(array);
    }

    // Returns the cached id while it is valid, otherwise re-reads it from the provider.
    public static String getCachedId(Context context) {
        ProviderSupportChecker cache = ProviderSupportChecker.getInstance();
        ProviderTarget entry = cache.primaryTarget;
        if (entry == null) {
            return null;
        }
        // numericValue holds an expiry time in milliseconds; while it lies in the future the
        // stored value is returned with no query.
        if (entry.numericValue > System.currentTimeMillis()) {
            return entry.providerValue;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(ProviderSupportChecker.decryptString(new char[]{}, ""));
            // The entry's authority is the only selection argument; the URI comes from
            // ProviderSupportChecker.
            cursor = context.getContentResolver().query(uri, null, null, new String[]{entry.authority}, null);
            if (cursor == null) {
                cache.isProviderAvailable(context, false);
                return null;
            }
            QueryResult row = ProviderSupportChecker.parseCursor(cursor);
            String id = row.value;
            // The entry is updated before the code is checked, so any row replaces the stored
            // value and expiry, whatever its code.
            entry.providerValue = id;
            entry.numericValue = row.expiryTime;
            // Code 1000 returns at once; any other code first registers the change receiver and
            // calls isProviderAvailable, but the same id from the row is returned in every case.
            if (row.code == 1000) {
                return id;
            }
            cache.registerChangeReceiver(context);
            if (cache.isProviderAvailable(context, false)) {
                return id;
            }
            cache.isProviderAvailable(context, true);
            return id;
        } catch (Exception ignored) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static String decodeText13(char[] array, String key) {
        int keyLength = key.length();
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            if (c > 255) {
                array[i] = (char) ((((255 & key.charAt(i % keyLength)) ^ c) & 65535) & 65535);
            } else {
                array[i] = (char) (((((((((c << 7) | (c >> 1)) & 255) + i) & 255) ^ i) & 255) + 90) & 255);
                array[i] = (char) (((((255 & (array[i] << 7)) ^ ((array[i] >> 1) & 255)) & 255) - 166) & 255);
                array[i] = (char) ((((255 & ((array[i] << 5) | (array[i] >> 3))) ^ key.charAt(i % keyLength)) & 255) & 255);
            }
        }
        return new String(array);
    }

    /**
     * The install check runs before the try, then the service is bound by package and class name,
     * getIdentifier is called and the connection is unbound in finally.
     */
    public static String getIdFromServiceByName(Context context) {
        String result = null;
        if (!IdUtils.isPackageInstalled(context, decodeText9(new char[]{}, ""))) {
            return null;
        }
        try {
            Intent intent = new Intent();
            intent.setClassName(decodeText9(new char[]{}, ""),
                    decodeText9(new char[]{}, ""));
            IdServiceConnection connection = new IdServiceConnection();
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    IBinder binder = connection.getBinder();
                    IIdentifierService service;
                    if (binder == null) {
                        service = null;
                    } else {
                        IInterface local = binder.queryLocalInterface("");
                        service = local instanceof IIdentifierService ? (IIdentifierService) local
                                : new IIdentifierService.Stub.Proxy(binder);
                    }
                    result = service.getIdentifier();
                } catch (Exception ignored) {
                } finally {
                    try {
                        context.unbindService(connection);
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public static String decodeText14(char[] array, String key) {
        int keyLength = key.length();
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            if (c > 255) {
                array[i] = (char) ((((255 & key.charAt(i % keyLength)) ^ c) & 65535) & 65535);
            } else {
                array[i] = (char) (((((((((c << 7) | (c >> 1)) & 255) + i) & 255) ^ i) & 255) + 26) & 255);
                array[i] = (char) (((((255 & (array[i] << 7)) ^ ((array[i] >> 1) & 255)) & 255) - 230) & 255);
                array[i] = (char) ((((255 & ((array[i] << 5) | (array[i] >> 3))) ^ key.charAt(i % keyLength)) & 255) & 255);
            }
        }
        return new String(array);
    }

    /**
     * Builds a four-char setting name from the inline table using the decodeText scheme with its
     * own offsets, then reads that secure setting; any exception returns null.
     */
    public static String getSecureSettingId(Context context) {
        try {
            ContentResolver resolver = context.getContentResolver();
            char[] codes = new char[]{161, 128, 134, 122};
            for (int i = 0; i < 4; i++) {
                char c = codes[i];
                if (c > 255) {
                    codes[i] = (char) ((255 & "".charAt(i % 6)) ^ c);
                } else {
                    codes[i] = (char) (((((((((c << 7) | (c >> 1)) & 255) + i) & 255) ^ i) & 255) + 134) & 255);
                    codes[i] = (char) (((((255 & (codes[i] << 7)) ^ ((codes[i] >> 1) & 255)) & 255) - 122) & 255);
                    codes[i] = (char) ((((255 & ((codes[i] << 5) | (codes[i] >> 3))) ^ "".charAt(i % 6)) & 255));
                }
            }
            return Settings.Secure.getString(resolver, new String(codes));
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * A missing provider gives a null client and a null result; the client is closed in finally
     * right after call, so it is released even if the call throws.
     */
    public static String getIdFromProviderCall(Context context) {
        Uri uri = Uri.parse(decodeText8(new char[]{}, ""));
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentProviderClient client = resolver.acquireContentProviderClient(uri);
            if (client == null) {
                return null;
            }
            Bundle bundle;
            try {
                bundle = client.call(decodeText8(new char[]{}, ""),
                        null, null);
            } finally {
                client.close();
            }
            if (bundle == null) {
                return null;
            }
            // The status defaults to -1 when absent; only status 0 returns the string, and any
            // other status falls through to null.
            if (bundle.getInt(decodeText8(new char[]{}, ""),
                    -1) == 0) {
                return bundle.getString(decodeText8(new char[]{}, ""));
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Each of these install checks tests one decoded package name through
     * IdUtils.isPackageInstalled before a bind is tried.
     */
    public static boolean hasPackageService(Context context) {
        return IdUtils.isPackageInstalled(context, decodeText10(new char[]{}, ""));
    }

    public static boolean hasIdService(Context context) {
        return IdUtils.isPackageInstalled(context, decodeText7(new char[]{}, ""));
    }

    /**
     * True when PackageManager resolves the decoded authority to a provider; an exception counts
     * as absent.
     */
    public static boolean hasContentProvider(Context context) {
        String authority = decodeText3(new char[]{}, "");
        String cachedValue = IdUtils.defaultValue;
        boolean result = false;
        try {
            PackageManager manager = context.getPackageManager();
            ProviderInfo info = manager.resolveContentProvider(authority, 0);
            result = info != null;
        } catch (Exception ignored) {
        }
        return result;
    }

    public static boolean hasServiceClass(Context context) {
        return IdUtils.isPackageInstalled(context, decodeText5(new char[]{}, ""));
    }

    /**
     * The second package is looked up only when the first is not installed.
     */
    public static boolean hasAnyService(Context context) {
        return IdUtils.isPackageInstalled(context, decodeText13(new char[]{}, ""))
                || IdUtils.isPackageInstalled(context, decodeText13(new char[]{}, ""));
    }
}
