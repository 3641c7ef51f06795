package com.mobile.game.sdklib;

public final class R {
    private R() {
    }
}
