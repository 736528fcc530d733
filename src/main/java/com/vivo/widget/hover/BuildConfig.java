package com.vivo.widget.hover;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String LIBRARY_PACKAGE_NAME = "com.vivo.widget.hover";

  public static final String AAR_NAME = "hovereffect";

  public static final String AAR_VERSION = "6.0.0.4";

  public static final String LOG_TAG = "hovereffect_6.0.0.4";

  public static final String BUILD_TIME = "周四 上午 2025-08-07 10:20:33.885 CST +0800";


  public static final String FLAVOR = "demesticAndroid_36";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR_area = "demestic";

  public static final String FLAVOR_platform = "android_36";

  public static final int TARGET_SDK = 36;

  public static final String TAG_FLAVORS = "Demestic";

  public static final int CUR_MODEL = 100;
  public static final int MODEL1 = 1;
  public static final int MODEL2 = 2;
  public static final int MODEL3 = 3;
  public static final int MODEL4 = 4;
  public static final int MODEL5 = 5;

  public static final int CUR_VMODEL = 100;
  public static final int VMODEL0_1 = 1;
  public static final int VMODEL1 = 10;
  public static final int VMODEL2 = 20;
  public static final int VMODEL3 = 30;
  public static final int VMODEL4 = 40;
  public static final int VMODEL5 = 50;
}
