/*
 * Checks the cloud-game views a DMS game shows when Dart's jumpToGame data names cloud device 1
 * and a cloud API address. Each test starts on the main screen and jumps into the game. It then
 * calls PlatformSDK's static methods as the game would and lets the driver settle so posted UI
 * work runs. Views are then looked up by id name on the current activity's window.
 */
package com.zalvidor.bellebex;

import static com.zalvidor.bellebex.PyzSdkTest.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;


import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cloud-game views over a running DMS game launched with a cloud device.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudGameTest {
    /**
     * Output is discarded, and 200 ms is how long each settle waits for a further activity start
     * before returning.
     */
    private final AppDriver driver = new AppDriver(new PrintStream(new ByteArrayOutputStream()), 200);

    @Before
    public void startCloudGame() {
        driver.openMainScreen();
        // cloudDeviceId 1 and cloudApi are the values read back later through getCloudDeviceId,
        // getCloudGameUrl and the onStartCloudGame cloudId.
        String data = "{\"agentId\":\"7\",\"cloudDeviceId\":1,\"serverSupportCloudGame\":true,\"cloudApi\":\"https://cloud.game.example\"}";
        driver.dart("mobile_game_flutter_util", "jumpToGame", GameStartTest.jumpToGame(data, "dms"));
    }

    @After
    public void endProcesses() {
        // Destroys the activities and services this run made, so none stays subscribed to the
        // EventBus that every test in the JVM shares.
        driver.close();
    }

    /**
     * Returns the view only when it is in the current activity's decor view and shown, otherwise
     * null, so a click on a missing view throws and fails the test.
     */
    private View shown(String idName) {
        int id = driver.app().getResources().getIdentifier(idName, "id", driver.app().getPackageName());
        View view = driver.current.getWindow().getDecorView().findViewById(id);
        return view != null && view.isShown() ? view : null;
    }

    @Test
    public void tipShowsAndCloses() {
        assertNotNull(shown("card_view"));
        PlatformSDK.closeCloudGameDialog();
        // settle runs the main looper, so whatever the SDK call posted to the UI thread has
        // happened before the check.
        driver.settle();
        assertNull(shown("card_view"));
        assertEquals(1, PlatformSDK.getCloudDeviceId());
        assertEquals("https://cloud.game.example", PlatformSDK.getCloudGameUrl());
    }

    @Test
    public void floatingIconTapReachesTheEngine() {
        PlatformSDK.showCloudGameFloatingIcon();
        driver.settle();
        assertTrue(PlatformSDK.projectBehavior.isShowCloudGameFloatView());
        shown("iv_st_cloud_floating").performClick();
        assertEquals("", unity("onClickCloudGameFloatingIcon"));
        driver.recreate(); // the icon's shown state is saved and restored
        assertNotNull(shown("iv_st_cloud_floating"));
        PlatformSDK.dismissCloudGameFloatingIcon();
        driver.settle();
        assertNull(shown("iv_st_cloud_floating"));
    }

    @Test
    public void startViewStartsTheCloudGameAndCloses() throws Exception {
        // With true, iv_back is shown; with false, further down, it is not.
        PlatformSDK.showStartCloudGameView(true, "cloud ready");
        driver.settle();
        assertEquals("cloud ready", ((TextView) shown("tv_tips")).getText().toString());
        assertNotNull(shown("iv_back"));
        shown("iv_start").performClick();
        assertEquals(1, new JSONObject(unity("onStartCloudGame")).getInt("cloudId"));
        assertNull(shown("tv_tips"));

        PlatformSDK.showStartCloudGameView(false, "again");
        driver.settle();
        assertNull(shown("iv_back"));
        shown("iv_close").performClick();
        assertFalse(shown("tv_tips") != null);
    }

    @Test
    public void resultMessageShowsItsText() {
        PlatformSDK.showCloudGameResultMessage("queue: 3");
        driver.settle();
        assertEquals("queue: 3", ((TextView) shown("tv_bubble_tip")).getText().toString());
    }
}
