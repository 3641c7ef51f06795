package com.zalvidor.bellebex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalvidor.bellebex.balingsta";
  public static final String BUILD_TYPE = "release";
  public static final String GAME_INFO_ID = "13";
  // Field from default config.
  public static final String VERSION_NAME = "127.5.20260831";
  // Field from default config.
  public static final int VERSION_CODE = 5;
  // Field from default config.
  public static final String DMP_PARAMS = "";
  // Field from default config.
  public static final String BAIDU_PARAMS = "";
  // Field from default config.
  public static final String KUAISHOU_PARAMS = "";
  // Field from default config.
  public static final String BYTEDANCE_PARAMS = "";
  // Field from default config.
  public static final String UC_PARAMS = "";
  // Field from default config.
  public static final String OPEN_INSTALL_KEY = "";
  // Field from default config.
  public static final String HIDDEN_SPLASH_SCREEN = "0";
  // Field from default config.
  public static final String UMEMG_KEY = "";
  // Field from default config.
  public static final String UMEMG_CHANNEL = "";
}
