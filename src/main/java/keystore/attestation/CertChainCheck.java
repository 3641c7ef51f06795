/*
 * Verifies the request's chain from root to leaf and reports true when verification fails.
 */
package keystore.attestation;

import detect.attest.ProbeRequest;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.List;

public final class CertChainCheck extends BaseProbe {
    /**
     * Starts at the last certificate, which must be valid now and self-signed. It then walks
     * toward index 0, checking each certificate's validity dates and its signature against the
     * previous certificate's key. Any exception, including one from an empty list, gives false.
     */
    private boolean verifyChain(List<X509Certificate> chain) {
        try {
            X509Certificate root = chain.get(chain.size() - 1);
            root.checkValidity();
            root.verify(root.getPublicKey());
            PublicKey publicKey = root.getPublicKey();
            for (int i = chain.size() - 2; i >= 0; i--) {
                X509Certificate certificate = chain.get(i);
                try {
                    certificate.checkValidity();
                    certificate.verify(publicKey);
                } catch (GeneralSecurityException e) {
                    return false;
                }
                publicKey = certificate.getPublicKey();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean check(ProbeRequest request) throws Exception {
        return !verifyChain(request.certChain);
    }
}
