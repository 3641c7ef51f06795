/*
 * Turns a hex-encoded PKCS#8 EC private key plus an XML document into a
 * `KeyStore.PrivateKeyEntry`. `loadKeyEntry` resets the instance's state and decodes the key
 * first. It then streams the XML with one pull parser until it finds the first `Key` element whose
 * `algorithm` is `ecdsa`. It collects every PEM `Certificate` inside that element, in document
 * order, as the chain. Parser, certificate list and key are fields reset on each call, so one
 * instance can be reused for successive documents.
 */
package keystore.attestation;

import android.util.Base64;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds a key entry from a hex encoded PKCS#8 EC private key and the PEM certificates
 * of the first ECDSA key block in an XML document.
 */
public class KeyXmlParser {
    /**
     * One parser serves every call; `setInput` in `loadKeyEntry` restarts it on a new document.
     */
    private final XmlPullParser parser = Xml.newPullParser();
    private final List<Certificate> certificates = new ArrayList<>();
    private final CertificateFactory certificateFactory;
    private PrivateKey privateKey;

    public KeyXmlParser() throws CertificateException {
        this.certificateFactory = CertificateFactory.getInstance("X.509");
    }

    /**
     * The bytes must be DER PKCS#8 for an EC key. Any other encoding or algorithm fails in
     * `generatePrivate` with a `GeneralSecurityException`, which `loadKeyEntry` wraps as an
     * `IOException`.
     */
    private PrivateKey parsePrivateKey(String privateKeyHex) throws GeneralSecurityException {
        byte[] keyBytes = hexToBytes(privateKeyHex);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("EC");
        return keyFactory.generatePrivate(keySpec);
    }

    /**
     * Element and attribute names are compared case-sensitively. A `Key` with another algorithm is
     * not skipped as a unit: the scan continues through its children looking for a later matching
     * `Key`.
     */
    private void parseKeyBlock() throws IOException, XmlPullParserException {
        String algorithm;
        String name;
        int next;
        while (true) {
            next = this.parser.next();
            // A document with no matching key block leaves the certificate list empty.
            if (next == XmlPullParser.END_DOCUMENT) {
                break;
            } else if (this.parser.getEventType() == XmlPullParser.START_TAG) {
                name = this.parser.getName();
                algorithm = this.parser.getAttributeValue(null, "algorithm");
                if ("Key".equals(name) && "ecdsa".equals(algorithm)) {
                    // `nextTag` moves to the first child tag, skipping whitespace. It throws if
                    // non-whitespace text comes before that tag.
                    this.parser.nextTag();
                    readCertificates();
                    break;
                }
            }
        }
    }

    /**
     * Walks events until the closing Key tag. A truncated document with no closing tag reaches
     * END_DOCUMENT and fails.
     */
    private void readCertificates() throws IOException, XmlPullParserException {
        while (true) {
            if (this.parser.getEventType() == XmlPullParser.END_TAG && "Key".equals(this.parser.getName())) {
                return;
            }
            if (this.parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new IOException("Key block not closed");
            }
            // Only the element name and `format` attribute are checked, so a PEM `Certificate`
            // nested at any depth inside the block is collected.
            if (this.parser.getEventType() == XmlPullParser.START_TAG) {
                String formatAttr = this.parser.getAttributeValue(null, "format");
                if ("Certificate".equals(this.parser.getName()) && "pem".equals(formatAttr)) {
                    // Steps onto the text node inside the Certificate element; an empty element
                    // yields null text, which fails in addCertificate.
                    this.parser.next();
                    addCertificate(this.parser.getText());
                }
            }
            // The event is advanced at the end of each pass, so the closing-tag and
            // end-of-document checks above see every event.
            this.parser.next();
        }
    }

    /**
     * Example: "0aFf" gives digits 0 and 10, which form 0x0A, then 15 and 15, which form 0xFF.
     * Both letter cases are accepted. An empty string yields an empty array.
     */
    private byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Hex string length must be even");
        }
        int length = hex.length();
        byte[] data = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            int digit1 = Character.digit(hex.charAt(i), 16);
            int digit2 = Character.digit(hex.charAt(i + 1), 16);
            if (digit1 == -1 || digit2 == -1) {
                throw new IllegalArgumentException("Invalid hex character in string");
            }
            // The high digit is shifted four bits; the cast to `byte` turns values above 0x7F
            // negative (0xFF becomes -1).
            data[i / 2] = (byte) ((digit1 << 4) | digit2);
        }
        return data;
    }

    private void addCertificate(String cert) throws IOException {
        if (cert == null) {
            throw new IOException("Empty certificate");
        }
        try {
            byte[] data = decodePem(cert);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
            // Each call parses one X.509 certificate from the decoded bytes; parse errors are
            // rethrown as `IOException`.
            Certificate certificate = this.certificateFactory.generateCertificate(inputStream);
            this.certificates.add(certificate);
        } catch (CertificateException e) {
            throw new IOException(e);
        }
    }

    /**
     * Drops blank lines and lines starting with `-`, such as the BEGIN and END markers, and keeps
     * the base64 body. `trim` also strips the `\r` of CRLF line endings.
     */
    private byte[] decodePem(String pem) {
        StringBuilder cleanedPem = new StringBuilder();
        for (String line : pem.split(Pattern.quote("\n"))) {
            String trimmedLine = line.trim();
            if (!trimmedLine.isEmpty() && trimmedLine.charAt(0) != '-') {
                cleanedPem.append(trimmedLine).append("\n");
            }
        }
        return Base64.decode(cleanedPem.toString(), Base64.DEFAULT);
    }

    public KeyStore.PrivateKeyEntry loadKeyEntry(String xml, String privateKey) throws IOException {
        try {
            this.parser.setInput(new StringReader(xml));
            // State is cleared before any parsing, so a failure part way through never leaves a
            // previous document's certificates or key behind.
            this.certificates.clear();
            this.privateKey = null;
            this.privateKey = parsePrivateKey(privateKey);
            parseKeyBlock();
            // The certificate list is empty when no `ecdsa` `Key` block exists or when the block
            // holds no PEM certificate.
            if (this.privateKey == null || this.certificates.isEmpty()) {
                throw new IOException("No key or certificate found");
            }
            // Document order becomes chain order. `KeyStore.PrivateKeyEntry` throws
            // `IllegalArgumentException` if the first certificate's key algorithm differs from the
            // private key's.
            Certificate[] certificates = new Certificate[this.certificates.size()];
            this.certificates.toArray(certificates);
            return new KeyStore.PrivateKeyEntry(this.privateKey, certificates);
        } catch (XmlPullParserException | GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
