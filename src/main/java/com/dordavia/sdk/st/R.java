package com.dordavia.sdk.st;

public final class R {

    private R() {}
}
