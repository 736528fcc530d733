package com.torviria.widget.scrollbar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final int CUR_MODEL = Integer.parseInt("100");
  public static final int CUR_VMODEL = Integer.parseInt("100");
  public static final String AAR_VERSION = "6.0.1.2";
  public static final String AAR_NAME = "vscrollbar";
  public static final String FLAVOR = "demesticAndroid_36";
  public static final String FLAVOR_platform = "android_36";
  public static final String FLAVOR_area = "demestic";
  public static final String TAG_FLAVORS = "Demestic";
  public static final int TARGET_SDK = Integer.parseInt("36");
  public static final int MODEL1 = Integer.parseInt("1");
  public static final int MODEL2 = Integer.parseInt("2");
  public static final int MODEL3 = Integer.parseInt("3");
  public static final int MODEL4 = Integer.parseInt("4");
  public static final int MODEL5 = Integer.parseInt("5");
  public static final int VMODEL1 = Integer.parseInt("10");
  public static final int VMODEL2 = Integer.parseInt("20");
  public static final int VMODEL3 = Integer.parseInt("30");
  public static final int VMODEL4 = Integer.parseInt("40");
  public static final int VMODEL5 = Integer.parseInt("50");
  public static final int VMODEL0_1 = Integer.parseInt("1");
  public static final String BUILD_TIME = "周二 下午 2025-09-09 21:11:21.617 CST +0800";
  public static final String LIBRARY_PACKAGE_NAME = "com.torviria.widget.scrollbar";
  public static final String BUILD_TYPE = "release";
  public static final String LOG_TAG = "vscrollbar_" + AAR_VERSION;
}
