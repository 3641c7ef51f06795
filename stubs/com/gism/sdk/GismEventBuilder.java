/*
 * Stand-in for the Gism (UC ads) SDK, not served: builds the events it records.
 */
package com.gism.sdk;

import com.gism.sdk.event.PayGismEvent;
import com.gism.sdk.event.RegisterGismEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public class GismEventBuilder {

    public static RegisterGismEvent.Builder onRegisterEvent() {
        return new RegisterGismEvent.Builder();
    }

    public static PayGismEvent.Builder onPayEvent() {
        return new PayGismEvent.Builder();
    }

    public static RoleEventBuilder onRoleEVent() {
        return new RoleEventBuilder();
    }

    /** The values an event carries, printed as the event. */
    public static class Event {
        protected final Map<String, Object> values = new LinkedHashMap<>();
        private final String name;

        protected Event(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name + values;
        }
    }

    public static class RoleEventBuilder {
        public Event build() {
            return new Event("role");
        }
    }
}
