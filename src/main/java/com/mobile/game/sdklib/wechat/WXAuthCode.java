/*
 * Result codes for WeChat login: 0 success, 1 failure, 2 cancel; equals(int) compares that number
 * with a raw int.
 */
package com.mobile.game.sdklib.wechat;

public enum WXAuthCode {
    /**
     * 授权成功
     */
    SUCCESS(0),
    /**
     * 授权失败
     */
    FAILURE(1),
    /**
     * 用户取消
     */
    CANCEL(2);

    private int value;

    WXAuthCode(int value) {
        this.value = value;
    }
    public int value() {
        return value;
    }

    public boolean equals(int value){
        return this.value == value;
    }
}
