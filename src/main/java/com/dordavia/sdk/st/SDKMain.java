/*
 * Holds the shared payment state (activity, ipaynow plugin, WeChat API and result receiver) that
 * initSDK sets up and the payment paths use. pay reads the product name as URL-encoded order data
 * and hands it to one routine per channel. Most routines decode it, then parse key=value pairs or
 * JSON before calling the provider SDK. tcWapPay, wftMiniProgramPay and nowWapPay post their work
 * to the stored activity's UI thread, while wechatPay and miniProgramPay run on the caller's
 * thread. Results come back through the SDKActivity receiver, not through return values.
 */
package com.dordavia.sdk.st;

import android.app.Activity;
import android.util.Log;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.dordavia.sdk.PayParam;
import com.dordavia.sdk.SDKConfigData;
import com.dordavia.sdk.st.ali.AliPayActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torvovio.api.PayApi;
import com.torvovio.api.dto.ReqParams;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lazily created singleton that routes a payment to WeChat, Alipay, ipaynow or Torvovio according
 * to the channel number in the product id.
 */
public class SDKMain {

    private static SDKMain instance ;

    /**
     * Set in initSDK and used by nowWapPay, so it is null until initSDK has run.
     */
    private IpaynowPlugin paynowplugin ;

    /**
     * Registered with WechatAPPID in initSDK; wechatPay sends nothing while it is null.
     */
    private IWXAPI wxApi;

    private static String TAG = "PyzSDK";
    /**
     * Stored by initSDK. The UI-thread routines and miniProgramPay need it, so pay must follow
     * initSDK.
     */
    private Activity activity ;

    /**
     * Read from config by parseSDKParams. The one-argument initSDK uses whatever value was set
     * here before, or null if none was.
     */
    private String WechatAPPID ;

    /**
     * Gets both ipaynow and Torvovio results; the instance created here is used only until initSDK
     * runs.
     */
    private SDKActivity receiver = new SDKActivity() ;

    private SDKMain(){

    }

    public static SDKMain getInstance(){
        if(instance == null){
            instance = new SDKMain();
        }
        return instance;
    }

    private void parseSDKParams(SDKConfigData data){
        WechatAPPID = data.getString("WechatAPPID");
    }

    /**
     * Order matters: the app id must be parsed before the one-argument initSDK creates and
     * registers the WeChat API with it.
     */
    public void initSDK(Activity activity, SDKConfigData data){
        parseSDKParams(data);
        initSDK(activity);
    }

    /**
     * Replaces the receiver, so the ipaynow and Torvovio callbacks both go to this new instance.
     */
    public void initSDK(Activity activity){
        receiver = new SDKActivity();
        this.activity = activity ;
        paynowplugin = IpaynowPlugin.getInstance().init(this.activity) ;

        // The third argument, true, asks the WeChat SDK to check the app signature.
        wxApi = WXAPIFactory.createWXAPI(this.activity,WechatAPPID,true);
        wxApi.registerApp(WechatAPPID);

        AliPayActivity.init(this.activity);

        //设置藤引云的支付结果回调函数
        PayApi.getInstance().setPayResultListener(receiver);
    }

    /**
     * productId is the channel number and productName the URL-encoded order data. For example,
     * productId "7" gives payType 7, which is WECHAT_TORVOVIO_PAY, so tcWapPay(payInfo, "WX")
     * runs. A non-numeric id makes Integer.parseInt throw NumberFormatException, and a number
     * matching no channel does nothing.
     */
    public void pay(Activity ac ,PayParam param){
        String productId = param.productId;
        String payInfo = param.productName;

        int payType = Integer.parseInt(productId);

        if(payType == PayPlatformType.WECHAT.value()){
            Log.d("pay","wx pay");
            wechatPay(payInfo);

        }else if( payType == PayPlatformType.ALIPAY.value()){
            Log.d("pay","ali pay");
            AliPayActivity.pay(payInfo);
        }else if( payType == PayPlatformType.WECHAT_MINI_WFT.value()){
            Log.d("pay","wx wft mini program pay");
            wftMiniProgramPay(payInfo);
        } else if( payType == PayPlatformType.WECHAT_NOW_PAY_WAP.value()){
            Log.d("pay","wx now pay wap");
            nowWapPay(payInfo);
        } else if( payType == PayPlatformType.WECHAT_MINI_PROGRAM.value()){
            Log.d("pay","wx native pay");
            miniProgramPay(payInfo);
        } else if ( payType == PayPlatformType.ALIPAY_NOW_PAY.value() ) {
            Log.d("pay","ali now pay");
            AliPayActivity.payWithNow(payInfo);
        }else if( payType == PayPlatformType.WECHAT_TORVOVIO_PAY.value()){
            Log.d("pay","wx torvovio pay");
            //微信支付
            tcWapPay(payInfo, "WX");
        }else if( payType == PayPlatformType.ALIPAY_TORVOVIO_PAY.value()){
            Log.d("pay","ali torvovio pay");
            //支付宝支付
            tcWapPay(payInfo, "ALI");
        }

    }

    /**
     * 藤引云微信或支付宝支付
     * @param orderInfo
     * @param zxPayType, "WX"→微信支付；"ALI"→支付宝支付
     */
    public void tcWapPay(final String orderInfo, final String zxPayType) {
        // Runs on the activity's UI thread after pay has returned, and an empty order is only
        // logged.
        this.activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (orderInfo == null || orderInfo.equals("")) {
                    Log.d(SDKMain.TAG, "支付异常：orderinfo是空的 ");
                    return;
                }
                try {

                    String srcStr = URLDecoder.decode(orderInfo,"UTF-8");//将接收到的数据URL解码
                    JSONObject jsonObject = new JSONObject(srcStr);//将接收到的数据变成json对象
                    String orderNo = jsonObject.getString("order_no");//在 藤引云 的订单号
                    String payUrl = jsonObject.getString("pay_data");//在 藤引云 生成的支付数据
                    String respPayType =jsonObject.getString("resp_pay_type");//支付类型

                    ReqParams reqParams = new ReqParams();/*调用藤引云sdk支付*/
                    reqParams.payData = payUrl;
                    reqParams.payType = respPayType;
                    reqParams.orderNo = orderNo;
                    reqParams.payChannel=zxPayType;
                    // The Torvovio result arrives later through receiver.onPayResult, which
                    // initSDK registered.
                    PayApi.getInstance().toPay(reqParams);
                    Log.i("torvovio", "调用tengtren");

                } catch (Exception e) {
                    // A bad encoding, invalid JSON or a missing key throws and ends here, so
                    // PayApi is never called and no result is reported.
                    e.printStackTrace();
                }
            }
        });
    }

    /*威富通小程序支付*/
    public void wftMiniProgramPay(final String orderinfo){
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (orderinfo == null || orderinfo.equals("")) {
                    return;
                }

                try {

                    String decodedOrder = URLDecoder.decode(orderinfo,"UTF-8");
                    if (decodedOrder == null || decodedOrder.equals("")) {// 解码结果为空则返回
                        return;
                    }
                    Log.d(SDKMain.TAG, "orderinfo = " + decodedOrder);

                    Map<String, String> orderinfoMap = new HashMap<String, String>();
                    // Splits the query-style string on '&' and each pair at its first '='. A pair
                    // with no '=' or with a leading '=' ends the whole payment. For example,
                    // "appid=a&token_id=t" gives {appid=a, token_id=t}, while "appid=a&x" returns
                    // at "x".
                    String[] orderinfoParams = decodedOrder.split("&");
                    for (int i = 0; i < orderinfoParams.length; i++) {// 把orderinfo解析出键值对保存在orderinfoMap中
                        int equalmark = orderinfoParams[i].indexOf("=");
                        if (equalmark > 0 && equalmark < orderinfoParams[i].length()) {
                            String key = orderinfoParams[i].substring(0, equalmark);
                            String value = orderinfoParams[i].substring(equalmark + 1, orderinfoParams[i]
                                    .length());
                            orderinfoMap.put(key, value);
                            Log.d(SDKMain.TAG, "key = " + key + " value = " + value);
                        } else {
                            Log.d(SDKMain.TAG, "orderinfo error  i <= 0");
                            return;
                        }
                    }
                    String token_id = orderinfoMap.get("token_id");
                    String appid = orderinfoMap.get("appid");
                    String mini_programid = orderinfoMap.get("mini_programid");

                    // 尚未启动微信小程序进行支付

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

            }
        });
    }

    /*ipaynow wap支付*/
    public void nowWapPay(final String orderinfo) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (orderinfo == null || orderinfo.equals("")) {
                    return;
                }
                try {
                    String decodedOrder = URLDecoder.decode(orderinfo,"UTF-8");
                    if (decodedOrder == null || decodedOrder.equals("")) {// 解码结果为空则返回
                        return;
                    }
                    Log.d(SDKMain.TAG, "orderinfo = " + decodedOrder);
                    // Set before each pay so ipaynow reports to the current receiver, whose
                    // onIpaynowTransResult forwards the result.
                    paynowplugin.setCallResultReceiver(receiver);
                    // Passes the decoded order string to the plugin without parsing it.
                    paynowplugin.pay(decodedOrder);

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

            }
        });

    }

    /**
     * Unlike the UI-thread routines, it runs on the caller's thread. Pairs without '=', with '='
     * first or with an empty value are skipped, and a repeated key keeps its last value. A missing
     * key leaves that PayReq field null.
     */
    public void wechatPay(String orderinfo){

        if(orderinfo == null || orderinfo.equals("")){
            return ;
        }
        String orderInfo = "";
        try {
            // A decoding failure is printed and the payment is dropped without a result.
            orderInfo = URLDecoder.decode(orderinfo,"UTF-8");
        }catch (Exception e){
            e.printStackTrace();
            return;
        }

        if (orderInfo == null || orderInfo.equals("")) {
            return;
        }

        PayReq req = new PayReq();

        // 把orderinfo解析出键值对保存在orderinfoMap中
        Map<String, String> orderinfoMap = new HashMap<String, String>();
        String[] orderinfoParams = orderInfo.split("&");
        for (int i = 0; i < orderinfoParams.length; i++) {
            // Only the first '=' splits, so "package=Sign=WXPay" gives key "package" and value
            // "Sign=WXPay". "sign=" has equalmark 4, which equals length − 1, so it is skipped.
            int equalmark = orderinfoParams[i].indexOf("=");
            if (equalmark > 0 && equalmark < orderinfoParams[i].length() - 1) {
                String key = orderinfoParams[i].substring(0, equalmark);
                String value = orderinfoParams[i].substring(equalmark + 1, orderinfoParams[i]
                        .length());
                Log.d(TAG, "key = " + key + " value = " + value);
                orderinfoMap.put(key, value);
            }
        }
        req.appId = orderinfoMap.get("appid");
        req.partnerId = orderinfoMap.get("partnerid");
        req.packageValue = orderinfoMap.get("package");
        req.timeStamp = orderinfoMap.get("timestamp");
        req.prepayId = orderinfoMap.get("prepayid");
        req.nonceStr = orderinfoMap.get("noncestr");
        req.sign = orderinfoMap.get("sign");

        if(wxApi != null){
            // Registers with the order's appid rather than WechatAPPID before sending, so the
            // request uses the app id carried by the order.
            wxApi.registerApp(req.appId);
            wxApi.sendReq(req);
        }
    }

    /**
     * Returns the decoded text, or an empty string when decoding throws or yields null, so callers
     * need only test for empty.
     */
    private String urlDecodeString(String source){
        String decoded = "";
        try {
            decoded = URLDecoder.decode(source,"UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        if (decoded == null) {
            decoded = "";
        }
        return decoded;
    }

    /**
     * Launches a WeChat mini program through a separate IWXAPI built from the order's appid, not
     * the shared wxApi. Pair parsing follows wechatPay, so malformed or empty-valued pairs are
     * skipped.
     */
    public void miniProgramPay(String orderInfo){

        String decodedOrder = urlDecodeString(orderInfo);
        if(decodedOrder.equals("")){
            return ;
        }
        // 把orderinfo解析出键值对保存在orderinfoMap中
        Map<String, String> orderinfoMap = new HashMap<String, String>();
        String[] orderinfoParams = decodedOrder.split("&");
        for (int i = 0; i < orderinfoParams.length; i++) {
            int equalmark = orderinfoParams[i].indexOf("=");
            if (equalmark > 0 && equalmark < orderinfoParams[i].length() - 1) {
                String key = orderinfoParams[i].substring(0, equalmark);
                String value = orderinfoParams[i].substring(equalmark + 1, orderinfoParams[i].length());
                orderinfoMap.put(key, value);
            }
        }

        String appId = orderinfoMap.get("appid");

        IWXAPI miniProgramsApi = WXAPIFactory.createWXAPI(this.activity, appId);

        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = orderinfoMap.get("mini_programid"); // 填小程序原始id
        // A missing key is concatenated as the text "null". For example, orderid=42 and
        // rechargeamount=600 give "pages/pay/index?orderid=42&rechargeamount=600".
        launchMiniProgramReq.path = "pages/pay/index" + "?orderid="
                + orderinfoMap.get("orderid") + "&rechargeamount="
                + orderinfoMap.get("rechargeamount"); // 拉起小程序页面的可带参路径
        launchMiniProgramReq.miniprogramType = 0;// 正式版小程序
        miniProgramsApi.sendReq(launchMiniProgramReq);
    }

}
