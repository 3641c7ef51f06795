/*
 * Reports true only when the request's attestation level is 1.
 */
package keystore.attestation;

import detect.attest.ProbeRequest;

public final class AttestLevelCheck extends BaseProbe {
    @Override
    public boolean check(ProbeRequest request) throws Exception {
        return request.level == 1;
    }
}
