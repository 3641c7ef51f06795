/*
 * Stand-in for the Tengchun pay API (com.torvovio.api, not served). A billing service: no payment
 * is made here, so every toPay answers unpaid (FAIL) through the listener; only a test may set the
 * next answer.
 */
package com.torvovio.api.dto;

public class ReqParams {
    public String payData;
    public String payType;
    public String orderNo;
    public String payChannel;
}
