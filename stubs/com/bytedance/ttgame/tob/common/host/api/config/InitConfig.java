/*
 * Stand-in for the ByteDance ttgame GBCommonSDK, not served: its init configuration.
 */
package com.bytedance.ttgame.tob.common.host.api.config;

public class InitConfig {
    public final String packageChannel;

    private InitConfig(String packageChannel) {
        this.packageChannel = packageChannel;
    }

    public static class Builder {
        private String packageChannel;

        public Builder packageChannel(String channel) {
            packageChannel = channel;
            return this;
        }

        /**
         * Checks nothing; a missing channel builds with null.
         */
        public InitConfig build() {
            return new InitConfig(packageChannel);
        }
    }
}
