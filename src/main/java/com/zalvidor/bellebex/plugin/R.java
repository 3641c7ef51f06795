package com.zalvidor.bellebex.plugin;

public final class R {
    private R() {
    }
}
