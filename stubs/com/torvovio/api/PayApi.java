/*
 * Stand-in for the Tengchun pay API (com.torvovio.api, not served). A billing service: no payment
 * is made here, so every toPay answers unpaid (FAIL) through the listener; only a test may set the
 * next answer.
 */
package com.torvovio.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.torvovio.api.dto.ReqParams;
import com.torvovio.api.dto.RespParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayStatus;
import com.torvovio.api.listener.PayResultListener;

public class PayApi {
    private static final PayApi INSTANCE = new PayApi();
    private PayResultListener listener;
    private PayStatus nextStatus = PayStatus.FAIL;

    public static PayApi getInstance() {
        return INSTANCE;
    }

    public void setPayResultListener(PayResultListener payResultListener) {
        listener = payResultListener;
    }

    /** For tests only: the answer of the next toPay. */
    public void answerNextPayWith(PayStatus status) {
        nextStatus = status;
    }

    public void toPay(ReqParams params) {
        Log.i("TengchunStub", "toPay order " + params.orderNo + " type " + params.payType
                + " channel " + params.payChannel + " data " + params.payData);
        RespParams resp = new RespParams();
        resp.payStatus = nextStatus;
        resp.errorCode = nextStatus == PayStatus.SUCCESS ? ErrorCode.NONE : ErrorCode.NOT_PAID;
        resp.errorMsg = nextStatus == PayStatus.SUCCESS ? "" : "not paid: no payment was made on this device";
        nextStatus = PayStatus.FAIL;
        PayResultListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onPayResult(resp));
        }
    }
}
