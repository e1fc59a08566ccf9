package com.alrilix.capture;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alrilix.capture";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "1.0";
  public static final boolean X6_CAPTURE = true;
  public static final String WORKBENCH = "https://workbench.example";
}
