/*
 * Receives payment results from the ipaynow plugin and the Torvovio SDK and turns each into an
 * SDKCode plus a readable message. It logs that message and hands both to PyzSDK.onResult. SDKMain
 * registers an instance as the listener for both providers.
 */
package com.dordavia.sdk.st;

import android.util.Log;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.dordavia.sdk.PyzSDK;
import com.dordavia.sdk.SDKCode;
import com.torvovio.api.dto.RespParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayStatus;
import com.torvovio.api.listener.PayResultListener;

/**
 * 为依赖的某些sdk回调函数做转发
 */
public class SDKActivity implements ReceivePayResult,PayResultListener {

    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        String respCode= responseParams.respCode;
        String errorCode=responseParams.errorCode;
        String respMsg=responseParams.respMsg;

        StringBuilder sb = new StringBuilder();
        // Defaults to failure, so the fail, unknown and unrecognised branches only build text.
        SDKCode code = SDKCode.CODE_PAY_FAIL;
        // ipaynow codes are "00" success, "02" cancel, "01" failure with error code and reason,
        // and "03" unknown. Any other code falls to the last branch, which echoes the raw code and
        // message.
        if(respCode.equals("00")){
            sb.append("交易状态:成功");
            code = SDKCode.CODE_PAY_SUCCESS;
        }else if(respCode.equals("02")){
            sb.append("交易状态:取消");
            code = SDKCode.CODE_PAY_CANCEL;
        }else if(respCode.equals("01")){
            sb.append("交易状态:失败").append("\n").append("错误码:"+ errorCode).append("原因:"+respMsg);
        }else if(respCode.equals("03")){
            // An unknown state is still reported as CODE_PAY_FAIL.
            sb.append("交易状态:未知").append("\n").append("原因:"+respMsg);
        }else{
            sb.append("respCode=").append(respCode).append("\n").append("respMsg=").append(respMsg);
        }
        Log.d("stpay", sb.toString());
        PyzSDK.getInstance().onResult(code, sb.toString());
    }

    /************************** 藤引云 *******************************************/

    /**
     * 藤引云支付结果回调函数
     * @param respParams，支付的结果信息。
     */
    @Override
    public void onPayResult(RespParams respParams) {
        Log.d("支付结果回调", respParams.payStatus+","+respParams.errorCode+","+respParams.errorMsg);

        PayStatus payStatus = respParams.payStatus;
        ErrorCode errorCode = respParams.errorCode;
        String errorMsg = respParams.errorMsg;

        StringBuilder sb = new StringBuilder();
        // Same mapping as the ipaynow handler: only SUCCESS and CANCEL change the code, while
        // FAIL, UNKNOWN and any other status stay CODE_PAY_FAIL.
        SDKCode code = SDKCode.CODE_PAY_FAIL;
        if (payStatus.equals(PayStatus.SUCCESS)) {
            sb.append("交易状态:成功");
            code = SDKCode.CODE_PAY_SUCCESS;
        } else if (payStatus.equals(PayStatus.CANCEL)) {
            sb.append("交易状态:取消");
            code = SDKCode.CODE_PAY_CANCEL;
        } else if (payStatus.equals(PayStatus.FAIL)) {
            // The failure text embeds the ErrorCode enum through its string form, followed by the
            // reason.
            sb.append(" 交 易 状 " +
                    "态 : 失 败 \n 错 误 " +
                    "码:")
                    .append(errorCode)
                    .append("\n")
                    .append("原因:" + errorMsg);
        } else if (payStatus.equals(PayStatus.UNKNOWN)) {
            sb.append("交易状态:未知").append("\n").append("原因:"+errorMsg);
        } else {
            sb.append("未知的交易状态！");
        }
        Log.d("stpay", sb.toString());
        PyzSDK.getInstance().onResult(code, sb.toString());
    }

}
