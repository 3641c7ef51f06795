/*
 * Receives IpayNow payment results and turns them into a status text and a success flag. Only
 * respCode "00" counts as success; "01" to "03" give failure, cancel and unknown texts, and any
 * other code is written out raw. The result is posted as a PayEvent on the default EventBus, then
 * logged.
 */
package com.mobile.game.sdklib.wechat;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.mobile.game.sdklib.event.PayEvent;
import com.mobile.game.sdklib.utils.SDKLogPrinter;

import org.greenrobot.eventbus.EventBus;

public class IPayNowPayResult implements ReceivePayResult {

    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        StringBuilder builder = new StringBuilder();
        String result;
        boolean success = false;
        String respCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        String respMsg = responseParams.respMsg;
        // For "01" the text also carries errorCode and respMsg, and for "03" only respMsg; success
        // stays false in every case but "00".
        switch (respCode) {
            case "00":
                builder.append("交易状态:成功");
                success = true;
                break;
            case "01":
                builder.append("交易状态:失败\n");
                builder.append("错误码:").append(errorCode).append("原因:" + respMsg);
                break;
            case "02":
                builder.append("交易状态:取消");
                break;
            case "03":
                builder.append("交易状态:未知\n");
                builder.append("原因:").append(respMsg);
                break;
            default:
                // An unlisted code such as "09" gives "respCode=09" and "respMsg=..." on two
                // lines.
                builder.append("respCode=").append(respCode).append("\n").append("respMsg=").append(respMsg);
                break;
        }
        result = builder.toString();
        // 事件通知
        EventBus.getDefault().post(new PayEvent(2, success, result));
        SDKLogPrinter.print(result);
    }
}
