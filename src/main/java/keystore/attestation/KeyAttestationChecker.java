package keystore.attestation;

import detect.attest.ProbeRequest;

import java.util.Arrays;

/**
 * The attestation must answer this request's challenge and come from secure hardware: another
 * challenge, or the software security level, is the anomaly.
 */
public final class KeyAttestationChecker extends BaseProbe {
    @Override
    public boolean check(ProbeRequest request) throws Exception {
        KeyDescription description = KeyDescription.of(request.certChain.get(0));
        return description == null
                || !Arrays.equals(description.challenge, request.challenge)
                || description.attestationSecurityLevel == KeyDescription.SECURITY_LEVEL_SOFTWARE;
    }
}
