/*
 * Calls PlatformSDK methods by name through the driver's callPlatformSdk with JSON argument
 * arrays, after @Before has started the DMS game. It checks the replies the engine would get by
 * reading UnitySendMessage lines logged under UnityStub. Other stubs log under their own tags
 * (ChannelUserStub, TengchunStub, IpaynowStub, GameSDK), and tests assert on those lines. In
 * onPayResult, a paid order reports result 12 and the unpaid cases here report 13.
 */
package com.zalvidor.bellebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dordavia.channel.ChannelUser;
import com.mobile.game.sdklib.event.PayEvent;
import com.torvovio.api.PayApi;
import com.torvovio.api.enums.PayStatus;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The Pyz SDK in a running DMS game: account calls and payments, with their results at Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class PyzSdkTest {
    /**
     * A URL-encoded JSON order; the Tengchun stub is expected to log its order number o7 and type
     * WX.
     */
    static final String TENGCHUN_ORDER = "%7B%22order_no%22%3A%22o7%22%2C%22pay_data%22%3A%22d%22%2C%22resp_pay_type%22%3A%22WX%22%7D";
    private final AppDriver driver = new AppDriver(new PrintStream(new ByteArrayOutputStream()), 200);

    @Before
    public void startGame() {
        driver.openMainScreen();
        driver.dart("mobile_game_flutter_util", "jumpToGame", GameStartTest.jumpToGame(GameStartTest.DMS_DATA, "dms"));
    }

    @After
    public void endProcesses() {
        driver.close();
    }

    /**
     * Returns the messages logged under a tag, in logging order; WechatTest imports this as well.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * Takes the last UnityStub line for the method and strips the prefix and the final character.
     * For example, "UnitySendMessage(PlatformSDK, OnExit, )" yields "". Returns null if that
     * method was never sent, which the Alipay test polls for.
     */
    static String unity(String method) {
        String prefix = "UnitySendMessage(PlatformSDK, " + method + ", ";
        List<String> sent = logs("UnityStub").stream().filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).substring(prefix.length(), sent.get(sent.size() - 1).length() - 1);
    }

    private void call(String method, String arguments) throws Exception {
        driver.callPlatformSdk(method, new JSONArray(arguments));
    }

    @Test
    public void accountCallsReachTheEngine() throws Exception {
        call("login", "[]");
        JSONObject login = new JSONObject(unity("OnLogin"));
        // With no signed-in user, success is "0"; after signInForTests it becomes "1" with the
        // user's id.
        assertEquals("0", login.getString("success"));
        assertEquals("bellebex", login.getString("platformName"));
        call("logout", "[]");
        assertEquals("", unity("OnLogout"));
        assertTrue(logs("GameSDK").stream().anyMatch(m -> m.contains("event:LOGOUT")));
        call("exit", "[]");
        assertEquals("", unity("OnExit"));
        // The single argument is a JSON string containing JSON, so its quotes are escaped twice:
        // once for the array and once for the Java literal.
        call("createRole", "[\"{\\\"roleId\\\":\\\"r1\\\",\\\"roleName\\\":\\\"hero\\\"}\"]");
        assertTrue(logs("ChannelUserStub").stream().anyMatch(m -> m.contains("roleId='r1', roleName='hero'")));
    }

    @Test
    public void signedInUserAndPaidOrderReachTheEngine() throws Exception {
        ChannelUser.signInForTests("u1", "player", "t1");
        call("login", "[]");
        JSONObject login = new JSONObject(unity("OnLogin"));
        assertEquals("1", login.getString("success"));
        assertEquals("u1", login.getString("userID"));

        // PayApi is told to answer SUCCESS, so the same channel-7 order that reports 13 when
        // unanswered now reports 12.
        PayApi.getInstance().answerNextPayWith(PayStatus.SUCCESS);
        call("pay", "[7,\"" + TENGCHUN_ORDER + "\"]");
        assertEquals(12, new JSONObject(unity("onPayResult")).getInt("result"));
    }

    @Test
    public void paymentsRouteByChannel() throws Exception {
        call("pay", "[7,\"" + TENGCHUN_ORDER + "\"]");
        assertTrue(logs("TengchunStub").get(0).startsWith("toPay order o7 type WX channel WX"));
        assertEquals(13, new JSONObject(unity("onPayResult")).getInt("result"));

        // Channel 4 reaches the Ipaynow stub and channel 1 reaches WeChat pay, logged under "pay".
        // The argument is URL-decoded first, so order%3D1 arrives as order=1.
        call("pay", "[4,\"order%3D1\"]");
        assertEquals("pay order=1", logs("IpaynowStub").get(logs("IpaynowStub").size() - 1));
        call("pay", "[1,\"appid%3Dwx123%26sign%3D5\"]");
        assertEquals("wx pay", logs("pay").get(logs("pay").size() - 1));
        // hasPayPlatform's reply is read from driver.lastReply: false for 1 and true for 2.
        call("hasPayPlatform", "[1]");
        assertEquals(false, driver.lastReply);
        call("hasPayPlatform", "[2]");
        assertEquals(true, driver.lastReply);
    }

    @Test
    public void alipayAnswerReachesTheEngine() throws Exception {
        call("pay", "[2,\"app_id%3D1%26biz_content%3D%7B%7D\"]");
        // Polls for up to 20 seconds, settling the driver on each pass, and stops as soon as any
        // onPayResult appears.
        long end = System.currentTimeMillis() + 20000;
        while (unity("onPayResult") == null && System.currentTimeMillis() < end) {
            driver.settle();
        }
        // the real SDK answers on its own thread; without the Alipay app here it does not pay
        assertEquals(13, new JSONObject(unity("onPayResult")).getInt("result"));
        assertTrue(logs("AliPayActivity").stream().anyMatch(m -> m.startsWith("java pay status = ")));
    }

    @Test
    public void quickSetDataBuildsTheRoleJson() throws Exception {
        // The first boolean chooses create or update, and the gender text maps to 1 and 2. The
        // second call passes an empty role name, yet the update still logs hero, so an empty name
        // keeps the earlier one.
        call("quickSetData", "[true,\"r1\",\"hero\",\"3\",\"s1\",\"S1\",\"10\",\"2\",\"g\",\"t\",\"f\",\"男\",\"9\",\"\",\"\",\"\",\"\",\"\"]");
        call("quickSetData", "[false,\"r1\",\"\",\"4\",\"s1\",\"S1\",\"10\",\"2\",\"g\",\"t\",\"f\",\"女\",\"9\",\"\",\"\",\"\",\"\",\"\"]");
        List<String> roles = logs("ChannelUserStub").stream().filter(m -> m.contains(" role ")).collect(Collectors.toList());
        assertEquals(2, roles.size());
        assertTrue(roles.get(0).startsWith("create role") && roles.get(1).startsWith("update role"));
        assertTrue(roles.get(0).contains("roleName='hero', roleLevel=3, roleGender=1"));
        assertTrue(roles.get(1).contains("roleName='hero', roleLevel=4, roleGender=2"));

        // A non-numeric level such as "high" produces no further role line; the count stays at 2.
        call("quickSetData", "[false,\"r1\",\"x\",\"high\",\"s1\",\"S1\",\"10\",\"2\",\"g\",\"t\",\"f\",\"女\",\"9\",\"\",\"\",\"\",\"\",\"\"]");
        assertEquals(2, logs("ChannelUserStub").stream().filter(m -> m.contains(" role ")).count());
    }

    @Test
    public void quickPayBuildsThePayJson() throws Exception {
        call("quickSetData", "[true,\"r1\",\"hero\",\"3\",\"s1\",\"S1\",\"10\",\"2\",\"g\",\"t\",\"f\",\"男\",\"9\",\"\",\"\",\"\",\"\",\"\"]");
        // In the log, 6.0 appears as productId "600.0". The last argument is split on '^': its
        // first field, u, becomes username and its last, x, becomes customParam.
        call("qucikPay", "[\"r1\",\"\",\"3\",\"s1\",\"S1\",\"10\",\"2\",\"g\",\"o1\",\"gems\",\"\",1,6.0,\"u^a^b^c^d^x\"]");
        String quickPay = logs("bellebex").stream().filter(m -> m.startsWith("quickPay:")).findFirst().get();
        JSONObject pay = new JSONObject(quickPay.substring("quickPay:".length()));
        assertEquals("hero", pay.getString("roleName"));
        assertEquals("600.0", pay.getString("productId"));
        assertEquals("u", pay.getString("username"));
        assertEquals("x", pay.getString("customParam"));
        assertEquals("7", pay.getString("agentId"));
        // "600.0" is no channel number: SDKMain.pay's parseInt fails, caught in qucikPay
        assertTrue(logs("bellebex").contains("java.lang.NumberFormatException: For input string: \"600.0\""));
    }

    @Test
    public void directPayResultsReportFinishPayOnlyWhenPaid() throws Exception {
        // A successful PayEvent gives result 12 and a PAY_FINISH event with argument 21.
        EventBus.getDefault().post(new PayEvent(1, true, "alipay success"));
        driver.settle();
        assertEquals(12, new JSONObject(unity("onPayResult")).getInt("result"));
        assertTrue(logs("GameSDK").stream().anyMatch(m -> m.contains("event:PAY_FINISH  args:[21]")));

        // Clearing the log makes the failure check below see only the second event's output, which
        // must report 13 with no PAY_FINISH.
        ShadowLog.clear();
        EventBus.getDefault().post(new PayEvent(2, false, "wechat failure"));
        driver.settle();
        assertEquals(13, new JSONObject(unity("onPayResult")).getInt("result"));
        assertFalse(logs("GameSDK").stream().anyMatch(m -> m.contains("event:PAY_FINISH")));
    }
}
