/*
 * Starts a payment through the torvovio PayApi from an encoded order string. pay switches to the
 * activity's UI thread, URL-decodes the order into JSON, and copies its order number, pay data and
 * response pay type, plus the caller's channel, into ReqParams. It then registers a
 * TengchunPayResult listener and calls toPay.
 */
package com.mobile.game.sdklib.tengchun;

import android.app.Activity;
import android.util.Log;

import com.torvovio.api.PayApi;
import com.torvovio.api.dto.ReqParams;

import java.net.URLDecoder;

import org.json.JSONObject;

public class TengchunPay {
    public static final String TAG = "ByteDanceDelegate";

    public static void pay(final Activity activity, final String orderUrl, final String payChannel) {
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty order string is logged and no payment is attempted.
                        if(orderUrl == null || orderUrl.equals("")){
                            Log.d(TAG, "支付异常：orderinfo 是空的 ");
                            return;
                        }
                        try {
                            // The order arrives URL-encoded; if order_no, pay_data or
                            // resp_pay_type is missing, getString throws and the payment is
                            // skipped, leaving only a stack trace.
                            String orderJson = URLDecoder.decode(orderUrl, "UTF-8");
                            JSONObject jsonObject = new JSONObject(orderJson);
                            String orderNo = jsonObject.getString("order_no");
                            String payData = jsonObject.getString("pay_data");
                            String respPayType = jsonObject.getString("resp_pay_type");
                            // 构建请求参数
                            ReqParams params = new ReqParams();
                            params.payData = payData;
                            params.payType = respPayType;
                            params.orderNo = orderNo;
                            params.payChannel = payChannel;
                            PayApi payApi = PayApi.getInstance();

                            // Set before toPay so the outcome of this payment reaches
                            // TengchunPayResult.
                            payApi.setPayResultListener(new TengchunPayResult());
                            // 调用支付
                            payApi.toPay(params);
                            Log.i("torvovio","调用tengtren");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
