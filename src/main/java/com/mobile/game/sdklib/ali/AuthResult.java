/*
 * The constructor parses the map once, and the getters return the result. Each field stays null
 * when the map, its result text or its key is missing.
 */
package com.mobile.game.sdklib.ali;

import android.text.TextUtils;

import java.util.Map;

/**
 * Alipay's authV2 result map; its result is a query string with result_code and auth_code.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // Each pair is split at its first "=", so a value may itself contain "=": "auth_code=a=b"
        // gives "a=b". Pairs without "=" are skipped, and a repeated key keeps its last value.
        for (String pair : result.split("&")) {
            int equals = pair.indexOf('=');
            if (equals < 0) {
                continue;
            }
            String value = pair.substring(equals + 1);
            // With removeBrackets, "\"9000\"" becomes 9000. The length check leaves a lone quote
            // character as it is.
            if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                value = value.substring(1, value.length() - 1);
            }
            String key = pair.substring(0, equals);
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
