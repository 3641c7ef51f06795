/*
 * Tests PlatformSDK's static device, clipboard, permission, image-saving and patch-file calls
 * while a DMS game is in front. Before each test, the driver opens the main screen and sends the
 * Dart jumpToGame call. The test then keeps the activity the driver reports as current, and closes
 * the driver afterwards. Checks read Robolectric shadows of that activity and ShadowLog tags, so
 * several tests depend on exact log text as well as on return values. The permission tests change
 * the application shadow's grant state before or between calls, then answer the pending request
 * through driver commands or a settings result.
 */
package com.zalvidor.bellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;

import com.bellebex.commonlib.permission.PermissionUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * PlatformSDK's device, system and permission calls from a running DMS game.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformSdkDeviceTest {
    /**
     * The driver prints into an in-memory stream that is never read, so its output is discarded
     * during tests.
     */
    private final AppDriver driver = new AppDriver(new PrintStream(new ByteArrayOutputStream()), 200);
    private Activity game;

    @Before
    public void startGame() {
        driver.openMainScreen();
        driver.dart("mobile_game_flutter_util", "jumpToGame", GameStartTest.jumpToGame(GameStartTest.DMS_DATA, "dms"));
        // Started activities and permission requests are read later from this activity's shadow,
        // so it must be the game activity jumpToGame brought up.
        game = driver.current;
    }

    @After
    public void endProcesses() {
        driver.close();
    }

    @Test
    public void identityDeviceAndAppQueries() {
        // The deviceId extra on the launch intent must equal what getUUID reports.
        assertEquals(game.getIntent().getStringExtra("deviceId"), PlatformSDK.getUUID());
        // The MAC address here and the IMEI below both come back as empty strings, not null.
        assertEquals("", PlatformSDK.getMacAddress());
        assertEquals("com.zalvidor.bellebex.balingsta", PlatformSDK.getAppPackageName());
        assertEquals(5, PlatformSDK.getAppVersion());
        assertFalse(PlatformSDK.isEmulator());
        assertEquals(Build.MODEL, PlatformSDK.getDeviceType());
        assertTrue(PlatformSDK.getDeviceData().contains(Build.MODEL));
        assertEquals("", PlatformSDK.getImei());
        assertNotNull(PlatformSDK.getWebViewUserAgent());
        assertEquals("1.2", PlatformSDK.getPaySDKList());
        PlatformSDK.setMobileBrightness(0.25f);
        // settle runs before the read so that any work the brightness setter queued has finished.
        driver.settle();
        assertEquals(0.25f, PlatformSDK.getMobileBrightness(), 0.0001);
    }

    @Test
    public void clipboardRoundTripsAndQqGroupOpens() throws Exception {
        PlatformSDK.setPasteboardText("first");
        assertEquals("first", PlatformSDK.getClipboardText());
        // The second write happens on another thread, and join waits for it, so the next read
        // checks that a write made off the test thread still reaches the clipboard.
        Thread other = new Thread(() -> PlatformSDK.setPasteboardText("second"));
        other.start();
        other.join();
        assertEquals("second", PlatformSDK.getClipboardText());

        assertTrue(PlatformSDK.joinQQGroup("key42"));
        // The started activity's URI ends with k%3Dkey42, which is k=key42 URL-encoded, so the
        // group key travels encoded inside the query.
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().endsWith("k%3Dkey42"));
    }

    @Test
    public void requestPermissionByIndex() {
        // Index 5 is rejected: only a log line appears and no permission is requested, which the
        // null check confirms; index 0 requests RECORD_AUDIO.
        PlatformSDK.requestPermission(5);
        assertTrue(ShadowLog.getLogsForTag("PlatformSDK").stream().anyMatch(l -> l.msg.equals("Invalid permission index: 5")));
        assertEquals(null, shadowOf(game).getLastRequestedPermission());
        PlatformSDK.requestPermission(0);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * Writes a 4x4 ARGB PNG into the game's files directory and returns its path; every call
     * overwrites the same shot.png.
     */
    private String pngFile() throws Exception {
        File file = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Detects a completed save by a CommonUtil log line starting with "saved ", which is needed
     * where the save happens after a permission answer rather than inside the call.
     */
    private boolean saved() {
        return ShadowLog.getLogsForTag("CommonUtil").stream().anyMatch(l -> l.msg.startsWith("saved "));
    }

    @Test
    public void saveImageWhenGranted() throws Exception {
        // With storage already granted, the save happens inside the call.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(PlatformSDK.saveImageToSystemMedia(pngFile()));
        // The media store is expected to hold one row for shot.png, and the file behind content
        // URI media/1 must have the same length as the source PNG.
        assertEquals("shot.png", DeviceMediaStore.ROWS.get(0).getAsString("_display_name"));
        assertEquals(new File(game.getFilesDir(), "shot.png").length(),
                DeviceMediaStore.file(android.net.Uri.parse("content://media/external/images/media/1")).length());
    }

    @Test
    public void saveImageAfterTheUserGrantsTheRequest() throws Exception {
        shadowOf(driver.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // While the permission is denied, the call returns false and nothing is saved until the
        // request is answered.
        assertFalse(PlatformSDK.saveImageToSystemMedia(pngFile()));
        assertFalse(saved());
        // The grant command answers the pending request, and the save then runs.
        driver.command("grant:" + Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(saved());
    }

    @Test
    public void secondRequestWhileOneIsOpenCountsAsDenied() throws Exception {
        shadowOf(driver.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlatformSDK.saveImageToSystemMedia(pngFile());
        // the activity answers a request made while another is open at once, with empty arrays
        assertFalse(PlatformSDK.saveImageToSystemMedia(pngFile()));
        // The empty answer to the second request is logged as a storage denial under
        // PermissionActionHelper.
        assertTrue(ShadowLog.getLogsForTag("PermissionActionHelper").stream().anyMatch(l -> l.msg.equals("用户拒绝了存储权限。")));
    }

    @Test
    public void saveImageRetriesWhenBackFromSettingsAfterPermanentDenial() throws Exception {
        shadowOf(driver.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlatformSDK.saveImageToSystemMedia(pngFile());
        // A deny answer to the open request leads to the dialog whose title is checked next.
        driver.command("deny:" + Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限已被禁用", shadowOf(dialog).getTitle().toString());

        // The positive button starts the app details settings screen for a result; the loop
        // discards earlier for-result intents until that settings intent is next.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(shadowOf(game).peekNextStartedActivityForResult().intent.getAction())) {
            shadowOf(game).getNextStartedActivityForResult(); // the permission request's own
        }
        Intent settings = shadowOf(game).peekNextStartedActivityForResult().intent;
        // The permission is granted before the settings result arrives, and the result is
        // RESULT_CANCELED, as when the user comes back from settings; the save must still be
        // retried.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(game).receiveResult(settings, Activity.RESULT_CANCELED, null);
        driver.settle();
        assertTrue(saved());
    }

    @Test
    public void deletePatchSoFilesRemovesOnlyTheNamedFiles() throws Exception {
        // Files named in removed, the .so under AndroidPatch, the zip under patch and r.so at the
        // external root must all be deleted, while keep.txt in the same directory as the removed
        // files must survive.
        File files = game.getApplicationContext().getFilesDir();
        File external = game.getExternalFilesDir(null);
        new File(external, "Exe").mkdirs();
        new File(external, "AndroidPatch").mkdirs();
        new File(external, "patch").mkdirs();
        String[] removed = {"a.so", "b.so.new", "c.so.zip", "user.db"};
        for (String name : removed) {
            new File(files, name).createNewFile();
        }
        File kept = new File(files, "keep.txt");
        kept.createNewFile();
        File patchSo = new File(external, "AndroidPatch/p.so");
        patchSo.createNewFile();
        File patchZip = new File(external, "patch/AndroidPatch.zip");
        patchZip.createNewFile();
        File rootSo = new File(external, "r.so");
        rootSo.createNewFile();

        PlatformSDK.deletePatchSoFiles();

        for (String name : removed) {
            assertFalse(name, new File(files, name).exists());
        }
        assertTrue(kept.exists());
        assertFalse(patchSo.exists() || patchZip.exists() || rootSo.exists());
    }
}
