package com.mobile.game.sdklib.event;

/**
 * Tells subscribers whether the app runs on an emulator.
 */
public class DeviceEvent {
    private final boolean emulator;

    /**
     * Set once at construction; the event cannot change afterwards.
     */
    public DeviceEvent(boolean emulator) {
        this.emulator = emulator;
    }

    public boolean isEmulator() {
        return emulator;
    }
}
