package com.mobile.game.sdklib.wechat;

/**
 * Callbacks fired by WechatReceiver after it converts the broadcasts from the entry activities.
 */
public interface IWechatListener {

    /**
     * 0 - 获取认证成功
     * 1 - 获取认证失败
     * 2 - 用户取消
     *
     * @param error 认证结果码
     * @param code  认证码
     */
    void onWechatAuthResult(int error, String code);

    /**
     * 1 - 支付成功
     * 2 - 支付失败
     * 3 - 用户取消
     *
     * @param error   支付结果码
     * @param receipt 支付收据
     * @param success 是否支付成功
     */
    void onWechatPayResponse(int error, String receipt, boolean success);

    /**
     * 微信分享成功
     */
    void onWeChatShare();
}
