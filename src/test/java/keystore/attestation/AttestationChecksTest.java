/*
 * Builds EC certificate chains whose leaf carries an Android key-attestation extension encoded
 * from a Claims object, and runs the attestation checks on them under Robolectric. clean() fills
 * Claims from the test app's package name and signing digests, and keyDescription() encodes them
 * as DER. request() signs a root and a leaf, stores a key in a PKCS12 keystore and wraps it all in
 * a ProbeRequest. Each check is expected to return false on clean claims and true once the claim
 * or key it watches is altered. Other tests cover the registry's flag bits without
 * AndroidKeyStore, keybox XML parsing and HtProtectBridge's answers.
 */
package keystore.attestation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import detect.attest.AttestationHelper;
import detect.attest.CheckRegistry;
import detect.attest.KnownAttestKeys;
import detect.attest.ProbeRequest;
import detect.bridge.HtProtectBridge;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The attestation checks on chains this test builds, with the key-attestation extension.
 */
@RunWith(RobolectricTestRunner.class)
public class AttestationChecksTest {
    /**
     * The leaf's claimed challenge and every ProbeRequest share these bytes, so they match unless
     * a test replaces Claims.challenge.
     */
    private static final byte[] CHALLENGE = "challenge-1".getBytes();
    private final Context context = RuntimeEnvironment.getApplication();

    /** What the leaf's extension says; a clean attestation unless a test changes a field. */
    static class Claims {
        /**
         * 1 is TrustedEnvironment and 0 is Software in the attestation schema; a test sets 0 to
         * trip KeyAttestationChecker.
         */
        int securityLevel = 1;
        byte[] challenge = CHALLENGE;
        /**
         * 0 means generated; a test's 2, imported, is expected to trip KeyOriginCheck.
         */
        int origin = 0;
        long osVersion = 999999;
        long osPatch = 209912;
        long vendorPatch = 20991201;
        long bootPatch = 20991201;
        /**
         * Both stay null until clean() fills them; keyDescription() dereferences both, so a bare
         * new Claims() cannot be encoded.
         */
        String packageName;
        List<byte[]> digests;
        boolean locked = true;
        int bootState = 0;
        byte[] bootKey = new byte[]{1, 2, 3};
    }

    /**
     * Reads the installed package's signatures and stores the SHA-256 of each one, the digests
     * that the attestation application ID carries for the app.
     */
    private Claims clean() throws Exception {
        Claims claims = new Claims();
        claims.packageName = context.getPackageName();
        Signature[] signatures = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        claims.digests = new java.util.ArrayList<>();
        // A null signatures array counts as empty, leaving digests an empty list.
        for (Signature signature : signatures == null ? new Signature[0] : signatures) {
            claims.digests.add(MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()));
        }
        return claims;
    }

    /**
     * Explicit tagging keeps each value inside its own context tag, as the attestation schema
     * declares its AuthorizationList fields.
     */
    private static DERTaggedObject tag(int number, ASN1Encodable value) {
        return new DERTaggedObject(true, number, value);
    }

    private static byte[] keyDescription(Claims c) throws Exception {
        // One package entry, made of the name bytes plus an integer version, sits in a set beside
        // a set of digests; the sequence is DER-encoded and wrapped as an octet string.
        ASN1Encodable[] packages = {new DERSequence(new ASN1Encodable[]{
                new DEROctetString(c.packageName.getBytes("UTF-8")), new ASN1Integer(5)})};
        ASN1Encodable[] digests = c.digests.stream().map(DEROctetString::new).toArray(ASN1Encodable[]::new);
        byte[] applicationId = new DERSequence(new ASN1Encodable[]{new DERSet(packages), new DERSet(digests)}).getEncoded();
        // Origin (702), root of trust (704), OS version (705), then the OS (706), vendor (718) and
        // boot (719) patch levels, in ascending tag order.
        DERSequence hardware = new DERSequence(new ASN1Encodable[]{
                tag(702, new ASN1Integer(c.origin)),
                tag(704, new DERSequence(new ASN1Encodable[]{new DEROctetString(c.bootKey),
                        ASN1Boolean.getInstance(c.locked), new ASN1Enumerated(c.bootState), new DEROctetString(new byte[32])})),
                tag(705, new ASN1Integer(c.osVersion)),
                tag(706, new ASN1Integer(c.osPatch)),
                tag(718, new ASN1Integer(c.vendorPatch)),
                tag(719, new ASN1Integer(c.bootPatch))});
        DERSequence software = new DERSequence(new ASN1Encodable[]{tag(709, new DEROctetString(applicationId))});
        // Follows KeyDescription order: attestation and keymaster versions, each with a security
        // level taken from the one claim, then the challenge, an empty unique ID, and the software
        // and hardware lists.
        return new DERSequence(new ASN1Encodable[]{new ASN1Integer(200), new ASN1Enumerated(c.securityLevel),
                new ASN1Integer(200), new ASN1Enumerated(c.securityLevel), new DEROctetString(c.challenge),
                new DEROctetString(new byte[0]), software, hardware}).getEncoded();
    }

    private static X509Certificate certificate(String subject, PublicKey key, KeyPair issuer, String issuerName, byte[] extension) throws Exception {
        // The serial is always one; validity opens a minute back and closes an hour ahead, so the
        // certificate is current when the checks run.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("CN=" + issuerName),
                BigInteger.ONE, new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 3600000),
                new X500Name("CN=" + subject), key);
        if (extension != null) {
            // Non-critical, under the key-attestation extension OID; roots and the unrelated
            // certificate get no extension.
            builder.addExtension(new ASN1ObjectIdentifier("1.3.6.1.4.1.11129.2.1.17"), false, extension);
        }
        // Signed by the issuer's private key, so the issuer must be an EC pair; a root passes its
        // own pair.
        return new JcaX509CertificateConverter().getCertificate(builder.build(
                new JcaContentSignerBuilder("SHA256withECDSA").build(issuer.getPrivate())));
    }

    private static KeyPair ecKey() throws Exception {
        return KeyPairGenerator.getInstance("EC").generateKeyPair();
    }

    private ProbeRequest request(Claims claims, boolean keyMatches) throws Exception {
        KeyPair root = ecKey();
        KeyPair leaf = ecKey();
        X509Certificate rootCert = certificate("root", root.getPublic(), root, "root", null);
        X509Certificate leafCert = certificate("leaf", leaf.getPublic(), root, "root", keyDescription(claims));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // An empty PKCS12 store must be loaded before setKeyEntry, which otherwise throws
        // KeyStoreException.
        keyStore.load(null);
        // With keyMatches false, the store holds an unrelated key under a self-signed 'other'
        // certificate, the case AttestSignCheck must flag.
        KeyPair held = keyMatches ? leaf : ecKey();
        X509Certificate heldCert = keyMatches ? leafCert : certificate("other", held.getPublic(), held, "other", null);
        keyStore.setKeyEntry("key", held.getPrivate(), null, new Certificate[]{heldCert});
        // The chain is passed leaf first and root last; registryAndLevelsOnThisHost relies on
        // index 1 being the root.
        return new ProbeRequest(context, keyStore, Arrays.asList(leafCert, rootCert), CHALLENGE);
    }

    private static final BaseProbe[] NEW_CHECKS = {new KeyOriginCheck(), new PatchLevelCheck(), new AppIdentityCheck(),
            new RollbackCheck(), new KeyAttestationChecker(), new VerifiedBootCheck(), new AttestSignCheck()};

    @Test
    public void cleanChainPassesEveryNewCheck() throws Exception {
        ProbeRequest request = request(clean(), true);
        for (BaseProbe check : NEW_CHECKS) {
            assertFalse(check.getClass().getSimpleName(), check.check(request));
        }
        assertFalse(new CertChainCheck().check(request));
    }

    @Test
    public void eachCheckFlagsItsAnomaly() throws Exception {
        // A fresh clean() before each case limits every change to one field, so each assertion
        // pins one check to one anomaly.
        Claims c = clean();
        c.origin = 2;
        assertTrue(new KeyOriginCheck().check(request(c, true)));
        c = clean();
        c.vendorPatch = 20990101;
        assertTrue(new PatchLevelCheck().check(request(c, true)));
        c = clean();
        c.packageName = "com.other.app";
        assertTrue(new AppIdentityCheck().check(request(c, true)));
        c = clean();
        c.osVersion = 10000;
        assertTrue(new RollbackCheck().check(request(c, true)));
        c = clean();
        c.challenge = "other".getBytes();
        assertTrue(new KeyAttestationChecker().check(request(c, true)));
        c = clean();
        c.securityLevel = 0;
        assertTrue(new KeyAttestationChecker().check(request(c, true)));
        c = clean();
        c.locked = false;
        assertTrue(new VerifiedBootCheck().check(request(c, true)));
        c = clean();
        c.bootKey = new byte[4];
        assertTrue(new VerifiedBootCheck().check(request(c, true)));
        assertTrue(new AttestSignCheck().check(request(clean(), false)));
    }

    @Test
    public void registryAndLevelsOnThisHost() throws Exception {
        // Expected to come back null, not to throw, on this host.
        assertNull(AttestationHelper.createAttestContext(context)); // no AndroidKeyStore here
        ProbeRequest request = request(clean(), true);
        int flags = new CheckRegistry().check(request);
        // Only bit 2 must be set; the next line requires the listed bits to be clear and leaves
        // all other bits unchecked.
        assertEquals(2, flags & 2); // the keystore probes throw here, AesTeeProbe among them
        assertEquals(0, flags & (16 | 8192 | 16384 | 32768 | 65536 | 524288 | 2097152));
        // Each probe found by its flag value is run directly, and any exception it throws is
        // swallowed.
        for (int mended : new int[]{262144, 4194304, 8388608}) {
            BaseProbe probe = CheckRegistry.CHECKS.get(mended);
            try {
                probe.check(request);
            } catch (Exception reachedWithoutKeystore) {
                // the probe ran and found no AndroidKeyStore
            }
        }

        // The known software attestation key, decoded from its X.509 encoding, becomes the subject
        // key of a root signed by an unrelated pair.
        PublicKey software = KeyFactory.getInstance("EC").generatePublic(
                new X509EncodedKeySpec(KnownAttestKeys.KEY_TYPE_1_ENCODED_A));
        X509Certificate softwareRoot = certificate("soft", software, ecKey(), "soft", null);
        assertEquals(1, AttestationHelper.getAttestationLevel(softwareRoot));
        // Keeps the clean leaf and keystore but swaps in the software root, which AttestLevelCheck
        // is expected to flag.
        ProbeRequest softwareChain = new ProbeRequest(context, request.keyStore, Arrays.asList(request.certChain.get(0), softwareRoot), CHALLENGE);
        assertTrue(new AttestLevelCheck().check(softwareChain));
        assertEquals(0, AttestationHelper.getAttestationLevel(request.certChain.get(1)));
    }

    @Test
    public void keyboxXmlLoadsItsEcdsaKeyEntry() throws Exception {
        KeyPair key = ecKey();
        X509Certificate cert = certificate("box", key.getPublic(), key, "box", null);
        String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.encodeToString(cert.getEncoded(), Base64.DEFAULT) + "-----END CERTIFICATE-----";
        // An rsa Key with an unusable certificate comes first, so the parser must pass over it to
        // the ecdsa Key; that Key's PrivateKey element holds only a dash.
        String xml = "<AndroidAttestation><Keybox><Key algorithm=\"rsa\"><Certificate format=\"pem\">x</Certificate></Key>"
                + "<Key algorithm=\"ecdsa\"><PrivateKey format=\"pem\">-</PrivateKey><CertificateChain>"
                + "<Certificate format=\"pem\">" + pem + "</Certificate></CertificateChain></Key></Keybox></AndroidAttestation>";
        // The private key goes in separately as lowercase hex of its PKCS#8 encoding, two digits
        // per byte.
        StringBuilder hex = new StringBuilder();
        for (byte b : key.getPrivate().getEncoded()) {
            hex.append(String.format("%02x", b));
        }
        KeyStore.PrivateKeyEntry entry = new KeyXmlParser().loadKeyEntry(xml, hex.toString());
        assertEquals(cert, entry.getCertificate());
        assertEquals(key.getPrivate(), entry.getPrivateKey());

        // a key block cut off before its end, or with an empty certificate, fails as IOException
        for (String bad : new String[]{xml.substring(0, xml.indexOf("</CertificateChain>")), xml.replace(pem, "")}) {
            // Each bad parse runs on its own thread with a 10-second limit, so a parser that hangs
            // fails the test with a TimeoutException instead of stalling it.
            Future<?> parse = Executors.newSingleThreadExecutor().submit(() -> new KeyXmlParser().loadKeyEntry(bad, hex.toString()));
            try {
                parse.get(10, TimeUnit.SECONDS);
                fail();
            } catch (ExecutionException e) {
                // ExecutionException wraps what loadKeyEntry threw; anything other than
                // IOException, such as a null or parse error, fails here.
                assertTrue(e.getCause() instanceof IOException);
            }
        }
    }

    @Test
    public void protectionBridgeRunsOnAnAbsentLibrary() throws Exception {
        HtProtectBridge bridge = new HtProtectBridge();
        bridge.init();
        assertEquals(0, bridge.runCheck("c", "/p", "a", "b", "c", 0, "d"));
        InputStream input = new ByteArrayInputStream(new byte[]{1, 2});
        assertTrue(bridge.decryptStream(context, input) == input);
        assertNull(bridge.decodeStringById(1, "x"));
    }
}
