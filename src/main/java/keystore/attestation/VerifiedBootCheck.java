/*
 * Reads the root of trust from the leaf certificate's key description and reports an anomaly
 * unless the bootloader is locked, the boot state is VERIFIED and the boot key has a non-zero
 * byte. A missing description or root of trust also returns true, while an element of the wrong
 * ASN.1 type makes getInstance throw out of check.
 */
package keystore.attestation;

import detect.attest.ProbeRequest;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * The root of trust must show a locked bootloader, a verified boot state of VERIFIED (0) and a
 * boot key that is not all zeros.
 */
public final class VerifiedBootCheck extends BaseProbe {
    private static final int VERIFIED = 0;

    @Override
    public boolean check(ProbeRequest request) throws Exception {
        KeyDescription description = KeyDescription.of(request.certChain.get(0));
        ASN1Primitive rootOfTrust = description == null ? null : description.get(KeyDescription.TAG_ROOT_OF_TRUST);
        if (rootOfTrust == null) {
            return true;
        }
        ASN1Sequence root = ASN1Sequence.getInstance(rootOfTrust);
        byte[] bootKey = ASN1OctetString.getInstance(root.getObjectAt(0)).getOctets();
        boolean locked = ASN1Boolean.getInstance(root.getObjectAt(1)).isTrue();
        int state = ASN1Enumerated.getInstance(root.getObjectAt(2)).intValueExact();
        // Starts true so that an empty boot key counts as all zeros; any non-zero byte clears it
        // for good.
        boolean zeroKey = true;
        for (byte b : bootKey) {
            zeroKey &= b == 0;
        }
        return !locked || state != VERIFIED || zeroKey;
    }
}
