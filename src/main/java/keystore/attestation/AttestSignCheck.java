/*
 * check returns true to report an anomaly. It finds a key store alias whose certificate holds the
 * leaf's public key and whose entry is a private key. It signs 32 fresh random bytes with that key
 * and verifies the signature with the leaf's key. Only the first such alias is tested, and having
 * none is reported.
 */
package keystore.attestation;

import detect.attest.ProbeRequest;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.Collections;

/**
 * The request's key must sign what the leaf certificate's public key verifies: a key store whose
 * key does not match the attested certificate is the anomaly.
 */
public final class AttestSignCheck extends BaseProbe {
    @Override
    public boolean check(ProbeRequest request) throws Exception {
        PublicKey attested = request.certChain.get(0).getPublicKey();
        for (String alias : Collections.list(request.keyStore.aliases())) {
            Certificate certificate = request.keyStore.getCertificate(alias);
            Key key = request.keyStore.getKey(alias, null);
            if (certificate == null || !(key instanceof PrivateKey) || !certificate.getPublicKey().equals(attested)) {
                continue;
            }
            // Any key that is not EC is signed as RSA. Both choices hash the data with SHA-256.
            String algorithm = "EC".equals(attested.getAlgorithm()) ? "SHA256withECDSA" : "SHA256withRSA";
            byte[] data = new byte[32];
            new SecureRandom().nextBytes(data);
            Signature signer = Signature.getInstance(algorithm);
            signer.initSign((PrivateKey) key);
            signer.update(data);
            byte[] signature = signer.sign();
            Signature verifier = Signature.getInstance(algorithm);
            verifier.initVerify(attested);
            verifier.update(data);
            return !verifier.verify(signature);
        }
        return true;
    }
}
