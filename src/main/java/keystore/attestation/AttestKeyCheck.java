/*
 * Probes whether the Android keystore will generate an EC signing key under a fixed test alias
 * when given a 256-byte random attestation challenge.
 */
package keystore.attestation;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import detect.attest.AttestationHelper;
import detect.attest.ProbeRequest;

import java.security.KeyPairGenerator;

/**
 * True when the keystore accepts an attested EC key request, false on any exception.
 */
public final class AttestKeyCheck extends BaseProbe {
    private static final String ATTEST_TEST_ALIAS = "attestation_test_256";
    /**
     * The short value is widened to int for randomBytes, giving a 256-byte challenge.
     */
    private static final short CHALLENGE_SIZE = 256;

    @Override
    public boolean check(ProbeRequest request) throws Exception {
        byte[] challenge = AttestationHelper.randomBytes(CHALLENGE_SIZE);
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                    "EC", "AndroidKeyStore");
            keyPairGenerator.initialize(new KeyGenParameterSpec.Builder(
                    ATTEST_TEST_ALIAS,
                    KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY).setDigests("SHA-256")
                    .setAttestationChallenge(challenge)
                    .build());
            // No entry is deleted afterwards, so the alias stays in the keystore, and a later call
            // generates over it.
            keyPairGenerator.generateKeyPair();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
