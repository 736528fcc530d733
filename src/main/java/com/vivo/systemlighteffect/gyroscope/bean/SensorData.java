/*
 * Stores one orientation sample (roll, pitch and yaw angles, a quaternion and a timestamp) and
 * keeps the angles seen at construction as the reference. getRotateAngle folds the pitch, roll and
 * yaw changes against that reference into one angle. It carries state between calls: the dead zone
 * of the previous call, and roll/yaw offsets that are rebuilt whenever pitch crosses -60 or 60.
 * Because each call moves that state forward, call getRotateAngle once per sample, after the
 * setters have written the new roll, pitch and yaw.
 */
package com.vivo.systemlighteffect.gyroscope.bean;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.gyroscope.SensorAngleUtils;

import java.util.Locale;

public class SensorData {

    /**
     * Dead-zone codes: normal, top (pitch below -60) and bottom (pitch above 60).
     */
    private static final int DEAD_ZONE_NOR = 0;
    private static final int DEAD_ZONE_TOP = 1;
    private static final int DEAD_ZONE_BTM = 2;

    // 未经处理的原始值：横滚角
    private float roll;
    // 未经处理的原始值：俯仰角
    private float pitch;
    // 未经处理的原始值：航向角
    private float yaw;
    // 相对变化的横滚角
    private float deltaRoll;
    // 相对变化的俯仰角
    private float deltaPitch;
    // 相对变化的航向角
    private float deltaYaw;
    private long timestamp = 0L;

    /**
     * Owned copy of the four quaternion components; it is filled by arraycopy and handed out as a
     * clone, so callers never share it.
     */
    private final float[] quaternion = new float[4];
    /**
     * The reference angles taken from the constructor arguments; every change that getRotateAngle
     * computes is measured against them.
     */
    private float initRoll;
    private float initPitch;
    private float initYaw;

    // 记录上一帧是是否在死区
    private int lastDeadZone = DEAD_ZONE_NOR;
    // 记录上一帧角度偏移量
    private float deadDiffRoll;
    /**
     * deadDiffRoll and deadDiffYaw start at 0 and are rebuilt on each dead-zone entry or exit, so
     * that the roll and yaw terms continue from their previous values instead of jumping.
     */
    private float deadDiffYaw;

    public SensorData(float roll, float pitch, float yaw, float[] quaternion, long timestamp) {
        this.roll = roll;
        this.pitch = pitch;
        this.yaw = yaw;

        this.deltaRoll = 0f;
        this.deltaPitch = 0f;
        this.deltaYaw = 0f;

        this.initRoll = roll;
        this.initPitch = pitch;
        this.initYaw = yaw;
        // arraycopy copies exactly four elements, so the array must have at least four; a shorter
        // or null array throws.
        setQuaternion(quaternion);
        this.timestamp = timestamp;
        // Seeding the zone from the starting pitch means a sample that begins inside a dead zone
        // is not treated as entering it on the first call.
        lastDeadZone = getDeadZone(pitch);
    }

    /**
     * Only the delta fields set through the setters are checked, not the difference from the init
     * angles.
     */
    public boolean isChangedAngle() {
        return deltaRoll != 0 || deltaPitch != 0 || deltaYaw != 0;
    }

    public float getRotateAngle() {
        // 计算当前是否在死区
        int currentDeadZone = getDeadZone(pitch);

        // 当前Roll、Yaw角度偏移值，用于输出辅助计算结果时使用
        float backupDeltaRoll, backupDeltaYaw;
        // In the top zone, the roll and yaw changes are summed into one angle, which is then
        // shifted by deadDiffRoll.
        if (currentDeadZone == DEAD_ZONE_TOP) {
            // 顶部死区的转动角度，先换算方向，再用航向角补偿横滚角
            float top_roll_angle = -SensorAngleUtils.convertRotateAngle(roll + yaw - (initRoll + initYaw));
            // On entry from the normal zone, the new offset makes top_roll_angle - deadDiffRoll
            // equal the roll term that the normal formula gives for the current angles, so the
            // output stays continuous. The yaw term is frozen at its normal-zone value for the
            // whole stay.
            if (lastDeadZone == DEAD_ZONE_NOR) {
                // 计算Roll角补偿量，先计算前一帧的补偿后的角度差，再用当前角计算新的相对变化的角度差，差值即为补偿量
                float lastFrameAngleWithoutDeltaRoll = -SensorAngleUtils.convertRotateAngle(roll - initRoll) - deadDiffRoll;
                float lastFrameAngleWithoutDeltaYaw = -SensorAngleUtils.normalizeAngle180(yaw - initYaw) - deadDiffYaw;
                deadDiffRoll = SensorAngleUtils.normalizeAngle180(top_roll_angle - lastFrameAngleWithoutDeltaRoll);
                deadDiffYaw = lastFrameAngleWithoutDeltaYaw;
            }
            backupDeltaRoll = top_roll_angle - deadDiffRoll;
            backupDeltaYaw = deadDiffYaw; // top的yaw角完全使用进入时的yaw作为补偿基础
        } else if (currentDeadZone == DEAD_ZONE_BTM) {
            // On entry to the bottom zone, the roll and yaw terms are computed once, with the
            // setter deltas added, and stored as offsets.
            if (lastDeadZone == DEAD_ZONE_NOR) {
                // 进入底部死区时，用deltaRoll、deltaYaw补偿一帧，再计算相对变化的角度差
                float lastFrameAngleWithoutDeltaRoll = -SensorAngleUtils.convertRotateAngle(roll + deltaRoll - initRoll) - deadDiffRoll;
                float lastFrameAngleWithoutDeltaYaw = -SensorAngleUtils.normalizeAngle180(yaw + deltaYaw - initYaw) - deadDiffYaw;
                deadDiffRoll = SensorAngleUtils.normalizeAngle180(lastFrameAngleWithoutDeltaRoll);
                deadDiffYaw = SensorAngleUtils.normalizeAngle180(lastFrameAngleWithoutDeltaYaw);
            }
            // For as long as the sample stays in the bottom zone, the roll and yaw terms stay
            // frozen, so the output follows pitch only.
            backupDeltaRoll = deadDiffRoll;
            backupDeltaYaw = deadDiffYaw;
        } else {
            float deltaRollTemp = -SensorAngleUtils.convertRotateAngle(roll - initRoll);
            float deltaYawTemp = -SensorAngleUtils.normalizeAngle180(yaw - initYaw);
            // 如果上一帧是在死区并且这一帧正常工作，则重新将BASE设置为Drift值
            if (lastDeadZone == DEAD_ZONE_TOP) {
                // On leaving the top zone, the offsets are chosen so that deltaRollTemp -
                // deadDiffRoll equals the last top-zone roll term and the yaw term equals its
                // frozen value; both continue from there.
                float top_roll_angle = -SensorAngleUtils.convertRotateAngle(roll + yaw - (initRoll + initYaw));
                deadDiffRoll = SensorAngleUtils.normalizeAngle180(deltaRollTemp - (top_roll_angle - deadDiffRoll));
                deadDiffYaw = SensorAngleUtils.normalizeAngle180(deltaYawTemp - deadDiffYaw);
            } else if (lastDeadZone == DEAD_ZONE_BTM) {
                // On leaving the bottom zone, the offsets are chosen so that the frozen roll and
                // yaw terms carry over unchanged into the normal formula.
                deadDiffRoll = SensorAngleUtils.normalizeAngle180(deltaRollTemp - deadDiffRoll);
                deadDiffYaw = SensorAngleUtils.normalizeAngle180(deltaYawTemp - deadDiffYaw);
            }
            backupDeltaRoll = deltaRollTemp - deadDiffRoll;
            backupDeltaYaw = deltaYawTemp - deadDiffYaw;
        }
        // Pitch角度相对变化量
        float deltaPitchTemp = SensorAngleUtils.convertRotateAngle(pitch - initPitch);
        // Pitch and roll are weighted by 1.5 and yaw by 1, e.g. pitch change 10, roll term 4 and
        // yaw term -6 give (10 + 4) * 1.5 - 6 = 15 before normalizeAngle.
        float rotateAngle = (deltaPitchTemp + backupDeltaRoll) * 1.5f + backupDeltaYaw;
        rotateAngle = SensorAngleUtils.normalizeAngle(rotateAngle);
        // 每次更新完angle后再更新死区状态
        lastDeadZone = currentDeadZone;

        if (SensorAngleUtils.logDebug) {
            // The log line includes the zone label, every term and the full toString of this
            // sample.
            LogUtils.d("SensorAngleData", String.format(Locale.ENGLISH, "%s, Angle=%.1f, Change[Pitch=%.2f, Roll=%.2f, Yaw=%.2f], Diff=[Roll:%.2f, Yaw:%.2f], %s",
                    "getRotateAngle():" + (currentDeadZone == DEAD_ZONE_BTM ? "DEAD_BTM" : (currentDeadZone == DEAD_ZONE_TOP ? "DEAD_TOP" : "DEAD_NOR")),
                    rotateAngle, deltaPitchTemp, backupDeltaRoll, backupDeltaYaw, deadDiffRoll, deadDiffYaw, this));
        }
        return rotateAngle;
    }

    @Override
    public String toString() {
        return "SensorData{" +
                "angle=" + formatEuler(pitch, roll, yaw) +
                ", deltaAngle=" + formatEuler(deltaPitch, deltaRoll, deltaYaw) +
                ", initAngle=" + formatEuler(initPitch, initRoll, initYaw) +
                ", quaternion=" + formatQuaternion() +
                ", timestamp=" + timestamp +
                '}';
    }

    private String formatQuaternion() {
        return String.format(Locale.ENGLISH, "[%.7f, %.7f, %.7f, %.7f]",
                quaternion[0], quaternion[1], quaternion[2], quaternion[3]);
    }

    private String formatEuler(float pitchDegree, float rollDegree, float yawDegree) {
        return String.format(Locale.ENGLISH, "[%.2f, %.2f, %.2f]",
                pitchDegree, rollDegree, yawDegree);
    }

    public float getRoll() {
        return roll;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public float getDeltaRoll() {
        return deltaRoll;
    }

    public void setDeltaRoll(float deltaRoll) {
        this.deltaRoll = deltaRoll;
    }

    public float getDeltaPitch() {
        return deltaPitch;
    }

    public void setDeltaPitch(float deltaPitch) {
        this.deltaPitch = deltaPitch;
    }

    public float getDeltaYaw() {
        return deltaYaw;
    }

    public void setDeltaYaw(float deltaYaw) {
        this.deltaYaw = deltaYaw;
    }

    public float getInitRoll() {
        return initRoll;
    }

    public void setInitRoll(float initRoll) {
        this.initRoll = initRoll;
    }

    public float getInitPitch() {
        return initPitch;
    }

    public void setInitPitch(float initPitch) {
        this.initPitch = initPitch;
    }

    public float getInitYaw() {
        return initYaw;
    }

    public void setInitYaw(float initYaw) {
        this.initYaw = initYaw;
    }

    public float[] getQuaternion() {
        return quaternion.clone();
    }

    public void setQuaternion(float[] quaternion) {
        System.arraycopy(quaternion, 0, this.quaternion, 0, 4);
    }

    /**
     * Both bounds are exclusive: a pitch of exactly -60 or 60 counts as normal.
     */
    private int getDeadZone(float pitch) {
        int currentDeadZone = DEAD_ZONE_NOR;
        if (pitch < -60) {
            currentDeadZone = DEAD_ZONE_TOP;
        } else if (pitch > 60) {
            currentDeadZone = DEAD_ZONE_BTM;
        }
        return currentDeadZone;
    }
}
