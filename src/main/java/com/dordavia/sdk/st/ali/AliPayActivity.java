/*
 * Static entry points that start an Alipay payment, an Alipay authorization or an Ipaynow payment,
 * all using the Activity stored by init, which therefore must run before any of them. pay and auth
 * run the SDK call on a new thread and post the result map to a Handler. The Handler turns that
 * map into a toast and, for payments only, a PyzSDK onResult callback. payWithNow instead switches
 * to the UI thread and hands the decoded order to the Ipaynow plugin, whose outcome arrives
 * through NowPayAliResultReceiver. All fields are static and shared by every caller.
 */
package com.dordavia.sdk.st.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.dordavia.sdk.PyzSDK;
import com.dordavia.sdk.SDKCode;
import com.mobile.game.sdklib.ali.AuthResult;
import com.mobile.game.sdklib.ali.PayResult;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class AliPayActivity extends FragmentActivity {
    private static final int SDK_AUTH_FLAG = 2;
    private static final int SDK_PAY_FLAG = 1;
    private static String TAG = "AliPayActivity";
    /**
     * Set by init and read by every entry point and by the Handler for its toasts; it stays null
     * until init runs.
     */
    private static Activity mActivity;
    private static IpaynowPlugin paynowplugin;

    public static void init(Activity activity) {
        mActivity = activity;
        // The plugin is created once here and reused by payWithNow, which registers its result
        // receiver before each payment.
        paynowplugin = IpaynowPlugin.getInstance().init(mActivity);
    }

    public static void pay(final String orderInfo) {
        Log.d(TAG, "java pay = " + orderInfo);
        try {
            // Decoding happens before the thread starts, so a bad escape sequence is only logged
            // and no payment or result callback follows; a plus sign decodes to a space, e.g.
            // "a%3Db+c" becomes "a=b c".
            final String orderInfoFinal = URLDecoder.decode(orderInfo, "UTF-8");
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(mActivity);
                    // payV2 returns only when the payment flow ends, so it runs on this worker
                    // thread; the result map travels as msg.obj and is cast back in handleMessage.
                    Map<String, String> result = alipay.payV2(orderInfoFinal, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public static void payWithNow(final String orderInfo) {
        // All checks run on the UI thread too; empty or undecodable input returns silently, with
        // no onResult call.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (orderInfo == null || orderInfo.equals("")) {
                    return;
                }
                String orderInfoFinal = "";
                try {
                    orderInfoFinal = URLDecoder.decode(orderInfo, "UTF-8");
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                    return;
                }
                if (orderInfoFinal == null || orderInfoFinal.equals("")) {
                    return;
                }
                Log.d(TAG, "order info = " + orderInfoFinal);
                // The receiver is set before pay so the outcome of this order is routed to
                // NowPayAliResultReceiver.
                paynowplugin.setCallResultReceiver(new NowPayAliResultReceiver());
                paynowplugin.pay(orderInfoFinal);
            }
        });

    }

    public static void auth(final String authInfo) {
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                AuthTask authTask = new AuthTask(mActivity);
                // Authorization outcomes only produce a toast in the Handler; no PyzSDK callback
                // is made for them.
                Map<String, String> result = authTask.authV2(authInfo, true);
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Created during class initialization with no Looper argument, so it binds to the Looper of
     * the thread that first initializes this class, and pay and auth results are handled on that
     * thread.
     */
    private static final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    Log.d(TAG, "java pay status = " + resultStatus + " info = " + resultInfo);
                    // Only status "9000" counts as success; any other value, including a missing
                    // one, reports CODE_PAY_FAIL.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                        PyzSDK.getInstance().onResult(SDKCode.CODE_PAY_SUCCESS, "alipay success");
                    } else {
                        Toast.makeText(mActivity, "支付失败 = " + resultStatus, Toast.LENGTH_SHORT).show();
                        PyzSDK.getInstance().onResult(SDKCode.CODE_PAY_FAIL, "alipay failure");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // Success needs both status "9000" and result code "200"; if either differs,
                    // the failure toast is shown.
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(mActivity, "授权成功" + "\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(mActivity, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * An instance method, unlike the static entry points, because PayTask and the toast use this
     * Activity as their context.
     */
    public void getSDKVersion() {
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    private static String getOutTradeNo() {
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }
}
