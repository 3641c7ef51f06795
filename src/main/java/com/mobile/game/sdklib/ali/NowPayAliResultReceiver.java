/*
 * Receives the ipaynow payment result and logs a readable summary chosen by the response code.
 * Only code "00" also posts a success PayEvent, with the same type and message the Alipay handler
 * uses; cancel "02", failure "01", unknown "03" and any other code are only logged.
 */
package com.mobile.game.sdklib.ali;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.mobile.game.sdklib.event.PayEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;

import org.greenrobot.eventbus.EventBus;

public class NowPayAliResultReceiver implements ReceivePayResult {
    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {

        String respCode = responseParams.respCode;
        String respMsg = responseParams.respMsg;
        String errorCode = responseParams.errorCode;
        StringBuilder sb = new StringBuilder();
        // Switching on a String throws NullPointerException when respCode is null, so no summary
        // is logged in that case.
        switch (respCode) {
            case "00":
                sb.append("交易状态:成功");
                EventBus.getDefault().post(new PayEvent(1, true, "alipay success"));
                break;
            case "02":
                sb.append("交易状态:取消");
                break;
            case "01":
                // Only the failure case includes errorCode; the unknown and default cases show
                // respMsg alone.
                sb.append("交易状态:失败").append("\n错误码:").append(errorCode).append("原因:" + respMsg);
                break;
            case "03":
                sb.append("交易状态:未知").append("\n原因:" + respMsg);
                break;
            default:
                sb.append("respCode=").append(respCode).append("\n").append("respMsg=").append(respMsg);
                break;
        }

        SDKLogPrinter.print(sb.toString());
    }
}
