/*
 * Static helpers shared by the id fetchers: a reflective call to a class and method named at load
 * time, an installed-package check, a hex digest of a package's first signature, and a silent
 * close. Each helper returns a fallback instead of throwing: the second argument, false or null,
 * or nothing for the close. This lets ProviderIdFetcher close cursors on every exit without nested
 * try blocks.
 */
package app.deviceid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.Closeable;
import java.security.MessageDigest;

public class IdUtils {
    /**
     * Algorithm name passed to MessageDigest.getInstance; an unsupported name makes
     * getSignatureHash return null.
     */
    public static final String digestAlgorithm = decode(new char[]{}, "");
    /** The readers' blank default, and the value they fall back to. */
    public static final String defaultValue = decode(new char[]{}, "");

    // Decodes an obfuscated character array in place using the given key.
    public static String decode(char[] cArr, String str) {
        // Same in-place scheme as the other decode helpers, but with different add and subtract
        // constants, so the same input decodes differently here.
        int length = str.length();
        for (int i = 0; i < cArr.length; i++) {
            char c = cArr[i];
            if (c > '\u00ff') {
                cArr[i] = (char) ((c ^ 0xff & str.charAt(i % length)) & 0xffff);
            } else {
                int i1 = ((((c << 7 | c >> 1) & 0xff) + i & 0xff ^ i) & 0xff) + 160 & 0xff;
                int i2 = ((i1 << 7 & 0xff ^ i1 >> 1 & 0xff) & 0xff) - 96 & 0xff;
                cArr[i] = (char) (((i2 << 5 & 0xff | i2 >> 3 & 0xff) & 0xff ^ str.charAt(i % length)) & 0xff);
            }
        }
        return new String(cArr);
    }

    // Calls a static (String, String) method looked up by reflection; returns the second argument on failure.
    public static String invokeReflective(String functClass, String functName) {
        try {
            Class<?> cls = Class.forName(decode(new char[]{}, ""));
            // invoke receives cls as its receiver, which Java ignores for a static method. Any
            // lookup, access, invocation or cast failure returns functName unchanged.
            return (String) cls.getMethod(decode(new char[]{}, ""), new Class[]{String.class, String.class}).invoke(cls, new Object[]{functClass, functName});
        } catch (Exception e) {
            return functName;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws for an unknown name, so the non-null test is the success path
            // and the catch gives false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only the first entry returned with GET_SIGNATURES is hashed. Null comes back when the
     * package is missing, has no signatures, or the digest fails.
     */
    public static String getSignatureHash(Context context, String packageName) {
        Signature signature = null;
        Signature[] signatures = null;
        try {
            signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        } catch (Exception e) {
        }
        if ((signatures != null) && (signatures.length > 0)) {
            signature = signatures[0];
        } else {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            byte[] digestSignature = digest.digest(signature.toByteArray());
            StringBuilder hex = new StringBuilder();
            int j = digestSignature.length;
            for (int i = 0; i < j; i++) {
                int b = digestSignature[i];
                // Masking with 0xFF turns a negative byte into 0..255, and OR-ing 0x100 forces
                // three hex digits so substring(1, 3) keeps a leading zero. For example, byte 0x0A
                // becomes 0x10A, "10a", then "0a", and byte -1 becomes "ff".
                hex.append(Integer.toHexString(b & 0xFF | 0x100).substring(1, 3));
            }
            return hex.toString();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A null argument is ignored and any Throwable from close is dropped, so callers can use it on
     * every exit path.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable t) {
            }
        }
    }
}
