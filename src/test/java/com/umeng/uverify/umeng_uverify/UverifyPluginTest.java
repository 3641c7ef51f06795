/*
 * Drives the umeng_uverify method channel through AppDriver as Dart would after the main screen
 * opens, checking the replies to preInit, init, preLoginIsSuccess and oneKeyLogin and the
 * login-page theme they configure. dart() sends a call and returns driver.lastReply. preInit with
 * keys, then init, must come first, because before them oneKeyLogin answers an empty string. Each
 * test ends by clearing any token handed to UMVerifyHelper and closing the driver, so one test's
 * token cannot reach the next.
 */
package com.umeng.uverify.umeng_uverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Build;

import com.umeng.umverify.UMVerifyHelper;
import com.zalvidor.bellebex.AppDriver;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Dart's calls on channel umeng_uverify from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UverifyPluginTest {
    /**
     * Driver output goes to an in-memory buffer that is never read.
     */
    private final AppDriver driver = new AppDriver(new PrintStream(new ByteArrayOutputStream()), 200);

    @Before
    public void openMainScreen() {
        driver.openMainScreen();
    }

    @After
    public void endProcesses() {
        // Cleared before close so that a token set by handedOutTokenReachesDart cannot leak into
        // another test.
        UMVerifyHelper.handOutTokenForTests(null);
        driver.close();
    }

    private Object dart(String method, Object arguments) {
        driver.dart("umeng_uverify", method, arguments);
        return driver.lastReply;
    }

    private static Map<String, Object> theme(int index) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("themeIndex", index);
        return arguments;
    }

    private void preInitAndInit() {
        Map<String, Object> keys = new HashMap<>();
        keys.put("appKey", "key1");
        keys.put("channel", "official");
        keys.put("secret", "s1");
        assertEquals(true, dart("preInit", keys));
        assertEquals(true, dart("init", null));
    }

    @Test
    public void oneKeyLoginAnswersTheServiceFailureWithTheChosenTheme() throws Exception {
        assertEquals("Android " + Build.VERSION.RELEASE, dart("getPlatformVersion", null));
        // Before preInit and init, oneKeyLogin answers an empty string.
        assertEquals("", dart("oneKeyLogin", theme(0)));
        preInitAndInit();
        assertEquals(false, dart("preLoginIsSuccess", null));

        // With no token, oneKeyLogin replies with JSON carrying error code 600025, a message and
        // the appKey given to preInit.
        JSONObject dark = new JSONObject((String) dart("oneKeyLogin", theme(0)));
        assertEquals("600025", dark.getString("code"));
        assertEquals("no carrier sign-in on this device", dark.getString("message"));
        assertEquals("key1", dark.getString("appKey"));
        UMVerifyHelper helper = UMVerifyHelper.getInstance(driver.app(), null);
        // Theme index 0 applies DarkMode's button colour, compared as an eight-digit #AARRGGBB
        // string.
        String darkButton = String.format("#%08X", Color.parseColor(new DarkMode().getButtonTextColor()));
        assertEquals(darkButton, helper.authUIConfig.values.get("logBtnTextColor"));

        // Theme 1 switches the same helper's config to WhiteMode's button colour.
        dart("oneKeyLogin", theme(1));
        String whiteButton = String.format("#%08X", Color.parseColor(new WhiteMode().getButtonTextColor()));
        assertEquals(whiteButton, helper.authUIConfig.values.get("logBtnTextColor"));

        // the login page's own back button: its click carries no extra info
        new FullPortDarkPageConfig(driver.current, helper, 0).configAuthPage();
        // The back button's click code with null info must finish the current activity.
        helper.uiClickListener.onClick("700000", driver.current, null);
        assertTrue(driver.current.isFinishing());
    }

    @Test
    public void handedOutTokenReachesDart() throws Exception {
        // A handed-out token makes preLoginIsSuccess true and oneKeyLogin reply with code 1 and
        // that token.
        UMVerifyHelper.handOutTokenForTests("tok-1");
        preInitAndInit();
        assertEquals(true, dart("preLoginIsSuccess", null));
        JSONObject login = new JSONObject((String) dart("oneKeyLogin", theme(1)));
        assertEquals("1", login.getString("code"));
        assertEquals("tok-1", login.getString("token"));
    }
}
