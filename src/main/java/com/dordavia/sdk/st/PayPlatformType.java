/*
 * Numbers the payment channels. SDKMain.pay compares the numeric product id against value() to
 * choose the route, so these numbers must match the product ids callers pass.
 */
package com.dordavia.sdk.st;

public enum PayPlatformType {

    /**
     * 官方微信支付
     */
    WECHAT(1),

    /**
     * 支付宝支付
     */
    ALIPAY(2),

    /**
     * 威富通微信小程序支付
     */
    WECHAT_MINI_WFT(3),

    /**
     * ipaynow微信wap支付
     */
    WECHAT_NOW_PAY_WAP(4),

    /**
     * 微信小程序原生支付
     */
    WECHAT_MINI_PROGRAM(5),

    /**
     * ipaynow支付宝支付
     */
    ALIPAY_NOW_PAY(6),

    /**
     * 藤引云微信支付
     */
    WECHAT_TORVOVIO_PAY(7),

    /**
     * 藤引云支付宝支付
     */
    ALIPAY_TORVOVIO_PAY(8);

    private int value;
    PayPlatformType(int value){
        this.value = value;
    }
    public int value(){
        return value;
    }
    /**
     * Overloads rather than overrides Object.equals, so WECHAT.equals(1) is true.
     */
    public boolean equals(int payType){
        return value == payType;
    }
}
