/*
 * Receives the Ipaynow plugin's payment outcome and forwards it to PyzSDK. respCode "00" reports
 * CODE_PAY_SUCCESS, and every other code, cancellation included, reports CODE_PAY_FAIL with a
 * status message built from the response fields.
 */
package com.dordavia.sdk.st.ali;

import android.util.Log;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.dordavia.sdk.PyzSDK;
import com.dordavia.sdk.SDKCode;

public class NowPayAliResultReceiver implements ReceivePayResult {
    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {

        String respCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        String respMsg = responseParams.respMsg;
        StringBuilder returnMessage=new StringBuilder();
        switch (respCode) {
            case "00":
                returnMessage.append("交易状态:成功");
                PyzSDK.getInstance().onResult(SDKCode.CODE_PAY_SUCCESS, "alipay success");
                break;
            case "02":
                returnMessage.append("交易状态:取消");
                break;
            case "01":
                returnMessage.append("交易状态:失败").append("\n错误码:").append(errorCode).append("原因:").append(respMsg);
                break;
            case "03":
                returnMessage.append("交易状态:未知").append("\n原因:").append(respMsg);
                break;
            default:
                returnMessage.append("respCode=").append(respCode).append("\nrespMsg=").append(respMsg);
        }

        // Cancellation ("02") is also reported as a failure; for "01" the message joins the status
        // label, a newline, errorCode and respMsg, so errorCode E1 with respMsg timeout puts E1
        // and timeout after their labels.
        if (!"00".equals(respCode))
            PyzSDK.getInstance().onResult(SDKCode.CODE_PAY_FAIL, returnMessage.toString());
        Log.d("",returnMessage.toString());
    }
}
