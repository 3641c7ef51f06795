/*
 * Static entry points drive payment and authorisation through the Alipay SDK and an ipaynow route,
 * all using the Activity stored by init, which must be called first. pay and auth each start a new
 * thread for the blocking SDK call and hand the result map to a static Handler. handleMessage
 * shows a toast and, for payments, posts a PayEvent on the default EventBus. payWithNow runs on
 * the UI thread and leaves the outcome to NowPayAliResultReceiver.
 */
package com.mobile.game.sdklib.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.mobile.game.sdklib.event.PayEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class AliPayActivity extends FragmentActivity {

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private static Activity mActivity;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that first loads this
     * class, so results from the worker threads are handled there. That thread needs a looper,
     * usually the main thread.
     */
    private static final Handler mHandler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    SDKLogPrinter.print("java pay status = " + resultStatus + " info = " + resultInfo);
                    // Only "9000" counts as success; any other status, including null, takes the
                    // failure branch. Both branches post a PayEvent with type 1 and differ only in
                    // the boolean.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new PayEvent(1, true, "alipay success"));
                    } else {
                        Toast.makeText(mActivity, "支付失败 = " + resultStatus, Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new PayEvent(1, false, "alipay failure"));
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(mActivity,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(mActivity,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public static void init(Activity activity) {
        mActivity = activity;
    }

    public static void pay(String orderInfo) {
        SDKLogPrinter.print("java pay = " + orderInfo);
        try {
            // The order string arrives URL-encoded and is decoded once as UTF-8. A malformed
            // escape throws and is caught below, so no thread starts and no PayEvent is posted.
            orderInfo = URLDecoder.decode(orderInfo, "UTF-8");
            final String realInfo = orderInfo;
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(mActivity);
                    // payV2 blocks until the payment flow ends, which is why it runs on its own
                    // thread rather than the UI thread.
                    Map<String, String> result = alipay.payV2(realInfo, true);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 在子线程中调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            SDKLogPrinter.print(e.toString());
        }
    }

    public static void payWithNow(String orderInfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty input, a failed decode, or an empty decoded string all return
                // silently, so the caller receives no payment outcome in those cases.
                if (orderInfo == null || orderInfo.equals("")) return;

                String realInfo;
                try {
                    realInfo = URLDecoder.decode(orderInfo, "UTF-8");
                } catch (Exception e) {
                    SDKLogPrinter.print(e.toString());
                    return;
                }

                if (realInfo == null || realInfo.equals("")) return;


                SDKLogPrinter.print("order info = " + realInfo);
                // The result receiver is set again before each pay call, so the latest call's
                // receiver gets the result.
                IpaynowPlugin.getInstance().setCallResultReceiver(new NowPayAliResultReceiver());
                IpaynowPlugin.getInstance().pay(realInfo);
            }
        });
    }

    public static void auth(String authInfo) {
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                AuthTask authTask = new AuthTask(mActivity);
                // Unlike pay, auth sends authInfo to the SDK without URL-decoding it.
                Map<String, String> result = authTask.authV2(authInfo, true);
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }



    public void getSDKVersion() {
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * 生成商户订单号
     *
     */
    private static String getOutTradeNo() {
        // Joins a ten-character month-day-time stamp and a random int, then keeps 15 characters.
        // For example, "0315142530" plus "-123456789" gives "0315142530-1234", because a negative
        // random int puts its minus sign into the key.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }
}
