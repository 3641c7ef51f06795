/*
 * Stand-in for UMVerify, the carrier one-key sign-in (not served), a sign-in service: it answers as
 * on a device with no carrier sign-in (the environment check and every token request fail, as the
 * JSON its listeners parse); only a test's own call may make it hand out a token.
 */
package com.umeng.umverify.listener;

import android.content.Context;

public interface UMCustomInterface {
    void onClick(Context context);
}
