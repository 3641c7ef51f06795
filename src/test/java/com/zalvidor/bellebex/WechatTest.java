/*
 * Delivers WeChat answers through driver.wechatAnswers, given an answer kind and a JSON body, and
 * checks where they land. The results go either to Unity, read with PyzSdkTest.unity, or to Dart,
 * read from FlutterStub logs. @Before only opens the main screen, so tests that need the game call
 * startGame first, while the Dart sign-in test stays on the main screen.
 */
package com.zalvidor.bellebex;

import static com.zalvidor.bellebex.PyzSdkTest.logs;
import static com.zalvidor.bellebex.PyzSdkTest.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * WeChat's answers, delivered to the entry activities as WeChat sends them, reaching the game and
 * Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatTest {
    private final AppDriver driver = new AppDriver(new PrintStream(new ByteArrayOutputStream()), 200);

    @Before
    public void openMainScreen() {
        driver.openMainScreen();
    }

    @After
    public void endProcesses() {
        driver.close();
    }

    private void startGame() {
        driver.dart("mobile_game_flutter_util", "jumpToGame", GameStartTest.jumpToGame(GameStartTest.DMS_DATA, "dms"));
    }

    @Test
    public void signInFromTheGame() throws Exception {
        startGame();
        PlatformSDK.wxSignIn();
        assertTrue(logs("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(m -> m.startsWith("sendReq")));
        driver.wechatAnswers("auth", new JSONObject("{\"errCode\":0,\"code\":\"abc\"}"));
        // An answer with errCode 0 becomes "0|" followed by the code. An answer with errCode -2
        // and no code becomes "2|": the sign is dropped and the code is empty.
        assertEquals("0|abc", unity("onWechatAuthResponse"));
        driver.wechatAnswers("auth", new JSONObject("{\"errCode\":-2}"));
        assertEquals("2|", unity("onWechatAuthResponse"));
    }

    @Test
    public void signInFromTheMainScreenAnswersDart() throws Exception {
        driver.dart("xmb_plugin", "wechatLogin", new JSONObject("{\"appId\":\"wx9\"}"));
        driver.wechatAnswers("auth", new JSONObject("{\"errCode\":0,\"code\":\"main-code\"}"));
        // The main-screen sign-in answers Dart on the xmb_plugin channel with the code and the
        // authorization code, not Unity.
        assertTrue(logs("FlutterStub").contains("to Dart on xmb_plugin: WechatLoginCallBack({code=0, authCode=main-code})"));
    }

    @Test
    public void shareAndPayAnswersReachTheGame() throws Exception {
        startGame();
        PlatformSDK.wxShareText(1, "hello");
        driver.wechatAnswers("share", new JSONObject("{\"errCode\":0}"));
        assertEquals("true", unity("onWechatShare"));
        // A pay answer with errCode -2 gives result 3 and an empty receipt.
        driver.wechatAnswers("pay", new JSONObject("{\"errCode\":-2}"));
        JSONObject pay = new JSONObject(unity("onPayResult"));
        assertEquals(3, pay.getInt("result"));
        assertEquals("", pay.getString("receipt"));
    }

    @Test
    public void nowWapPayAnswersUnpaid() throws Exception {
        startGame();
        // No WeChat app is installed here, as the last assertion shows, and nowWapPay reports
        // result 13.
        PlatformSDK.wechatDelegate.nowWapPay("order%3D1", driver.current);
        driver.settle();
        assertEquals(13, new JSONObject(unity("onPayResult")).getInt("result"));
        assertTrue(!PlatformSDK.wechatDelegate.isWXAppInstalled());
    }
}
