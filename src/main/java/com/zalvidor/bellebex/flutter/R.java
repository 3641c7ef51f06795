package com.zalvidor.bellebex.flutter;

public final class R {
  private R() {}
}
