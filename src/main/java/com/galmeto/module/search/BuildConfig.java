package com.galmeto.module.search;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galmeto.module.search";
  public static final String BUILD_TYPE = "release";
}
