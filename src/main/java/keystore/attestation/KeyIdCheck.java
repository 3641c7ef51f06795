/*
 * On Android 12 and later, generates an EC key under its own alias, reads the entry's key
 * descriptor back through ReflectionHelper, and compares the descriptor's domain with the app's
 * domain. It returns true when the domain differs or the reported alias is not null. It returns
 * false otherwise, including below Android 12 or on any failure after the keystore loads, and it
 * deletes the alias on each path inside the try.
 */
package keystore.attestation;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import detect.attest.ProbeRequest;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.spec.ECGenParameterSpec;

public final class KeyIdCheck extends BaseProbe {
    private static final String ALIAS_KEY_ID = "Detector_KeyId";

    private void deleteAlias(KeyStore keyStore) {
        try {
            if (keyStore.containsAlias(ALIAS_KEY_ID)) {
                keyStore.deleteEntry(ALIAS_KEY_ID);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean check(ProbeRequest request) throws Exception {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return false;
        }
        // Loading happens outside the try, so a failure here propagates to CheckRegistry and sets
        // bit 2.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        try {
            deleteAlias(keyStore);
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                    "EC", "AndroidKeyStore");
            keyPairGenerator.initialize(new KeyGenParameterSpec.Builder(
                    ALIAS_KEY_ID,
                    KeyProperties.PURPOSE_SIGN).setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests("SHA-256").build());
            keyPairGenerator.generateKeyPair();

            // descriptor of the key as the keystore service reports it
            Object descriptor = ReflectionHelper.getKeyDescriptor(ReflectionHelper.getKeyEntry(
                    ReflectionHelper.getKeystoreService(), ReflectionHelper.newKeyDescriptor(ALIAS_KEY_ID)));
            int domain = ReflectionHelper.getIntField(descriptor, "domain");
            String alias = ReflectionHelper.getStringField(descriptor, "alias");
            int selfDomain = ReflectionHelper.getAppDomain();
            if (domain != selfDomain || alias != null) {
                deleteAlias(keyStore);
                return true;
            }
            deleteAlias(keyStore);
            return false;
        } catch (Throwable t) {
            deleteAlias(keyStore);
            return false;
        }
    }
}
