package keystore.attestation;

import android.os.IBinder;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The hidden keystore2 service API (android.system.keystore2, android.hardware.security.keymint)
 * reached by reflection. Every member throws when the platform lacks it.
 */
final class ReflectionHelper {
    private static final String KEYSTORE2 = "android.system.keystore2.";
    private static final String KEYMINT = "android.hardware.security.keymint.";

    private ReflectionHelper() {
    }

    /**
     * Reads a public static int field and throws when the class or field is absent.
     */
    private static int constant(String className, String name) throws Exception {
        return Class.forName(className).getField(name).getInt(null);
    }

    /**
     * Matches by name and argument count only; the first public method with that count wins, and
     * argument types are not checked.
     */
    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                // Exceptions thrown inside the call arrive wrapped in InvocationTargetException;
                // unwrap reaches the cause.
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }

    static Object getKeystoreService() throws Exception {
        Object binder = Class.forName("android.os.ServiceManager").getMethod("getService", String.class)
                .invoke(null, KEYSTORE2 + "IKeystoreService/default");
        return Class.forName(KEYSTORE2 + "IKeystoreService$Stub").getMethod("asInterface", IBinder.class)
                .invoke(null, binder);
    }

    static int getAppDomain() throws Exception {
        return constant(KEYSTORE2 + "Domain", "APP");
    }

    static int keyIdDomain() throws Exception {
        return constant(KEYSTORE2 + "Domain", "KEY_ID");
    }

    /**
     * domain, nspace and alias are public fields of the parcelable, set one by one after the
     * no-arg constructor.
     */
    private static Object keyDescriptor(int domain, long namespace, String alias) throws Exception {
        Object descriptor = Class.forName(KEYSTORE2 + "KeyDescriptor").getConstructor().newInstance();
        descriptor.getClass().getField("domain").setInt(descriptor, domain);
        descriptor.getClass().getField("nspace").setLong(descriptor, namespace);
        descriptor.getClass().getField("alias").set(descriptor, alias);
        return descriptor;
    }

    /** A descriptor of the app's own key with that alias. */
    static Object newKeyDescriptor(String alias) throws Exception {
        // Domain APP goes with namespace -1 here, as in listEntriesAfter.
        return keyDescriptor(getAppDomain(), -1, alias);
    }

    static Object keyDescriptorForNamespace(long namespace, String alias) throws Exception {
        // SELINUX domain names the key by the given namespace instead of the app's own.
        return keyDescriptor(constant(KEYSTORE2 + "Domain", "SELINUX"), namespace, alias);
    }

    static Object getKeyEntry(Object service, Object keyDescriptor) throws Exception {
        return call(service, "getKeyEntry", keyDescriptor);
    }

    /** The descriptor the service gives for the entry of a getKeyEntry response. */
    static Object getKeyDescriptor(Object keyEntryResponse) throws Exception {
        Object metadata = keyEntryResponse.getClass().getField("metadata").get(keyEntryResponse);
        return metadata.getClass().getField("key").get(metadata);
    }

    static Object getEntrySecurityLevel(Object keyEntryResponse) throws Exception {
        return keyEntryResponse.getClass().getField("iSecurityLevel").get(keyEntryResponse);
    }

    static Object getDefaultSecurityLevel(Object service) throws Exception {
        return call(service, "getSecurityLevel", constant(KEYMINT + "SecurityLevel", "TRUSTED_ENVIRONMENT"));
    }

    static Object listEntriesAfter(Object service, String alias) throws Exception {
        // -1L boxes to Long so it can fill the long nspace parameter; entries come back starting
        // after the given alias.
        return call(service, "listEntriesBatched", getAppDomain(), -1L, alias);
    }

    static List<Object> entriesOf(Object descriptors) {
        List<Object> entries = new ArrayList<>();
        // A null array gives an empty list; Array works for any component type, so no cast is
        // needed.
        for (int i = 0; descriptors != null && i < Array.getLength(descriptors); i++) {
            entries.add(Array.get(descriptors, i));
        }
        return entries;
    }

    private static Field field(Object target, String name) throws Exception {
        return target.getClass().getField(name);
    }

    static int getIntField(Object target, String name) throws Exception {
        return field(target, name).getInt(target);
    }

    static long readLongField(Object target, String name) throws Exception {
        return field(target, name).getLong(target);
    }

    static String getStringField(Object target, String name) throws Exception {
        return (String) field(target, name).get(target);
    }

    private static Object keyParameter(String tag, String valueFactory, int value) throws Exception {
        Object parameter = Class.forName(KEYMINT + "KeyParameter").getConstructor().newInstance();
        // The tag field holds the int value of the named Tag constant.
        parameter.getClass().getField("tag").setInt(parameter, constant(KEYMINT + "Tag", tag));
        Class<?> valueType = Class.forName(KEYMINT + "KeyParameterValue");
        // The value is built by the named static factory, for example keyPurpose(int).
        parameter.getClass().getField("value").set(parameter, valueType.getMethod(valueFactory, int.class).invoke(null, value));
        return parameter;
    }

    private static Object parameters(Object... parameters) throws Exception {
        // The array is typed KeyParameter[], not Object[], so reflection can pass it as the
        // parameter array.
        Object array = Array.newInstance(Class.forName(KEYMINT + "KeyParameter"), parameters.length);
        for (int i = 0; i < parameters.length; i++) {
            Array.set(array, i, parameters[i]);
        }
        return array;
    }

    /** Sign with SHA-256. */
    static Object primaryOperationParams() throws Exception {
        return parameters(keyParameter("PURPOSE", "keyPurpose", constant(KEYMINT + "KeyPurpose", "SIGN")),
                keyParameter("DIGEST", "digest", constant(KEYMINT + "Digest", "SHA_2_256")));
    }

    /** Sign, leaving the digest to the key's own. */
    static Object fallbackOperationParams() throws Exception {
        return parameters(keyParameter("PURPOSE", "keyPurpose", constant(KEYMINT + "KeyPurpose", "SIGN")));
    }

    static Object invokeCreateOperation(Object securityLevel, Object keyDescriptor, Object parameters) throws Exception {
        return call(securityLevel, "createOperation", keyDescriptor, parameters, false);
    }

    static Object getOperation(Object createOperationResponse) throws Exception {
        return createOperationResponse.getClass().getField("iOperation").get(createOperationResponse);
    }

    private static Throwable unwrap(Throwable t) {
        // Peels nested reflection wrappers and stops at one without a cause, so the result is
        // never null for a non-null input.
        while (t instanceof InvocationTargetException && t.getCause() != null) {
            t = t.getCause();
        }
        return t;
    }

    /** Whether the failure is the keystore service's own error. */
    static boolean isKeystoreError(Throwable t) {
        return unwrap(t) instanceof android.os.ServiceSpecificException;
    }

    static int getErrorCode(Throwable t) {
        // Call only after isKeystoreError returned true; any other throwable fails the cast.
        return ((android.os.ServiceSpecificException) unwrap(t)).errorCode;
    }

    static int abortedOperationErrorCode() throws Exception {
        // Compare with getErrorCode to tell an invalid operation handle from other service errors.
        return constant(KEYMINT + "ErrorCode", "INVALID_OPERATION_HANDLE");
    }
}
