/*
 * Collects the library-wide animation defaults (a path interpolator, a float evaluator and a
 * duration) together with integer codes for builder types and duration modes, plus tuning factors
 * for critically damped timing. The class has only static members and no methods, so other code
 * reads these values directly.
 */
package com.torviria.animation;

import android.animation.FloatEvaluator;
import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.view.animation.PathInterpolator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 常量类
 */
@SuppressWarnings("all")
public
class Constants {
    /**
     * The three defaults are static but not final, so reassigning one changes the value seen by
     * any code that reads it afterwards, across the whole process.
     */
    public static TimeInterpolator sDefaultInterpolator = new PathInterpolator(0.26F, 1.02F, 0.35F, 0.97F);
    public static TypeEvaluator sDefaultEvaluator = new FloatEvaluator();
    public static long sDefaultDuration = 1000;

    /**
     * 动画基础类构造类型
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SpringConfigType {
    }

    /**
     * Builder type codes are plain ints; SpringConfigType declares no value list, so nothing at
     * compile time restricts which int is passed.
     */
    public static final int TYPE_SPRING = 0;//弹簧动画基础类构造者
    public static final int TYPE_DURATION = 1;//时长动画基础类构造者
    public static final int TYPE_REBOUND = 2;//回弹动画基础类构造者

    public static final int CUSTOMS_DURATION = 1;//可定制时长模式(支持各参数调节，不带预设模式)
    public static final int DYNAMIC_DURATION = 2;//动态时长模式(不支持参数调节，但是支持预设模式)
    public static final int GLOBAL_DURATION = 0;//全局配置时长模式(不支持参数调节，不支持预设模式)
    public static final float DEFAULT_CUSTOM_MIN_CHANGE_PX_FACTOR = 0.25f; // 默认跟隨计算偏移量的最小动画点限定因子(比如0.25，如果偏移量是200，则实际最小动画点是200*0.25=50)
    public static final float DEFAULT_CUSTOM_MAX_CHANGE_PX_FACTOR = 0.75f; // 默认跟隨计算偏移量的最大动画点限定因子(比如0.75，如果偏移量是200，则实际最大动画点是200*0.75=150)
    public static final float CRITICALLY_DAMPED_DURATION_FACTOR = 9.232803f; // 临界阻尼动画时长因子(跟弹簧系统的刚度相关)
    public static final float CRITICALLY_DAMPED_DURATION_FACTOR_SMOOTH = 10.3f; // 临界阻尼动画时长丝滑因子(跟弹簧系统的刚度相关)
    public static final float CRITICALLY_DAMPED_DURATION_FACTOR_VERY_SMOOTH = 11.428f; // 临界阻尼动画时长超级丝滑因子(跟弹簧系统的刚度相关)
    public static final float MIN_CHANGE_PX_RANGE = 200;// 最小动画点和最大动画点允许计算的范围(对于偏移量相对很大的情况下)
    public static final float MAX_CHANGE_PX_RANGE = 10000;// 最小动画点和最大动画点允许计算的范围(对于偏移量相对很小的情况下)
}
