package com.torviria.widget.tipspopupwindow;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  // Field from build type: debug
  public static final String BUILD_TYPE = "debug";

  /**
   * This field stores the project instance name,such as appPlatform,systemPlatform etc.
   */
  public static final String AAR_NAME = "vtipspopupwindow";

  /**
   * This field stores the version name, such as 6.0.0.2, for Module version management.
   */
  public static final String AAR_VERSION = "6.0.0.13";

  /**
   * This field stores the log tag, such as VToast_6360_1.0.0.1, in project version management. If a component depends on another component, this field can not be obfuscated in any component. The scheme is AAR_NAME + "_" + AAR__VERSION.
   */
  public static final String LOG_TAG = "vtipspopupwindow_6.0.0.13";

  public static final String BUILD_TIME = "周五 下午 2025-09-12 17:03:16.221 CST +0800";

  /**
   * This field stores the corresponding package name of module name.
   */
  public static final String LIBRARY_PACKAGE_NAME = "com.torviria.widget.tipspopupwindow";

  public static final String TAG_FLAVORS = "Demestic";

  public static final int TARGET_SDK = 36;
  public static final int CUR_VMODEL  = 100;
  public static final int CUR_MODEL   = 100;
  public static final int VMODEL1     = 10;
  public static final int VMODEL2     = 20;
  public static final int VMODEL3     = 30;
  public static final int VMODEL4     = 40;
  public static final int VMODEL5     = 50;
  public static final int VMODEL0_1   = 1;
  public static final int MODEL1      = 1;
  public static final int MODEL2      = 2;
  public static final int MODEL3      = 3;
  public static final int MODEL4      = 4;
  public static final int MODEL5      = 5;
  /**
   * areas : demestic.
   */
  public static final String FLAVOR_area = "demestic";
  /**
   * Platforms : android_36.
   */
  public static final String FLAVOR_platform = "android_36";
  public static final String FLAVOR = "demesticAndroid_36";
}
