package com.melsatra.sdk.media;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.melsatra.sdk.media";
  public static final String BUILD_TYPE = "release";
}
