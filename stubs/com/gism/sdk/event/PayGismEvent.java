/*
 * Stand-in for the Gism (UC ads) SDK, not served: the pay event.
 */
package com.gism.sdk.event;

import com.gism.sdk.GismEventBuilder;

public class PayGismEvent extends GismEventBuilder.Event {
    PayGismEvent() {
        super("pay");
    }

    public static class Builder {
        /**
         * Values are only collected for GismSDK.onEvent to log; nothing is reported.
         */
        private final PayGismEvent event = new PayGismEvent();

        public Builder isPaySuccess(boolean success) {
            event.values.put("success", success);
            return this;
        }

        public Builder payAmount(float amount) {
            event.values.put("amount", amount);
            return this;
        }

        public Builder payChannelName(String channel) {
            event.values.put("channel", channel);
            return this;
        }

        public Builder putKeyValue(String key, String value) {
            event.values.put(key, value);
            return this;
        }

        public PayGismEvent build() {
            return event;
        }
    }
}
