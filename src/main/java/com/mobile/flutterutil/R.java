package com.mobile.flutterutil;

public final class R {
    private R() {
    }
}
