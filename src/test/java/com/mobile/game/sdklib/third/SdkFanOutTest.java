/*
 * Drives SDKManager, the registry of third-party SDK delegates, under Robolectric: which delegates
 * the application registers, which may start, how key strings are split and how events fan out to
 * a started delegate. startWith registers a delegate, builds an activity with an optional intent,
 * calls startInit and then idles the main looper so posted work runs. Assertions read ShadowLog
 * messages by tag, so each test checks what the delegates and the code they call logged rather
 * than their internal state.
 */
package com.mobile.game.sdklib.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.mobile.game.sdklib.baidu.BaiDuDelegate;
import com.mobile.game.sdklib.datalink.DataLinkDelegate;
import com.mobile.game.sdklib.dmp.DMPDelegate;
import com.mobile.game.sdklib.subpackage.SubPackageDelegate;
import com.mobile.game.sdklib.uc.UCDelegate;
import com.zalvidor.service.YtGameService;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkFanOutTest {

    /**
     * Collects the message text of every entry logged under the tag, in the order logged.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static Activity startWith(IThirdSDKDelegate delegate, String key, Intent intent) {
        // startInit is called only after the activity exists, because some delegates start with
        // the first activity.
        SDKManager.getInstance().register(key, delegate);
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        SDKManager.getInstance().startInit(activity);
        // Runs anything startInit posted to the main thread before the test reads the logs.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void applicationRegistersEveryDelegateAndStartsThoseWithKeys() {
        // Every key must already be registered at application startup, without the test
        // registering it.
        for (String key : new String[]{"BaiDuDelegate", "ByteDanceDelegate", "DMPDelegate", "UCDelegate",
                "OpenInstallDelegate", "SubPackageDelegate", "BuglyDelegate", "ReyunDelegate", "DataLinkDelegate"}) {
            assertTrue(key, SDKManager.getInstance().findDelegateByKey(key) != null);
        }
        assertTrue(logs("GameSDK").contains("SDK BaiDuDelegate can't start: no key in this build"));
        assertTrue(logs("GameSDK").contains("SDK SubPackageDelegate starts with the first activity"));
        // The SubPackageDelegate channel is empty in this build.
        assertEquals("", ((SubPackageDelegate) SDKManager.getInstance().findDelegateByKey("SubPackageDelegate")).getSubPackageChannel());
        // findKeysByFilter lists SubPackageDelegate as able to start, yet isFilterKeysImport is
        // false here; it turns true once BaiDuDelegate gets a key and starts in the next test.
        assertTrue(SDKManagerExt.findKeysByFilter(IThirdSDKDelegate::isCanInit).contains("SubPackageDelegate"));
        assertFalse(SDKManagerExt.isFilterKeysImport(IThirdSDKDelegate::isCanInit));
    }

    @Test
    public void eventsFanOutToAStartedDelegate() {
        // The key 123|secret splits at the bar into an id and a secret, as the init log line
        // shows.
        Activity activity = startWith(new BaiDuDelegate(RuntimeEnvironment.getApplication(), "123|secret"), BaiDuDelegate.TAG, null);
        assertTrue(logs("BaiduActionStub").contains("init(123, secret)"));
        assertTrue(SDKManagerExt.isFilterKeysImport(IThirdSDKDelegate::isCanInit));

        // REGISTER is logged as REGISTER, PAY as INITIATE_CHECKOUT, and PAY_FINISH as PURCHASE
        // carrying the 600 amount from PAY.
        SDKManager.getInstance().onEvent(activity, SDKEvent.REGISTER, "u1");
        SDKManager.getInstance().onEvent(activity, SDKEvent.PAY, "600");
        SDKManager.getInstance().onEvent(activity, SDKEvent.PAY_FINISH, "1");
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<String> actions = logs("BaiduActionStub");
        assertTrue(actions.contains("logAction(REGISTER)"));
        assertTrue(actions.contains("logAction(INITIATE_CHECKOUT)"));
        assertTrue(actions.stream().anyMatch(a -> a.startsWith("logAction(PURCHASE, ") && a.contains("600")));
    }

    @Test
    public void parametersSplitOnTheFirstSeparatorFound() {
        // Any of -, ~ or _ separates the two parts; a third part (1|k|x) or a missing separator
        // (0) means the delegate cannot start.
        assertTrue(new BaiDuDelegate(RuntimeEnvironment.getApplication(), "1-k").isCanInit());
        assertTrue(new BaiDuDelegate(RuntimeEnvironment.getApplication(), "1~k").isCanInit());
        assertTrue(new BaiDuDelegate(RuntimeEnvironment.getApplication(), "1_k").isCanInit());
        assertFalse(new BaiDuDelegate(RuntimeEnvironment.getApplication(), "1|k|x").isCanInit());
        assertFalse(new BaiDuDelegate(RuntimeEnvironment.getApplication(), "0").isCanInit());
        // DMPDelegate accepts two parts, while DataLinkDelegate refuses them and UCDelegate
        // refuses an empty string.
        assertTrue(new DMPDelegate(RuntimeEnvironment.getApplication(), "set|key").isCanInit());
        assertFalse(new DataLinkDelegate(RuntimeEnvironment.getApplication(), "a|b").isCanInit());
        assertFalse(new UCDelegate(RuntimeEnvironment.getApplication(), "").isCanInit());
    }

    @Test
    public void dataLinkLoginAsksDouyinThenReportsToTheServer() throws Exception {
        // The activity started from this deeplink supplies the URI that is later handed to the
        // authorization prompt.
        Intent deeplink = new Intent(Intent.ACTION_VIEW, Uri.parse("dygame://game/author_to_dy?x=1"));
        Activity activity = startWith(new DataLinkDelegate(RuntimeEnvironment.getApplication(), "appid"), DataLinkDelegate.TAG, deeplink);
        assertTrue(logs("GBCommonStub").contains("init(official)"));

        // A LOGIN from a Service context is reported through onAccountLogin; the activity's LOGIN
        // then shows the prompt and posts u1 to the server.
        Service service = Robolectric.buildService(YtGameService.class).create().get();
        SDKManager.getInstance().onEvent(service, SDKEvent.LOGIN, "u0");
        SDKManager.getInstance().onEvent(activity, SDKEvent.LOGIN, "u1");
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs("GBCommonStub").stream().anyMatch(m -> m.startsWith("onAccountLogin(u0, ")));
        assertTrue(logs("DoulinkStub").contains("showOAuthAlert(dygame://game/author_to_dy?x=1)"));
        // The post body is form-encoded, so ExtraJson {} appears as %7B%7D, and IsAgree is 0
        // before any answer.
        assertTrue(logs("GameSDK").contains(DataLinkDelegate.TAG + " postData ---> IsAgree=0&GameUserId=u1&ExtraJson=%7B%7D"));
        // The authorization result arrives asynchronously, so the log is polled every 50 ms for up
        // to 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (!logs("DoulinkStub").contains("handleOAuthResult(false)") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(logs("DoulinkStub").contains("handleOAuthResult(false)"));
    }
}
