package com.zalvidor.service;

public final class R {
    private R() {
    }
}
