package app.deviceid;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;

public class DeviceIds {
    private static final boolean isQOrLater =
            Build.VERSION.SDK_INT >= 29;
    private static final boolean isPOrLater =
            Build.VERSION.SDK_INT >= 28;
    private static final boolean isOOrLater =
            Build.VERSION.SDK_INT >= 26;
    private static final int sdkVersion = Build.VERSION.SDK_INT;
    private static final String manufacturer = Build.MANUFACTURER;
    private static final String brand = Build.BRAND;
    private static final String product = Build.PRODUCT;
    private static volatile String cachedOaid = null;
    private static volatile boolean cacheReady = false;

    private static boolean isVendorServicePresent() {
        return isKnownVendor(decode(new char[]{}, "")) ||
                !TextUtils.isEmpty(IdUtils.invokeReflective(decode(new char[]{}, ""), ""));
    }

    public static String getOaid(Context context) {
        if (cacheReady) {
            return cachedOaid;
        }

        synchronized (IdUtils.class) {
            if (cacheReady) {
                return cachedOaid;
            }

            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalArgumentException(decode(new char[]{}, ""));
            }

            String oaid = decode(new char[]{}, "");

            if (hasFileAtPath()) {
                if (sdkVersion >= Build.VERSION_CODES.S) {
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
                oaid = DeviceIdFetcher.getId(context);
            } else if (!isKnownVendorPair() &&
                    !hasVendorProperty() &&
                    !hasBrandProperty()) {

                if (isKnownVendorTriple() && isQOrLater) {
                    oaid = StringDecoder.getOaidForVendorTriple(context);
                } else if (isDisplayMatch() && isQOrLater) {
                    oaid = StringDecoder.getOaidForDisplayMatch(context);
                } else if (isLegacyCompat() && isQOrLater) {
                    oaid = StringDecoder.getOaidForLegacyCompat(context);
                } else if (isLegacyVendor() &&
                        sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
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
                    oaid = LegacyOaidReader.getDeviceIdentifier(context);
                }
            } else {
                oaid = ProviderIdFetcher.getId(context);
            }

            cachedOaid = TextUtils.isEmpty(oaid) ? decode(new char[]{}, "") : oaid;
            cacheReady = true;
            return cachedOaid;
        }
    }

    public static String decode(char[] chars, String key) {
        int keyLen = key.length();

        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > 255) {
                chars[i] = (char) ((c ^ (key.charAt(i % keyLen) & 0xFF)) & 0xFFFF);
            } else {
                int rotLeft7 = ((c << 7) | (c >> 1)) & 0xFF;
                int xorIdx = ((rotLeft7 + i) & 0xFF) ^ i;
                int flipped = (xorIdx & 0xFF) + 97;
                flipped &= 0xFF;
                int mixed = ((flipped << 7) & 0xFF) ^ ((flipped >> 1) & 0xFF);
                mixed &= 0xFF;
                int sub = (mixed - 159) & 0xFF;
                int finalRot = ((sub << 5) & 0xFF) | ((sub >> 3) & 0xFF);
                finalRot &= 0xFF;
                int xor2 = finalRot ^ (key.charAt(i % keyLen) & 0xFF);
                chars[i] = (char) (xor2 & 0xFF);
            }
        }

        return new String(chars);
    }

    private static boolean hasMatchingBuildInfo() {
        String info = IdUtils.invokeReflective(
                decode(new char[]{}, ""), "");
        return info.contains(decode(new char[]{}, ""));
    }

    private static boolean isKnownVendor(String vendor) {
        return vendor != null && !vendor.isEmpty() &&
                (vendor.equalsIgnoreCase(manufacturer) || vendor.equalsIgnoreCase(brand));
    }

    private static boolean isPOrLaterVendor() {
        return isKnownVendor(decode(new char[]{}, ""));
    }

    private static boolean isOOrLaterVendor() {
        return isKnownVendor(decode(new char[]{}, ""));
    }

    private static boolean isSdkVendor() {
        return isKnownVendor(decode(new char[]{}, ""));
    }

    private static boolean hasVendorProperty() {
        return !TextUtils.isEmpty(IdUtils.invokeReflective(
                decode(new char[]{}, ""), ""));
    }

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

    private static boolean isKnownVendorPair() {
        return isKnownVendor(decode(new char[]{}, "")) ||
                isKnownVendor(decode(new char[]{}, ""));
    }

    private static boolean isKnownVendorTriple() {
        return isKnownVendor(decode(new char[]{}, "")) ||
                isKnownVendor(decode(new char[]{}, "")) ||
                isKnownVendor(decode(new char[]{}, ""));
    }

    public static boolean isDisplayMatch() {
        return isKnownVendor(decode(new char[]{}, "")) ||
                isKnownVendor(decode(new char[]{}, "")) ||
                Build.DISPLAY.toUpperCase().contains(decode(new char[]{}, ""));
    }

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

    private static boolean hasVendorPropertyValue() {
        return !TextUtils.isEmpty(IdUtils.invokeReflective(
                decode(new char[]{}, ""), ""));
    }

    public static boolean isProductMatch() {
        return isKnownVendor(decode(new char[]{}, ""));
    }
}
