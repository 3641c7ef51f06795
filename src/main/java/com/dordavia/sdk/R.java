package com.dordavia.sdk;

public final class R {
    private R() {

    }
}
