/*
 * Maps payment channels to the integer codes passed between Java and the game, and find turns a
 * code back into its constant.
 */
package com.zalvidor.bellebex;

public enum PayPlatformType {
    // 微信
    WECHAT(1),
    // 支付宝
    ALIPAY(2),
    WECHAT_MINI_WFT(3),
    WECHAT_NOW_PAY_WAP(4),
    WECHAT_MINI_PROGRAM(5),
    ALIPAY_NOW_PAY(6),
    WECHAT_TORVOVIO_PAY(7),
    ALIPAY_TORVOVIO_PAY(8),
    ;

    private int value;

    PayPlatformType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Overloads Object.equals rather than overriding it, so only the numeric code is compared; for
     * example, WECHAT.equals(1) is true.
     */
    public boolean equals(int value) {
        return this.value == value;
    }

    /**
     * Linear scan over values(). An unknown code such as 0 or 9 returns null, so callers must
     * null-check.
     */
    public static PayPlatformType find(int value) {
        PayPlatformType[] values = values();
        for (PayPlatformType item : values) {
            if (value == item.value()) {
                return item;
            }
        }

        return null;
    }
}
