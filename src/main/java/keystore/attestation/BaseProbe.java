/*
 * Probe contract; CheckRegistry turns a thrown exception into bit 2.
 */
package keystore.attestation;

import detect.attest.ProbeRequest;

public abstract class BaseProbe {
    public abstract boolean check(ProbeRequest probeRequest) throws Exception;
}
