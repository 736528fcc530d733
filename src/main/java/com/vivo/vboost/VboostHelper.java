/*
 * Wraps the VBoost SDK for card-event reporting, UX-event reporting and process-priority requests
 * behind a lazily created singleton. Construction starts SDK init, and its callback stores the
 * init result and then tries to register each permission. Until that callback delivers a
 * non-negative code, all three public methods return early. Each permission has its own code
 * field, shared between the callback and the public methods: -2 means not registered yet, -1 means
 * registration was abandoned, and any other value lets the call through. Card events also need the
 * model check done in the callback.
 */
package com.vivo.vboost;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.vboostsdk.OnVBoostCallback;
import com.vivo.vboostsdk.VBoostSDKManager;
import com.vivo.vboostsdk.function.FunctionConstants;

public class VboostHelper {
    private final String TAG = "VboostHelper";
    public static final int VBOOST_REPORT_EVENT_FOR_CARD = 2008;
    public static final int UX_BOOST_REPORT_EVENT_PERMISSION = 2016;
    public static final int UX_TYPE = 113;
    private Context mContext;
    /**
     * Stays -1 until the init callback stores the SDK's code; every method treats a negative value
     * as not ready and returns early.
     */
    private int mInitRequestCode = -1;
    /**
     * Registration states shared by the three code fields: -2 is the untried start value, and -1
     * is set once a retry also returns -2, after which calls stop trying.
     */
    private int mRegisterReportCardEventCode = -2;
    /**
     * Only set to true by needReportCardEvent, which runs inside the init callback; until then
     * reportCardEvent returns early.
     */
    private boolean mIsNeedReportCardEvent = false;
    private int mRegisterReportUxEventCode = -2;
    private int mRegisterProcessPriorityCode = -2;
    public static volatile VboostHelper sInstance;

    /**
     * Double-checked creation: only the first caller's context is kept, and later contexts are
     * ignored.
     */
    public static VboostHelper get(Context context) {
        if (sInstance == null) {
            synchronized (VboostHelper.class) {
                if (sInstance == null) {
                    sInstance = new VboostHelper(context);
                }
            }
        }
        return sInstance;
    }

    private VboostHelper(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        // Casts the application context to Application as init requires; the null argument goes
        // straight to the SDK.
        VBoostSDKManager.getInstance().init((Application) mContext.getApplicationContext(), null, new OnVBoostCallback() {
            @Override
            public void onCallback(int requestCode, String msg, Bundle bundle) {
                LogUtils.i(TAG, "VBoostSDKManager init : " + requestCode + " s " + msg);
                mInitRequestCode = requestCode;
                // Card-event registration is tried only on a matching model, and this call sets
                // mIsNeedReportCardEvent as a side effect.
                if (needReportCardEvent()) {
                    registerCardReportPermission(VBOOST_REPORT_EVENT_FOR_CARD);
                }
                registerCardReportPermission(UX_BOOST_REPORT_EVENT_PERMISSION);
                registerCardReportPermission(FunctionConstants.FUNCTION_ID_PROCESS_PRIORITY);
            }
        });
    }


    private void registerCardReportPermission(int requestId) {
        // With a negative init code nothing is registered and the code fields keep -2.
        if (mInitRequestCode < 0) {
            return;
        }
        // Stores the SDK's return value in the field for this id; an id outside the three known
        // ones is only logged.
        if (requestId == VBOOST_REPORT_EVENT_FOR_CARD) {
            mRegisterReportCardEventCode = VBoostSDKManager.getInstance().registerReportPermission(requestId);
        } else if (requestId == UX_BOOST_REPORT_EVENT_PERMISSION) {
            mRegisterReportUxEventCode = VBoostSDKManager.getInstance().registerReportPermission(requestId);
        } else if (requestId == FunctionConstants.FUNCTION_ID_PROCESS_PRIORITY) {
            mRegisterProcessPriorityCode = VBoostSDKManager.getInstance().registerReportPermission(requestId);
        }
        LogUtils.i(TAG, "mRegisterReportCardEventCode " + mRegisterReportCardEventCode
                + " mRegisterReportUxEventCode " + mRegisterReportUxEventCode
                + "  mRegisterProcessPriorityCode " + mRegisterProcessPriorityCode);
    }

    public void reportCardEvent(int testId, boolean isTestBegin) {
        LogUtils.i(TAG, "mIsNeedReportCardEvent :" + mIsNeedReportCardEvent +  " mInitRequestCode: " + mInitRequestCode + " reportCardEvent code: " + mRegisterReportCardEventCode);
        // Returns early when the model check failed, init is not ready, or registration was
        // abandoned.
        if (!mIsNeedReportCardEvent || mInitRequestCode < 0 || mRegisterReportCardEventCode == -1) {
            return;
        }
        // Lazy retry: if the callback's registration left -2, one more attempt is made here, and a
        // second -2 becomes -1 so later calls skip without calling the SDK again.
        if (mRegisterReportCardEventCode == -2) {
            mRegisterReportCardEventCode = VBoostSDKManager.getInstance().registerReportPermission(VBOOST_REPORT_EVENT_FOR_CARD);
            if(mRegisterReportCardEventCode == -2) {
                mRegisterReportCardEventCode = -1;
                return;
            }
        }
        // Passes testId and isTestBegin straight through with null bundles; the result code is
        // only logged.
        int code = VBoostSDKManager.getInstance().reportEvent(testId, isTestBegin, null, null);
        LogUtils.i(TAG, "reportCardEvent code : " + code);
    }

    public void reportUxEvent(String targetPkg, int type, int tid, boolean isViviMotion) {
        LogUtils.i(TAG, " mInitRequestCode: " + mInitRequestCode + " reportUxEvent code: " + mRegisterReportUxEventCode);
        if (mInitRequestCode < 0 || mRegisterReportUxEventCode == -1) {
            return;
        }
        if (mRegisterReportUxEventCode == -2) {
            mRegisterReportUxEventCode = VBoostSDKManager.getInstance().registerReportPermission(UX_BOOST_REPORT_EVENT_PERMISSION);
            if (mRegisterReportUxEventCode == -2) {
                mRegisterReportUxEventCode = -1;
                return;
            }
        }
        // Carries the target package, the type and a monotonic nanosecond timestamp; tid is added
        // only when it is not -1, so -1 means no thread id.
        Bundle uxParams = new Bundle();
        uxParams.putString("targetPkg", targetPkg);
        uxParams.putInt("type", type);
        uxParams.putLong("time", SystemClock.elapsedRealtimeNanos());
        if (tid != -1) uxParams.putInt("tid", tid);
        Bundle bundle = new Bundle();
        // The second bundle stays empty unless isViviMotion, which adds the isWill flag.
        if (isViviMotion) {
            bundle.putBoolean("isWill", true);
        }
        // UX events are always reported with the boolean argument true.
        int code = VBoostSDKManager.getInstance().reportEvent(UX_BOOST_REPORT_EVENT_PERMISSION, true, uxParams, bundle);
        LogUtils.d(TAG, "reportEvent, code = " + code + ", params = " + uxParams);
    }

    public void setProcessPriority(int pid, int priority) {
        LogUtils.i(TAG, " mInitRequestCode: " + mInitRequestCode + " mRegisterProcessPriorityCode code: " + mRegisterProcessPriorityCode);
        if (mInitRequestCode < 0 || mRegisterProcessPriorityCode == -1) {
            return;
        }
        // Same single lazy retry as in reportCardEvent, ending in -1 if it also returns -2.
        if (mRegisterProcessPriorityCode == -2) {
            mRegisterProcessPriorityCode = VBoostSDKManager.getInstance().registerReportPermission(FunctionConstants.FUNCTION_ID_PROCESS_PRIORITY);
            if (mRegisterProcessPriorityCode == -2) {
                mRegisterProcessPriorityCode = -1;
                return;
            }
        }
        // pid and priority go to the SDK unchecked; the result is only logged.
        int code = VBoostSDKManager.getInstance().setProcessPriority(pid, priority);
        LogUtils.i(TAG, "setProcessPriority code: " + code);
    }

    private boolean needReportCardEvent() {
        // Reads the model property, defaulting to "unknown" when it is missing; an empty value
        // returns false without touching the flag.
        String model = SystemProperties.get("ro.vivo.product.model", "unknown");
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        // A substring match, so any model containing PD2309 qualifies; once set, the flag is never
        // reset to false.
        if (model.contains("PD2309")) {
            mIsNeedReportCardEvent = true;
        }
        return mIsNeedReportCardEvent;
    }
}
