/*
 * Callback pair: a token on success, an error text on failure.
 */
package com.umeng.uverify.umeng_uverify;

public interface UmengLoginListener {
    void onFailure(String err);

    void onSuccess(String token);
}
