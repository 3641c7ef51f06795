/*
 * Stand-in for the Tengchun pay API (com.torvovio.api, not served). A billing service: no payment
 * is made here, so every toPay answers unpaid (FAIL) through the listener; only a test may set the
 * next answer.
 */
package com.torvovio.api.dto;

import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayStatus;

public class RespParams {
    public PayStatus payStatus;
    public ErrorCode errorCode;
    public String errorMsg;
}
