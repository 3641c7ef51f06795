package keystore.attestation;

import android.os.Build;

import detect.attest.ProbeRequest;

/**
 * The attested OS version and patch level must not be below what the device runs: a lower one
 * means the key was attested on a rolled-back system.
 */
public final class RollbackCheck extends BaseProbe {
    /** "15" → 150000, "14.1.2" → 140102, as the attestation encodes it. */
    static long osVersion(String release) {
        String[] parts = release.split("\\.");
        long version = 0;
        for (int i = 0; i < 3; i++) {
            // Each part gives two decimal digits. Trailing non-digits are cut, so "1rc" reads as
            // 1. Missing parts count 0, and parts past the third are ignored.
            version = version * 100 + (i < parts.length ? Long.parseLong(parts[i].replaceAll("\\D.*", "")) : 0);
        }
        return version;
    }

    @Override
    public boolean check(ProbeRequest request) throws Exception {
        KeyDescription description = KeyDescription.of(request.certChain.get(0));
        Long version = description == null ? null : description.getLong(KeyDescription.TAG_OS_VERSION);
        Long patch = description == null ? null : description.getLong(KeyDescription.TAG_OS_PATCH_LEVEL);
        if (version == null || patch == null) {
            return true;
        }
        // SECURITY_PATCH is YYYY-MM-DD; without dashes, the first 6 characters give YYYYMM, so
        // 2024-01-05 becomes 202401, the same form as the attested OS level.
        long devicePatch = Long.parseLong(Build.VERSION.SECURITY_PATCH.replace("-", "").substring(0, 6));
        return version < osVersion(Build.VERSION.RELEASE) || patch < devicePatch;
    }
}
