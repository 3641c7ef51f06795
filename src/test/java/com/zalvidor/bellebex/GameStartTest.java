/*
 * Starts games from the main screen through the mobile_game_flutter_util channel, as Dart does.
 * The tests check what the :game process sets up: the game activity, PlatformSDK's behavior and
 * data provider, and the service bindings. They also check relays from the game and from the
 * main-process service. Each test opens the main screen first and closes the driver after, and the
 * last two also cover other calls on the same channel and battery broadcasts.
 */
package com.zalvidor.bellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.mobile.game.core.RemoteProvider;
import com.mobile.game.core.XmbProjectBehavior;
import com.mobile.game.sdklib.event.YidunTokenEvent;
import com.zalvidor.game.activity.STGameActivity;
import com.zalvidor.game.dms.activity.DMSGameActivity;
import com.zalvidor.service.IYidunClientAidlInterface;
import com.zalvidor.service.YidunClientService;
import com.zalvidor.service.YtGameService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Games started from the main screen as Dart starts them, in the :game process.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    static final String DMS_DATA = "{\"agentId\":\"7\",\"wxAppId\":\"wx123\",\"showVerName\":\"1.0\",\"cloudDeviceId\":-1,\"hookType\":1}";
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * Prints go to the captured buffer; 200 ms is how long each settle waits for a further
     * activity start, so every settle costs at least that unless an activity starts sooner.
     */
    private final AppDriver driver = new AppDriver(new PrintStream(printed, true), 200);

    @Before
    public void openMainScreen() {
        driver.openMainScreen();
    }

    @After
    public void endProcesses() {
        driver.close();
    }

    /**
     * Builds the map Dart passes to jumpToGame: the game's data as a JSON string and the game
     * type, which here picks DMSGameActivity for dms and STGameActivity for bellebex.
     */
    static Map<String, Object> jumpToGame(String data, String gameType) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("data", data);
        arguments.put("gameType", gameType);
        return arguments;
    }

    static String stGameData() {
        // Made absolute against the working directory, so the test has to run from the project
        // root where target/native holds the library.
        String so = Paths.get("target/native/libstgame.so").toAbsolutePath().toString();
        return "{\"soPath\":\"" + so + "\",\"wxAppId\":\"wx1\",\"agentId\":\"7\",\"stPoint\":\"0\",\"cloudDeviceId\":-1}";
    }

    @Test
    public void dmsGameStartsInGameProcessAndBindsTheMainProcessService() {
        driver.dart("mobile_game_flutter_util", "jumpToGame", jumpToGame(DMS_DATA, "dms"));

        assertTrue(driver.current instanceof DMSGameActivity);
        // The activity lives in <package>:game, so the driver switched process and ran
        // Application.onCreate and the service setup a second time for it.
        assertEquals(driver.app().getPackageName() + ":game", driver.currentProcess());
        assertTrue(PlatformSDK.projectBehavior instanceof XmbProjectBehavior);
        assertTrue(PlatformSDK.dataProvider instanceof RemoteProvider);
        assertTrue(ShadowLog.getLogsForTag("BoostrapStub").get(0).msg.startsWith("InitNativeLibBeforeUnityPlay("));
        // the game's bind of YtGameService, and YtGameService's bind of YidunClientService
        assertEquals(2, shadowOf(driver.app()).getBoundServiceConnections().size());

        // The finished activity is destroyed on settle while the services stay until close, so one
        // of the two connections is expected to be unbound.
        driver.current.finish();
        driver.settle();
        assertEquals(1, shadowOf(driver.app()).getUnboundServiceConnections().size());
    }

    @Test
    public void stGameLoadsItsNativeLibraryAndRelaysToMainProcess() throws Exception {
        driver.dart("mobile_game_flutter_util", "jumpToGame", jumpToGame(stGameData(), "bellebex"));
        assertTrue(driver.current instanceof STGameActivity);

        PlatformSDK.onExit(); // linked to the native stand-in, or UnsatisfiedLinkError
        // The arguments o1, p1, n1, 6 show up in the PAY log reordered as n1, p1, 6, o1.
        driver.callPlatformSdk("umengStartPay", new JSONArray("[\"o1\",\"p1\",\"n1\",\"6\"]"));
        driver.callPlatformSdk("setHTPImpIoctl", new JSONArray("[3,4]"));
        assertTrue(ShadowLog.getLogsForTag("GameSDK").stream().anyMatch(l -> l.msg.contains("event:PAY  args:[n1, p1, 6, o1]")));
        assertTrue(ShadowLog.getLogsForTag("GameSDK").stream().anyMatch(l -> l.msg.contains("event:TOUCH_EVENT  args:[3, 4]")));
    }

    @Test
    public void malformedDmsDataStopsStartUp() {
        try {
            driver.dart("mobile_game_flutter_util", "jumpToGame", jumpToGame("not json", "dms"));
            fail("DMSGameActivity started with malformed jsonData");
        } catch (RuntimeException expected) {
            assertTrue(expected.getCause() instanceof org.json.JSONException || expected.toString().contains("JSON"));
        }
    }

    @Test
    public void yidunTokenRelaysFromMainProcessToTheGame() throws Exception {
        driver.dart("mobile_game_flutter_util", "jumpToGame", jumpToGame(DMS_DATA, "dms"));
        // One JVM shares one EventBus: the main half (YtGameService) is followed up to its AIDL
        // call, then the :game half (YidunClientService) on its own.
        String[] sent = new String[3];
        YtGameService service = (YtGameService) driver.services.get(YtGameService.class);
        // The private AIDL client is swapped for a stub that records its three arguments, so the
        // main half's call ends here instead of crossing to YidunClientService.
        java.lang.reflect.Field client = YtGameService.class.getDeclaredField("clientAidlInterface");
        client.setAccessible(true);
        client.set(service, new IYidunClientAidlInterface.Stub() {
            @Override
            public void sendYidunToken(String productId, String businessId, String token) {
                sent[0] = productId;
                sent[1] = businessId;
                sent[2] = token;
            }

            @Override
            public void sendYidunHeartData(String businessId, byte[] data) {
            }
        });
        EventBus.getDefault().post(new YidunTokenEvent("product", "business", "token-1"));
        // Unregistering the service keeps it from answering any later YidunTokenEvent on the
        // shared bus in this test.
        EventBus.getDefault().unregister(service);
        assertEquals("product|business|token-1", String.join("|", sent));
        // Clearing the log leaves only what the :game half writes for the check below.
        ShadowLog.clear();

        // The binder comes from the :game service in this JVM, so asInterface hands back the local
        // stub and the call runs directly.
        IYidunClientAidlInterface gameSide = IYidunClientAidlInterface.Stub.asInterface(
                driver.services.get(YidunClientService.class).onBind(new Intent()));
        gameSide.sendYidunToken(sent[0], sent[1], sent[2]);
        driver.settle();
        assertTrue(ShadowLog.getLogsForTag("UnityStub").stream().anyMatch(l -> l.msg.contains("token-1")));
    }

    @Test
    public void flutterUtilPluginCalls() throws Exception {
        driver.dart("mobile_game_flutter_util", "getUuidForDevice", null);
        // Each reply lands in lastReply; notImplemented sets it to null, which is what
        // noSuchMethod expects.
        assertEquals("unknown", driver.lastReply);
        driver.dart("mobile_game_flutter_util", "readAssetsFile", "st.json");
        assertTrue(((String) driver.lastReply).contains("\"privacy\""));
        driver.dart("mobile_game_flutter_util", "noSuchMethod", null);
        assertEquals(null, driver.lastReply);

        driver.dart("mobile_game_flutter_util", "joinQQGroup", "{\"qqKey\":\"k1\"}");
        assertEquals(true, driver.lastReply);
        // lastStarted is the intent the driver took from the last startActivity seen during
        // settle.
        Intent qq = driver.lastStarted;
        assertTrue(qq.getDataString().endsWith("k1"));
        assertTrue((qq.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        File apk = new File(Environment.getExternalStorageDirectory(), "bellebex/game.apk");
        apk.getParentFile().mkdirs();
        // installApp gets a real one-byte file and answers true with a content URI; a path with no
        // file is answered false.
        Files.write(apk.toPath(), new byte[]{1});
        driver.dart("mobile_game_flutter_util", "installApp", apk.getPath());
        assertEquals(true, driver.lastReply);
        Intent install = driver.lastStarted;
        assertEquals("content", install.getData().getScheme());
        assertEquals("application/vnd.android.package-archive", install.getType());
        driver.dart("mobile_game_flutter_util", "installApp", "/no/such.apk");
        assertEquals(false, driver.lastReply);
    }

    @Test
    public void batteryStateReachesPlatformSdk() {
        driver.dart("mobile_game_flutter_util", "jumpToGame", jumpToGame(DMS_DATA, "dms"));
        driver.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 42).putExtra("scale", 100).putExtra("status", 2));
        driver.settle();
        assertEquals(42, PlatformSDK.getBatteryLevel());
        assertTrue(PlatformSDK.batteryIsCharging());
    }
}
