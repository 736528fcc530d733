/*
 * Tracks a set of device states that decide whether card gestures and the gesture bar may act, and
 * tells registered listeners when they change. Inputs come from three places: system broadcasts
 * via mReceiver, settings observers, and direct calls such as onOrientationChanged. Each input
 * posts a message to H, whose handle method copies mCurrentGlobalState, changes one field and
 * passes the copy to applyGlobalState. That method swaps in the copy and fans callbacks out to the
 * listeners. init() and release() are reference counted: the first init reads the current settings
 * and registers receivers and observers, and the last release undoes that and drops the singleton.
 */
package com.vivo.card.common.global;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.vivo.card.common.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GlobalStateMonitor {
    private static final String TAG = "GlobalStateMonitor";

    public static final String ACTION_SMART_SHOT_START = "vivo.smartshot.screencapture.start";
    public static final String ACTION_SMART_SHOT_FINISH = "vivo.smartshot.screencapture.finish";
    public static final String ACTION_SUPER_POWER_SAVING_SETTINGS_CHANGED = "intent.action.super_power_save_send";
    public static final String NAVIGATION_GESTURE_TYPE = "navigation_gesture_on"; // 0：底部导航条 1：三指 2：单指
    public static final String MUSIC_WORLD_PANEL_STATE = "music_widget_mix_panel_show";
    public static final String USER_STEP_COMPLETE = "user_setup_complete";

    public static final String ENABLED_ACCESSIBILITY_SERVICE =
            "enabled_accessibility_services";
    /**
     * isTalkbackOpen matches this component name and the next one as plain substrings of the
     * enabled accessibility services setting.
     */
    private static final String ACCESSIBILITY_SERVICE_TALK_BACK =
            "com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService";
    private static final String ACCESSIBILITY_SERVICE_SELECT_TO_SPEAK =
            "com.google.android.marvin.talkback/com.google.android.accessibility.selecttospeak.SelectToSpeakService";
    private static final String STATUSBAR_PANEL_WINDOW_NAME = "com.android.systemui/QSCenter;com.android.systemui/NotificationShade";
    private static final String MUSIC_PANEL_WINDOW_NAME = "com.android.bbkmusic/com.android.bbkmusic/com.android.bbkmusic.MusicMainActivity";
    private static final String LAUNCHER_PKG_NAME = "com.bbk.launcher2;com.android.launcher3";
    /**
     * Used as the default when the navigation gesture setting is absent, so mNavigationType can
     * hold -1 as well as 0, 1 or 2.
     */
    public static final int NAVIGATION_GESTURE_TYPE_UNKNOWN = -1;
    public static final int NAVIGATION_GESTURE_TYPE_NAVIGATION_BAR = 0;
    public static final int NAVIGATION_GESTURE_TYPE_THREE_SLICES = 1;
    public static final int NAVIGATION_GESTURE_TYPE_ONE_SLICE = 2;
    public static final int LOCK_SCREEN_MUSIC_PANEL_CLOSE = 0;
    public static final int LOCK_SCREEN_MUSIC_PANEL_OPEN = 1;

    private static final String ACTION_STATUS_BAR_STATE_CHANGED = "vivo.intent.action.STATUS_BAR_STATE_CHANGED";
    private static final String SYSTEMUI_FLOOR_STATE = "state";
    private static final String FLOOR_STATE_EXPAND_START = "expand";
    private static final String FLOOR_STATE_CLOSE_FINISH = "closed";
    private static final String KEY_IS_GAME_MODE = "is_game_mode";
    private static final String KEY_GAMECUBE_SIDE_SLIDE_STATE = "gamecube_side_slide_state";
    private static final int GAME_CUBE_CLOSE_VALUE = 0;
    private static final int GAME_CUBE_OPEN_VALUE = 1;

    private static final String VIVO_SETTINGS_SMART_MULTI_WINDOW_FREEFORM = "smartmultiwindow_freeform";
    private static final int MULTI_WINDOW_FREEFORM_OPEN = 1;
    private static final int MULTI_WINDOW_FREEFORM_CLOSED = 0;

    /**
     * Each code selects one case in H.handleMessage. Every sender removes pending messages with
     * the same code before posting, so a burst of events is reduced to the last one still queued.
     */
    private static final int MSG_STATUS_BAR_STATE_CHANGED = 1;
    private static final int MSG_KEYGUARD_STATE_CHANGED = 2;
    private static final int MSG_GAME_MODE_STATE_CHANGED = 3;
    private static final int MSG_GAME_CUBE_SIDE_SLIDE_STATE_CHANGED = 4;
    private static final int MSG_ORIENTATION_CHANGED = 5;
    private static final int MSG_SYSTEM_BAR_STATE_CHANGED = 6;
    private static final int MSG_SCREEN_CAPTURE_START = 7;
    private static final int MSG_SCREEN_CAPTURE_FINISH = 8;
    private static final int MSG_SUPER_POWER_SAVE_STATE_CHANGED = 9;
    private static final int MSG_DEVICE_PROVISIONED_STATE_CHANGED = 16;
    private static final int MSG_NAVIGATION_GESTURE_TYPE_CHANGED = 17;
    private static final int MSG_MUSIC_PANEL_STATE_CHANGED = 18;
    private static final int MSG_ACCESSIBILITY_SETTINGS_CHANGED = 19;
    private static final int MSG_SMALL_WINDOW_STATE_CHANGED = 20;
    private static final int MSG_SUB_USERDEVICE_PROVISIONED_STATE_CHANGED = 21;

    /**
     * Volatile so the double-checked locking in getInstance never exposes a partly built instance
     * to another thread.
     */
    private volatile static GlobalStateMonitor sInstance;
    private Context mContext;

    /**
     * Created during field initialisation with the no-argument Handler constructor, so it runs on
     * the looper of the thread that first calls getInstance. The observers below also deliver
     * their callbacks on it.
     */
    private H mHandler = new H(this);
    /**
     * Replaced as a whole by applyGlobalState and not changed in place by the handle methods. Its
     * nested holders stay null until initState runs, and equalsTo dereferences them, so init()
     * must come before any state change is applied.
     */
    private GlobalState mCurrentGlobalState = new GlobalState();
    /**
     * Listeners are called in registration order. A listener added twice is kept once.
     */
    private List<StateChangeListener> mStateChangeListeners = new ArrayList<>();

    private Object mActivityManager;

    private int mInitTimes; // 启动次数，用来控制资源的初始化和释放

    private GlobalStateMonitor(Context context) {
        // 不能持有Activity引用，会引起内存泄露
        Context applicationContext = context.getApplicationContext();
        mContext = applicationContext != null ? applicationContext : context;
    }

    /**
     * The context is only used when the instance is first created. Later calls return the existing
     * monitor and ignore the argument until release() clears sInstance.
     */
    public static GlobalStateMonitor getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GlobalStateMonitor.class) {
                if (sInstance == null) {
                    sInstance = new GlobalStateMonitor(context);
                }
            }
        }
        return sInstance;
    }


    /**
     * Only the first call does the setup. For example, init, init, release leaves the count at 1
     * with everything still registered, and a second release tears it down.
     */
    public void init() {
        if (mInitTimes == 0) {
            initState();
            initReceiver();
            initObserver();
            // The instance obtained here is paired with the release call in release() when the
            // count returns to zero.
            VivoProcessUpdateMonitor.getInstance();
        }
        mInitTimes++;
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_STATUS_BAR_STATE_CHANGED);
        filter.addAction(ACTION_SMART_SHOT_START);
        filter.addAction(ACTION_SMART_SHOT_FINISH);
        filter.addAction(ACTION_SUPER_POWER_SAVING_SETTINGS_CHANGED);
        // RECEIVER_EXPORTED lets broadcasts sent by other apps, such as the status bar actions,
        // reach mReceiver.
        mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    private void initState() {
        // Starts from a copy of the current state so that fields this method does not set, like
        // mIsKeyguardLocked and mIsFullScreen, keep their values.
        GlobalState oldState = mCurrentGlobalState.copy();
        // The status bar is always assumed collapsed at start. Only the next status bar broadcast
        // changes it.
        oldState.mStatusBarIsExpand = new WindowState(STATUSBAR_PANEL_WINDOW_NAME, "status_bar_state", false);
        oldState.mIsMusicOpen = new WindowState(MUSIC_PANEL_WINDOW_NAME, "music_panel_state", Settings.System.getInt(mContext.getContentResolver(), MUSIC_WORLD_PANEL_STATE, 0) == LOCK_SCREEN_MUSIC_PANEL_OPEN);
        oldState.mIsGameModeOn = new ProcessState(LAUNCHER_PKG_NAME, "game_mode_state", Settings.System.getInt(mContext.getContentResolver(), KEY_IS_GAME_MODE, 0) == 1);
        // A missing setting defaults to 1, so the side slide counts as open unless the setting
        // says otherwise.
        oldState.mIsGameSideSlideOpen = Settings.System.getInt(mContext.getContentResolver(), KEY_GAMECUBE_SIDE_SLIDE_STATE, 1) == 1;
        oldState.mOrientation = mContext.getResources().getConfiguration().orientation;
        // The holder is true when DEVICE_PROVISIONED reads 0 or is absent, the same polarity
        // mDeviceProvisionedObserver uses later.
        oldState.mIsDeviceProvisioned = new ProcessState(LAUNCHER_PKG_NAME, "device_provisioned_mode_state", Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) == 0);
        // True when the user setup setting reads 0 or is absent, matching
        // mSubUserDeviceProvisionedObserver.
        oldState.mIsSubUserDeviceProvisioned = Settings.Secure.getInt(mContext.getContentResolver(), USER_STEP_COMPLETE, 0) == 0;
        oldState.mNavigationType = Settings.Secure.getInt(mContext.getContentResolver(), NAVIGATION_GESTURE_TYPE, NAVIGATION_GESTURE_TYPE_UNKNOWN);
        oldState.mIsTalkbackOpen = isTalkbackOpen(Settings.Secure.getString(mContext.getContentResolver(), ENABLED_ACCESSIBILITY_SERVICE));
        oldState.mIsSmallWindowOpen = Settings.System.getInt(mContext.getContentResolver(), VIVO_SETTINGS_SMART_MULTI_WINDOW_FREEFORM, 0) == 1;

        // Forced because the current state still has null holders, which equalsTo could not
        // compare. Forcing also makes any listener registered before init receive a full
        // onGlobalStateChanged.
        applyGlobalState(oldState, true);
    }


    /**
     * The game-state observer is registered for two settings and tells them apart by URI in
     * onChange. The other observers each watch exactly one key.
     */
    private void initObserver() {
        ContentResolver cr = mContext.getContentResolver();
        if (cr != null) {
            cr.registerContentObserver(Settings.System.getUriFor(KEY_IS_GAME_MODE), true, mGameStateObserver);
            cr.registerContentObserver(Settings.System.getUriFor(KEY_GAMECUBE_SIDE_SLIDE_STATE), true, mGameStateObserver);
            cr.registerContentObserver(Settings.Global.getUriFor(Settings.Global.DEVICE_PROVISIONED), true, mDeviceProvisionedObserver);
            cr.registerContentObserver(Settings.Secure.getUriFor(NAVIGATION_GESTURE_TYPE), true, mNavigationGestureTypeObserver);
            cr.registerContentObserver(Settings.System.getUriFor(MUSIC_WORLD_PANEL_STATE), true, mMusicPanelStateObserver);
            cr.registerContentObserver(Settings.Secure.getUriFor(ENABLED_ACCESSIBILITY_SERVICE), true, mAccessibilityObserver);
            cr.registerContentObserver(Settings.System.getUriFor(VIVO_SETTINGS_SMART_MULTI_WINDOW_FREEFORM), true, mSmallWindowObserver);
            cr.registerContentObserver(Settings.Secure.getUriFor(USER_STEP_COMPLETE),
                    true, mSubUserDeviceProvisionedObserver);
        }
    }


    public void registerStateChangeListener(StateChangeListener listener) {
        if (!mStateChangeListeners.contains(listener)) {
            mStateChangeListeners.add(listener);
        }
    }

    public void unregisterStateChangeListener(StateChangeListener listener) {
        mStateChangeListeners.remove(listener);
    }

    /**
     * Only the locked flag is forwarded; isKeyguardShowing is not used.
     */
    public void onKeyguardStateChanged(boolean isKeyguardShowing, boolean isKeyguardLocked) {
        mHandler.removeMessages(MSG_KEYGUARD_STATE_CHANGED);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_KEYGUARD_STATE_CHANGED, isKeyguardLocked));
    }

    /**
     * The orientation is boxed into msg.obj, and H casts it back to int.
     */
    public void onOrientationChanged(int orientation) {
        mHandler.removeMessages(MSG_ORIENTATION_CHANGED);
        mHandler.obtainMessage(MSG_ORIENTATION_CHANGED, orientation).sendToTarget();
    }

    /**
     * Both values travel in arg1 and arg2, so nothing is boxed.
     */
    public void onSystemBarStateChanged(int statusBarState, int NavBarState) {
        mHandler.removeMessages(MSG_SYSTEM_BAR_STATE_CHANGED);
        mHandler.obtainMessage(MSG_SYSTEM_BAR_STATE_CHANGED, statusBarState, NavBarState).sendToTarget();
    }

    private void handleStatusBarStateChanged(boolean isExpand) {
        LogUtils.d(TAG, "handleStatusBarStateChanged isExpand " + isExpand);
        // The copied holders are their own objects, so setting a value here leaves the state
        // already handed to listeners unchanged. The copy only becomes current if applyGlobalState
        // finds a difference.
        GlobalState oldState = mCurrentGlobalState.copy();
        oldState.mStatusBarIsExpand.setValue(isExpand);
        applyGlobalState(oldState, false);
    }

    private void handleKeyguardStateChanged(boolean isKeyguardLocked) {
        LogUtils.d(TAG, "handleKeyguardStateChanged locked " + isKeyguardLocked);
        GlobalState oldState = mCurrentGlobalState.copy();
        oldState.mIsKeyguardLocked = isKeyguardLocked;
        applyGlobalState(oldState, false);
    }

    private void handleOrientationChanged(int orientation) {
        LogUtils.d(TAG, "handleOrientationChanged orientation = " + orientation);
        GlobalState oldState = mCurrentGlobalState.copy();
        oldState.mOrientation = orientation;
        applyGlobalState(oldState, false);
    }

    private void handleGameModeChanged() {
        GlobalState oldState = mCurrentGlobalState.copy();
        // Reads the setting again instead of taking a value from the message, so a coalesced
        // message still applies the latest setting.
        oldState.mIsGameModeOn.setValue(Settings.System.getInt(mContext.getContentResolver(), KEY_IS_GAME_MODE, 0) == 1);
        LogUtils.d(TAG, "handleGameModeChanged isGameMode = " + oldState.mIsGameModeOn);
        applyGlobalState(oldState, false);
    }


    private void handleGameCubeSideSlideStateChanged() {
        GlobalState oldState = mCurrentGlobalState.copy();
        // Same default of 1 as initState, so an absent key reads as open.
        boolean isGameSideSlideOpen = Settings.System.getInt(mContext.getContentResolver(), KEY_GAMECUBE_SIDE_SLIDE_STATE, 1) == 1;
        oldState.mIsGameSideSlideOpen = isGameSideSlideOpen;
        LogUtils.d(TAG, "handleGameCubeSideSlideStateChanged, isGameSideSlideOpen = " + isGameSideSlideOpen);
        applyGlobalState(oldState, false);
    }

    /**
     * NavBarState is only logged. For example, statusBarState 0 (SYSTEM_UI_FLAG_VISIBLE) gives not
     * full screen, and 4 or any other non-zero flag value gives full screen.
     */
    private void handleSystemBarStateChanged(int statusBarState, int NavBarState) {
        LogUtils.d(TAG, "handleStatusBarStateChanged, statusBarState = " + statusBarState + ", navBarState = " + NavBarState);
        GlobalState oldState = mCurrentGlobalState.copy();
        oldState.mIsFullScreen = statusBarState != View.SYSTEM_UI_FLAG_VISIBLE;
        applyGlobalState(oldState, false);
    }

    private void handleMusicPanelStateChanged(boolean isOpen) {
        LogUtils.d(TAG, "handleMusicPanelStateChanged, isMusicPanelOpen = " + isOpen);
        GlobalState oldState = mCurrentGlobalState.copy();
        oldState.mIsMusicOpen.setValue(isOpen);
        applyGlobalState(oldState, false);
    }

    private void handleScreenCaptureChanged(boolean isScreenCaptureStart) {
        LogUtils.d(TAG, "handleScreenCaptureChanged, isOnScreenCapture = " + isScreenCaptureStart);
        GlobalState oldState = mCurrentGlobalState.copy();
        oldState.mIsOnScreenCapture = isScreenCaptureStart;
        applyGlobalState(oldState, false);
    }

    private void handleSuperPowerSaveChanged(boolean isSpsOn) {
        LogUtils.d(TAG, "handleSuperPowerSaveChanged, isSpsOn = " + isSpsOn);
        GlobalState oldState = mCurrentGlobalState.copy();
        oldState.mIsSpsOn = isSpsOn;
        applyGlobalState(oldState, false);
    }

    private void handleDeviceProvisionedChanged(boolean isDeviceProvisioned) {
        LogUtils.d(TAG, "handleDeviceProvisionedChanged, isDeviceProvisioned = " + isDeviceProvisioned);
        GlobalState oldState = mCurrentGlobalState.copy();
        oldState.mIsDeviceProvisioned.setValue(isDeviceProvisioned);
        applyGlobalState(oldState, false);
    }

    private void handleNavigationGestureTypeChanged(int navigationGestureType) {
        // 0：底部导航条
        // 1:三指
        // 2:单指
        LogUtils.d(TAG, "handleNavigationGestureTypeChanged, navigationGestureType = " + navigationGestureType);
        GlobalState oldState = mCurrentGlobalState.copy();
        // Stored as read, including -1 when the setting is missing. Only
        // isOneSliceNavigationGesture interprets the value.
        oldState.mNavigationType = navigationGestureType;
        applyGlobalState(oldState, false);
    }

    /**
     * Receives the whole raw setting string from the observer; parsing happens here on the handler
     * thread.
     */
    private void handleAccessibilitySettingsChanged(String newAdd) {
        boolean isTalkbackOpen = isTalkbackOpen(newAdd);
        LogUtils.d(TAG, "handleAccessibilitySettingsChanged, accessibilitySettings = " + newAdd
                + ", isTalkbackOpen = " + isTalkbackOpen);
        GlobalState oldState = mCurrentGlobalState.copy();
        oldState.mIsTalkbackOpen = isTalkbackOpen;
        applyGlobalState(oldState, false);
    }

    private void handleSmallWindowStateChanged(boolean isOpen) {
        LogUtils.d(TAG, "handleSmallWindowStateChanged, isOpen = " + isOpen);
        GlobalState oldState = mCurrentGlobalState.copy();
        oldState.mIsSmallWindowOpen = isOpen;
        applyGlobalState(oldState, false);
    }

    private void handleSubUserDeviceProvisionedChanged(boolean isSubUserDeviceProvisioned) {
        LogUtils.d(TAG, "handleSubUserDeviceProvisionedChanged, " +
                "handleSubUserDeviceProvisionedChanged = " + isSubUserDeviceProvisioned);
        GlobalState oldState = mCurrentGlobalState.copy();
        oldState.mIsSubUserDeviceProvisioned = isSubUserDeviceProvisioned;
        applyGlobalState(oldState, false);
    }

    /**
     * A null or empty setting gives false. Otherwise the result is true when either component
     * string occurs anywhere in the colon-separated list, for example a list holding another
     * service plus the select-to-speak component.
     */
    private boolean isTalkbackOpen(String enabledServices) {
        return !TextUtils.isEmpty(enabledServices) && (enabledServices.contains(ACCESSIBILITY_SERVICE_TALK_BACK)
                || enabledServices.contains(ACCESSIBILITY_SERVICE_SELECT_TO_SPEAK));
    }


    /**
     * Returns without effect when nothing differs, unless forced. Otherwise it replaces the
     * current state and then, for each listener in turn, calls onGlobalStateChanged followed by
     * the specific callbacks for the fields that changed.
     */
    private void applyGlobalState(GlobalState newState, boolean isForceOverwrite) {
        if (isForceOverwrite || !mCurrentGlobalState.equalsTo(newState)) {
            // These three values are captured before the swap because the per-field callbacks
            // compare old against new. For example, an orientation change from 1 (portrait) to 2
            // (landscape) adds onOrientationChanged(2) after the general callback.
            boolean oldKeyguardLocked = mCurrentGlobalState.mIsKeyguardLocked;
            int oldOrientation = mCurrentGlobalState.mOrientation;
            boolean oldIsFullScreen = mCurrentGlobalState.mIsFullScreen;
            LogUtils.d(TAG, "applyGlobalState mCurrentGlobalState = " + mCurrentGlobalState + ", newState = " + newState);
            mCurrentGlobalState = newState;
            for (StateChangeListener listener : mStateChangeListeners) {
                listener.onGlobalStateChanged(mCurrentGlobalState);
                if (oldKeyguardLocked != mCurrentGlobalState.mIsKeyguardLocked) {
                    listener.onKeyguardStateChanged(mCurrentGlobalState.mIsKeyguardLocked);
                }
                if (oldOrientation != mCurrentGlobalState.mOrientation) {
                    listener.onOrientationChanged(mCurrentGlobalState.mOrientation);
                }
                if (oldIsFullScreen != mCurrentGlobalState.mIsFullScreen) {
                    listener.onFullScreenStateChanged(mCurrentGlobalState.mIsFullScreen);
                }
            }
        }
    }

    /**
     * Orientation starts as portrait in GlobalState and is refreshed by initState from the
     * configuration, so this is false until a landscape value is recorded.
     */
    public boolean isLandscape() {
        return mCurrentGlobalState.mOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isFullScreen() {
        return mCurrentGlobalState.mIsFullScreen;
    }

    public boolean isOneSliceNavigationGesture() {
        return mCurrentGlobalState.mNavigationType == NAVIGATION_GESTURE_TYPE_ONE_SLICE;
    }

    public boolean isSpsOn() {
        return mCurrentGlobalState.mIsSpsOn;
    }

    public boolean isSmallWindowOpen() {
        return mCurrentGlobalState.mIsSmallWindowOpen;
    }

    /**
     * Returns the current object itself. Later updates swap in a new object rather than changing
     * this one, so a caller holding it sees a fixed snapshot.
     */
    public GlobalState getCurrentGlobalState() {
        return mCurrentGlobalState;
    }

    /**
     * True only when game mode is on and the side slide is open. A missing game-mode holder, as
     * before init, counts as off.
     */
    public boolean isGameCubeShow() {
        boolean isGameMode = mCurrentGlobalState.mIsGameModeOn != null &&
                mCurrentGlobalState.mIsGameModeOn.getValue();
        return mCurrentGlobalState.mIsGameSideSlideOpen && isGameMode;
    }

    /**
     * Blocks when any of these hold: the status bar is expanded, the device-provisioned holder is
     * true, the music panel is open, super power saving is on, or the sub-user flag survives the
     * user check below. Null holders count as false.
     */
    public boolean blockCardGesture() {
        boolean isStatusBarOpen = mCurrentGlobalState.mStatusBarIsExpand != null &&
                mCurrentGlobalState.mStatusBarIsExpand.getValue();
        boolean isDeviceProvisioned = mCurrentGlobalState.mIsDeviceProvisioned != null && mCurrentGlobalState.mIsDeviceProvisioned.getValue();
        boolean isMusicOpen = mCurrentGlobalState.mIsMusicOpen != null && mCurrentGlobalState.mIsMusicOpen.getValue();
        boolean isSubUserDeviceProvisioned = mCurrentGlobalState.mIsSubUserDeviceProvisioned;

        // The flag only records that the setup setting read 0. For example, with the flag set and
        // current user id 10 it still blocks, while for user 0 it is cleared.
        if (isSubUserDeviceProvisioned) {
            try {
                // 只有非主用户（id 不为 0）才拦截
                isSubUserDeviceProvisioned = ActivityManager.getService().getCurrentUser().id != 0;
            } catch (Exception e) {
                LogUtils.i(TAG, "isSubUserDeviceProvisioned: " + e);
                // If the current user cannot be read, the sub-user condition is dropped and cannot
                // block by itself.
                isSubUserDeviceProvisioned = false;
            }
        }

        boolean blockCardGesture = isStatusBarOpen || isDeviceProvisioned || isMusicOpen ||
                mCurrentGlobalState.mIsSpsOn || isSubUserDeviceProvisioned;

        return blockCardGesture;
    }

    /**
     * Logs on every call in addition to returning the expanded flag; a null holder reads as
     * collapsed.
     */
    public boolean isStatusBarExpand() {
        boolean statusBarExpand = mCurrentGlobalState.mStatusBarIsExpand != null &&
                mCurrentGlobalState.mStatusBarIsExpand.getValue();
        LogUtils.d(TAG, "isStatusBarExpand = " + statusBarExpand);
        return statusBarExpand;
    }

    public boolean mIsMusicOpen() {
        boolean musicOpen = mCurrentGlobalState.mIsMusicOpen != null &&
                mCurrentGlobalState.mIsMusicOpen.getValue();
        LogUtils.d(TAG, "isMusicOpen = " + musicOpen);
        return musicOpen;
    }


    /**
     * The count never goes below zero. When it reaches zero, listeners are dropped, all observers
     * and the receiver are unregistered, and the singleton is cleared.
     */
    public void release() {
        mInitTimes = Math.max(0, mInitTimes - 1);
        LogUtils.d(TAG, "release, mInitTimes:" + mInitTimes);
        if (mInitTimes == 0) {
            mStateChangeListeners.clear();
            mContext.getContentResolver().unregisterContentObserver(mGameStateObserver);
            mContext.getContentResolver().unregisterContentObserver(mDeviceProvisionedObserver);
            mContext.getContentResolver().unregisterContentObserver(mNavigationGestureTypeObserver);
            mContext.getContentResolver().unregisterContentObserver(mMusicPanelStateObserver);
            mContext.getContentResolver().unregisterContentObserver(mAccessibilityObserver);
            mContext.getContentResolver().unregisterContentObserver(mSmallWindowObserver);
            mContext.getContentResolver().unregisterContentObserver(mSubUserDeviceProvisionedObserver);
            mContext.unregisterReceiver(mReceiver);
            VivoProcessUpdateMonitor.getInstance().release();
            // Clearing the singleton makes the next getInstance build a fresh monitor with a fresh
            // handler and state, which then needs its own init().
            sInstance = null;
        }
    }



    /**
     * onGlobalStateChanged fires for every applied change. The other three fire only when their
     * own field differs from the previous state, and always after onGlobalStateChanged for the
     * same listener.
     */
    public interface StateChangeListener {
        void onGlobalStateChanged(GlobalState newState);

        void onKeyguardStateChanged(boolean isKeyguardLocked);

        void onOrientationChanged(int orientation);

        void onFullScreenStateChanged(boolean isFullScreen);
    }

    /**
     * A non-static inner class, so each instance keeps an implicit reference to the monitor that
     * created it. The WindowState and ProcessState holders are null until initState fills them.
     */
    public final class GlobalState {
        public boolean mIsKeyguardLocked;
        public WindowState mStatusBarIsExpand;
        public ProcessState mIsGameModeOn;
        public boolean mIsGameSideSlideOpen;
        public int mOrientation = Configuration.ORIENTATION_PORTRAIT;
        public boolean mIsFullScreen;
        public int mNavigationType;
        public boolean mIsOnScreenCapture;
        public boolean mIsSpsOn;
        public ProcessState mIsDeviceProvisioned;
        public boolean mIsSubUserDeviceProvisioned;
        public WindowState mIsMusicOpen;
        public boolean mIsTalkbackOpen;
        public boolean mIsSmallWindowOpen;

        public GlobalState() {
        }

        /**
         * Copies each flag and copies each nested holder through its own copy(), keeping null as
         * null. The result can be changed without touching the source.
         */
        public GlobalState copy() {
            GlobalState o = new GlobalState();
            o.mIsKeyguardLocked = mIsKeyguardLocked;
            o.mStatusBarIsExpand = mStatusBarIsExpand != null ? mStatusBarIsExpand.copy() : null;
            o.mIsGameModeOn = mIsGameModeOn != null ? mIsGameModeOn.copy() : null;
            o.mIsGameSideSlideOpen = mIsGameSideSlideOpen;
            o.mOrientation = mOrientation;
            o.mIsFullScreen = mIsFullScreen;
            o.mIsOnScreenCapture = mIsOnScreenCapture;
            o.mIsSpsOn = mIsSpsOn;
            o.mIsDeviceProvisioned = mIsDeviceProvisioned != null ? mIsDeviceProvisioned.copy() : null;
            o.mIsSubUserDeviceProvisioned = mIsSubUserDeviceProvisioned;
            o.mNavigationType = mNavigationType;
            o.mIsMusicOpen = mIsMusicOpen != null ? mIsMusicOpen.copy() : null;
            o.mIsTalkbackOpen = mIsTalkbackOpen;
            o.mIsSmallWindowOpen = mIsSmallWindowOpen;

            return o;
        }

        /**
         * Returns false as soon as one blocking condition holds: keyguard locked, status bar
         * expanded, game mode with the side slide open, screen capture, super power saving, a true
         * device-provisioned holder, or the talkback flag. The music panel, small window and
         * sub-user flag do not affect this result.
         */
        public boolean isGestureBarAvailable() {
            if (mIsKeyguardLocked)
                return false;

            if (mStatusBarIsExpand != null && mStatusBarIsExpand.getValue())
                return false;

            if (mIsGameModeOn != null && mIsGameModeOn.getValue() && mIsGameSideSlideOpen)
                return false;

            if (mIsOnScreenCapture || mIsSpsOn) {
                return false;
            }

            if (mIsDeviceProvisioned != null && mIsDeviceProvisioned.getValue()) {
                return false;
            }

            if (mIsTalkbackOpen) {
                return false;
            }

            return true;
        }


        /**
         * Compares every field that copy() carries over. The nested holders are compared through
         * their own equalsTo, which requires non-null holders on this side.
         */
        public boolean equalsTo(GlobalState o) {
            return mIsKeyguardLocked == o.mIsKeyguardLocked
                    && mStatusBarIsExpand.equalsTo(o.mStatusBarIsExpand)
                    && mIsGameModeOn.equalsTo(o.mIsGameModeOn)
                    && mIsGameSideSlideOpen == o.mIsGameSideSlideOpen
                    && mOrientation == o.mOrientation
                    && mIsFullScreen == o.mIsFullScreen
                    && mIsOnScreenCapture == o.mIsOnScreenCapture
                    && mIsSpsOn == o.mIsSpsOn
                    && mIsDeviceProvisioned.equalsTo(o.mIsDeviceProvisioned)
                    && mNavigationType == o.mNavigationType
                    && mIsMusicOpen.equalsTo(o.mIsMusicOpen)
                    && mIsTalkbackOpen == o.mIsTalkbackOpen
                    && mIsSmallWindowOpen == o.mIsSmallWindowOpen
                    && mIsSubUserDeviceProvisioned == o.mIsSubUserDeviceProvisioned;
        }

        /**
         * Used by applyGlobalState's log line to print both the old and the new state.
         */
        @Override
        public String toString() {
            return "GlobalState{" +
                    "mIsKeyguardLocked=" + mIsKeyguardLocked +
                    ", mStatusBarIsExpand=" + mStatusBarIsExpand +
                    ", mIsGameModeOn=" + mIsGameModeOn +
                    ", mIsGameSideSlideOpen=" + mIsGameSideSlideOpen +
                    ", mOrientation=" + mOrientation +
                    ", mIsFullScreen=" + mIsFullScreen +
                    ", mIsOnScreenCapture=" + mIsOnScreenCapture +
                    ", mIsSpsOn=" + mIsSpsOn +
                    ", mIsDeviceProvisioned=" + mIsDeviceProvisioned +
                    ", mNavigationType=" + mNavigationType +
                    ", mIsMusicOpen=" + mIsMusicOpen +
                    ", mIsTalkbackOpen=" + mIsTalkbackOpen +
                    ", mIsSmallWindowOpen=" + mIsSmallWindowOpen +
                    ",mIsSubUserDeviceProvisioned = " + mIsSubUserDeviceProvisioned +
                    '}';
        }
    }

    /**
     * Holds the monitor only weakly, so queued messages do not keep it reachable on their own.
     */
    private static class H extends Handler {

        private WeakReference<GlobalStateMonitor> mRef;

        public H(GlobalStateMonitor base) {
            mRef = new WeakReference<>(base);
        }

        @Override
        public void handleMessage(Message msg) {
            GlobalStateMonitor globalStateMonitor = mRef.get();
            if (globalStateMonitor == null) {
                // Once the monitor has been collected, pending messages are dropped.
                return;
            }
            // Codes with no case fall through and do nothing.
            switch (msg.what) {
                case MSG_STATUS_BAR_STATE_CHANGED:
                    // msg.obj must be a Boolean here; each sender boxes one when it builds the
                    // message.
                    boolean isExpand = (boolean) msg.obj;
                    globalStateMonitor.handleStatusBarStateChanged(isExpand);
                    break;
                case MSG_KEYGUARD_STATE_CHANGED:
                    globalStateMonitor.handleKeyguardStateChanged((boolean) msg.obj);
                    break;
                case MSG_GAME_MODE_STATE_CHANGED:
                    globalStateMonitor.handleGameModeChanged();
                    break;
                case MSG_GAME_CUBE_SIDE_SLIDE_STATE_CHANGED:
                    globalStateMonitor.handleGameCubeSideSlideStateChanged();
                    break;
                case MSG_ORIENTATION_CHANGED:
                    globalStateMonitor.handleOrientationChanged((int) msg.obj);
                    break;
                case MSG_SYSTEM_BAR_STATE_CHANGED:
                    globalStateMonitor.handleSystemBarStateChanged(msg.arg1, msg.arg2);
                    break;
                case MSG_SCREEN_CAPTURE_START:
                    globalStateMonitor.handleScreenCaptureChanged(true);
                    break;
                case MSG_SCREEN_CAPTURE_FINISH:
                    globalStateMonitor.handleScreenCaptureChanged(false);
                    break;
                case MSG_SUPER_POWER_SAVE_STATE_CHANGED:
                    globalStateMonitor.handleSuperPowerSaveChanged((boolean) msg.obj);
                    break;
                case MSG_DEVICE_PROVISIONED_STATE_CHANGED:
                    globalStateMonitor.handleDeviceProvisionedChanged((boolean) msg.obj);
                    break;
                case MSG_NAVIGATION_GESTURE_TYPE_CHANGED:
                    globalStateMonitor.handleNavigationGestureTypeChanged((int) msg.obj);
                    break;
                case MSG_MUSIC_PANEL_STATE_CHANGED:
                    boolean isOpen = (boolean) msg.obj;
                    globalStateMonitor.handleMusicPanelStateChanged(isOpen);
                    break;
                case MSG_ACCESSIBILITY_SETTINGS_CHANGED:
                    globalStateMonitor.handleAccessibilitySettingsChanged((String) msg.obj);
                    break;
                case MSG_SMALL_WINDOW_STATE_CHANGED:
                    globalStateMonitor.handleSmallWindowStateChanged((boolean) msg.obj);
                    break;
                case MSG_SUB_USERDEVICE_PROVISIONED_STATE_CHANGED:
                    globalStateMonitor.handleSubUserDeviceProvisionedChanged((boolean) msg.obj);
                    break;
            }
        }
    }

    /**
     * Runs on the main thread of the registering context and only turns broadcasts into handler
     * messages; a null intent or an empty action is ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            LogUtils.d(TAG, "receiver onReceive, action:" + action);
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (ACTION_STATUS_BAR_STATE_CHANGED.equals(action)) {
                String floorState = intent.getStringExtra(SYSTEMUI_FLOOR_STATE);
                LogUtils.d(TAG, "receive status bar state change, state = " + floorState);
                // Only the extra value "expand" counts as expanded. "closed", any other value or a
                // missing extra all give collapsed.
                boolean isExpand = FLOOR_STATE_EXPAND_START.equals(floorState);
                mHandler.removeMessages(MSG_STATUS_BAR_STATE_CHANGED);
                mHandler.sendMessage(mHandler.obtainMessage(MSG_STATUS_BAR_STATE_CHANGED, isExpand));
            } else if (ACTION_SMART_SHOT_START.equals(action)) {
                mHandler.removeMessages(MSG_SCREEN_CAPTURE_START);
                mHandler.sendEmptyMessage(MSG_SCREEN_CAPTURE_START);
            } else if (ACTION_SMART_SHOT_FINISH.equals(action)) {
                mHandler.removeMessages(MSG_SCREEN_CAPTURE_FINISH);
                mHandler.sendEmptyMessage(MSG_SCREEN_CAPTURE_FINISH);
            } else if (ACTION_SUPER_POWER_SAVING_SETTINGS_CHANGED.equals(action)) {
                String spsAction = intent.getStringExtra("sps_action");
                // Super power saving counts as on only when the sps_action extra equals "entered".
                // Any other value, or none, turns it off.
                boolean isSpsOn = "entered".equals(spsAction);
                mHandler.removeMessages(MSG_SUPER_POWER_SAVE_STATE_CHANGED);
                mHandler.obtainMessage(MSG_SUPER_POWER_SAVE_STATE_CHANGED, isSpsOn).sendToTarget();
            }
        }
    };

    /**
     * Overrides the two-argument onChange because one observer serves two settings and needs the
     * URI to choose the message.
     */
    private ContentObserver mGameStateObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // A URI matching neither key posts nothing.
            if (Settings.System.getUriFor(KEY_IS_GAME_MODE).equals(uri)) {
                mHandler.removeMessages(MSG_GAME_MODE_STATE_CHANGED);
                mHandler.sendEmptyMessage(MSG_GAME_MODE_STATE_CHANGED);
            } else if (Settings.System.getUriFor(KEY_GAMECUBE_SIDE_SLIDE_STATE).equals(uri)) {
                mHandler.removeMessages(MSG_GAME_CUBE_SIDE_SLIDE_STATE_CHANGED);
                mHandler.sendEmptyMessage(MSG_GAME_CUBE_SIDE_SLIDE_STATE_CHANGED);
            }

        }
    };

    /**
     * Reads the global setting and posts true when it is 0 or absent, the same meaning initState
     * uses for the holder.
     */
    private ContentObserver mDeviceProvisionedObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            int val = Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0);
            boolean isDeviceProvisioned = val == 0;
            mHandler.removeMessages(MSG_DEVICE_PROVISIONED_STATE_CHANGED);
            mHandler.obtainMessage(MSG_DEVICE_PROVISIONED_STATE_CHANGED, isDeviceProvisioned).sendToTarget();
        }
    };
    /**
     * Posts true when the user setup setting reads 0 or is absent. blockCardGesture narrows this
     * further by the current user id.
     */
    private ContentObserver mSubUserDeviceProvisionedObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            int val = Settings.Secure.getInt(mContext.getContentResolver(), USER_STEP_COMPLETE, 0);
            boolean userSetupComplete = val == 0;
            mHandler.removeMessages(MSG_SUB_USERDEVICE_PROVISIONED_STATE_CHANGED);
            mHandler.obtainMessage(MSG_SUB_USERDEVICE_PROVISIONED_STATE_CHANGED, userSetupComplete).sendToTarget();
        }
    };

    /**
     * Forwards the raw value, including -1 when unset, and relies on removeMessages to keep only
     * the newest value queued.
     */
    private ContentObserver mNavigationGestureTypeObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            int val = Settings.Secure.getInt(mContext.getContentResolver(), NAVIGATION_GESTURE_TYPE, NAVIGATION_GESTURE_TYPE_UNKNOWN);
            mHandler.removeMessages(MSG_NAVIGATION_GESTURE_TYPE_CHANGED);
            mHandler.obtainMessage(MSG_NAVIGATION_GESTURE_TYPE_CHANGED, val).sendToTarget();
        }
    };

    /**
     * Only the value 1 counts as open, and a missing setting reads as closed.
     */
    private ContentObserver mMusicPanelStateObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            int val = Settings.System.getInt(mContext.getContentResolver(), MUSIC_WORLD_PANEL_STATE, LOCK_SCREEN_MUSIC_PANEL_CLOSE);
            boolean isOpen = val == LOCK_SCREEN_MUSIC_PANEL_OPEN;
            mHandler.removeMessages(MSG_MUSIC_PANEL_STATE_CHANGED);
            mHandler.obtainMessage(MSG_MUSIC_PANEL_STATE_CHANGED, isOpen).sendToTarget();
        }
    };

    private ContentObserver mAccessibilityObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            //全部的无障碍服务中增加或减少都会回调
            super.onChange(selfChange);
            // The raw string, possibly null, is passed on; handleAccessibilitySettingsChanged
            // decides what it means.
            String newAdd = Settings.Secure.getString(mContext.getContentResolver(), ENABLED_ACCESSIBILITY_SERVICE);
            mHandler.removeMessages(MSG_ACCESSIBILITY_SETTINGS_CHANGED);
            mHandler.obtainMessage(MSG_ACCESSIBILITY_SETTINGS_CHANGED, newAdd).sendToTarget();
        }
    };

    /**
     * Only the value 1 counts as open, and a missing setting reads as closed.
     */
    private ContentObserver mSmallWindowObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            int val = Settings.System.getInt(mContext.getContentResolver(), VIVO_SETTINGS_SMART_MULTI_WINDOW_FREEFORM, MULTI_WINDOW_FREEFORM_CLOSED);
            boolean isSmallWindowOpen = val == MULTI_WINDOW_FREEFORM_OPEN;
            mHandler.removeMessages(MSG_SMALL_WINDOW_STATE_CHANGED);
            mHandler.obtainMessage(MSG_SMALL_WINDOW_STATE_CHANGED, isSmallWindowOpen).sendToTarget();
        }
    };

}
