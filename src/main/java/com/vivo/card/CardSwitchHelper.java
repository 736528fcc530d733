/*
 * Prepares card settings when the service starts and watches three Settings.Secure keys. init
 * loads the screen-off setting file, then either seeds defaults on first boot or reformats the
 * stored data, and records the fingerprint type once. It then queries the camera config and
 * registers one observer for the navigation range and for the screen-off and lock-screen slide
 * settings. The observer recomputes CardUtil.isCardEnable and posts an OpenCardSwitchEvent only
 * when that value changes to enabled; reset unregisters the observer.
 */
package com.vivo.card;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.card.event.OpenCardSwitchEvent;
import com.vivo.card.service.CardServiceImpl;
import com.vivo.card.utils.CardPrefManager;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.FingerprintInsets;
import com.vivo.card.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class CardSwitchHelper {
    public static final String TAG = "CardSwitchHelper";
    /**
     * Static field, so building another helper replaces the context used by every instance and by
     * their observers.
     */
    private static Context mContext;
    private FingerprintInsets mFingerprintInsets;
    /**
     * Starts false, so the first callback that finds the card enabled posts the event even if the
     * card was already enabled before init.
     */
    private boolean mCardIsEnable = false;
    private ContentResolver mContentResolver;
    /**
     * Calls arrive through the handler from CardServiceImpl.getMainHandler().
     */
    ContentObserver mSettingDataObserver = new ContentObserver(CardServiceImpl.getMainHandler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // A URI whose string is empty is logged and ignored.
            if (TextUtils.isEmpty(uri.toString())) {
                LogUtil.d(TAG, "url empty");
                return;
            }
            boolean cardIsEnable = CardUtil.isCardEnable(mContext);
            // Only a change to enabled posts OpenCardSwitchEvent(false, false); a change to
            // disabled just updates the flag.
            if (mCardIsEnable != cardIsEnable) {
                mCardIsEnable = cardIsEnable;
                LogUtil.d(TAG, "mCardIsOpen =" + mCardIsEnable);
                if (mCardIsEnable) {
                    EventBus.getDefault().post(new OpenCardSwitchEvent(false, false));
                }
            }
        }
    };

    public CardSwitchHelper(Context context) {
        mContext = context;
        mContentResolver = mContext.getContentResolver();
    }

    public void init() {
        // The settings that initSwitchData writes are stored before the observer is registered
        // below.
        CardUtil.readBlackScreenSettingFromFile(mContext);
        initSwitchData();
        //初始化 Camera 配置
        CardUtil.queryCameraFuncNameChanged(mContext);
        mContentResolver.registerContentObserver(Settings.Secure.getUriFor("navigation_slide_card_range"), true, mSettingDataObserver);
        mContentResolver.registerContentObserver(Settings.Secure.getUriFor("bbk_screen_disable_card_slide_setting"), true, mSettingDataObserver);
        mContentResolver.registerContentObserver(Settings.Secure.getUriFor("bbk_lock_disable_card_slide_setting"), true, mSettingDataObserver);
    }
    //开关
    public void initSwitchData() {

        // An empty key_card_setting in the cardValues preferences counts as first boot: the OS2.0
        // first-boot flag is stored as false, defaults are loaded and the first-boot switch states
        // are written. Otherwise the stored data is reformatted.
        String settingData = CardPrefManager.getString(CardPerfContext.getPerfContext(), "key_card_setting", "", "cardValues");
        if (TextUtils.isEmpty(settingData)) {
            CardPrefManager.putBoolean(CardPerfContext.getPerfContext(), "key_super_card_OS2.0_first_boot", false, "cardValues");
            CardUtil.getDefaultData(mContext, false);
            handleSwitchStateOnFirstBoot();
        } else {
            CardUtil.formatCardSettingData(mContext);
        }

        // The fingerprint type is detected only while key_phone_fingerprint_type is empty; once
        // onFingerprintReady stores "0" or "1", later starts skip this step.
        String status = CardPrefManager.getString(CardPerfContext.getPerfContext(), "key_phone_fingerprint_type", "", "cardValues");
        if (TextUtils.isEmpty(status)) {
            setFingerprintType();
        }
    }

    /**
     * 开机首次执行的开关
     */
    private void handleSwitchStateOnFirstBoot() {
        LogUtil.d(TAG, "handleSwitchStateOnFirstBoot, isMem4GPhone=" + CardUtil.isMem4GPhone() + ", is4GExcludeProject=" + CardUtil.is4GExcludeProject());
        // When isMem4GPhone is true and is4GExcludeProject is false, the lock and screen slide
        // settings are turned off, the lock style is set to 0 and the right side gets the mix of
        // side_back with side_back. On every other device the lock slide is on with style 2 and
        // the screen slide is off.
        if (CardUtil.isMem4GPhone() && !CardUtil.is4GExcludeProject()) {
            CardUtil.setBbkLockDisableCardSlideSetting(mContext, 0);
            CardUtil.setBbkScreenDisableCardSlideSetting(mContext, 0);
            CardUtil.setBbkLockDisableCardSlideOpenStyle(mContext, 0);
            CardUtil.setNavigationGestureRightSide(mContext, CardUtil.getMixSideSlideType("side_back", "side_back"));
        } else {
            CardUtil.setBbkLockDisableCardSlideSetting(mContext, 1);
            CardUtil.setBbkLockDisableCardSlideOpenStyle(mContext, 2);
            CardUtil.setBbkScreenDisableCardSlideSetting(mContext, 0);
        }

    }

    private void setFingerprintType() {
        mFingerprintInsets = FingerprintInsets.create(mContext, new FingerprintInsets.FingerprintInsetsListener() {
            @Override
            public void onReady() {
                LogUtil.d(TAG, "refreshFingerprintRect, onReady");
                onFingerprintReady();
            }

            @Override
            public void onIconStateChanged(int i) {
                LogUtil.d(TAG, "refreshFingerprintRect, onIconStateChanged " + i);
            }
        });

        // onFingerprintReady sets mFingerprintInsets to null, so if onReady also fires after this
        // direct call, that second call only logs and returns.
        boolean ready = mFingerprintInsets.isReady();
        LogUtil.d(TAG, "refreshFingerprintRect, isReady=" + ready);
        if (ready) {
            onFingerprintReady();
        }
    }

    private void onFingerprintReady() {
        LogUtil.d(TAG, "onReady");
        if (mFingerprintInsets == null) {
            LogUtil.e(TAG, "onFingerprintReady, ");
            return;
        }
        // Stores "1" for an under-display fingerprint and "0" otherwise, then destroys the insets
        // helper after this one reading.
        String type = "0";
        if (mFingerprintInsets.hasUnderDisplayFingerprint()){
            type = "1";
        }

        CardPrefManager.putString(CardPerfContext.getPerfContext(), "key_phone_fingerprint_type", type, "cardValues");
        mFingerprintInsets.destroy();
        mFingerprintInsets = null;
    }


    /**
     * Only unregisters the observer; an exception is logged at debug level and not rethrown.
     */
    public void reset() {
        try {
            mContentResolver.unregisterContentObserver(mSettingDataObserver);
        } catch (Exception e) {
            LogUtil.d(TAG, "reset unregister Observer error : " + e);
        }
    }
}
