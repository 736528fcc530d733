package com.vivo.card;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.card.model.CameraFunctionBean;
import com.vivo.card.utils.CardPrefManager;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LogUtil;

import java.util.List;

/**
 * Retries the camera function query up to MAX_COUNT times, 3 seconds apart, on the main thread.
 */
public class CameraProviderHelper {
    public static final int MAX_COUNT = 3;
    public static final String TAG = "CameraProviderHelper";
    private static volatile CameraProviderHelper sInstance;
    private static final Object sLock = new Object();
    private CameraProviderHelperCallback mCallBack;
    /**
     * Posted attempts run on the main looper, so the query and the formatting work happen on the
     * main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    boolean mIsProcessing = false;
    private int mTotalCount = 0;

    public interface CameraProviderHelperCallback {
        void syncCardSP();
    }

    private CameraProviderHelper() {
    }

    public static CameraProviderHelper getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new CameraProviderHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * After a successful query both conditions are false, because the count is forced to MAX_COUNT.
     */
    public boolean canQuery() {
        return this.mTotalCount < MAX_COUNT && !this.mIsProcessing;
    }

    /**
     * Each call schedules at most one attempt after 3000 ms, and the lifetime total is MAX_COUNT. If
     * all attempts return nothing, mIsProcessing stays true and canQuery stays false.
     */
    public void startLoopQuery(final Context context) {
        LogUtil.d(TAG, "formatCardSettingData  mTotalCount " + this.mTotalCount);
        if (this.mTotalCount < MAX_COUNT) {
            this.mIsProcessing = true;
            // The attempt is counted before it runs. The third call therefore sets the count to MAX_COUNT
            // and no later call schedules more.
            this.mTotalCount++;
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    List<CameraFunctionBean> queryCameraFunctions = CardUtil.queryCameraFunctions(context);
                    // A null or empty result leads to another scheduled attempt.
                    if (queryCameraFunctions != null && queryCameraFunctions.size() != 0) {
                        LogUtil.d(CameraProviderHelper.TAG, "formatCardSettingData  stopQuery ");
                        // Setting the count to MAX_COUNT blocks further attempts, and
                        // removeCallbacksAndMessages drops any already pending.
                        CameraProviderHelper.this.mTotalCount = MAX_COUNT;
                        CameraProviderHelper.this.mHandler.removeCallbacksAndMessages(null);
                        CardUtil.queryCameraFuncNameChanged(context);
                        // The flag is stored before formatCardSettingData runs.
                        CardPrefManager.putString(CardPerfContext.getPerfContext(), "key_need_format_camera_function", "true", "cardValues");
                        CardUtil.formatCardSettingData(context);
                        if (CameraProviderHelper.this.mCallBack != null) {
                            CameraProviderHelper.this.mCallBack.syncCardSP();
                        }
                        CameraProviderHelper.this.mIsProcessing = false;
                        return;
                    }
                    CameraProviderHelper.this.startLoopQuery(context);
                }
            }, 3000);
        }
    }

    public void setCallBack(CameraProviderHelperCallback cameraProviderHelperCallback) {
        this.mCallBack = cameraProviderHelperCallback;
    }
}
