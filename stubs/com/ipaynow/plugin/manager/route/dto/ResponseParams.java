/*
 * Stand-in for the ipaynow payment plug-in (not served). A billing service: no payment is made
 * here, so every pay answers unpaid (respCode "01") through the receiver, as the plug-in reports a
 * payment that did not go through.
 */
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
