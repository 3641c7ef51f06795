package com.dordavia.sdk;

/**
 * Receives every result PyzSDK reports.
 */
public interface IPyzSDKListener {
    /**
     * 回调接口，返回类型以及信息
     *
     * @param sdkCode 回调类型
     * @param msg      回调信息
     */
    void onResult(SDKCode sdkCode, String msg);
}
