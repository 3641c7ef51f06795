/*
 * On Android 12 and later, starts up to 20 ECDSA signing operations on one fresh keystore key,
 * each initialised and fed data but left unfinished. It then completes them in start order and
 * records which indexes fail. It returns true when more than 15 operations started and at least
 * one failed index reaches the threshold computed below; otherwise it returns false. Any Throwable
 * inside the try gives false, and the alias is deleted on every return path after the keystore
 * loads.
 */
package keystore.attestation;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import detect.attest.ProbeRequest;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class KeyPruningCheck extends BaseProbe {
    private static final int MIN_SIGNATURES = 32;
    private static final String ALIAS_LRU = "KeyDetector_LRU";
    /**
     * Number of operations started; signedCount never exceeds it.
     */
    private static final int PRUNE_COUNT = 20;
    /**
     * Used both as the minimum started count for a true result and in the threshold for old
     * failures.
     */
    private static final int MIN_KEEP = 15;

    @Override
    public boolean check(ProbeRequest request) throws Exception {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return false;
        }
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                    "EC", "AndroidKeyStore");
            keyPairGenerator.initialize(new KeyGenParameterSpec.Builder(
                    ALIAS_LRU,
                    KeyProperties.PURPOSE_SIGN).setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                    .setDigests("SHA-256").build());
            PrivateKey privateKey = keyPairGenerator.generateKeyPair().getPrivate();
            // Each entry keeps its operation and its start index. The loop stops at the first
            // operation that fails to start, so signedCount, from 0 to 20, counts the started
            // operations, and they are indexed 0 to signedCount - 1.
            ArrayList<SignatureEntry> signatures = new ArrayList<>();
            int signedCount = 0;
            for (int i = 0; i < PRUNE_COUNT; i++) {
                try {
                    Signature signature = Signature.getInstance("SHA256withECDSA");
                    signature.initSign(privateKey);
                    signature.update(("pruning_test_" + i).getBytes());
                    signatures.add(new SignatureEntry(signature, i));
                    signedCount++;
                } catch (Exception e) {
                    break;
                }
            }
            ArrayList<Integer> failedIndexes = new ArrayList<>();
            ArrayList<Integer> okIndexes = new ArrayList<>();
            int okCount = 0;
            int failed = 0;
            // Finishing follows start order, so index 0, the oldest operation, is signed first.
            for (SignatureEntry entry : signatures) {
                try {
                    entry.signature.sign();
                    okCount++;
                    okIndexes.add(entry.index);
                } catch (Exception e) {
                    failed++;
                    failedIndexes.add(entry.index);
                }
            }
            // true when every failed operation is among the oldest ones
            boolean onlyOldestFailed = false;
            if (failed > 0 && !failedIndexes.isEmpty()) {
                // threshold = signedCount - 15 + failed. With 20 started and failures at 0, 1 and
                // 2, the threshold is 5 + 3 = 8; every failed index is below it, so the flag
                // becomes true. A lone failure at 17 gives a threshold of 6 and leaves the flag
                // false.
                int threshold = (signedCount - MIN_KEEP) + failed;
                Iterator<Integer> it = failedIndexes.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        onlyOldestFailed = true;
                        break;
                    } else if (it.next().intValue() >= threshold) {
                        break;
                    }
                }
            }
            if (signedCount >= MIN_SIGNATURES && okCount == signedCount) {
                try {
                    if (keyStore.containsAlias(ALIAS_LRU)) {
                        keyStore.deleteEntry(ALIAS_LRU);
                    }
                } catch (Exception ignored) {
                }
                return true;
            }
            // No failures, failures only among the oldest, or 15 or fewer operations started all
            // give false.
            if (failed <= 0 || onlyOldestFailed
                    || signedCount <= MIN_KEEP) {
                try {
                    if (keyStore.containsAlias(ALIAS_LRU)) {
                        keyStore.deleteEntry(ALIAS_LRU);
                    }
                } catch (Exception ignored) {
                }
                return false;
            }
            if (okIndexes.isEmpty() || failedIndexes.isEmpty()
                    || Collections.min(okIndexes).intValue()
                    >= Collections.max(failedIndexes).intValue()) {
                try {
                    if (keyStore.containsAlias(ALIAS_LRU)) {
                        keyStore.deleteEntry(ALIAS_LRU);
                    }
                } catch (Exception ignored) {
                }
                return false;
            }
            // Reaching here, some failed index is at or above the threshold. For example, with 20
            // started and only index 17 failing, the threshold is 6, so the probe returns true.
            try {
                if (keyStore.containsAlias(ALIAS_LRU)) {
                    keyStore.deleteEntry(ALIAS_LRU);
                }
            } catch (Exception ignored) {
            }
            return true;
        } catch (Throwable t) {
            try {
                if (keyStore.containsAlias(ALIAS_LRU)) {
                    keyStore.deleteEntry(ALIAS_LRU);
                }
            } catch (Exception ignored) {
            }
            return false;
        }
    }

    /**
     * Pairs an unfinished Signature with the position at which it was started.
     */
    public static class SignatureEntry {
        public final Signature signature;
        public final int index;

        public SignatureEntry(Signature signature, int index) {
            this.signature = signature;
            this.index = index;
        }
    }
}
