package com.mobile.game.sdklib.event;

/**
 * Yidun (HTProtect) heartbeat data passed between the main and the game process.
 */
public class YidunHeartBeatEvent {
    private final String info;
    private final byte[] cryptInfo;

    /**
     * The array is kept as given, not copied, so later changes by the sender show through
     * getCryptInfo.
     */
    public YidunHeartBeatEvent(String info, byte[] cryptInfo) {
        this.info = info;
        this.cryptInfo = cryptInfo;
    }

    public String getInfo() {
        return info;
    }

    public byte[] getCryptInfo() {
        return cryptInfo;
    }
}
