/*
 * Stand-in for the Gism (UC ads) SDK, not served: its configuration.
 */
package com.gism.sdk;

import android.app.Application;

public class GismConfig {
    final String appId;
    final String appName;
    final String appChannel;

    private GismConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
        appChannel = builder.appChannel;
    }

    /**
     * The application is ignored here; the builder keeps no reference to it.
     */
    public static Builder newBuilder(Application application) {
        return new Builder();
    }

    public static class Builder {
        private String appId;
        private String appName;
        private String appChannel;

        public Builder appID(String id) {
            appId = id;
            return this;
        }

        public Builder appName(String name) {
            appName = name;
            return this;
        }

        public Builder appChannel(String channel) {
            appChannel = channel;
            return this;
        }

        public GismConfig build() {
            return new GismConfig(this);
        }
    }
}
