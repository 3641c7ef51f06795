/*
 * Carries the context, keystore, certificate chain, challenge and a derived attestation level that
 * every probe reads.
 */
package detect.attest;

import android.content.Context;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.List;

public class ProbeRequest {
    public Context context;
    public KeyStore keyStore;
    public List<X509Certificate> certChain;
    public int level;
    public byte[] challenge;

    /**
     * Rejects a null or empty chain. The level is computed from the last certificate once, at
     * construction, and is not updated if certChain is changed later.
     */
    public ProbeRequest(Context context, KeyStore keyStore, List<X509Certificate> certChain, byte[] challenge) {
        if (certChain == null || certChain.isEmpty()) {
            throw new IllegalArgumentException("CertChain is null or empty");
        }
        this.context = context;
        this.keyStore = keyStore;
        this.certChain = certChain;
        this.level = AttestationHelper.getAttestationLevel(certChain.get(certChain.size() - 1));
        this.challenge = challenge;
    }
}
