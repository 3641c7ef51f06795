/*
 * Stand-in for UMVerify, the carrier one-key sign-in (not served), a sign-in service: it answers as
 * on a device with no carrier sign-in (the environment check and every token request fail, as the
 * JSON its listeners parse); only a test's own call may make it hand out a token.
 */
package com.umeng.umverify.view;

import com.umeng.umverify.listener.UMCustomInterface;

public class UMAuthRegisterViewConfig {
    public final int rootViewId;
    public final UMCustomInterface customInterface;

    private UMAuthRegisterViewConfig(Builder builder) {
        rootViewId = builder.rootViewId;
        customInterface = builder.customInterface;
    }

    public static class Builder {
        private int rootViewId;
        private UMCustomInterface customInterface;

        public Builder setRootViewId(int id) {
            rootViewId = id;
            return this;
        }

        public Builder setCustomInterface(UMCustomInterface custom) {
            customInterface = custom;
            return this;
        }

        public UMAuthRegisterViewConfig build() {
            return new UMAuthRegisterViewConfig(this);
        }
    }
}
