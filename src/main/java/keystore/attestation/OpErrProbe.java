/*
 * Probes keystore operations directly through the keystore service, reached via
 * `ReflectionHelper`, on Android 12 and later. It generates an EC signing key under a fixed alias
 * and builds an `OperationContext` from the key's descriptor and security level. It picks the
 * operation parameters that work, preferring the primary set, then runs three checks on fresh
 * operations: AAD must be rejected, an oversized update must be rejected, and an update after
 * abort must fail with the aborted-operation code. Any check failing, or needing the fallback
 * parameters, is an anomaly. Unexpected failures report no anomaly.
 */
package keystore.attestation;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.spec.ECGenParameterSpec;

import detect.attest.ProbeRequest;

public final class OpErrProbe extends BaseProbe {
  /**
   * 32 * 1024 + 1 = 32769 bytes, one byte more than 32 KiB.
   */
  private static final int UPDATE_SIZE_LIMIT = 32 * 1024 + 1;
  private static final String ALIAS = "Detector_OpErr";

  @Override
  public boolean check(ProbeRequest request) throws Exception {
    // Below Android 12 the probe reports nothing.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
      return false;
    }

    KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
    ks.load(null);

    try {
      deleteAliasQuietly(ks);
      generateTestKey();

      // No security level could be found for the key, so the checks cannot run and no anomaly is
      // reported.
      OperationContext context = createTestContext();
      if (context == null) {
        deleteAliasQuietly(ks);
        return false;
      }

      OperationResult result = createOperationWithFallback(context);
      boolean usedFallback = result.fallback;
      // Neither parameter set could create an operation, which is an anomaly in itself.
      if (result.params == null) {
        deleteAliasQuietly(ks);
        return true;
      }
      // From here on `newOperation` builds every operation with the chosen parameters.
      context.params = result.params;

      if (checkUpdateAad(context)) {
        deleteAliasQuietly(ks);
        return true;
      }

      if (checkOversizedUpdate(context)) {
        deleteAliasQuietly(ks);
        return true;
      }

      // The alias is deleted before the remaining branches, since both of them return.
      boolean abortStop = abortThenUpdateFails(context);
      deleteAliasQuietly(ks);
      if (abortStop) {
        return true;
      }
      // The fallback parameters are flagged only after all three checks pass; an earlier failing
      // check already returned true.
      if (usedFallback) {
        return true;
      }
      return false;
    } catch (Throwable t) {
      deleteAliasQuietly(ks);
      return false;
    }
  }

  /** Feeding AAD to an operation on an EC key is expected to fail with a keystore error. */
  private boolean checkUpdateAad(OperationContext context) throws Exception {
    Object operation = newOperation(context);
    try {
      operation
          .getClass()
          .getMethod("updateAad", byte[].class)
          .invoke(operation, (Object) "aad".getBytes(StandardCharsets.UTF_8));
      // AAD accepted on an EC operation counts as an anomaly.
      return true;
    } catch (Throwable t) {
      // A failure that `isKeystoreError` does not recognize is reported as an anomaly, just like a
      // call that succeeds.
      return !ReflectionHelper.isKeystoreError(t);
    } finally {
      // Each check's operation is aborted whether the call succeeded or threw.
      abortQuietly(operation);
    }
  }

  /** An update larger than the allowed chunk size is expected to fail with a keystore error. */
  private boolean checkOversizedUpdate(OperationContext context) throws Exception {
    Object operation = newOperation(context);
    try {
      operation
          .getClass()
          .getMethod("update", byte[].class)
          .invoke(operation, (Object) new byte[UPDATE_SIZE_LIMIT]);
      // The oversized buffer was accepted, which counts as an anomaly.
      return true;
    } catch (Throwable t) {
      return !ReflectionHelper.isKeystoreError(t);
    } finally {
      abortQuietly(operation);
    }
  }

  /** An update after abort is expected to fail with the keystore's aborted-operation error code. */
  private boolean abortThenUpdateFails(OperationContext context) throws Exception {
    Object operation = newOperation(context);
    // Unlike `abortQuietly`, this call lets a failing abort propagate, ending in `check`'s catch
    // with no anomaly.
    operation.getClass().getMethod("abort").invoke(operation);
    try {
      operation
          .getClass()
          .getMethod("update", byte[].class)
          .invoke(operation, (Object) "after_abort".getBytes(StandardCharsets.UTF_8));
      return true;
    } catch (Throwable t) {
      if (!ReflectionHelper.isKeystoreError(t)) {
        return true;
      }
      // A keystore error still counts as an anomaly unless its code equals the aborted-operation
      // code.
      return ReflectionHelper.getErrorCode(t) != ReflectionHelper.abortedOperationErrorCode();
    }
  }

  private Object newOperation(OperationContext context) throws Exception {
    return createOperation(context, context.params);
  }

  /**
   * A response without an operation is turned into an exception, so callers handle it the same way
   * as a failed call.
   */
  private Object createOperation(OperationContext context, Object params) throws Exception {
    Object response =
        ReflectionHelper.invokeCreateOperation(context.securityLevel, context.keyDescriptor, params);
    Object operation = ReflectionHelper.getOperation(response);
    if (operation == null) {
      throw new IllegalStateException("createOperation returned null iOperation");
    }
    return operation;
  }

  /**
   * Looks up the test key through the service. The entry's own security level is used, falling
   * back to the service default; without either it returns null.
   */
  private OperationContext createTestContext() throws Exception {
    Object service = ReflectionHelper.getKeystoreService();
    Object keyResponse =
        ReflectionHelper.getKeyEntry(service, ReflectionHelper.newKeyDescriptor(ALIAS));
    Object keyDescriptor = ReflectionHelper.getKeyDescriptor(keyResponse);
    Object securityLevel = ReflectionHelper.getEntrySecurityLevel(keyResponse);
    if (securityLevel == null) {
      securityLevel = ReflectionHelper.getDefaultSecurityLevel(service);
    }
    if (securityLevel == null) {
      return null;
    }

    // A descriptor already in the key-id domain is used as returned. Otherwise a new one is built
    // from its `nspace` value and the alias.
    int domainValue = ReflectionHelper.getIntField(keyDescriptor, "domain");
    if (domainValue == ReflectionHelper.keyIdDomain()) {
      return new OperationContext(keyDescriptor, securityLevel, ReflectionHelper.primaryOperationParams(), ReflectionHelper.fallbackOperationParams());
    }
    return new OperationContext(
        ReflectionHelper.keyDescriptorForNamespace(ReflectionHelper.readLongField(keyDescriptor, "nspace"), ALIAS),
        securityLevel,
        ReflectionHelper.primaryOperationParams(),
        ReflectionHelper.fallbackOperationParams());
  }

  /**
   * Tries to create an operation with the primary parameters, then with the fallback ones.
   * The created operation is aborted; the result holds the parameters that worked, or null.
   */
  private OperationResult createOperationWithFallback(OperationContext context) throws Exception {
    Object operation = null;
    OperationResult result;
    try {
      operation = createOperation(context, context.primaryParams);
      result = new OperationResult(context.primaryParams, false);
    } catch (Throwable firstFailure) {
      abortQuietly(operation);
      Object fallbackOperation = null;
      try {
        // If the fallback set works, the result is marked as fallback, and `finally` aborts the
        // trial operation before returning.
        fallbackOperation = createOperation(context, context.fallbackParams);
        return new OperationResult(context.fallbackParams, true);
      } catch (Throwable ignored) {
        // Both sets failed; null parameters make `check` report an anomaly.
        return new OperationResult(null, true);
      } finally {
        abortQuietly(fallbackOperation);
      }
    }
    // Only the working parameters are kept; the trial operation is aborted before returning.
    abortQuietly(operation);
    return result;
  }

  /**
   * Null operations and failures from `abort` are ignored, so cleanup never throws.
   */
  private void abortQuietly(Object operation) {
    if (operation == null) {
      return;
    }
    try {
      operation.getClass().getMethod("abort").invoke(operation);
    } catch (Throwable ignored) {
    }
  }

  /**
   * Creates the P-256 signing key under `ALIAS` that all operations in this probe run against.
   */
  private void generateTestKey() throws Exception {
    KeyPairGenerator keyPairGenerator =
        KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
    KeyGenParameterSpec spec =
        new KeyGenParameterSpec.Builder(
                ALIAS, KeyProperties.PURPOSE_SIGN)
            .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
            .setDigests(KeyProperties.DIGEST_SHA256)
            .build();
    keyPairGenerator.initialize(spec);
    keyPairGenerator.generateKeyPair();
  }

  private void deleteAliasQuietly(KeyStore ks) {
    try {
      if (ks.containsAlias(ALIAS)) {
        ks.deleteEntry(ALIAS);
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Holds the parameters that created an operation, or null if none did, and whether they came
   * from the fallback set.
   */
  public static final class OperationResult {
    public final Object params;
    public final boolean fallback;

    public OperationResult(Object params, boolean fallback) {
      this.params = params;
      this.fallback = fallback;
    }
  }

  /**
   * Holds what every operation call needs: key descriptor, security level and both candidate
   * parameter sets. `params` is the set currently in use.
   */
  public static final class OperationContext {
    public final Object keyDescriptor;
    public final Object securityLevel;
    public final Object primaryParams;
    public final Object fallbackParams;
    public Object params;

    public OperationContext(Object keyDescriptor, Object securityLevel, Object primaryParams, Object fallbackParams) {
      this.keyDescriptor = keyDescriptor;
      this.securityLevel = securityLevel;
      this.primaryParams = primaryParams;
      this.fallbackParams = fallbackParams;
      // params starts as the primary parameters and is replaced once createOperationWithFallback
      // has chosen the parameters that work.
      this.params = primaryParams;
    }
  }

}
