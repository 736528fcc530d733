/*
 * Holds the tuning constants shared by the over-scroller and spring code: velocity thresholds and
 * limits, friction coefficients, spring tension and friction pairs, spring mode ids and spring
 * rest thresholds. Fields with an S_ prefix are non-final and start out equal to their final
 * counterparts, so code in the package can change them at runtime while the final values keep the
 * defaults.
 */
package com.vivo.springkit.scorller;

public class ConstantsOverScroller {
    public static final double DEFAULT_FLING_LINEAR_FRICTION_START_VEL = 2000.0;
    
    /**
     * Package-private: only classes in this package can read it.
     */
    static final int MIN_PHYSICAL_FLING_VELOCITY = 750;

    /**
     * 线性模型下的速度阈值，用于确认静止
     */
    static final int REST_THRESHOLD_VELOCITY = 25;

    /**
     * 指数模型下的阻力系数
     */
    public static final float DEFAULT_FLING_FRICTION = 2.0f;
    
    /**
     * 线性模型下的阻力系数
     */
    public static final double DEFAULT_FLING_LINEAR_FRICTION_K = -0.0006;
    
    /**
     * 弹簧的默认松紧程度
     */
    public static final float DEFAULT_SPRING_BOUND_TENSION = 120;

    /**
     * 弹簧的默认阻力系数
     */
    public static final float DEFAULT_SPRING_BOUND_FRICTION = 26;
    
    /**
     * The first and second rates carry the same values as S_ACCELERATE_FIRST_RATE and
     * S_ACCELERATE_SECOND_RATE below, which stay mutable.
     */
    static final float ACCELERATE_FIRST_RATE = 1.5f;
    static final float ACCELERATE_SECOND_RATE = 2.0f;
    /**
     * Six consecutive counts, 8 through 13, each one greater than the one before.
     */
    static final int S_ACCELERATE_FIRST_COUNT = 8;
    static final int S_ACCELERATE_SECOND_COUNT = 9;
    static final int S_ACCELERATE_THIRD_COUNT = 10;
    static final int S_ACCELERATE_FOURTH_COUNT = 11;
    static final int S_ACCELERATE_FIFTH_COUNT = 12;
    static final int S_ACCELERATE_SIXTH_COUNT = 13;
    /**
     * Mutable copy of FLING_MAX_VELOCITY (both 180000); writes to it leave the final value
     * unchanged.
     */
    static int S_MAX_FLING_VELOCITY =  180000;
    static float S_ACCELERATE_FIRST_RATE = 1.5f;

    static float S_ACCELERATE_SECOND_RATE = 2.0f;
    /**
     * Mutable copies of FLYWHEEL_MIN_OLDVELOCITY, FLYWHEEL_MIN_NEWVELOCITY and
     * FLYWHEEL_MAX_INTERVAL, with the same starting values.
     */
    static int S_MIN_FLYWHEEL_OLDVELOCITY = 2300;
    static int S_MIN_FLYWHEEL_NEWVELOCITY = 12000;
    static long S_MAX_FLYWHEEL_INTERVAL = 700;
    static int S_REST_THRESHOLD_VELOCITY = 25;

    static final long FLYWHEEL_MAX_INTERVAL = 700; // ms
    static final int FLYWHEEL_MIN_OLDVELOCITY = 2300;
    static final int FLYWHEEL_MIN_NEWVELOCITY = 12000;
    static final int FLING_MAX_VELOCITY =  180000;  // 下滑最大速度为180000
    public static final int DEFAULT_MAX_OVER =  1000;

    /**
     * Lower and upper bound of a range that contains 1.0.
     */
    static final double FLING_DELTA_TIME_DEVIATION_MIN = 0.5;
    static final double FLING_DELTA_TIME_DEVIATION_MAX = 1.5;

    /**
     * Three distinct mode ids, 0 to 2, compared as plain values rather than combined as flags.
     */
    public static final int SPRING_MODE_WATER = 0;
    public static final int SPRING_MODE_CUBIC = 1;
    public static final int SPRING_MODE_BOUND = 2;

    public static final float DEFAULT_SPRING_RELAY_RATIO1 = 0.9f;
    public static final float DEFAULT_SPRING_RELAY_RATIO1S = 0.7f;

    public static final float DEFAULT_SPRING_CUBICCONFIG_TENSION = 176f;
    public static final float DEFAULT_SPRING_CUBICCONFIG_FRICTION = 26f;
    public static final float DEFAULT_SPRING_BOUNDEND1_TENSION = 260;
    public static final float DEFAULT_SPRING_BOUNDEND1_FRICTION = 45;
    public static final float DEFAULT_SPRING_SCROLLINGCONFIG_TENSION = 15.5f;
    public static final float DEFAULT_SPRING_SCROLLINGCONFIG_FRICTION = 8.0f;
    public static final float DEFAULT_SPRING_CUBICRELAYCONFIG1_TENSION = 600.0f;
    public static final float DEFAULT_SPRING_CUBICRELAYCONFIG1_FRICTION = 56.0f;
    public static final float DEFAULT_SPRING_CUBICRELAYCONFIG2_TENSION = 196.0f;
    public static final float DEFAULT_SPRING_CUBICRELAYCONFIG2_FRICTION = 28.0f;

    /**
     * Default rest thresholds for displacement and speed.
     */
    public static final float DEFAULT_SPRING_REST_DISPLACEMENT = 0.5f;
    public static final float DEFAULT_SPRING_REST_SPEED = 10.0f;



}
