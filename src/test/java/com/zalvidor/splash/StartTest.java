/*
 * Tests the splash start flow. On a first launch, a two-page consent dialog appears; two confirms
 * store PERMISSION_PAGE and reach STMainActivity, which is started with the cached Flutter
 * engine's id. A consent already stored skips the dialog. Two back-to-back confirm clicks advance
 * only one page. Cancel calls System.exit with 0, finishes the activity and stores nothing.
 */
package com.zalvidor.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bellebex.commonlib.utils.SharedPreferenceUtil;
import com.zalvidor.bellebex.AppDriver;
import com.zalvidor.main.activity.STMainActivity;
import com.zalvidor.main.flutter.FlutterUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppDriver driver = new AppDriver(new PrintStream(new ByteArrayOutputStream()), 1300);

    @After
    public void endProcesses() {
        driver.close();
    }

    /**
     * Resolves the view id from its resource name at run time and reads the text from the dialog
     * currently shown.
     */
    private String dialogText(String idName) {
        int id = driver.app().getResources().getIdentifier(idName, "id", driver.app().getPackageName());
        return ((TextView) driver.dialog().findViewById(id)).getText().toString();
    }

    @Test
    public void firstRunConsentLeadsToMainScreenWithCachedEngine() {
        driver.launch();
        assertTrue(dialogText("tv_permission_content").contains("《隐私协议》"));
        // The first confirm moves to the second page, whose title is checked next; the second
        // confirm completes consent.
        driver.tap("btn_permission_confirm");
        assertEquals("权限说明", dialogText("tv_permission_title"));
        driver.tap("btn_permission_confirm");

        assertTrue(driver.current instanceof STMainActivity);
        assertEquals(FlutterUtil.ENGINE_ID, driver.current.getIntent().getStringExtra("cached_engine_id"));
        assertTrue(FlutterUtil.getCachedEngine().getDartExecutor().isExecutingDart());
        // A non-empty PERMISSION_PAGE records consent; the next test presets it to "1".
        assertTrue(!SharedPreferenceUtil.getStringForKey(driver.app(), "PERMISSION_PAGE", "").isEmpty());
    }

    @Test
    public void storedConsentGoesStraightToMainScreen() {
        SharedPreferenceUtil.setStringForKey(driver.app(), "PERMISSION_PAGE", "1");
        driver.launch();
        assertNull(driver.dialog());
        assertTrue(driver.current instanceof STMainActivity);
    }

    @Test
    public void secondConfirmWithin200msIsIgnored() {
        driver.launch();
        int confirm = driver.app().getResources().getIdentifier("btn_permission_confirm", "id", driver.app().getPackageName());
        // The two clicks come with no time between them. Only the first takes effect: the dialog
        // stays on the second page and nothing is stored.
        driver.dialog().findViewById(confirm).performClick();
        driver.dialog().findViewById(confirm).performClick();
        assertEquals("权限说明", dialogText("tv_permission_title"));
        assertNotNull(driver.dialog());
        assertEquals("", SharedPreferenceUtil.getStringForKey(driver.app(), "PERMISSION_PAGE", ""));
    }

    @Test
    @SuppressWarnings("removal")
    public void cancelEndsTheAppAndStoresNothing() {
        driver.launch();
        SecurityManager previous = System.getSecurityManager();
        int[] exitStatus = {-1};
        // This security manager allows everything except System.exit, which it records and turns
        // into a SecurityException so the test JVM keeps running; the previous manager is restored
        // in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            driver.tap("btn_permission_cancel");
        } catch (SecurityException expected) {
            // System.exit was called
        } finally {
            System.setSecurityManager(previous);
        }
        // The exit status starts at -1, so 0 here proves System.exit(0) was called.
        assertEquals(0, exitStatus[0]);
        assertTrue(driver.current.isFinishing());
        assertEquals("", SharedPreferenceUtil.getStringForKey(driver.app(), "PERMISSION_PAGE", ""));
    }
}
