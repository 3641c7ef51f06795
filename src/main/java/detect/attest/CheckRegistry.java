/*
 * Runs a fixed, ordered set of probes against one ProbeRequest and folds their outcomes into a
 * single bit mask. Each probe is stored under a distinct power-of-two key, and a probe returning
 * true sets its bit. A probe that throws sets bit 2 instead, so one failure does not stop later
 * probes. CHECKS is static and shared by every instance, and LinkedHashMap keeps insertion order,
 * which fixes the order in which the probes touch the keystore.
 */
package detect.attest;

import keystore.attestation.AesTeeProbe;
import keystore.attestation.AppIdentityCheck;
import keystore.attestation.AttestKeyCheck;
import keystore.attestation.AttestLevelCheck;
import keystore.attestation.AttestSignCheck;
import keystore.attestation.BaseProbe;
import keystore.attestation.BiometricDetector;
import keystore.attestation.CertChainCheck;
import keystore.attestation.KeyAliasCheck;
import keystore.attestation.KeyAttestationChecker;
import keystore.attestation.KeyIdCheck;
import keystore.attestation.KeyOriginCheck;
import keystore.attestation.KeyPruningCheck;
import keystore.attestation.OpErrProbe;
import keystore.attestation.PatchLevelCheck;
import keystore.attestation.RollbackCheck;
import keystore.attestation.VerifiedBootCheck;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CheckRegistry {
    /**
     * Each flag is a single bit, so OR-ing several of them never collides.
     */
    private static final int FLAG_512 = 512;
    private static final int FLAG_2 = 2;
    private static final int FLAG_4 = 4;
    private static final int FLAG_8 = 8;
    private static final int FLAG_16 = 16;
    private static final int FLAG_64 = 64;
    private static final int FLAG_32 = 32;
    private static final int FLAG_128 = 128;
    private static final int FLAG_256 = 256;
    private static final int FLAG_1024 = 1024;
    private static final int FLAG_2048 = 2048;
    private static final int FLAG_4096 = 4096;
    private static final int FLAG_16384 = 16384;
    private static final int FLAG_8192 = 8192;
    private static final int FLAG_32768 = 32768;
    private static final int FLAG_65536 = 65536;
    private static final int FLAG_262144 = 262144;
    private static final int FLAG_131072 = 131072;
    private static final int FLAG_524288 = 524288;
    private static final int FLAG_16777216 = 16777216;
    private static final int FLAG_2097152 = 2097152;
    private static final int FLAG_1048576 = 1048576;
    private static final int FLAG_4194304 = 4194304;
    private static final int FLAG_8388608 = 8388608;
    /**
     * Keyed by flag bit; iteration follows the insertion order of the static block below.
     */
    public static final LinkedHashMap<Integer, BaseProbe> CHECKS = new LinkedHashMap<>();

    static {
        CHECKS.put(FLAG_8, new AttestLevelCheck());
        CHECKS.put(FLAG_16, new KeyOriginCheck());
        CHECKS.put(FLAG_64, new CertChainCheck());
        CHECKS.put(FLAG_1024, new AttestKeyCheck());
        CHECKS.put(FLAG_4096, new KeyPruningCheck());
        CHECKS.put(FLAG_8192, new PatchLevelCheck());
        CHECKS.put(FLAG_16384, new AppIdentityCheck());
        CHECKS.put(FLAG_32768, new RollbackCheck());
        CHECKS.put(FLAG_65536, new KeyAttestationChecker());
        CHECKS.put(FLAG_262144, new AesTeeProbe());
        CHECKS.put(FLAG_524288, new VerifiedBootCheck());
        CHECKS.put(FLAG_1048576, new KeyIdCheck());
        CHECKS.put(FLAG_2097152, new AttestSignCheck());
        CHECKS.put(FLAG_4194304, new OpErrProbe());
        CHECKS.put(FLAG_8388608, new KeyAliasCheck());
        CHECKS.put(FLAG_16777216, new BiometricDetector());
    }

    /**
     * Example: if AttestLevelCheck (8) and CertChainCheck (64) return true and KeyIdCheck throws,
     * the result is 8 | 64 | 2 = 74. A null probe is skipped, and all probes returning false gives
     * 0.
     */
    public int check(ProbeRequest request) {
        int result = 0;
        for (Map.Entry<Integer, BaseProbe> entry : CHECKS.entrySet()) {
            try {
                if (entry.getValue() != null && entry.getValue().check(request)) {
                    result |= entry.getKey();
                }
            } catch (Throwable e) {
                // Several probes can set bit 2 at once, and the mask does not record which of them
                // threw.
                result |= FLAG_2;
            }
        }
        return result;
    }
}
