/*
 * Caches the system navigation gesture type, read from Settings.Secure, in a lazily created
 * singleton, and reads the right-side gesture setting on demand. The constructor reads the gesture
 * type once. The value only follows later changes between register(), which attaches a content
 * observer on that key, and unRegister(), which detaches it. getGestureRightTop and
 * getGestureRightBottom split the right-side value on ';' and fall back to the matching half of
 * SIDE_SLIDE_CARD_BACK.
 */
package com.vivo.card.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;

import com.vivo.card.common.utils.LogUtils;

/**
 * Desc : 系统手势  导航条样式、导航条方向判断帮助类
 */
public class NavigationHelper {
    private static final String TAG = "NavigationHelper";

    /**
     * volatile, so the double-checked read in getInstance never sees a partly built instance from
     * another thread.
     */
    private static volatile NavigationHelper sInstance = null;
    public static final String NAVIGATION_GESTURE_TYPE = "navigation_gesture_on";
    public static final int NAVIGATION_GESTURE_TYPE_NAVIGATION_BAR = 0; //三键

    public static final int NAVIGATION_GESTURE_TYPE_THREE_SLICES = 1;// 三段式导航条
    public static final int NAVIGATION_GESTURE_TYPE_ONE_SLICE = 2; //一段式导航条
    public static final int NAVIGATION_GESTURE_TYPE_UNKNOWN = -1; // 未知导航条类型

    public static final String NAVIGATION_GESTURE_RIGHT_SIDE = "navigation_gesture_right_side";
    public static final String NAVIGATION_GESTURE_RIGHT_SIDE_NONE = "side_none";
    public static final String NAVIGATION_GESTURE_RIGHT_SIDE_BACK = "side_back";
    public static final String SIDE_SLIDE_CARD_BACK = "side_card;side_back";


    private Context mContext;
    private boolean mIsRegistered = false;
    private int mNavigationType = NAVIGATION_GESTURE_TYPE_NAVIGATION_BAR;

    /**
     * The context is used only on the first call; later calls ignore their argument. Storing the
     * application context means the singleton keeps no activity alive.
     */
    public static NavigationHelper getInstance(Context context) {
        if (null == sInstance) {
            synchronized (NavigationHelper.class) {
                if (null == sInstance) {
                    sInstance = new NavigationHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Clears only the reference. An observer registered by the old instance stays attached until
     * unRegister is called on that instance, and the next getInstance reads the setting again.
     */
    public static void dropInstance() {
        synchronized (NavigationHelper.class) {
            sInstance = null;
        }
    }

    private NavigationHelper(Context context) {
        if (null == context) {
            LogUtils.e(TAG, " context is null >>> error !!!");
            return;
        }
        mContext = context;
        mNavigationType = Settings.Secure.getInt(context.getContentResolver(),
                NAVIGATION_GESTURE_TYPE, NAVIGATION_GESTURE_TYPE_NAVIGATION_BAR);

    }

    /**
     * Built with a null handler, so onChange runs on the thread that delivers the notification.
     * The fallback 0 equals NAVIGATION_GESTURE_TYPE_NAVIGATION_BAR, the same default the
     * constructor uses.
     */
    ContentObserver mSettingDataObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            mNavigationType = Settings.Secure.getInt(mContext.getContentResolver(), NAVIGATION_GESTURE_TYPE, 0);
            LogUtils.i(TAG, "mSettingDataObserver " + " mNavigationType = " + mNavigationType);
        }
    };

    /**
     * mIsRegistered lets unRegister skip the resolver call when register was never called.
     */
    public void register() {
        LogUtils.i(TAG, "register");
        registerObserver();
        mIsRegistered = true;
    }

    public void unRegister() {
        LogUtils.i(TAG, "unRegister mIsRegistered = " + mIsRegistered);
        if (mIsRegistered) {
            unRegisterObserver();
            mIsRegistered = false;
        }
    }

    private void registerObserver() {
        // notifyForDescendants is true, so changes to URIs below the key's URI also trigger
        // onChange.
        mContext.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(NAVIGATION_GESTURE_TYPE), true, mSettingDataObserver);

    }

    private void unRegisterObserver() {
        mContext.getContentResolver().unregisterContentObserver(mSettingDataObserver);
    }

    public int getNavigationType() {
        return mNavigationType;
    }

    public static String getRightSideGestureValue(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                NAVIGATION_GESTURE_RIGHT_SIDE);
    }

    /**
     * For the value "side_card;side_back" this returns "side_back". A null setting
     * (NullPointerException) or a value without ';' (ArrayIndexOutOfBoundsException) is caught,
     * and the method then returns "side_back".
     */
    public static String getGestureRightBottom(Context context) {
        String rightBottom;
        try {
            rightBottom = getRightSideGestureValue(context).split(";")[1];
        } catch (Exception e) {
            rightBottom = SIDE_SLIDE_CARD_BACK.split(";")[1];
        }
        return rightBottom;
    }

    /**
     * For the value "side_card;side_back" this returns "side_card". A value without ';' is
     * returned whole, because split puts it at index 0. A null setting is caught and gives
     * "side_card".
     */
    public static String getGestureRightTop(Context context) {
        String rightTop;
        try {
            rightTop = getRightSideGestureValue(context).split(";")[0];
        } catch (Exception e) {
            rightTop = SIDE_SLIDE_CARD_BACK.split(";")[0];
        }
        return rightTop;
    }
}
