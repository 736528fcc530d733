/*
 * Gathers the constants for the border-effect sensor: its type code, the two callback-mode codes,
 * a GPU-frequency suppression timeout and the defaults that SensorConfig fields start from.
 */
package com.vivo.systemlighteffect.gyroscope.bean;

public interface SensorConstants {

    /**
     * 边缘效果传感器type：66629
     */
    public static final int SENSOR_TYPE_BORDER_EFFECT = 66629;

    /**
     * 传感器回调模式: 每间隔一定角度返回1次。
     */
    public static final int SENSOR_MODE_FIXED_ANGLE = 1;
    /**
     * 传感器回调模式: 每间隔一定时间返回1次。
     */
    public static final int SENSOR_MODE_FIXED_DELAY = 0;

    /**
     * 传感器抑制GPU频率持续时间（单位：毫秒）
     */
    int SENSOR_SUPPRESS_GPU_FREQ_TIMEOUT = 1000 * 20;//20s

    /**
     * 默认传感器回调间隔
     */
    public static final int DEFAULT_SENSOR_DELAY = 1;
    /**
     * 默认传感器类型
     */
    public static final int DEFAULT_SENSOR_TYPE = SENSOR_TYPE_BORDER_EFFECT;
    /**
     * 默认传感器回调模式
     */
    public static final int DEFAULT_SENSOR_MODE = SENSOR_MODE_FIXED_ANGLE;
    /**
     * 默认传感器回调角度间隔
     */
    public static final int DEFAULT_SENSOR_ANGLE = 3;
    /**
     * 默认传感器轴向
     */
    public static final int DEFAULT_SENSOR_AXIS = 0;
    /**
     * 默认界面刷新帧率
     */
    public static final int DEFAULT_SENSOR_UI_FPS = 30;

}
