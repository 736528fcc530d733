/*
 * Holds one set of sensor subscription settings: callback interval, sensor type, callback mode,
 * angle step, axis and UI refresh rate. Each field starts from the matching default in
 * SensorConstants and changes only through its setter.
 */
package com.vivo.systemlighteffect.gyroscope.bean;

public class SensorConfig{

    // 回调时间间隔
    private int sensorDelay = SensorConstants.DEFAULT_SENSOR_DELAY;
    // 传感器类型
    private int sensorType = SensorConstants.DEFAULT_SENSOR_TYPE;
    // 回调数据模式。1：数据每间隔一定角度返回；0：数据每间定时间返回
    private int sensorMode = SensorConstants.DEFAULT_SENSOR_MODE;
    // 回调数据间隔角度
    private int sensorAngle = SensorConstants.DEFAULT_SENSOR_ANGLE;
    // 特定轴
    private int sensorAxis = SensorConstants.DEFAULT_SENSOR_AXIS;
    // 界面刷新帧率
    private int sensorUiFps = SensorConstants.DEFAULT_SENSOR_UI_FPS;

    public int getSensorDelay() {
        return sensorDelay;
    }

    public void setSensorDelay(int sensorDelay) {
        this.sensorDelay = sensorDelay;
    }

    public int getSensorType() {
        return sensorType;
    }

    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }

    public int getSensorMode() {
        return sensorMode;
    }

    /**
     * No range check is done here, so an unknown mode value is stored as given.
     */
    public void setSensorMode(int sensorMode) {
        this.sensorMode = sensorMode;
    }

    public int getSensorAngle() {
        return sensorAngle;
    }

    public void setSensorAngle(int sensorAngle) {
        this.sensorAngle = sensorAngle;
    }

    public int getSensorAxis() {
        return sensorAxis;
    }

    public void setSensorAxis(int sensorAxis) {
        this.sensorAxis = sensorAxis;
    }

    public int getSensorUiFps() {
        return sensorUiFps;
    }

    public void setSensorUiFps(int sensorUiFps) {
        this.sensorUiFps = sensorUiFps;
    }

    @Override
    public String toString() {
        // Uses short keys (delay, type, mode, angle, axis, fps) that do not match the field names.
        return "SensorConfig{" +
                "delay=" + sensorDelay +
                ", type=" + sensorType +
                ", mode=" + sensorMode +
                ", angle=" + sensorAngle +
                ", axis=" + sensorAxis +
                ", fps=" + sensorUiFps +
                '}';
    }
}
