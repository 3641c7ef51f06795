/*
 * Exercises several library helpers under Robolectric: the cellular request in NetworkRequester,
 * stream reading, AES and RSA helpers, host parsing and lookup, stored user ids, RC4, bootstrap
 * reflection and the notification builder. The cellular test runs the request on its own thread,
 * waits until it has registered a network callback with the shadow ConnectivityManager, then fires
 * onAvailable with a Network whose connections go straight to a local server. The tests share no
 * state but the application context.
 */
package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import app.device.DeviceInfo;
import app.notification.model.Notification;
import app.security.CryptoUtil;
import app.security.UrlHostUtil;

import com.bellebex.commonlib.BootstrapReflector;
import com.bellebex.commonlib.utils.RC4;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cellularRequestAnswersOnceTheNetworkComes() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Replies with the request method, so the answer shows which method the request used.
            byte[] body = ("got " + exchange.getRequestMethod()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            byte[][] answer = new byte[1][];
            // Runs on its own thread because requestCellularData blocks until a network is
            // available or it gives up.
            Thread caller = new Thread(() -> answer[0] = NetworkRequester.requestCellularData(context, 1,
                    "x".getBytes(StandardCharsets.UTF_8), url, new HashMap<>(), 1));
            caller.start();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Waits until the request has registered its callback; firing onAvailable earlier
            // would reach no one.
            while (shadowOf(cm).getNetworkCallbacks().isEmpty()) {
                Thread.sleep(10);
            }
            // the system makes the cellular network available: here it reaches this machine's loopback
            Network cellular = new Network(100) {
                @Override
                public URLConnection openConnection(URL target, Proxy proxy) throws IOException {
                    return target.openConnection(proxy);
                }
            };
            // Delivers the network to the first registered callback, which unblocks the request.
            shadowOf(cm).getNetworkCallbacks().iterator().next().onAvailable(cellular);
            // Bounded join: if the request hangs, answer[0] stays null and the next assertion
            // fails.
            caller.join(10000);
            assertEquals("got POST", new String(answer[0], StandardCharsets.UTF_8));
            // A null context yields null instead of an exception.
            assertNull(NetworkRequester.requestCellularData(null, 2, null, url, new HashMap<>(), 1));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cellularRequestGivesUpAfterThirtySeconds() {
        // No network callback is ever fired, so the call blocks until its own limit passes and
        // then returns null.
        byte[] answer = NetworkRequester.requestCellularData(context, 2, null, "http://127.0.0.1:9/", new HashMap<>(), 1);
        assertNull(answer);
    }

    @Test
    public void streamThatFailsReadsAsNull() {
        InputStream failing = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        };
        // An IOException while reading yields null, not an exception or partial text.
        assertNull(StreamUtils.readString(failing, "UTF-8"));
    }

    @Test
    public void cryptoAndHostHelpers() throws Exception {
        // randomString(16) must give exactly 16 characters, the length used here for both the AES
        // key and the IV.
        String key = CryptoUtil.randomString(16);
        String iv = CryptoUtil.randomString(16);
        assertEquals(16, key.length());
        assertEquals("secret text", CryptoUtil.aesDecrypt(CryptoUtil.aesEncrypt("secret text", key, iv), key, iv));

        // The public key is passed as Base64 of its X.509 encoding, and the result must decrypt
        // with plain RSA/ECB/PKCS1Padding.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String encrypted = CryptoUtil.rsaEncrypt("hello", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("hello", new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8));
        // A key string that cannot be parsed yields null rather than an exception.
        assertNull(CryptoUtil.rsaEncrypt("hello", "not a key"));

        // Scheme, port, path and query are stripped, leaving only the host.
        assertEquals("api.game.example", UrlHostUtil.extractHost("https://api.game.example:8443/x?y=1"));
        assertNotEquals(-1, UrlHostUtil.resolveHostToIp("localhost"));
        // The .invalid domain never resolves, so -1 marks a failed lookup.
        assertEquals(-1, UrlHostUtil.resolveHostToIp("no-such-host.invalid"));
    }

    @Test
    public void deviceInfoKeepsTheUserId() {
        // The first call creates and stores an id; the second must return that same id.
        String id = DeviceInfo.getOrCreateUserId(context);
        assertEquals(id, DeviceInfo.getOrCreateUserId(context));
        DeviceInfo.saveUserId(context, "user-7");
        assertEquals("user-7", DeviceInfo.getSavedUserId(context));
        assertEquals(context.getPackageName(), DeviceInfo.getPackageName(context));
        assertNotNull(DeviceInfo.getSupportedAbis());
    }

    @Test
    public void rc4BootstrapAndNotification() {
        byte[] data = "payload".getBytes(StandardCharsets.UTF_8);
        // Applying RC4 twice with the same key must give back the input.
        byte[] encrypted = RC4.RC4Base(data, "k1");
        assertNotEquals("payload", new String(encrypted, StandardCharsets.UTF_8));
        assertArrayEquals(data, RC4.RC4Base(encrypted, "k1"));

        // Under Robolectric the reflector must be available and report the first supported ABI.
        assertTrue(BootstrapReflector.isAvailable());
        assertEquals(android.os.Build.SUPPORTED_ABIS[0], BootstrapReflector.get_arch_abi());

        // The entry with a null key is skipped, so only k is stored.
        Notification notification = Notification.newBuilder().putExtra(null, "x").putExtra("k", "v").build();
        assertEquals(1, notification.extras.size());
    }
}
