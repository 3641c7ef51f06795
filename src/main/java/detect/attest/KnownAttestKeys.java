package detect.attest;

import android.util.Base64;

import java.util.Collections;
import java.util.List;

/**
 * Public keys of known key-attestation roots (the encoded SubjectPublicKeyInfo), by the level
 * AttestationHelper gives them. Level 1, which AttestLevelCheck flags as an anomaly, is the AOSP
 * software attestation roots: a chain ending there was made by software, not by secure hardware.
 */
public final class KnownAttestKeys {
    /** AOSP software attestation root, EC P-256. */
    public static final byte[] KEY_TYPE_1_ENCODED_A = decode("MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE7l1ex+HA220Dpn7mthvsTWpdamguD/9/SQ59dx9EIm29sa/6FsvHrcV30lacqrewLVQBXT5DKyqO107sSHVBpA==");
    /** AOSP software attestation root, RSA-1024. */
    public static final byte[] KEY_TYPE_1_ENCODED_B = decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCia63rbi5EYe/VDoLmt5TRdSMfd5tjkWP/96r/C3JHTsAsQ+wzfNes7UA+jCigZtX3hwszl94OuE4TQKuvpSe/lWmgMdsGUmX4RFlXYfC78hdLt0GAZMAoDo9Sd47b0ke2RekZyOmLw9vCkT/X11DEHTVm+Vfkl5YLCazOkjWFmwIDAQAB");
    /** Google hardware attestation root, RSA-4096. */
    public static final byte[] KEY_TYPE_2_ENCODED = decode("MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAr7bHgiuxpwHsK7Qui8xUFmOr75gvMsd/dTEDDJdSSxtf6An7xyqpRR90PL2abxM1dEqlXnf2tqw1Ne4Xwl5jlRfdnJLmN0pTy/4lj4/7tv0Sk3iiKkypnEUtR6WfMgH0QZfKHM1+di+y9TFRtv6y//0rb+T+W8a9nsNL/ggjnar86461qO0rOs2cXjp3kOG1FEJ5MVmFmBGtnrKpa73XpXyTqRxB/M0n1n/W9nGqC4FSYa04T6N5RIZGBN2z2MT5IKGbFlbC8UrW0DxW7AYImQQcHtGl/m00QLVWutHQoVJYnFPlXTcHYvASLu+RhhsbDmxMgJJ0mcDpvsC4PjvB+TxywElgS70vE0XmLD+OJtvsBslHZvPBKCOdT0MS+tgSOIfga+z1Z1g7+DVagf7quvmag8jfPioyKvxnK/EgsTUVi2ghzq8wm27ud/mIM7AY2qEORR8Go3TVB4HzWQgpZrt3i5MIlCaY504LzSRiigHCzAPlHws+W0rB5N+er5/2pJKnfBSDiCiFAVtCLOZ7gLiMm0jhO2B6tUXHI/+MRPjy02i59lINMRRev56GKtcd9qO/0kUJWdZTdA2XoS82ixPvZtXQpUpuL12ab+9EaDK8Z4RHJYYfCT3Q5vNAXaiWQ+8PTWm2QgBR/bkwSWc+NpUFgNPN9PvQi8WEg5UmAGMCAwEAAQ==");
    /** Google "Key Attestation CA1" root, EC P-384. */
    public static final byte[] KEY_TYPE_3_ENCODED = decode("MHYwEAYHKoZIzj0CAQYFK4EEACIDYgAEI9ojcU7fPlsFCjxy6IRqzgeOoK0b+YsV9FPQywiyw8EQRTkJ9u3qwfnI4DGoSLlBqClTXJfgfCcZvs60FikNMHnu4fkRzObfgDkU2KNXezT9/RQ+XvNslxPHrHCowhGr");
    /** Level 5: the code gives it no meaning that names a key, so none is known here. */
    public static final byte[] KEY_TYPE_5_ENCODED = new byte[0];
    /** Level 4: the code gives this list no meaning that names its keys, so it is empty here. */
    public static final List<String> KEY_TYPE_4_BASE64_LIST = Collections.emptyList();

    /**
     * Holds constants only and is never instantiated.
     */
    private KnownAttestKeys() {
    }

    /**
     * NO_WRAP matches the single-line strings above. Keys are compared in this encoded
     * SubjectPublicKeyInfo form, not as certificates. Bad Base64 makes Base64.decode throw
     * IllegalArgumentException, which fails class initialisation.
     */
    private static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }
}
