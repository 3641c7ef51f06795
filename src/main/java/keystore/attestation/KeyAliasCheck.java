/*
 * Tests the keystore service's listing of entries after a given alias, available from Android 14.
 * It creates two EC keys whose aliases share a random base, so the second sorts right after the
 * first. It asks the service, through `ReflectionHelper`, for entries after the first alias. The
 * listing should leave out the first alias and include the second. Any failure along the way is
 * not counted as an anomaly, and both aliases are deleted on every exit.
 */
package keystore.attestation;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import detect.attest.ProbeRequest;

public final class KeyAliasCheck extends BaseProbe {
  /**
   * Creates two keys and lists the entries after the first alias; the listing is expected
   * to skip the first alias and contain the second one.
   */
  @Override
  public boolean check(ProbeRequest request) throws Exception {
    // Below Android 14 the probe reports nothing.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      return false;
    }

    // A UUID with its hyphens removed is 32 hex characters, so each run gets aliases that do not
    // match any existing entry. The suffixes `_0` and `_1` make the second alias compare after the
    // first.
    final String base = "zzzz_" + UUID.randomUUID().toString().replace("-", "");
    final String first = base + "_0";
    final String second = base + "_1";

    KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
    ks.load(null);

    boolean hasFirst;
    boolean hasSecond;
    try {
      // Clearing both aliases first guarantees that generation creates exactly the two entries
      // being tested.
      deleteAliasQuietly(ks, first);
      deleteAliasQuietly(ks, second);

      generateEcKey(first);
      generateEcKey(second);

      Object service = ReflectionHelper.getKeystoreService();
      // The listing starts after `first`, so a correct result excludes `first` itself and includes
      // `second`.
      Object entries = ReflectionHelper.listEntriesAfter(service, first);
      List<String> aliases = listAliases(entries);

      hasFirst = aliases.contains(first);
      hasSecond = aliases.contains(second);
    } catch (Throwable t) {
      deleteAliasQuietly(ks, first);
      deleteAliasQuietly(ks, second);
      return false;
    }

    deleteAliasQuietly(ks, first);
    deleteAliasQuietly(ks, second);

    // Example: a listing of `[base_1]` gives `hasFirst=false` and `hasSecond=true`, so no anomaly.
    // A listing that includes `base_0`, or one missing `base_1`, returns true.
    return hasFirst || !hasSecond;
  }

  /**
   * Reads the `alias` field from each entry returned by `ReflectionHelper.entriesOf`. Null entries
   * and null aliases are skipped, so the list holds only real names.
   */
  private List<String> listAliases(Object entries) throws Exception {
    List<String> result = new ArrayList<>();
    for (Object entry : ReflectionHelper.entriesOf(entries)) {
      if (entry == null) {
        continue;
      }
      String alias = ReflectionHelper.getStringField(entry, "alias");
      if (alias != null) {
        result.add(alias);
      }
    }
    return result;
  }

  /**
   * Creates a P-256 signing key under the given alias. The key only needs to exist so that its
   * alias shows up in the listing.
   */
  private void generateEcKey(String alias) throws Exception {
    KeyPairGenerator keyPairGenerator =
        KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
    KeyGenParameterSpec spec =
        new KeyGenParameterSpec.Builder(
                alias, KeyProperties.PURPOSE_SIGN)
            .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
            .setDigests(KeyProperties.DIGEST_SHA256)
            .build();
    keyPairGenerator.initialize(spec);
    keyPairGenerator.generateKeyPair();
  }

  /**
   * Deletion failures are swallowed, so cleanup can never change the probe's result.
   */
  private void deleteAliasQuietly(KeyStore ks, String alias) {
    try {
      if (ks.containsAlias(alias)) {
        ks.deleteEntry(alias);
      }
    } catch (Exception ignored) {
    }
  }
}
