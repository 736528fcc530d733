/*
 * Boolean state tied to the foreground app name recorded at creation. Every interval reads, its
 * modify action compares that name with the foreground app reported by VivoProcessUpdateMonitor
 * and may force the value to false.
 */
package com.vivo.card.common.global;

import android.text.TextUtils;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.FfpmReportHelper;

public class ProcessState extends DynamicData<String, Boolean> {
    private static final String TAG = "ProcessState";
    public static final String PROPERTY_DEVICE_PROVISIONED_MODE_STATE = "device_provisioned_mode_state";
    public static final String PROPERTY_GAME_MODE_STATE = "game_mode_state";
    private String mForegroundAppName;

    public ProcessState(String foregroundAppName, String property, boolean value) {
        mForegroundAppName = foregroundAppName;
        mProperty = property;
        mValue = value;

        setModifyAction(new IModifyAction<Boolean>() {
            @Override
            public Boolean modify(Boolean value) {
                String realForegroundAppName = VivoProcessUpdateMonitor.getInstance().getForegroundAppName();
                LogUtils.d(TAG, "try to modify mForegroundAppName:" + mForegroundAppName +
                        ", realForegroundAppName:" + realForegroundAppName +
                        ", property:" + mProperty + ", value:" + mValue);
                // With either name unknown no comparison is possible, so the current value is
                // kept.
                if (TextUtils.isEmpty(mForegroundAppName) ||
                        TextUtils.isEmpty(realForegroundAppName)) {
                    return value;
                }

                // Forces false when the state is true and the names match exactly, or, whatever
                // the state, when the stored name contains the reported one; for example, a stored
                // "a.b:svc" with "a.b" reported resets to false.
                if ((mValue && mForegroundAppName.equals(realForegroundAppName)) ||
                        mForegroundAppName.contains(realForegroundAppName)) {
                    if (PROPERTY_DEVICE_PROVISIONED_MODE_STATE.equals(mProperty)) {
                        FfpmReportHelper.getInstance().reportSlipException("1");
                    }
                    return false;
                }
                return value;
            }
        });
    }

    /**
     * The copy keeps the read count and interval, so its next correction falls on the same read,
     * while the constructor installs a new modify action bound to the copy's own fields.
     */
    public ProcessState copy() {
        ProcessState processState = new ProcessState(mForegroundAppName, mProperty, mValue);
        processState.mCount = mCount;
        processState.mModifyInterval = mModifyInterval;
        return processState;
    }
}
