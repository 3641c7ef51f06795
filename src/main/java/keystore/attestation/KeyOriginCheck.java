package keystore.attestation;

import detect.attest.ProbeRequest;

/**
 * The attested key must have been generated inside the keystore (origin GENERATED, 0); an
 * imported key, or no origin at all, is the anomaly.
 */
public final class KeyOriginCheck extends BaseProbe {
    @Override
    public boolean check(ProbeRequest request) throws Exception {
        KeyDescription description = KeyDescription.of(request.certChain.get(0));
        Long origin = description == null ? null : description.getLong(KeyDescription.TAG_ORIGIN);
        // True flags the anomaly: a missing description or a missing origin counts the same as an
        // imported key.
        return origin == null || origin != 0;
    }
}
