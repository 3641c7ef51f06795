package keystore.attestation;

import android.security.keystore.KeyGenParameterSpec;

import detect.attest.AttestationHelper;
import detect.attest.ProbeRequest;

import java.security.KeyPairGenerator;

/**
 * True when the keystore accepts an attested EC key request, false on any exception. Purpose 12 is
 * sign plus verify.
 */
public final class AttestKeyCheck extends BaseProbe {
    private static final String ATTEST_TEST_ALIAS = "attestation_test_256";
    private static final short KEY_SIZE = 256;

    @Override
    public boolean check(ProbeRequest request) throws Exception {
        // The constant sizes the challenge: 256 random bytes.
        byte[] challenge = AttestationHelper.randomBytes(KEY_SIZE);
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                    "EC", "AndroidKeyStore");
            keyPairGenerator.initialize(new KeyGenParameterSpec.Builder(
                    ATTEST_TEST_ALIAS,
                    12).setDigests("SHA-256")
                    .setAttestationChallenge(challenge)
                    .build());
            keyPairGenerator.generateKeyPair();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
