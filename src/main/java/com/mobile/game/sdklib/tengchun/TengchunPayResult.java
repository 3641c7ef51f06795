/*
 * Receives the payment outcome from PayApi and turns it into a log line: success, cancel, failure
 * with error code and reason, unknown with reason, or a fallback text for any other status. It
 * only logs; no result is passed on to the game.
 */
package com.mobile.game.sdklib.tengchun;

import android.util.Log;

import com.torvovio.api.dto.RespParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayStatus;
import com.torvovio.api.listener.PayResultListener;

//支付信息回调
public class TengchunPayResult implements PayResultListener {

    @Override
    public void onPayResult(RespParams result) {
        Log.d("支付结果回调", result.payStatus + "," + result.errorCode + "," + result.errorMsg);
        PayStatus payStatus = result.payStatus;
        ErrorCode errorCode = result.errorCode;
        String errorMsg = result.errorMsg;
        StringBuilder s = new StringBuilder();
        if (payStatus.equals(PayStatus.SUCCESS)) {
            s.append("交易状态:成功");
        } else if (payStatus.equals(PayStatus.CANCEL)) {
            s.append("交易状态:取消");
        } else if (payStatus.equals(PayStatus.FAIL)) {
            s.append(" 交 易 状 态 : 失 败 \n 错 误 码:")
                    .append(errorCode)
                    .append("\n")
                    .append("原因:" + errorMsg);
        } else if (payStatus.equals(PayStatus.UNKNOWN)) {
            s.append("交易状态:未知")
                    .append("\n")
                    .append("原因:" + errorMsg);
        } else {
            // Reached for any PayStatus value other than the four checked above.
            s.append("未知的交易状态！");
        }
        Log.d("stpay",s.toString());

    }
}
