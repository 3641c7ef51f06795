/*
 * Static entry points that pass each call unchanged to a reader in DeviceIds, DeviceIdFetcher,
 * ProviderIdFetcher or IdUtils, so callers pick an id source by a vendor-style name. Each method
 * returns whatever its target returns, and none adds checks, caching or fallbacks of its own.
 */
package app.deviceid;

import android.content.Context;

/**
 * The vendor branches of DeviceIds, each joined to the existing reader whose shape fits.
 */
public class StringDecoder {

    /**
     * Passes the array and key straight to DeviceIds.decode, which the other methods here also
     * rely on.
     */
    public static String decode(char[] chars, String key) {
        return DeviceIds.decode(chars, key);
    }

    /**
     * These two checks only report availability, and the getters below do not call them first, so
     * callers must check before choosing a reader.
     */
    public static boolean isIdServiceAvailable(Context context) {
        return DeviceIds.hasIdService(context);
    }

    public static boolean isLegacyServiceAvailable(Context context) {
        return DeviceIds.hasAnyService(context);
    }

    /**
     * This is the one method that does more than forward. It builds its first argument with decode
     * and returns whatever IdUtils.invokeReflective answers for it.
     */
    public static String getOaidFromProperty() {
        return IdUtils.invokeReflective(decode(new char[]{}, ""), "");
    }

    public static String getOaidForPOrLaterVendor(Context context) {
        return DeviceIds.getIdFromService(context);
    }

    public static String getOaidForVendorTriple(Context context) {
        return DeviceIds.getSystemServiceId(context);
    }

    public static String getOaidForDisplayMatch(Context context) {
        return DeviceIds.getIdFromServiceByClass(context);
    }

    public static String getOaidForLegacyCompat(Context context) {
        return DeviceIds.getIdFromProvider(context);
    }

    public static String getOaidForLegacyVendor(Context context) {
        return DeviceIds.getIdFromServiceByName(context);
    }

    public static String getOaidForLegacyCompatAlt(Context context) {
        return DeviceIds.getIdFromReflectiveClass(context);
    }

    public static String getOaidForVendorService(Context context) {
        return DeviceIds.getIdFromIntentService(context);
    }

    public static String getOaidForAnyVendor(Context context) {
        return DeviceIds.getKeyguardId(context);
    }

    public static String getOaidForProductMatch(Context context) {
        return DeviceIds.getGlobalSettingId(context);
    }

    public static String getOaidForProductProperty(Context context) {
        return DeviceIds.getCachedId(context);
    }

    public static String getOaidForOtherVendor(Context context) {
        return DeviceIds.getSecureSettingId(context);
    }

    public static String getOaidForOOrLaterVendor(Context context) {
        return DeviceIds.getIdFromProviderCall(context);
    }

    public static String getOaidForSdkVendor(Context context) {
        return DeviceIds.getAndroidId(context);
    }

    /**
     * The last two getters leave DeviceIds and route to the separate DeviceIdFetcher and
     * ProviderIdFetcher readers.
     */
    public static String getOaidForManufacturerProperty(Context context) {
        return DeviceIdFetcher.getId(context);
    }

    public static String getOaidForSystemOrBuild(Context context) {
        return ProviderIdFetcher.getId(context);
    }
}
