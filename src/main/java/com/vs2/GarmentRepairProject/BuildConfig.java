package com.vs2.GarmentRepairProject;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vs2.garmentreparing";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "uslinen";
  public static final int VERSION_CODE = 21000;
  public static final String VERSION_NAME = "4.0";
}
