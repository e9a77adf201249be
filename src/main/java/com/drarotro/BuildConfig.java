package com.drarotro;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.drarotro.app.theverge";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "satelite_theverge";
  public static final int VERSION_CODE = 147;
  public static final String VERSION_NAME = "1.147 El Capitano";
}
