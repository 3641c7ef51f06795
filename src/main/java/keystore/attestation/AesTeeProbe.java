/*
 * Checks that the AndroidKeyStore can create a 256-bit AES-GCM key under a fixed alias, read it
 * back, report it as held in secure hardware and round-trip data through it. `check` returns true
 * for an anomaly and false when key creation itself fails. Each stage deletes the alias before it
 * returns or rethrows. This keeps the fixed alias empty between runs.
 */
package keystore.attestation;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;

import detect.attest.ProbeRequest;

public final class AesTeeProbe extends BaseProbe {
  /**
   * The alias is fixed, so every run reuses one keystore entry and must clear it on each exit
   * path.
   */
  private static final String TEE_AES_ALIAS = "Detector_Tee_Aes";

  /**
   * Reports an anomaly when the generated AES key is missing, not inside secure hardware,
   * cannot be inspected or fails a GCM round trip; failing to create the key is not one.
   */
  @Override
  public boolean check(ProbeRequest request) throws Exception {
    KeyStore ks = null;
    SecretKey key = null;
    try {
      ks = KeyStore.getInstance("AndroidKeyStore");
      ks.load(null);
      // This removes any entry left under the alias, so the generator creates a fresh key rather
      // than colliding with an old one.
      deleteAliasQuietly(ks);

      KeyGenerator generator =
          KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
      generator.init(
          new KeyGenParameterSpec.Builder(TEE_AES_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
              .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
              .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
              .setUserAuthenticationRequired(false)
              .setRandomizedEncryptionRequired(true)
              .setKeySize(256)
              .build());
      generator.generateKey();

      key = (SecretKey) ks.getKey(TEE_AES_ALIAS, null);
    } catch (Exception e) {
      if (ks != null) {
        deleteAliasQuietly(ks);
      }
      return false;
    } catch (Throwable t) {
      if (ks != null) {
        deleteAliasQuietly(ks);
      }
      throw t;
    }
    // Generation succeeded but the entry cannot be read back, which counts as an anomaly.
    if (key == null) {
      deleteAliasQuietly(ks);
      return true;
    }

    boolean tee;
    try {
      SecretKeyFactory factory =
          SecretKeyFactory.getInstance(key.getAlgorithm(), "AndroidKeyStore");
      KeyInfo info = (KeyInfo) factory.getKeySpec(key, KeyInfo.class);
      tee = info.isInsideSecureHardware();
    } catch (Exception e) {
      deleteAliasQuietly(ks);
      return true;
    } catch (Throwable t) {
      deleteAliasQuietly(ks);
      throw t;
    }
    if (!tee) {
      deleteAliasQuietly(ks);
      return true;
    }

    boolean mismatch;
    try {
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      // The platform default charset is used. The same array is compared after decryption, so the
      // charset does not change the result.
      byte[] plain = "TEE_test_data".getBytes();
      cipher.init(Cipher.ENCRYPT_MODE, key);
      byte[] cipherText = cipher.doFinal(plain);
      // The IV chosen by the keystore during encryption is the only one that decrypts this
      // ciphertext.
      byte[] iv = cipher.getIV();

      // 128 is the GCM tag length in bits. The ciphertext from `doFinal` carries the tag at its
      // end.
      cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, iv));
      byte[] decrypted = cipher.doFinal(cipherText);

      mismatch = !Arrays.equals(plain, decrypted);
    } catch (Exception e) {
      deleteAliasQuietly(ks);
      return true;
    } catch (Throwable t) {
      deleteAliasQuietly(ks);
      throw t;
    }
    // On the normal path the result is `mismatch`, so only a round trip that returns different
    // bytes is an anomaly.
    deleteAliasQuietly(ks);
    return mismatch;
  }

  private void deleteAliasQuietly(KeyStore ks) {
    try {
      if (ks != null && ks.containsAlias(TEE_AES_ALIAS)) {
        ks.deleteEntry(TEE_AES_ALIAS);
      }
    } catch (Exception ignored) {
    }
  }
}
