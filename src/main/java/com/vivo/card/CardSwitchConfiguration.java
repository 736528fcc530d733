/*
 * Keeps an in-memory copy of five Settings.Secure keys that control how cards open: the master
 * switch, the navigation-bar card range, the right-side gesture, and the lock-screen and
 * screen-off open styles. One process-wide instance reads every key when it is built. After that,
 * a content observer re-reads whichever key changed on the main thread and passes the new value to
 * the registered StateChangeListeners. Changes to the master switch or to the range also write
 * derived screen-off settings through CardUtil, and the getters combine the cached values into
 * effective open styles. The setters only write Settings; the cached fields change when the
 * observer reports the write.
 */
package com.vivo.card;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.card.utils.CardPackageManagerUtil;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LogUtil;
import com.vivo.card.utils.SettingsUtils;
import com.vivo.card.utils.TransformUtilKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardSwitchConfiguration {

    private static final String TAG = "CardSwitchConfiguration";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     * release() sets it back to null, so the next getInstance builds a new instance and registers
     * a new observer.
     */
    private static volatile CardSwitchConfiguration sInstance;

    private Context mContext;
    /**
     * 卡片总开关状态
     */
    private int mCardTotalSwitchState;

    /**
     * 导航栏两侧卡片开启区域
     */
    private Float[] mNavigationCardRange;
    /**
     * 导航栏右侧功能
     */
    private String mNavigationRightSide;

    /**
     * 锁屏下卡片开启方式
     */
    private int mLockScreenOpenStyle;

    /*
    * 息屏下卡片开启方式
    * */
    private int mRestScreenOpenStyle;

    private CardSwitchConfigurationObserver mCardSwitchConfigurationObserver;

    /**
     * Wrapped with Collections.synchronizedList so that add and remove calls from different
     * threads don't corrupt the list; registerStateChangeListener keeps duplicates out.
     */
    private List<StateChangeListener> mStateChangeListenerList;

    private CardSwitchConfiguration(Context context) {
        this.mStateChangeListenerList = Collections.synchronizedList(new ArrayList<StateChangeListener>());
        this.mLockScreenOpenStyle = 0;
        this.mRestScreenOpenStyle = 0;
        // Four null entries at first; initSwitchState replaces the array with the parsed setting
        // before the constructor returns.
        this.mNavigationCardRange = new Float[4];
        this.mNavigationRightSide = "";
        // The application context is kept when one exists, so the long-lived singleton does not
        // keep a shorter-lived context, such as an Activity, alive.
        if (context.getApplicationContext() != null) {
            this.mContext = context.getApplicationContext();
        } else {
            this.mContext = context;
        }
        // Every value is read before the observer is registered. The listener list is still empty
        // here, so only the CardUtil and package side effects of each handler run.
        initSwitchState();
        registerObserver();
    }

    /**
     * The unsynchronized null check keeps later calls lock-free, and the check inside the lock
     * stops two threads that both saw null from building two instances. The context argument is
     * used only by the call that creates the instance.
     */
    public static CardSwitchConfiguration getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CardSwitchConfiguration.class) {
                if (sInstance == null) {
                    sInstance = new CardSwitchConfiguration(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The screen-off style is read before the master switch, so
     * setResetScreenSettingOnCardTotalSwitchChanged sees the stored style. The range step runs
     * while mRestScreenOpenStyle is still 0 and mNavigationRightSide is still empty, so its
     * screen-off sync does nothing at start-up.
     */
    private void initSwitchState() {
        onNavigationSlideCardRangeChanged();
        onLockScreenOpenStyleChanged();
        onRestScreenOpenStyleChanged();
        onNavigationRightSideChanged();
        onCardTotalSwitchStateChanged();
    }

    private void registerObserver() {
        // With a null Handler, onChange is called on a binder thread; the observer moves to the
        // main thread before it touches any state.
        mCardSwitchConfigurationObserver = new CardSwitchConfigurationObserver(null);
        ContentResolver contentResolver = mContext.getContentResolver();
        if (contentResolver != null) {
            // notifyForDescendants is true for every URI, and one shared observer serves all five
            // keys by comparing the reported URI.
            contentResolver.registerContentObserver(
                    Settings.Secure.getUriFor("card_service_total_switch"),
                    true, mCardSwitchConfigurationObserver);
            contentResolver.registerContentObserver(
                    Settings.Secure.getUriFor("navigation_slide_card_range"),
                    true, mCardSwitchConfigurationObserver);
            contentResolver.registerContentObserver(
                    Settings.Secure.getUriFor("bbk_lock_disable_card_slide_open_style"),
                    true, mCardSwitchConfigurationObserver);
            contentResolver.registerContentObserver(
                    Settings.Secure.getUriFor("bbk_screen_disable_card_slide_open_style"),
                    true, mCardSwitchConfigurationObserver);
            contentResolver.registerContentObserver(
                    Settings.Secure.getUriFor("navigation_gesture_right_side"),
                    true, mCardSwitchConfigurationObserver);
        }
    }

    /**
     * A listener that is already registered is ignored, so each callback reaches a listener once
     * per change.
     */
    public void registerStateChangeListener(StateChangeListener stateChangeListener) {
        if (mStateChangeListenerList.contains(stateChangeListener)) {
            return;
        }
        mStateChangeListenerList.add(stateChangeListener);
    }

    public void unregisterStateChangeListener(StateChangeListener stateChangeListener) {
        mStateChangeListenerList.remove(stateChangeListener);
    }

    /**
     * A missing key defaults to 1, so the switch counts as open until something stores another
     * value. The steps run in this order: cache the value, sync the screen-off setting, notify
     * listeners, then enable or disable the widget launcher activity.
     */
    private void onCardTotalSwitchStateChanged() {
        mCardTotalSwitchState = SettingsUtils.Secure.getInt(mContext,
                "card_service_total_switch", null, 1);
        setResetScreenSettingOnCardTotalSwitchChanged();
        LogUtil.i(TAG, "onCardTotalSwitchStateChanged, mCardTotalSwitchState = " + mCardTotalSwitchState);
        for (StateChangeListener stateChangeListener :mStateChangeListenerList) {
            stateChangeListener.onCardTotalSwitchChanged(isCardTotalSwitchOpen());
        }

        //打开或关闭卡片插件
        CardPackageManagerUtil.enableCardWidgetLauncherActivity(isCardTotalSwitchOpen(), mContext);
    }

    /**
     * Splits the stored string on ';' into floats and replaces the whole array, then syncs the
     * screen-off setting before notifying listeners. The log reads indexes 1 and 3, the same two
     * values that isNavigationSlideCardClosed compares with zero.
     */
    private void onNavigationSlideCardRangeChanged() {
        String rangeString = SettingsUtils.Secure.getString(mContext,
                "navigation_slide_card_range", null, "");
        mNavigationCardRange = TransformUtilKt.transformStringToFloatArray(rangeString, ";");
        setResetScreenSettingOnNavigationSlideCardRangeChanged();
        LogUtil.i(TAG, "onNavigationSlideCardRangeChanged, mNavigationCardRange = " + mNavigationCardRange[1] + ", " + mNavigationCardRange[3] + ", " + rangeString);
        for (StateChangeListener stateChangeListener: mStateChangeListenerList) {
            stateChangeListener.onNavigationSlideCardRangeChanged(mNavigationCardRange);
        }
    }


    /**
     * Defaults to 0. Style 2 gets special treatment in getRealLockScreenOpenStyle and
     * resetCardOpenStyleIfNeed, which drop it to 0 while the side card is closed.
     */
    private void onLockScreenOpenStyleChanged() {
        mLockScreenOpenStyle = SettingsUtils.Secure.getInt(mContext,
                "bbk_lock_disable_card_slide_open_style", null,
                0);
        LogUtil.i(TAG, "onLockScreenOpenStyleChanged, mLockScreenOpenStyle = " + mLockScreenOpenStyle);
        for (StateChangeListener stateChangeListener: mStateChangeListenerList) {
            stateChangeListener.onLockScreenOpenStyleChanged(mLockScreenOpenStyle);
        }
    }

    /**
     * Defaults to 0. The master-switch and range handlers read this cached value to decide what to
     * write for the screen-off slide setting and card area.
     */
    private void onRestScreenOpenStyleChanged() {
        mRestScreenOpenStyle = SettingsUtils.Secure.getInt(mContext,
                "bbk_screen_disable_card_slide_open_style", null,
                0);
        LogUtil.i(TAG, "onRestScreenOpenStyleChanged, mRestScreenOpenStyle = " + mRestScreenOpenStyle);
        for (StateChangeListener stateChangeListener: mStateChangeListenerList) {
            stateChangeListener.onRestScreenOpenStyleChanged(mRestScreenOpenStyle);
        }
    }

    /**
     * 屏幕右边导航栏功能
     */
    private void onNavigationRightSideChanged() {
        // 默认导航手势为侧边返回、侧边卡片
        mNavigationRightSide = SettingsUtils.Secure.getString(mContext,
                "navigation_gesture_right_side", null, "side_back;side_card");
        // Also catches a stored empty string, so mNavigationRightSide is never empty after this.
        // This handler notifies no listener; the new value only affects later
        // isNavigationSlideCardClosed calls.
        if (TextUtils.isEmpty(mNavigationRightSide)) {
            mNavigationRightSide = "side_back;side_card";
        }
        LogUtil.i(TAG, "onNavigationRightSideChanged, mNavigationRightSide = " + mNavigationRightSide);
    }


    /**
     * Returns the field itself, which each range change replaces with a new array.
     */
    public Float[] getNavigationCardRange() {
        return mNavigationCardRange;
    }

    /**
     * Returns 0 when CardUtil reports the lock-screen card slide setting off. Otherwise it returns
     * the cached style, except that style 2 falls back to 0 while the side card is closed.
     * Example: setting on, side card closed, cached style 2 gives 0; the same with cached style 1
     * gives 1.
     */
    public int getRealLockScreenOpenStyle() {
        int lockStyle = 0;
        if (CardUtil.getBbkLockDisableCardSlideSetting(mContext)) {
            if (this.isNavigationSlideCardClosed() && this.mLockScreenOpenStyle == 2) {
                lockStyle = 0;
            } else {
                lockStyle = mLockScreenOpenStyle;
            }
        }
        return lockStyle;
    }

    /**
     * Same rule as getRealLockScreenOpenStyle, applied to the screen-off slide setting and
     * mRestScreenOpenStyle.
     */
    public int getRealRestScreenOpenStyle() {
        int restStyle = 0;
        if (CardUtil.getBbkScreenDisableCardSlideSetting(mContext)) {
            if (this.isNavigationSlideCardClosed() && this.mRestScreenOpenStyle == 2) {
                restStyle = 0;
            } else {
                restStyle = mRestScreenOpenStyle;
            }
        }
        return restStyle;
    }

    /**
     * 导航栏两侧卡片功能是否关闭
     */
    public boolean isNavigationSlideCardClosed() {
        // Counts as closed whenever the right-side gesture lacks side_card. With side_card
        // present, an array shorter than four entries counts as open; otherwise the card is closed
        // only if index 1 and index 3 both equal zero. Example: [0, 0, 0, 0] is closed, while [0,
        // 0.3, 0, 0] is open.
        boolean isClosed = true;
        if (mNavigationRightSide.contains("side_card")) {
            if (mNavigationCardRange == null || mNavigationCardRange.length < 4) {
                isClosed = false;
            } else {
                isClosed = mNavigationCardRange[1] == 0 && mNavigationCardRange[3] == 0;
            }
        }
        return isClosed;
    }

    public boolean isCardTotalSwitchOpen() {
        // Only the exact value 1 counts as open; any other stored integer counts as closed.
        return mCardTotalSwitchState == 1;
    }

    /**
     * Reads the setting directly, without creating the singleton or registering its observer, and
     * uses the same default of 1.
     */
    public static boolean isCardTotalSwitchOpen(Context context) {
        int switchOpenValue = SettingsUtils.Secure.getInt(context,
                "card_service_total_switch", null, 1);
        return switchOpenValue == 1;
    }
    /**
     * 更新卡片总开关状态
     */
    public void setCardServiceTotalSwitch(int switchState) {
        // Only writes the setting; the cached state and the listeners update when the observer
        // reports the change.
        SettingsUtils.Secure.putInt(mContext, "card_service_total_switch", null, switchState);
    }

    public void setLockScreenOpenStyle(int lockScreenOpenStyle) {
        SettingsUtils.Secure.putInt(mContext, "bbk_lock_disable_card_slide_open_style", null, lockScreenOpenStyle);
    }

    public void setRestScreenOpenStyle(int restScreenOpenStyle) {
        SettingsUtils.Secure.putInt(mContext, "bbk_screen_disable_card_slide_open_style", null, restScreenOpenStyle);
    }

    /**
     * With the master switch open, the screen-off slide setting becomes 0 for style 0 and 1 for
     * any other style, and the card area follows the style. With the switch closed, the setting is
     * forced to 0 and the card area is not touched.
     */
    public void setResetScreenSettingOnCardTotalSwitchChanged(){
        LogUtil.i(TAG, "setResetScreenSettingOnCardTotalSwitchChanged, isCardTotalSwitchOpen = " + isCardTotalSwitchOpen()
                + ", mRestScreenOpenStyle = "+ mRestScreenOpenStyle);
        if (isCardTotalSwitchOpen())
        {
            CardUtil.setBbkScreenDisableCardSlideSetting(mContext, mRestScreenOpenStyle == 0 ? 0 : 1);
            //卡片总开关和息屏下卡片开启方式的联动
            CardUtil.setBlackScreenCardArea(mContext, mRestScreenOpenStyle);
        } else {
            CardUtil.setBbkScreenDisableCardSlideSetting(mContext, 0);
        }
    }


    /**
     * 侧边打开卡片关闭时，映射关闭息屏卡片
     */
    public void setResetScreenSettingOnNavigationSlideCardRangeChanged(){
        // Acts only when the screen-off style is 2. It turns the screen-off slide setting off if
        // the side card is closed; otherwise it turns the setting on and syncs the card area. The
        // master switch is not checked here.
        LogUtil.i(TAG, "setResetScreenSettingOnNavigationSlideCardRangeChanged, isNavigationSlideCardClosed = " + isNavigationSlideCardClosed()
                + ", mRestScreenOpenStyle = "+ mRestScreenOpenStyle);
        if (isNavigationSlideCardClosed() && mRestScreenOpenStyle == 2){
            CardUtil.setBbkScreenDisableCardSlideSetting(mContext, 0);
        }else if (mRestScreenOpenStyle == 2){
            CardUtil.setBbkScreenDisableCardSlideSetting(mContext, 1);
            //同步息屏下卡片区域
            CardUtil.setBlackScreenCardArea(mContext, mRestScreenOpenStyle);
        }
    }

    private void resetCardOpenStyleIfNeed() {
        // Posted with a delay of 50 from the observer's master-switch branch, so it runs after
        // onCardTotalSwitchStateChanged has cached the new state. While the switch is open and the
        // side card closed, any style stored as 2 is written back as 0, and the observer watches
        // those keys.
        CardThreadUtils.runInMainThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (!CardSwitchConfiguration.this.isCardTotalSwitchOpen()) {
                    return;
                }
                // 锁屏界面卡片开启方式
                if (CardSwitchConfiguration.this.isNavigationSlideCardClosed() && CardSwitchConfiguration.this.mLockScreenOpenStyle == 2) {
                    LogUtil.d(TAG, "reset lockscreen CardOpenStyleIfNeed");
                    CardSwitchConfiguration.this.setLockScreenOpenStyle(0);
                }
                if (CardSwitchConfiguration.this.isNavigationSlideCardClosed() && CardSwitchConfiguration.this.mRestScreenOpenStyle == 2) {
                    LogUtil.d(TAG, "reset resetScreen CardOpenStyleIfNeed");
                    CardSwitchConfiguration.this.setRestScreenOpenStyle(0);
                    //息屏下卡片开启方式重置时，同步关闭息屏卡片设置
                    CardUtil.setBbkScreenDisableCardSlideSetting(mContext, 0);
                }
            }
        }, 50);
    }

    /**
     * Clears the listeners, unregisters the observer and nulls the singleton. An unregister
     * failure is logged rather than thrown, so sInstance is still reset.
     */
    public void release() {
        mStateChangeListenerList.clear();
        ContentResolver contentResolver = mContext.getContentResolver();
        if (contentResolver != null) {
            try {
                contentResolver.unregisterContentObserver(mCardSwitchConfigurationObserver);
            } catch (Exception e) {
                LogUtil.e(TAG, "unregisterContentObserver error:" + e);
            }
        }
        sInstance = null;
    }

    private final class CardSwitchConfigurationObserver extends ContentObserver {

        public CardSwitchConfigurationObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, final Uri uri) {
            // Only selfChange goes to super; the final uri parameter is captured for the posted
            // runnable.
            super.onChange(selfChange);
            LogUtil.i(TAG, "CardSwitchConfigurationObserver onChange, uri = " + uri);
            CardThreadUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    // Each branch rebuilds the URI with getUriFor and compares with equals, so a
                    // URI that matches none of the five keys is ignored.
                    if (Settings.Secure.getUriFor("navigation_slide_card_range").equals(uri)) {
                        CardSwitchConfiguration.this.onNavigationSlideCardRangeChanged();
                    } else if (Settings.Secure.getUriFor("bbk_lock_disable_card_slide_open_style").equals(uri)) {
                        CardSwitchConfiguration.this.onLockScreenOpenStyleChanged();
                    } else if (Settings.Secure.getUriFor("bbk_screen_disable_card_slide_open_style").equals(uri)) {
                        CardSwitchConfiguration.this.onRestScreenOpenStyleChanged();
                    } else if (Settings.Secure.getUriFor("navigation_gesture_right_side").equals(uri)) {
                        CardSwitchConfiguration.this.onNavigationRightSideChanged();
                    } else if (Settings.Secure.getUriFor("card_service_total_switch").equals(uri)) {
                        CardSwitchConfiguration.this.onCardTotalSwitchStateChanged();
                        CardSwitchConfiguration.this.resetCardOpenStyleIfNeed();
                    }
                }
            });
        }
    }

    /**
     * Observer-driven callbacks arrive through CardThreadUtils.runInMainThread. The right-side
     * gesture has no callback.
     */
    public interface StateChangeListener {

        /**
         * 卡片总开关状态切换
         */
        void onCardTotalSwitchChanged(boolean isCardTotalSwitchOpen);

        /**
         * 导航栏功能变更
         */
        void onNavigationSlideCardRangeChanged(Float[] navigationCardRange);

        /**
         * 锁屏下卡片开启方式切换
         */
        void onLockScreenOpenStyleChanged(int openStyle);

        void onRestScreenOpenStyleChanged(int openStyle);

    }

    /**
     * Empty implementations of all four callbacks, so a listener can override only the ones it
     * needs.
     */
    public static class StateChangeListenerAdapter implements StateChangeListener {

        /**
         * 卡片总开关状态切换
         */
        @Override
        public void onCardTotalSwitchChanged(boolean isCardTotalSwitchOpen) {

        }

        /**
         * 导航栏功能变更
         */
        @Override
        public void onNavigationSlideCardRangeChanged(Float[] navigationCardRange) {

        }

        /**
         * 锁屏下卡片开启方式切换
         */
        @Override
        public void onLockScreenOpenStyleChanged(int openStyle) {

        }

        @Override
        public void onRestScreenOpenStyleChanged(int openStyle) {

        }

    }
}
