package com.zalriria.android.cart.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean IS_DYNAMIC = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zalriria.android.cart.common";
  @Deprecated
  public static final String APPLICATION_ID = "com.zalriria.android.cart.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String BUILD_TIME = "2025-09-15 16:25:41";
}
