/*
 * check returns true to report an anomaly. It reads the attestation application id from the leaf's
 * key description and decodes the attested package names and digests. It then compares them with
 * this app's package name and the SHA-256 of each signing certificate. A leaf without a key
 * description or application id is reported.
 */
package keystore.attestation;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import detect.attest.ProbeRequest;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;

/**
 * The attestation application id must name this app: its package among the attested packages
 * and the SHA-256 of each of its signing certificates among the attested digests.
 */
public final class AppIdentityCheck extends BaseProbe {
    @Override
    public boolean check(ProbeRequest request) throws Exception {
        KeyDescription description = KeyDescription.of(request.certChain.get(0));
        ASN1Primitive applicationId = description == null ? null : description.get(KeyDescription.TAG_ATTESTATION_APPLICATION_ID);
        if (applicationId == null) {
            return true;
        }
        // The id is an OCTET STRING that wraps a DER sequence. Item 0 is the set of package
        // entries, each a sequence that starts with the name. Item 1 is the set of digests.
        ASN1Sequence id = ASN1Sequence.getInstance(ASN1OctetString.getInstance(applicationId).getOctets());
        List<String> packages = new ArrayList<>();
        for (ASN1Encodable packageInfo : ASN1Set.getInstance(id.getObjectAt(0))) {
            packages.add(new String(ASN1OctetString.getInstance(ASN1Sequence.getInstance(packageInfo).getObjectAt(0)).getOctets(), "UTF-8"));
        }
        List<byte[]> digests = new ArrayList<>();
        for (ASN1Encodable digest : ASN1Set.getInstance(id.getObjectAt(1))) {
            digests.add(ASN1OctetString.getInstance(digest).getOctets());
        }
        String packageName = request.context.getPackageName();
        if (!packages.contains(packageName)) {
            return true;
        }
        PackageInfo info = request.context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        // One signing certificate whose digest is missing is enough to report. Extra attested
        // digests are allowed, and with no signatures the check passes.
        Signature[] signatures = info.signatures == null ? new Signature[0] : info.signatures;
        for (Signature signature : signatures) {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
            if (digests.stream().noneMatch(d -> Arrays.equals(d, digest))) {
                return true;
            }
        }
        return false;
    }
}
