/*
 * Tests Config parsing of the packaged configuration, AppInfo's comparison of the client version
 * with a server version answer, and AppUpdateManager's choice between installing an existing APK
 * and downloading one. Each test uses a plain Robolectric activity. The update test serves bytes
 * from a local JDK HttpServer and waits for the install intent by idling the main looper.
 */
package com.zalvidor.main.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void configParsesTheShippedFile() {
        Config config = Config.getInstance();
        config.parseXml(activity);
        assertEquals(2, config.getClientVersionUrlNum());
        assertEquals("https://update2.game.example/version.xml", config.getClientVersionURL(1));
        assertTrue(config.showContactUsBtn());
        assertFalse(config.isMulti());
        assertEquals("bellebex", config.getOem());
        assertEquals("0", config.getSubAgentID());
    }

    private static AppInfo serverSays(String ver) throws Exception {
        // The constructor is reached by reflection, and each call builds a fresh instance.
        java.lang.reflect.Constructor<AppInfo> constructor = AppInfo.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        AppInfo info = constructor.newInstance(); // parseXML reads one answer per instance
        // Two URLs separated by ';' give getAppUrlNum 2, and ForceUpdateApp 1 makes
        // isForceUpdateApp true.
        String xml = "<root><ver>" + ver + "</ver><url>https://a.example/x.apk;https://b.example/x.apk</url>"
                + "<ForceUpdateApp>1</ForceUpdateApp></root>";
        info.parseXML(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return info;
    }

    @Test
    public void versionCheckComparesClientWithServer() throws Exception {
        AppInfo newer = serverSays("6");
        // The client version, 5, comes from the activity. Server 6 is higher, so an upgrade is
        // needed; server 5 is equal, so none is.
        newer.setClientVersion(activity);
        assertEquals(5, newer.getClientVersion());
        assertEquals("127.5.20260831", newer.getVersionName());
        assertTrue(newer.isNeedUpgrade());
        assertEquals(2, newer.getAppUrlNum());
        assertTrue(newer.isForceUpdateApp());

        AppInfo same = serverSays("5");
        same.setClientVersion(activity);
        assertFalse(same.isNeedUpgrade());
    }

    private Intent nextStarted() {
        // Idles the main looper until an activity start shows up or 10 seconds pass; returns null
        // on timeout.
        long end = System.currentTimeMillis() + 10000;
        Intent intent = null;
        while (intent == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void updateInstallsAnExistingApkOrDownloadsIt() throws Exception {
        // The file name follows the URL's last segment without extension, then _st_, the version
        // and 13: game.apk with version 6 gives game_st_6_13.apk. Because this file already
        // exists, updateApp installs it without downloading.
        File existing = new File(Environment.getExternalStorageDirectory(), "bellebex/game_st_6_13.apk");
        existing.getParentFile().mkdirs();
        Files.write(existing.toPath(), new byte[]{1, 2});
        AppUpdateManager.getInstance().updateApp(activity, "https://cdn.example/game.apk", 6, 13);
        Intent install = nextStarted();
        assertEquals("content", install.getData().getScheme());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent carries a content URI, the APK MIME type and FLAG_ACTIVITY_NEW_TASK.
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        byte[] apk = "new apk bytes".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
            AppUpdateManager.getInstance().updateApp(activity, url, 7, 13);
            Intent downloaded = nextStarted();
            // Version 7 has no file yet, so the APK is downloaded to game_st_7_13.apk and then
            // installed with the served bytes.
            assertTrue(downloaded.getData().toString().endsWith("game_st_7_13.apk"));
            File target = new File(Environment.getExternalStorageDirectory(), "bellebex/game_st_7_13.apk");
            assertEquals("new apk bytes", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
            // a last path segment without a dot is the name as it stands
            AppUpdateManager.getInstance().updateApp(activity, url.replace("/game.apk", "/latest"), 8, 13);
            assertTrue(nextStarted().getData().toString().endsWith("latest_st_8_13.apk"));
        } finally {
            // Stops the server without delay, even when an assertion failed.
            server.stop(0);
        }
    }
}
