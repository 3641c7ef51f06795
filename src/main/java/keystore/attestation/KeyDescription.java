/*
 * The constructor parses the extension's DER once. Items 1 and 4 of the key description give the
 * security level and challenge. Items 6 and 7 are merged into one map of authorisations keyed by
 * tag number. get returns a tag's raw ASN.1 value, and getLong returns it as a number.
 */
package keystore.attestation;

import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

/**
 * The Android key-attestation extension (OID 1.3.6.1.4.1.11129.2.1.17) of an attested leaf
 * certificate: its security level, challenge and authorisation lists, the hardware-enforced one
 * read first.
 */
final class KeyDescription {
    static final String OID = "1.3.6.1.4.1.11129.2.1.17";
    static final int TAG_ORIGIN = 702;
    static final int TAG_ROOT_OF_TRUST = 704;
    static final int TAG_OS_VERSION = 705;
    static final int TAG_OS_PATCH_LEVEL = 706;
    static final int TAG_ATTESTATION_APPLICATION_ID = 709;
    static final int TAG_VENDOR_PATCH_LEVEL = 718;
    static final int TAG_BOOT_PATCH_LEVEL = 719;
    static final int SECURITY_LEVEL_SOFTWARE = 0;

    final int attestationSecurityLevel;
    final byte[] challenge;
    private final Map<Integer, ASN1Primitive> authorizations = new HashMap<>();

    private KeyDescription(ASN1Sequence sequence) {
        // A field of the wrong ASN.1 type makes getInstance throw, so a malformed extension fails
        // construction instead of giving a partial object.
        attestationSecurityLevel = ASN1Enumerated.getInstance(sequence.getObjectAt(1)).intValueExact();
        challenge = ASN1OctetString.getInstance(sequence.getObjectAt(4)).getOctets();
        addAll(ASN1Sequence.getInstance(sequence.getObjectAt(6))); // software-enforced
        addAll(ASN1Sequence.getInstance(sequence.getObjectAt(7))); // hardware-enforced wins
    }

    private void addAll(ASN1Sequence list) {
        for (ASN1Encodable element : list) {
            ASN1TaggedObject tagged = ASN1TaggedObject.getInstance(element);
            // Each authorisation is explicitly tagged, and its tag number becomes the key: 709
            // holds the application id. A tag repeated within one list keeps its last value.
            authorizations.put(tagged.getTagNo(), tagged.getExplicitBaseObject().toASN1Primitive());
        }
    }

    /** The leaf's key description, or null when it carries no attestation extension. */
    static KeyDescription of(X509Certificate leaf) {
        byte[] extension = leaf.getExtensionValue(OID);
        if (extension == null) {
            return null;
        }
        // getExtensionValue returns the value still wrapped in a DER OCTET STRING, so it is
        // unwrapped once before the sequence is read.
        return new KeyDescription(ASN1Sequence.getInstance(ASN1OctetString.getInstance(extension).getOctets()));
    }

    ASN1Primitive get(int tag) {
        return authorizations.get(tag);
    }

    /** An INTEGER or ENUMERATED authorisation, or null when absent. */
    Long getLong(int tag) {
        ASN1Primitive value = authorizations.get(tag);
        if (value instanceof ASN1Integer) {
            return ((ASN1Integer) value).longValueExact();
        }
        // Any other ASN.1 type also gives null. longValueExact throws when an INTEGER does not fit
        // in 64 bits.
        return value instanceof ASN1Enumerated ? (long) ((ASN1Enumerated) value).intValueExact() : null;
    }
}
