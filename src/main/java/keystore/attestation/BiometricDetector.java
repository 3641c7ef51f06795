/*
 * Probes whether the keystore enforces user authentication on an authentication-bound AES key. The
 * device must first have a fingerprint, face or iris feature and a usable biometric. On Android 11
 * and later that biometric must be strong class; Android 10 uses the older canAuthenticate, and
 * anything below Android 10 returns false. The probe then generates a GCM key that needs
 * authentication and reads it back.
 */
package keystore.attestation;

import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import detect.attest.ProbeRequest;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class BiometricDetector extends BaseProbe {
    private static final String ALIAS_BIOMETRIC = "Detector_Biometric";

    /**
     * Removes the probe's entry and swallows errors, so cleanup never replaces the probe's own
     * result.
     */
    private void deleteAlias(KeyStore keyStore) {
        try {
            if (keyStore.containsAlias(ALIAS_BIOMETRIC)) {
                keyStore.deleteEntry(ALIAS_BIOMETRIC);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean check(ProbeRequest request) throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        PackageManager pm = request.context.getPackageManager();
        if (!pm.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
                && !pm.hasSystemFeature(PackageManager.FEATURE_FACE)
                && !pm.hasSystemFeature(PackageManager.FEATURE_IRIS)) {
            return false;
        }
        try {
            if (sdk >= Build.VERSION_CODES.R) {
                BiometricManager biometricManager = request.context.getSystemService(BiometricManager.class);
                if (biometricManager == null) {
                    return false;
                }
                // Any result but BIOMETRIC_SUCCESS, such as nothing enrolled, ends the probe with
                // false.
                if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) != BiometricManager.BIOMETRIC_SUCCESS) {
                    return false;
                }
            } else {
                if (sdk < Build.VERSION_CODES.Q) {
                    return false;
                }
                BiometricManager biometricManager = request.context.getSystemService(BiometricManager.class);
                if (biometricManager == null) {
                    return false;
                }
                if (biometricManager.canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        // From here the result is inverted. A key read back as null, or any Exception while
        // generating or reading it, returns true; a key that reads back returns false. The alias
        // is deleted on every path.
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            deleteAlias(keyStore);
            KeyGenerator keyGenerator = KeyGenerator.getInstance(
                    "AES", "AndroidKeyStore");
            // Use needs the user to have authenticated within the last 30 seconds.
            keyGenerator.init(new KeyGenParameterSpec.Builder(
                    ALIAS_BIOMETRIC,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes("GCM")
                    .setEncryptionPaddings("NoPadding")
                    .setUserAuthenticationRequired(true)
                    .setUserAuthenticationValidityDurationSeconds(30).build());
            keyGenerator.generateKey();
            // getKey is called with a null password; the key is only tested for null and is
            // deleted right after.
            SecretKey key = (SecretKey) keyStore.getKey(ALIAS_BIOMETRIC, null);
            deleteAlias(keyStore);
            return key == null;
        } catch (Exception e) {
            if (keyStore != null) {
                deleteAlias(keyStore);
            }
            return true;
        } catch (Throwable t) {
            if (keyStore != null) {
                deleteAlias(keyStore);
            }
            throw t;
        }
    }
}
