/*
 * Stand-in for the Gism (UC ads) SDK, not served: the register event.
 */
package com.gism.sdk.event;

import com.gism.sdk.GismEventBuilder;

public class RegisterGismEvent extends GismEventBuilder.Event {
    RegisterGismEvent() {
        super("register");
    }

    public static class Builder {
        /**
         * Values are only collected for GismSDK.onEvent to log; nothing is reported.
         */
        private final RegisterGismEvent event = new RegisterGismEvent();

        public Builder isRegisterSuccess(boolean success) {
            event.values.put("success", success);
            return this;
        }

        public Builder registerType(String type) {
            event.values.put("type", type);
            return this;
        }

        public Builder putKeyValue(String key, String value) {
            event.values.put(key, value);
            return this;
        }

        public RegisterGismEvent build() {
            return event;
        }
    }
}
