/*
 * Drives the app side of WeChat login, sharing and payment, plus IpayNow H5 payment. init stores
 * the app id in the static appId field, creates and registers the WeChat API and sets up the
 * IpayNow plugin; the other methods use the objects it creates. Requests go out through the WeChat
 * SDK, and results come back through the entry activities, which reuse appId. WechatReceiver then
 * calls onAuthResponse or onPayResponse to turn the returned bundles into string maps. Order
 * strings are URL-decoded; most payment methods split them into key=value pairs on '&', while
 * nowWapPay passes the decoded string whole.
 */
package com.mobile.game.sdklib.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.mobile.game.sdklib.utils.SDKLogPrinter;
import com.bellebex.commonlib.utils.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 原生与微信SDK交互处理类
 */
public class WechatDelegate {
    /**
     * Static so that WXEntryActivity and WXPayEntryActivity, which WeChat starts on their own, can
     * create an API with the same id. It stays empty until init runs, and the share methods return
     * early while it is empty.
     */
    public static String appId = "";
    private Activity mActivity;

    private IWXAPI wxApi;
    private IpaynowPlugin payNowPlugin;
    private IPayNowPayResult iPayNowPayResult;

    /**
     * Width and height in pixels of the thumbnails built in shareCapture and shareWebpage.
     */
    private final int THUMB_SIZE = 100;
    private final int IMAGE_SIZE = 32 * 1024;

    public WechatDelegate() {
    }

    /**
     * 微信SDK初始化
     *
     * @param activity 当前活动Activity
     * @param wxAppId  应用ID
     */
    public void init(final Activity activity, String wxAppId) {
        // Kept for shareWebpage, which loads thumbnail resources through this activity.
        mActivity = activity;

        // A null id is stored as an empty string, so the share methods see it as not set.
        if (wxAppId == null)
            appId = "";
        else
            appId = wxAppId;

        iPayNowPayResult = new IPayNowPayResult();

        SDKLogPrinter.print("wx appId = " + appId);

        // Failures are only logged, so wxApi and payNowPlugin can stay null; isWXAppInstalled and
        // pay check wxApi before use.
        try {
            // Uses the application context rather than the activity; the true argument turns on
            // the SDK's signature checking.
            wxApi = WXAPIFactory.createWXAPI(mActivity.getApplicationContext(), appId, true);
            wxApi.registerApp(appId);
            payNowPlugin = IpaynowPlugin.getInstance().init(activity);
        } catch (Exception e) {
            SDKLogPrinter.print("init wx failure:" + e.toString());
        }
    }

    /**
     * 检查是否安装微信客户端
     */
    public boolean isWXAppInstalled() {
        // Reports false when init has not created the API or failed to create it.
        if (wxApi != null) {
            return wxApi.isWXAppInstalled();
        }

        return false;
    }

    /**
     * 微信直付款
     *
     * @param orderInfo 订单支付信息
     */
    public void pay(String orderInfo) {

        // Null or empty input returns without sending; a decoding error or an empty decoded string
        // does the same.
        if (orderInfo == null || orderInfo.equals("")) {
            return;
        }

        String decodedOrder = null;
        try {
            decodedOrder = URLDecoder.decode(orderInfo, "UTF-8");
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
            return;
        }

        if (decodedOrder == null || decodedOrder.equals("")) {
            return;
        }

        SDKLogPrinter.print("wechatPay data = " + decodedOrder);

        final PayReq req = new PayReq();
        Map<String, String> para = new HashMap<>();
        // For "appid=a&&sign=&x" the loop keeps appid -> "a" and sign -> "", skipping the empty
        // piece and "x", which has no '='. A repeated key overwrites the earlier value.
        String[] paras = decodedOrder.split("&");
        for (String str : paras) {
            //1.有效性check
            if (str.isEmpty()) {
                continue;
            }

            //2.获取=位置
            int i = str.indexOf("=");
            if (i == -1) {
                continue;
            }

            //3.key获取
            String key = str.substring(0, i);
            if (key.isEmpty()) {
                continue;
            }

            //4.value获取
            String value = "";
            // True only when characters follow '='; for "sign=", i is 4 and the length is 5, so
            // the value stays empty.
            if (i < str.length() - 1) {
                value = str.substring(i + 1);
            }
            para.put(key, value);
        }

        // A key missing from the order leaves the matching PayReq field null.
        req.appId = para.get("appid");
        req.partnerId = para.get("partnerid");
        req.packageValue = para.get("package");
        req.timeStamp = para.get("timestamp");
        req.prepayId = para.get("prepayid");
        req.nonceStr = para.get("noncestr");
        req.sign = para.get("sign");

        if(wxApi != null){
            // Registers the appid taken from the order, not the one given to init, before sending
            // the request.
            wxApi.registerApp(req.appId);
            wxApi.sendReq(req);
        }
    }

    /**
     * 请求url解码
     *
     * @param orderInfo  支付订单信息
     * @return  解码后的支付订单信息
     */
    private String urlDecodeString(String orderInfo) {
        // URLDecoder.decode throws on null input, so the catch turns both null and a decoding
        // error into an empty string.
        String value = null;
        try {
            value = URLDecoder.decode(orderInfo, "UTF-8");
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
        }

        if (value == null)
            return "";
        return value;
    }

    /**
     * 微信小程序支付
     *
     * @param orderInfo  订单信息
     * @param activity   当前活动Activity
     */
    public void miniProgramPay(String orderInfo, Activity activity) {
        // The empty result covers null input, a decoding error and an empty order string.
        String decodedOrder = urlDecodeString(orderInfo);
        if (decodedOrder.equals("")) {
            return;
        }

        // 解析订单信息
        Map<String, String> para = new HashMap<>();
        String[] paras = decodedOrder.split("&");
        for (String str : paras) {
            // Pieces without '=' or with an empty key are skipped; "a=" gives a -> "", because i
            // is 1 and substring(2) is empty.
            int i = str.indexOf("=");
            if (i <= 0 || i >= str.length()) {
                continue;
            }

            String key = str.substring(0, i);
            String value = str.substring(i + 1);
            para.put(key, value);
        }

        // Uses a separate API object created with the order's appid rather than the shared wxApi.
        IWXAPI tmpApi = WXAPIFactory.createWXAPI(activity, para.get("appid"));
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = para.get("mini_programid");
        // String concatenation writes a missing orderid or rechargeamount as the text "null", e.g.
        // "pages/pay/index?orderid=7&rechargeamount=null".
        req.path = "pages/pay/index?orderid=" + para.get("orderid") + "&rechargeamount=" + para.get("rechargeamount");
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        tmpApi.sendReq(req);
    }

    /**
     * 威富通H5支付
     *
     * @param orderInfo  订单信息
     * @param activity   当前活动Activity
     */
    public void wftPay(final String orderInfo, Activity activity) {
        // All of the parsing runs later on the UI thread, so the method returns before any of it
        // happens.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (orderInfo == null || orderInfo.equals("")) {
                    return;
                }

                String decodedOrder = null;
                try {
                    decodedOrder = URLDecoder.decode(orderInfo, "UTF-8");
                } catch (Exception e) {
                    LogUtil.printExceptionInfo(e);
                    return;
                }

                if (decodedOrder == null || decodedOrder.isEmpty())
                    return;

                SDKLogPrinter.print("orderinfo = " + decodedOrder);

                Map<String, String> para = new HashMap<>();
                String[] paras = decodedOrder.split("&");
                // Unlike pay, one bad piece ends the whole run: for "a=1&b", the piece "b" has no
                // '=' and returns; an empty piece from "&&" does the same.
                for (String str : paras) {
                    int i = str.indexOf("=");
                    if (i <= 0 || i >= str.length()) {
                        SDKLogPrinter.print("orderinfo error  i <= 0");
                        return;
                    }
                    String key = str.substring(0, i);
                    String value = str.substring(i + 1, str.length());
                    SDKLogPrinter.print("key = " + key + " value = " + value);

                    para.put(key, value);
                }

                // 支付调用尚未接入
                String tokenId = para.get("token_id");
            }
        });
    }

    /**
     * 威富通小程序H5支付
     *
     * @param orderInfo  订单信息
     * @param activity   当前活动Activity
     */
    public void wftMiniProgramPay(final String orderInfo, Activity activity) {
        // Parses on the UI thread in the same way as wftPay, including stopping at the first piece
        // without a key.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (orderInfo == null || orderInfo.equals("")) {
                    return;
                }

                String decodedOrder = null;
                try {
                    decodedOrder = URLDecoder.decode(orderInfo, "UTF-8");
                } catch (Exception e) {
                    LogUtil.printExceptionInfo(e);
                    return;
                }

                if (decodedOrder == null || decodedOrder.equals("")) {
                    return;
                }

                SDKLogPrinter.print("orderinfo = " + decodedOrder);


                Map<String, String> para = new HashMap<>();
                String[] paras = decodedOrder.split("&");
                for (String str : paras) {
                    int i = str.indexOf("=");
                    if (i <= 0 || i >= str.length()) {
                        SDKLogPrinter.print("orderinfo error  i <= 0");
                        return;
                    }
                    String key = str.substring(0, i);
                    String value = str.substring(i + 1, str.length());
                    para.put(key, value);

                    SDKLogPrinter.print("key = " + key + " value = " + value);
                }

                // 支付调用尚未接入
                String tokenId = para.get("token_id");
                String appId = para.get("appid");
                String path = para.get("mini_programid");
            }
        });
    }

    /**
     * IpayNow H5支付
     *
     * @param orderInfo  订单信息
     * @param activity   当前活动Activity
     */
    public void nowWapPay(final String orderInfo, Activity activity) {
        // Runs on the UI thread; the decoded order is handed whole to the IpayNow plugin without
        // being split.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (orderInfo == null || orderInfo.equals("")) {
                    return;
                }

                String decodedOrder = null;
                try {
                    decodedOrder = URLDecoder.decode(orderInfo, "UTF-8");
                } catch (Exception e) {
                    LogUtil.printExceptionInfo(e);
                    return;
                }

                if (decodedOrder == null || decodedOrder.equals("")) {
                    return;
                }

                SDKLogPrinter.print("orderinfo = " + decodedOrder);

                // The receiver is set before each payment; the result comes back through
                // IPayNowPayResult, which posts a PayEvent instead of going through
                // WechatReceiver.
                payNowPlugin.setCallResultReceiver(iPayNowPayResult);
                payNowPlugin.pay(decodedOrder);

            }
        });
    }

    /**
     * 微信分享文本
     *
     * @param scene  1 - 聊天界面 2 - 朋友圈
     * @param text   文本
     */
    public void shareText(int scene, String text) {

        // Sends nothing while init has not supplied an app id.
        if (appId == null || appId.isEmpty()) {
            return;
        }

        // The text itself is used as the transaction prefix, so "hi" gives "hi" followed by the
        // current time in milliseconds.
        String transaction = buildTransaction(text);
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;


        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.transaction = transaction;
        req.message = message;

        // Scene 1 is a chat and 2 the timeline; any other value leaves the scene the request
        // already holds.
        if (scene == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (scene == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        wxApi.sendReq(req);
    }

    /**
     * 微信分享屏幕截图
     *
     * @param scene  1 - 聊天界面 2 - 朋友圈
     * @param path   图片路径
     */
    public void shareCapture(int scene, String path) {

        if (appId == null || appId.isEmpty()) {
            return;
        }

        SDKLogPrinter.print("path = " + path);
        // Decodes at half width and height in RGB_565; a file that cannot be decoded gives null,
        // and the share is dropped.
        Bitmap bitmap = getRGB565Bitmap(path);
        if (bitmap == null) {
            return;
        }
        SDKLogPrinter.print("after compress = " + bitmap.getByteCount() / 1024 + "K");

        WXImageObject imageObject = new WXImageObject(bitmap);

        final WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;

        // The thumbnail is scaled from the decoded image before that image is recycled, and
        // bmpToByteArray later recycles the thumbnail as well.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        bitmap.recycle();

        message.thumbData = bmpToByteArray(thumbBmp, true);
        SDKLogPrinter.print("thumbBmp data = " + message.thumbData.length / 1024 + "K");

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = message;

        if (scene == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (scene == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        // The return value of sendReq is only logged; the share outcome arrives later through
        // WXEntryActivity and WechatReceiver.
        boolean result = wxApi.sendReq(req);

        if (result) {
            SDKLogPrinter.print("share capture success");
        } else {
            SDKLogPrinter.print("share capture false");
        }
    }

    /**
     * 微信分享网页
     *
     * @param scene         1 - 聊天界面 2 - 朋友圈
     * @param url           网页URL
     * @param title         标题
     * @param des           描述
     * @param thumbResource 分享显示缩略图
     */
    public void shareWebpage(int scene, String url, String title, String des, int thumbResource) {

        if (appId == null || appId.isEmpty()) {
            return;
        }

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = des;

        // A resource id of 0 sends the page without a thumbnail.
        if (thumbResource != 0) {
            // Decodes the resource at full size through the activity given to init, scales it to
            // 100 by 100, then recycles the original.
            Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), thumbResource);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);

            thumb.recycle();

            msg.thumbData = bmpToByteArray(thumbBmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;

        if (scene == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (scene == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        //调用api接口，发送数据到微信
        wxApi.sendReq(req);
    }

    /**
     * 转换Bitmap为ByteArray
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Compresses as JPEG at quality 100 before any recycling, so the bytes are already in the
        // stream when the bitmap is freed.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
        }

        return result;
    }

    /**
     * 从图片路径获取低消耗的Bitmap
     * @param path  图片路径
     */
    public static Bitmap getRGB565Bitmap(String path) {
        // A 1000 by 800 image decodes to 500 by 400 at 2 bytes per pixel, 400,000 bytes, against
        // 3,200,000 bytes at full size in ARGB_8888.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;// 使其可清除
        options.inInputShareable = true;// 和上面同时使用

        options.inSampleSize = 2;// 宽高个压缩一半
        // 默认是Bitmap.Config.ARGB_8888
        // ALPHA_8 每个像素占用1byte内存
        // ARGB_4444 每个像素占用2byte内存
        // ARGB_8888 每个像素占用4byte内存
        // RGB_565 每个像素占用2byte内存
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // 因为RGB_565相比ARGB_8888,它是没有透明度的

        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 组建微信分享唯一句柄
     * @param type  分享前缀类型
     */
    private static String buildTransaction(final String type) {
        // A null type gives only the millisecond time; "img" gives "img" followed by that time.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 调用微信登录
     */
    public void signIn() {
        // The result arrives in WXEntryActivity as a COMMAND_SENDAUTH response and reaches
        // onAuthResponse through WechatReceiver.
        SendAuth.Req req = new SendAuth.Req();
        req.state = "gamesdk";
        req.scope = "snsapi_base,snsapi_userinfo";
        wxApi.sendReq(req);
    }

    /**
     * 微信授权回调
     */
    public Map<String, String> onAuthResponse(Bundle bundle) {
        // Rebuilds the response that WXEntryActivity wrote into the bundle with toBundle.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.fromBundle(bundle);


        Map<String, String> result = new HashMap<>(2);

        SDKLogPrinter.print("wx auth code = " + resp.code);

        // Follows the WXAuthCode values: cancel gives "2", any other error "1", and success "0"
        // together with the auth code. Both keys are set in every branch, and "auth" is empty
        // unless the login succeeded.
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            result.put("code", String.valueOf(WXAuthCode.CANCEL.value()));
            result.put("auth", "");
        } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            result.put("code", String.valueOf(WXAuthCode.FAILURE.value()));
            result.put("auth", "");
        } else {
            result.put("code", String.valueOf(WXAuthCode.SUCCESS.value()));
            result.put("auth", resp.code);
        }

        return result;
    }

    /**
     * 微信支付回调
     */
    public Map<String, String> onPayResponse(Bundle bundle) {
        PayResp payResp = new PayResp();
        payResp.fromBundle(bundle);

        Map<String, String> result = new HashMap<>(3);

        SDKLogPrinter.print("wx pay code = " + payResp.errCode);

        // errCode ERR_OK becomes code "1" with returnKey as the receipt, ERR_COMM becomes "2" and
        // user cancel "3". Any other errCode leaves the map empty.
        switch (payResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                SDKLogPrinter.print("wechat pay success");
                result.put("code", "1");
                result.put("receipt", payResp.returnKey);
                result.put("success", "1");
                break;
            case BaseResp.ErrCode.ERR_COMM:
                SDKLogPrinter.print("wechat pay failure");
                result.put("code", "2");
                result.put("receipt", "");
                result.put("success", "0");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                SDKLogPrinter.print("wechat pay cancel");
                result.put("code", "3");
                result.put("receipt", "");
                result.put("success", "0");
                break;
            default:
                break;
        }

        return result;
    }
}
