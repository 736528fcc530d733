package com.torviria.animation;

/**
 * 编译参数自动生成类
 */
@SuppressWarnings("all")
public final class BuildConfig {
    /* 组件包名 */
    public static final String LIBRARY_PACKAGE_NAME = "com.torviria.animation";
    public static final boolean DEBUG = false;
    /* 编译大区 */
    public static final String FLAVOR_area = "demestic";
    /* 构建时所用的Androidsdk的平台编号 */
    public static final int TARGET_SDK = 36;
    /* 编译logTag */
    public static final String LOG_TAG = "vspringanimation_6.0.0.11";
    public static final int CUR_MODEL = 100;
    /* 编译大区 */
    public static final String TAG_FLAVORS = "Demestic";
    /* 编译版本信息（包含大区信息） */
    public static final String FLAVOR = "demesticAndroid_36";
    /* 构建时间 */
    public static final String BUILD_TIME = "周五 下午 2025-09-12 17:30:12.702 CST +0800";
    /* 编译模式(release,debug) */
    public static final String BUILD_TYPE = "release";
    /* aar名称 */
    public static final String AAR_NAME = "vspringanimation";
    /* aar版本号 */
    public static final String AAR_VERSION = "6.0.0.11";
    public static final int CUR_VMODEL = 100;
    /* 编译平台 */
    public static final String FLAVOR_platform = "android_36";
    public static final int MODEL1 = 1;
    public static final int MODEL2 = 2;
    public static final int MODEL3 = 3;
    public static final int MODEL4 = 4;
    public static final int MODEL5 = 5;
    public static final int VMODEL1 = 10;
    public static final int VMODEL2 = 20;
    public static final int VMODEL3 = 30;
    public static final int VMODEL4 = 40;
    public static final int VMODEL5 = 50;
    public static final int VMODEL0_1 = 1;
}
