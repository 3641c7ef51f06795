/*
 * An immutable value set once in the constructor: which channel paid, the boolean outcome and its
 * message. toString quotes the message for logging.
 */
package com.mobile.game.sdklib.event;

/**
 * The result of a direct payment; payChannel 1 is Alipay, 2 is WeChat.
 */
public class PayEvent {
    private final int payChannel;
    private final boolean payResult;
    private final String payMessage;

    public PayEvent(int payChannel, boolean payResult, String payMessage) {
        this.payChannel = payChannel;
        this.payResult = payResult;
        this.payMessage = payMessage;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public boolean isPayResult() {
        return payResult;
    }

    public String getPayMessage() {
        return payMessage;
    }

    @Override
    public String toString() {
        return "PayEvent{payChannel=" + payChannel + ", payResult=" + payResult + ", payMessage='" + payMessage + "'}";
    }
}
