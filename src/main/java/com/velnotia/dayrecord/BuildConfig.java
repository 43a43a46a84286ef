package com.velnotia.dayrecord;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.velnotia.dayrecord";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "3.0.3.x";
  // Fields from build type: release
  public static final String HTTP_BASE = "http://api.example:7070/pm/";
  public static final String HTTP_BASE_SZ = "http://203.0.113.40/CISP_WEB/";
  /**
   * 协同办公
   */
  public static final String HTTP_BASE_COLLABORATIVE_OFFICE = "http://mobile.example/";
  public static final Integer buildType = 1;
}
