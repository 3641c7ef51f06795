/*
 * Creates a fresh attested EC key in the Android keystore and packages its certificate chain and
 * the challenge used into a ProbeRequest. It also classifies a certificate by matching its public
 * key against the KnownAttestKeys constants, and supplies random bytes for other probes.
 * createAttestContext removes any earlier entry under its alias before generating, so each call
 * yields a chain bound to a new challenge. ProbeRequest calls getAttestationLevel on the last
 * certificate of that chain to fill its level field.
 */
package detect.attest;

import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

public class AttestationHelper {
    /**
     * Compares the DER-encoded public key byte for byte. It returns 2, then 1 (either of two
     * keys), 3 and 5 from byte arrays, and 4 from a Base64 list. Null input or no match gives 0.
     * The checks run in that order, so the first matching set decides the code.
     */
    public static int getAttestationLevel(X509Certificate x509Certificate) {
        if (x509Certificate == null) {
            return 0;
        }
        byte[] encoded = x509Certificate.getPublicKey().getEncoded();
        if (Arrays.equals(encoded, KnownAttestKeys.KEY_TYPE_2_ENCODED)) {
            return 2;
        }
        if (Arrays.equals(encoded, KnownAttestKeys.KEY_TYPE_1_ENCODED_A) || Arrays.equals(encoded, KnownAttestKeys.KEY_TYPE_1_ENCODED_B)) {
            return 1;
        }
        if (Arrays.equals(encoded, KnownAttestKeys.KEY_TYPE_3_ENCODED)) {
            return 3;
        }
        if (Arrays.equals(encoded, KnownAttestKeys.KEY_TYPE_5_ENCODED)) {
            return 5;
        }
        // NO_WRAP leaves the string without line breaks, so it compares exactly with list entries.
        String encodedBase64 = Base64.encodeToString(encoded, Base64.NO_WRAP);
        if (KnownAttestKeys.KEY_TYPE_4_BASE64_LIST.contains(encodedBase64)) {
            return 4;
        }
        return 0;
    }

    /**
     * Returns null when any step throws or when the keystore returns fewer than two certificates,
     * so callers must handle null; a chain holding only one certificate is rejected.
     */
    public static ProbeRequest createAttestContext(Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            try {
                // Removing the old entry first makes generateKeyPair produce a new key and chain
                // for this challenge; a failure here is ignored and generation still runs.
                if (keyStore.containsAlias("PoC_Attest_Key")) {
                    keyStore.deleteEntry("PoC_Attest_Key");
                }
            } catch (Exception e) {
            }
            // The challenge is the UTF-8 text of a random UUID, 36 bytes, which the keystore
            // embeds in the attestation extension of the leaf certificate.
            byte[] challenge = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                    "PoC_Attest_Key",
                    KeyProperties.PURPOSE_SIGN).setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests("SHA-256").setCertificateNotBefore(new Date())
                    .setIsStrongBoxBacked(false).setAttestationChallenge(challenge);
            // On Android 12 and later, a null attest key alias means no app-supplied attestation
            // key, so the keystore signs with its own.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                builder.setAttestKeyAlias(null);
            }
            keyPairGenerator.initialize(builder.build());
            keyPairGenerator.generateKeyPair();

            // A second keystore instance is loaded to read the chain back after generation.
            KeyStore loadedKeyStore = KeyStore.getInstance("AndroidKeyStore");
            loadedKeyStore.load(null);
            Certificate[] certChain = loadedKeyStore.getCertificateChain("PoC_Attest_Key");
            if (certChain == null || certChain.length < 2) {
                return null;
            }
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            ArrayList<X509Certificate> chain = new ArrayList<>();
            // Re-parsing each encoding through an X.509 CertificateFactory gives standard
            // X509Certificate objects, and the keystore's order is kept: leaf first, root last.
            for (Certificate certificate : certChain) {
                chain.add((X509Certificate) certificateFactory.generateCertificate(
                        new ByteArrayInputStream(certificate.getEncoded())));
            }
            return new ProbeRequest(context, loadedKeyStore, chain, challenge);
        } catch (Throwable t) {
        }
        return null;
    }

    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }
}
