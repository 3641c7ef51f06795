package keystore.attestation;

import detect.attest.ProbeRequest;

/**
 * The OS (YYYYMM), vendor and boot (YYYYMMDD) patch levels must all be attested and name the same
 * month; a missing or disagreeing one is the anomaly.
 */
public final class PatchLevelCheck extends BaseProbe {
    private static Long month(Long patchLevel) {
        if (patchLevel == null) {
            return null;
        }
        // Boot level is YYYYMMDD, so drop the day when above 999999: 20240105 becomes 202401,
        // while 202401 stays.
        return patchLevel > 999999 ? patchLevel / 100 : patchLevel;
    }

    @Override
    public boolean check(ProbeRequest request) throws Exception {
        KeyDescription description = KeyDescription.of(request.certChain.get(0));
        if (description == null) {
            return true;
        }
        Long os = month(description.getLong(KeyDescription.TAG_OS_PATCH_LEVEL));
        Long vendor = month(description.getLong(KeyDescription.TAG_VENDOR_PATCH_LEVEL));
        Long boot = month(description.getLong(KeyDescription.TAG_BOOT_PATCH_LEVEL));
        // A null vendor or boot level fails equals, so any missing level is flagged, not only a
        // missing OS one.
        return os == null || !os.equals(vendor) || !os.equals(boot);
    }
}
