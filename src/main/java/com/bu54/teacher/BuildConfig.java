package com.bu54.teacher;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bu54.teacher";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "guanwang";
  public static final int VERSION_CODE = 38;
  public static final String VERSION_NAME = "v2.8.0";
  public static final boolean LOG_DEBUG = false;
}
