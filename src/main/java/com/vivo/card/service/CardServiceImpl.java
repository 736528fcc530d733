/*
 * Runs the card feature inside a host service as a plugin. onCreate builds the shared contexts,
 * the settings-data, switch and slide helpers, the full-screen config watcher, an exported
 * broadcast receiver and the EventBus subscription. onStartCommand turns a start intent into a
 * slide-open event. The keyguard callback and onGlobalStateChange copy lock-screen state into
 * static flags and events that the slide helpers read. getCardTransferData and
 * restoreCardBackupData move card settings through a Bundle, and onDestroy undoes the setup. Most
 * methods read mCardContext, which only onCreate assigns and onDestroy sets to null, so onCreate
 * has to run first.
 */
package com.vivo.card.service;

import android.app.Service;
import android.app.StatusBarManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.devicestate.DeviceState;
import android.hardware.devicestate.DeviceStateManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.UserHandle;
import android.text.TextUtils;

import com.vivo.card.CameraProviderHelper;
import com.vivo.card.CardPerfContext;
import com.vivo.card.CardSlideHelper;
import com.vivo.card.CardSwitchHelper;
import com.vivo.card.InvalidateRegionHelper;
import com.vivo.card.common.AppGlobals;
import com.vivo.card.common.global.GlobalStateMonitor;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.communication.KeyguardServiceDelegate;
import com.vivo.card.communication.SmartMultiWindowServiceDelegate;
import com.vivo.card.event.CardSlideAutoEvent;
import com.vivo.card.event.CardSlideEventFromBigFinger;
import com.vivo.card.event.FloatingBallRemoveCardEvent;
import com.vivo.card.event.MultiTopActivityLaunchEvent;
import com.vivo.card.event.OpenCardSwitchEvent;
import com.vivo.card.event.RemoveCardEvent;
import com.vivo.card.event.RootViewVisibleEvent;
import com.vivo.card.event.UpdatePasswordErrorTipsEvent;
import com.vivo.card.event.UpdatePasswordInputNumEvent;
import com.vivo.card.gesture.CardSlideGestureHelper;
import com.vivo.card.plugin_sdk.callback.CardServicePluginCallback;
import com.vivo.card.plugin_sdk.plugin.CardServicePlugin;
import com.vivo.card.provider.CardDataHelper;
import com.vivo.card.skin.controller.SkinManager;
import com.vivo.card.skin.theme.ThemeServiceDelegate;
import com.vivo.card.utils.BinderICardpackCallbackPool;
import com.vivo.card.utils.CardDataReportUtils;
import com.vivo.card.utils.CardPrefManager;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.CommonCardUtil;
import com.vivo.card.utils.FingerprintInsets;
import com.vivo.card.utils.FullScreenConfigManager;
import com.vivo.card.utils.JumpToDownloadUtil;
import com.vivo.card.utils.LockScreenBlurAnim;
import com.vivo.card.utils.LogUtil;
import com.vivo.card.utils.UpSlideKiller;
import com.vivo.vboost.VboostHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardServiceImpl implements CardServicePlugin {

    public static final String TAG = "CardService";

    /**
     * Intent extra keys read by onStartCommand: the caller's id (logged only), the start type that
     * picks the card entry, and a fake-screen-off flag that defaults to false.
     */
    private static final String SOURCE_APPLICATION_ID = "source_appID";

    private static final String FINGERPRINT_INTENT_KEY = "quick_start";

    private static final String FAKE_SCREEN_OFF_ID = "isfakescreenoff";

    /**
     * Bundle keys shared by getCardTransferData and restoreCardBackupData. The lock and
     * black-screen switches travel as 1 or 0, and the two open styles travel as raw ints.
     */
    private static final String DATA_TAG_CARD_SETTINGS = "card_settings";
    private static final String DATA_TAG_CARD_LOCK = "card_lock";
    private static final String DATA_TAG_CARD_BLACK_SCREEN = "card_black_screen";

    private static final String DATA_TAG_CARD_LOCK_OPEN_STYLE = "card_lock_open_style";
    private static final String DATA_TAG_CARD_BLACK_OPEN_STYLE = "card_black_open_style";

    /**
     * Set at the start of onCreate and handed out by getInstance, so other classes can reach the
     * status bar manager and device state.
     */
    private static CardServiceImpl mCardServiceImpl;

    private CardSlideHelper mCardSlideHelper;

    private CardSwitchHelper mCardSwitchHelper;

    private RemoveCardReceive mRemoveCardReceive;

    /**
     * Becomes true only after a full setup past the user check. It stops a second onCreate on the
     * same object from registering helpers and the receiver twice.
     */
    private boolean created = false;

    /**
     * A configuration-refreshed copy of the card context given to onCreate. It is null before
     * onCreate and after onDestroy.
     */
    private Context mCardContext;

    /**
     * A configuration-refreshed copy of the host context. It is passed as the second context to
     * every CardSlideHelper.
     */
    private Context mUpSlideContext;

    private CardDataHelper mCardDataHelper;

    private FullScreenConfigManager mFullScreenConfigManager;

    private DeviceStateManager mDeviceStateManager;

    private DeviceStateManager.DeviceStateCallback mFoldableDevicesStateCallback;

    /**
     * Static and created by new Handler() in onCreate, so it is bound to the looper of the thread
     * that ran onCreate. getMainHandler returns null before that.
     */
    private static Handler mMainHandler;

    /**
     * The identifier from the last device-state callback. It stays 0 until the first callback
     * arrives, and only fold devices register one.
     */
    private int mCurrentStatue = 0;

    private StatusBarManager mStatusBarManager;

    @Override
    public void onCreate(Context context, Context cardContext) {
        LogUtil.i(TAG, "onCreate");
        // This is assigned before the user check, so getInstance returns this object even when
        // setup stops early.
        mCardServiceImpl = this;
        // The origin and perf contexts both point at the host context. Preference writes and the
        // backup restore read them.
        CardPerfContext.setOriginContext(context);
        CardPerfContext.setPerfContext(context);
        // This runs before the user check, so fold callbacks are registered for any user. They
        // only act on mCardSlideHelper when it exists.
        registerDeviceStateManagerCallback(context);
        mCardContext = CardUtil.getNewConfigurationContext(cardContext);
        mUpSlideContext = CardUtil.getNewConfigurationContext(context);
        KeyguardServiceDelegate.get(mCardContext).setCallback(mCallback);
        // A camera provider change triggers a settings refresh with false. The null check covers
        // calls made before mCardDataHelper is built, or forever when the user check returns
        // early.
        CameraProviderHelper.getInstance().setCallBack(() -> {
            if (mCardDataHelper != null) {
                mCardDataHelper.updateCardSettingsAsync(false);
            }
        });

        VboostHelper.get(context);
        SmartMultiWindowServiceDelegate.getInstance(context);
        mMainHandler = new Handler();
        // For a user who is not the current one, only the shared setup above runs: created stays
        // false and no helpers, receiver or EventBus subscription exist.
        if (CardUtil.getCurrentUser() != UserHandle.myUserId()) {
            return;
        }
        // A repeat call on this object is logged and ignored, which keeps the helpers and the
        // receiver from being doubled.
        if (created) {
            LogUtil.w(TAG, "onCreate again:" + this);
            return;
        }
        try {
            // Any exception thrown by registration is logged and setup goes on. The event handlers
            // below then never fire.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            LogUtil.d(TAG, "onCreate exception, " + e);
        }
        mCardDataHelper = new CardDataHelper(mCardContext);
        mCardSwitchHelper = new CardSwitchHelper(mCardContext);
        mCardSwitchHelper.init();
        // The slide machinery is built now when cards are enabled or the phone is not a 4G-memory
        // model. Otherwise it is built on demand by onOpenCardSwitchEvent.
        if (CardUtil.isCardEnable(mCardContext) || (!CardUtil.isMem4GPhone())) {
            // A gesture helper can outlive an earlier instance. If it exists, its input monitor is
            // rebound before init runs.
            if (CardSlideGestureHelper.instanceExists()) {
                CardSlideGestureHelper.get(mCardContext).tryReBindInputMonitor();
            }
            CardSlideGestureHelper.init(mCardContext);
            BinderICardpackCallbackPool.getInstance(mCardContext);
            LogUtil.i(TAG, "mScreenSize isMem4GPhone");
            mCardSlideHelper = new CardSlideHelper(mCardContext, mUpSlideContext);
            mCardSlideHelper.init(false);
            mCardSlideHelper.initmNewRootView();
        }
        // This is always non-null at this point, and passing true marks the first refresh. The
        // camera callback passes false.
        if (mCardDataHelper != null) {
            mCardDataHelper.updateCardSettingsAsync(true);
        }
        // A true flag drops the input listener and removes a card that is on screen. A false flag
        // rebinds the gesture input monitor.
        mFullScreenConfigManager = new FullScreenConfigManager(mCardContext, new FullScreenConfigManager.Callback() {
            @Override
            public void onFullScreenConfigChange(boolean shouldReleaseInputMonitor) {
                LogUtil.d(TAG, "onFullScreenConfigChange, shouldReleaseInputMonitor is " + shouldReleaseInputMonitor);
                if (shouldReleaseInputMonitor) {
                    releaseInputListener();
                    if (mCardSlideHelper != null && mCardSlideHelper.isRootViewVisibility()) {
                        EventBus.getDefault().post(new RemoveCardEvent(true));
                    }
                } else {
                    CardSlideGestureHelper.get(mCardContext).tryReBindInputMonitor();
                }
            }
        });
        created = true;
        mRemoveCardReceive = new RemoveCardReceive();
        // The receiver is exported, so any sender of this action makes it post
        // FloatingBallRemoveCardEvent. onDestroy unregisters it.
        mCardContext.registerReceiver(mRemoveCardReceive, new IntentFilter("android.intent.action.CARD_COLLECTED")
                , Context.RECEIVER_EXPORTED);
        UpSlideKiller.INSTANCE.updateCurrVersion(mCardContext);
        LogUtil.i(TAG, "register success");
        // The manager is fetched only on fold devices, so getStatusBarManager returns null
        // elsewhere.
        if (CardUtil.isNexFoldDevice()) {
            mStatusBarManager = (StatusBarManager) mCardContext.getSystemService(Context.STATUS_BAR_SERVICE);
        }
        GlobalStateMonitor.getInstance(mCardContext).init();
        // Runs last, after every helper above exists.
        if (mCardDataHelper != null) {
            mCardDataHelper.notifyKillCardProcess();
        }
    }

    public StatusBarManager getStatusBarManager() {
        return mStatusBarManager;
    }

    /**
     * Does nothing on devices that are not foldable. The callback runs on the host's main
     * executor. Both overloads store the identifier, ask the slide helper to reapply its layout,
     * and for identifier 1 also run the full-screen scan. Before the slide helper exists, only the
     * identifier is stored.
     */
    private void registerDeviceStateManagerCallback(Context context) {
        if (CardUtil.isNexFoldDevice()) {
            mDeviceStateManager = new DeviceStateManager();
            mFoldableDevicesStateCallback = new DeviceStateManager.DeviceStateCallback() {
                public void onStateChanged(int state) {
                    LogUtils.i(TAG, "onStateChanged, state=" + state);
                    mCurrentStatue = state;
                    if (mCardSlideHelper != null) {
                        mCardSlideHelper.applyLayoutIfNeed();
                        if (state == 1) {
                            mCardSlideHelper.scanFullScreenAfterResult();
                        }
                    }
                }

                @Override
                public void onDeviceStateChanged(DeviceState state) {
                    LogUtils.i(TAG, "onDeviceStateChanged, state=" + state);
                    mCurrentStatue = state.getIdentifier();
                    if (mCardSlideHelper != null) {
                        mCardSlideHelper.applyLayoutIfNeed();
                        if (state.getIdentifier() == 1) {
                            mCardSlideHelper.scanFullScreenAfterResult();
                        }
                    }
                }
            };
            mDeviceStateManager.registerCallback(context.getMainExecutor(), mFoldableDevicesStateCallback);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "onStartCommand");
        if (CardSlideHelper.isCardExpand()) {
            LogUtil.d(TAG, "superCard is expand now. skip this event. !!!! " + intent);
            return Service.START_STICKY;
        }
        if (intent != null) {
            String sourceID = intent.getStringExtra(SOURCE_APPLICATION_ID);
            String startType = intent.getStringExtra(FINGERPRINT_INTENT_KEY);
            // Missing extras read as null strings and a false flag. A null intent skips straight
            // to the return.
            boolean isFakeScreenOff = intent.getBooleanExtra(FAKE_SCREEN_OFF_ID, false);
            if (startType != null && startType.startsWith("wx") && !CardUtil.isAppInstalled(mCardContext, "com.tencent.mm")) {
                JumpToDownloadUtil.jumpToAppStoreDetail(mCardContext, "com.tencent.mm");
                return Service.START_STICKY;
            } else if (startType != null && startType.startsWith("alipay") && !CardUtil.isAppInstalled(mCardContext, "com.eg.android.AlipayGphone")) {
                JumpToDownloadUtil.jumpToAppStoreDetail(mCardContext, "com.eg.android.AlipayGphone");
                return Service.START_STICKY;
            } else if (startType != null && startType.startsWith("vivo") && !CardUtil.isAppInstalled(mCardContext, "com.vivo.wallet")) {
                JumpToDownloadUtil.jumpToAppStoreDetail(mCardContext, "com.vivo.wallet");
                return Service.START_STICKY;
            } else {
                LogUtil.i(TAG, "appId: " + sourceID + " type: " + startType);
            }
            // A null or empty start type posts nothing. A repeat call inside the fast-double-click
            // window is also dropped, so a double trigger opens the card only once.
            if (!TextUtils.isEmpty(startType)) {
                if (!CardUtil.isFastDoubleClick()) {
                    EventBus.getDefault().post(new CardSlideEventFromBigFinger(0, startType, false, isFakeScreenOff));
                }
            }
        }
        return Service.START_STICKY;
    }

    @Override
    public void onUnbind(Intent intent) {
        LogUtil.d(TAG, "onUnbind");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenCardSwitchEvent(OpenCardSwitchEvent openCardSwitchEvent) {
        if (mCardSlideHelper == null) {
            CardSlideGestureHelper.init(mCardContext);
            BinderICardpackCallbackPool.getInstance(mCardContext);
            LogUtil.i(TAG, "mScreenSize onOpenCardSwitchEvent");
            mCardSlideHelper = new CardSlideHelper(mCardContext, mUpSlideContext);
            mCardSlideHelper.init(false);
            mCardSlideHelper.initmNewRootView();
        }
        if (openCardSwitchEvent.isNeedShowCard()) {
            EventBus.getDefault().post(new CardSlideAutoEvent(true, openCardSwitchEvent.isNeedReport()));
        }
    }

    public static Handler getMainHandler() {
        return mMainHandler;
    }

    @Override
    public IBinder getBinder() {
        LogUtil.i(TAG, "getBinder");
        return null;
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        releaseInputListener();
        if (mDeviceStateManager != null) {
            mDeviceStateManager.unregisterCallback(mFoldableDevicesStateCallback);
        }
        try {
            if (null != mRemoveCardReceive) {
                mCardContext.unregisterReceiver(mRemoveCardReceive);
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "onDestroy unregisterReceiver exception, " + e);
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            LogUtil.d(TAG, "onDestroy exception, " + e);
        }
        KeyguardServiceDelegate.get(mCardContext).release();
        SmartMultiWindowServiceDelegate.getInstance(mUpSlideContext).reset();
        if (null != mCardSlideHelper) {
            mCardSlideHelper.resetAll();
        }
        if (null != mCardSwitchHelper) {
            mCardSwitchHelper.reset();
        }
        if (null != mFullScreenConfigManager) {
            mFullScreenConfigManager.reset();
            mFullScreenConfigManager = null;
        }
        // After this, onOpenCardSwitchEvent or reCreateCardView would build a new slide helper
        // instead of reusing the reset one.
        mCardSlideHelper = null;
        CardThreadUtils.reset();
        try {
            FingerprintInsets.getInstance().releaseOnApkInstalled();
        } catch (Exception e) {
            LogUtil.w(TAG, "release FingerprintInsets err. " + e);
        }
        ThemeServiceDelegate.INSTANCE.release(mCardContext);
        SkinManager.INSTANCE.releaseOnApkInstalled();
        LockScreenBlurAnim.getInstance(mCardContext).releaseAll();
        UpSlideKiller.INSTANCE.tryKillUpSlide();
        // From here on, calls that read mCardContext get null until onCreate runs again.
        mCardContext = null;
        CardUtil.disableNavigationBar(false);
        if (created) {
            GlobalStateMonitor.getInstance(mCardContext).release();
        }
    }

    public static CardServiceImpl getInstance() {
        return mCardServiceImpl;
    }

    public int getCurrentStatue() {
        return mCurrentStatue;
    }

    /**
     * Replaces the slide helper with one built from freshly refreshed copies of both contexts. It
     * calls init(true), while onCreate and onOpenCardSwitchEvent call init(false), and the earlier
     * helper is not reset here.
     */
    public void reCreateCardView() {
        mCardSlideHelper = new CardSlideHelper(CardUtil.getNewConfigurationContext(mCardContext)
                , CardUtil.getNewConfigurationContext(mUpSlideContext));
        mCardSlideHelper.init(true);
        mCardSlideHelper.initmNewRootView();
    }

    /**
     * Event handlers are disposed, input is marked as rejected, and then the helper is reset, in
     * that order. Any exception is only logged, so onDestroy and the full-screen callback go on to
     * their next steps.
     */
    private void releaseInputListener() {
        try {
            CardSlideGestureHelper.get(mCardContext).disposeEventHandlers();
            CardSlideGestureHelper.get(mCardContext).markRejectInput();
            CardSlideGestureHelper.get(mCardContext).reset();
        } catch (Exception e) {
            LogUtil.e(TAG, "releaseInputListener " + e);
        }
    }

    @Override
    public void onGlobalStateChange(boolean isKeyguardLocked, boolean isShortcutCenterExpand, boolean isControlCenterExpand
            , boolean isNotificationCenterExpand) {
        // The callback can arrive on any thread. The work is posted to the main thread because it
        // writes static flags that the main-thread slide code reads.
        CardThreadUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "onGlobalStateChange isKeyguardLocked = " + isKeyguardLocked
                        + ", isShortcutCenterExpand = " + isShortcutCenterExpand
                        + ", isControlCenterExpand = " + isControlCenterExpand
                        + ", isNotificationCenterExpand = " + isNotificationCenterExpand);
                // When the keyguard reports locked but the showing flag is still false, gesture
                // events are accepted again and the password-input flag is cleared before the new
                // state is published.
                if (isKeyguardLocked && (!CardSlideHelper.isKeyguardShowing)) {
                    CardSlideGestureHelper.get(mCardContext).setmIngoreEvent(false);
                    CardSlideHelper.isPasswordInputIsShow = false;
                }
                AppGlobals.onGlobalStateChange(isKeyguardLocked, isShortcutCenterExpand, isControlCenterExpand, isNotificationCenterExpand);
                // Runs after AppGlobals is updated, so the gesture helper re-evaluates against the
                // new state.
                CardSlideGestureHelper.get(mCardContext).onKeyguardStateChanged();
            }
        });
    }

    /**
     * Receives lock-screen notifications from the keyguard delegate. Most handlers update static
     * flags, preferences or EventBus events, and several are empty.
     */
    private KeyguardServiceDelegate.Callback mCallback = new KeyguardServiceDelegate.Callback() {
        @Override
        public void onDismissCancelled() {
            LogUtil.d(TAG, "onDismissCancelled");
            // Only a collapsed card clears the skip flag. A cancelled dismiss while the card is
            // expanded leaves it as it was.
            if (CommonCardUtil.mCardViewState == CommonCardUtil.CARD_STATE_COLLAPSE) {
                CardSlideHelper.mNeedSkipFunction = false;
            }
        }

        @Override
        public void onDismissSucceeded() {
            LogUtil.d(TAG, "onDismissSucceeded");
        }

        @Override
        public void onDismissError() {
            LogUtil.d(TAG, "onDismissError");
        }

        @Override
        public void startCardFunction(String functionId) {

        }

        @Override
        public void notifyCardpackFaceResult(int result, boolean success) {
            LogUtil.d(TAG, "notifyCardpackFaceResult " + success);
            if (success && CardUtil.isFaceUnlockKeyguardEnable(mCardContext)
                    && CardUtil.isUserUnlocked(mCardContext)) {
            }
        }

        @Override
        public void notifyCardpackFingerResult(String bizType, boolean success) {

        }

        @Override
        public void notifyInvalidateArea(int top, int offset) {

        }

        @Override
        public void updatePasswordInput(int inputCount) {
            LogUtil.d(TAG, "updatePasswordInput " + inputCount);
            EventBus.getDefault().post(new UpdatePasswordInputNumEvent(inputCount));
        }

        @Override
        public void notifyLockScreenStopPosition(int lockY) {
            LogUtil.d(TAG, "notifyLockScreenStopPosition " + lockY);
            // The lock-screen stop position is kept in the "cardValues" preferences under a fixed
            // key.
            CardPrefManager.putInt(CardPerfContext.getPerfContext(), "key_current_password_position", lockY, "cardValues");
        }

        @Override
        public void updatePasswordErrorTips(String currentPasswordTips) {
            LogUtil.d(TAG, "updatePasswordErrorTips " + currentPasswordTips);
            // The event is posted first so that on-screen tips update, and then the tip is
            // persisted for later reads.
            EventBus.getDefault().post(new UpdatePasswordErrorTipsEvent(currentPasswordTips));
            CardPrefManager.putString(CardPerfContext.getPerfContext(), "key_current_password_error_tips", currentPasswordTips, "cardValues");
        }

        @Override
        public void notifyPasswordType(String passwordType) {
            LogUtil.d(TAG, "notifyPasswordType " + passwordType);
            CardPrefManager.putString(CardPerfContext.getPerfContext(), "key_current_password_type", passwordType, "cardValues");
            // A "FORGOTTON" or "DISABLE" password type closes the card. Any other type is only
            // stored.
            if (TextUtils.equals(passwordType, "FORGOTTON") || TextUtils.equals(passwordType, "DISABLE")) {
                EventBus.getDefault().post(new RemoveCardEvent(true));
            }
        }

        @Override
        public void notifyPasswordDismissOrRemove(boolean isPasswordSuccess) {
            LogUtil.d(TAG, "notifyPasswordDismissOrRemove " + isPasswordSuccess);
            // A successful unlock while the card is expanded keeps the card and shows its root
            // view. A failure or removal while expanded removes the card. When the card is not
            // expanded, nothing happens.
            if (isPasswordSuccess && CommonCardUtil.mCardViewState == CommonCardUtil.CARD_STATE_EXPAND) {
                CardUtil.setCardShowSystemFingerprint(CardPerfContext.getPerfContext(), 1);
                EventBus.getDefault().post(new RootViewVisibleEvent(0, true));
                if (CommonCardUtil.mCardViewState == CommonCardUtil.CARD_STATE_COLLAPSE) {
                    CardSlideHelper.mNeedSkipFunction = false;
                }
                CardUtil.sSecurityViewType = 0;
            } else {
                if (CommonCardUtil.mCardViewState == CommonCardUtil.CARD_STATE_EXPAND) {
                    EventBus.getDefault().post(new RemoveCardEvent(true));
                }
            }
        }

        @Override
        public void onPasswordShowed(boolean isPasswordInputIsShow) {
            LogUtil.d(TAG, "onPasswordShowed " + isPasswordInputIsShow);
            // This static flag is also cleared by onGlobalStateChange when the keyguard locks
            // before it reports showing.
            CardSlideHelper.isPasswordInputIsShow = isPasswordInputIsShow;
        }

        @Override
        public void notifyQsExpansion(boolean isNotificationOpen) {
            LogUtil.d(TAG, "notifyQsExpansion " + isNotificationOpen);
            CardSlideHelper.isNotificationOpen = isNotificationOpen;
        }

        @Override
        public void notifyKeyguardShowing(boolean isKeyguardShowing) {
            LogUtil.d(TAG, "notifyKeyguardShowing " + isKeyguardShowing);
            // The flag is set before the gesture helper re-checks keyguard state, so the re-check
            // sees the new value.
            CardSlideHelper.isKeyguardShowing = isKeyguardShowing;
            CardSlideGestureHelper.get(mCardContext).onKeyguardStateChanged();
        }

        @Override
        public void notifyStayKeyguard(boolean isStayKeyguard) {
            LogUtil.d(TAG, "notifyStayKeyguard " + isStayKeyguard);
            CardUtil.setIsKeyguardUnLockButStillInUnkockScreen(isStayKeyguard);
        }

        @Override
        public void handleTouchMove(float amount) {

        }

        @Override
        public void updateInvalidateArea(String areaId, int topLeftX, int topLeftY, int bottomRightX, int bottomRightY) {
            LogUtil.d(TAG, "notifyInvalidateArea id: " + areaId + ",left:" + topLeftX + ",top:" + topLeftY + ",right:" + bottomRightX + ",bottom:" + bottomRightY);
            // Only a non-negative rectangle whose right edge is not left of its left edge, and
            // whose bottom is not above its top, is stored as "left,top,right,bottom". For
            // example, (10,20,110,220) is stored as "10,20,110,220", while (50,0,40,10) is
            // rejected because right is less than left.
            if (topLeftX >= 0 && topLeftY >= 0 && bottomRightX >= 0 && bottomRightY >= 0
                    && bottomRightX >= topLeftX && bottomRightY >= topLeftY) {
                String invalidateData = topLeftX + "," + topLeftY + "," + bottomRightX + "," + bottomRightY;
                InvalidateRegionHelper.getInstance().updateInvalidateAreaData(areaId, invalidateData);
            } else {
                LogUtil.d(TAG, "notifyInvalidateArea return");
            }
        }

        @Override
        public void notifyKeyguardFingerShow(boolean isKeyguardFingerShow) {
            LogUtils.i(TAG, "KeyguardFingerShow : " + isKeyguardFingerShow);
            // Ignored until a slide helper exists.
            if (mCardSlideHelper != null) {
                mCardSlideHelper.doWhenFingerDialogShow(isKeyguardFingerShow);
            }
        }
    };

    @Override
    public void setPluginCallback(CardServicePluginCallback callback) {
        LogUtil.d(TAG, "setPluginCallback ");
        // Reads mCardContext, so this depends on onCreate having run.
        BinderICardpackCallbackPool.getInstance(mCardContext).setCardServicePluginCallback(callback);
    }

    @Override
    public void setTopActivity(String packageName, String activityName) {
        LogUtil.i(TAG, "topactivity " + activityName + " packagename " + packageName);
        // AppGlobals is updated before the event is posted, so subscribers that read AppGlobals
        // already see the new top app.
        AppGlobals.setCurrentTopActivityName(activityName);
        AppGlobals.setCurrentTopApp(packageName);
        EventBus.getDefault().post(new MultiTopActivityLaunchEvent(activityName, packageName));
    }

    @Override
    public void getCardTransferData(Bundle backupData) {
        LogUtil.i(TAG, "getCardTransferData");
        if (backupData != null) {
            //卡片首页设置内容、锁屏是否支持卡片、黑屏是否支持卡片、锁屏支持卡片方式、黑屏支持卡片方式
            backupData.putString(DATA_TAG_CARD_SETTINGS, CardPrefManager.getString(CardPerfContext.getPerfContext(),
                    "key_card_setting", "", "cardValues"));
            backupData.putInt(DATA_TAG_CARD_LOCK, CardUtil.getBbkLockDisableCardSlideSetting(mCardContext) ? 1 : 0);
            backupData.putInt(DATA_TAG_CARD_BLACK_SCREEN, CardUtil.getBbkScreenDisableCardSlideSetting(mCardContext) ? 1 : 0);
            backupData.putInt(DATA_TAG_CARD_LOCK_OPEN_STYLE, CardUtil.getBbkLockDisableCardSlideOpenStyle(mCardContext));
            backupData.putInt(DATA_TAG_CARD_BLACK_OPEN_STYLE, CardUtil.getBbkScreenDisableCardSlideOpenStyle(mCardContext));
            LogUtil.i(TAG, "getCardTransferData:" + backupData.toString());
        }
    }

    @Override
    public void restoreCardBackupData(Bundle backupData) {
        //在恢复前关闭卡片设置界面
        CardPerfContext.getPerfContext().sendBroadcast(new Intent("intent.action.close_card_setting_activity"));
        // A null bundle or an empty settings string skips the restore. The formatting steps after
        // this block still run in either case.
        if (null != backupData && !TextUtils.isEmpty(backupData.getString(DATA_TAG_CARD_SETTINGS))) {
            LogUtil.d(TAG, "restoreCardBackupData " + backupData.toString());
            //存储卡片首页数据
            CardPrefManager.putString(CardPerfContext.getPerfContext(), "key_card_setting"
                    , backupData.getString(DATA_TAG_CARD_SETTINGS), "cardValues");

            //存储锁屏和黑屏开关
            CardUtil.setBbkLockDisableCardSlideSetting(mCardContext, backupData.getInt(DATA_TAG_CARD_LOCK));
            CardUtil.setBbkScreenDisableCardSlideSetting(mCardContext, backupData.getInt(DATA_TAG_CARD_BLACK_SCREEN));
            //存储锁屏和黑屏支持卡片方式
            int lockStyle = backupData.getInt(DATA_TAG_CARD_LOCK_OPEN_STYLE, 0);
            int blackStyle = backupData.getInt(DATA_TAG_CARD_BLACK_OPEN_STYLE, 0);
            LogUtil.d(TAG, "lockStyle " + lockStyle + " blackStyle " + blackStyle);
            // Style 0 is derived from the lock switch written just above. With the switch on, it
            // becomes 3 on special-gesture or first-ROM-13-or-later projects and 1 elsewhere. With
            // the switch off, it stays 0. For example, a stored 0 with the switch on and neither
            // project check passing becomes 1.
            if (lockStyle == 0) { // default
                if (CardUtil.getBbkLockDisableCardSlideSetting(mCardContext)) {
                    if (CardUtil.isSpecialGestureProject() || CardUtil.isFirstRom13ProjectOrHigher()) {
                        CardUtil.setBbkLockDisableCardSlideOpenStyle(mCardContext, 3);
                    } else {
                        CardUtil.setBbkLockDisableCardSlideOpenStyle(mCardContext, 1);
                    }
                } else {
                    CardUtil.setBbkLockDisableCardSlideOpenStyle(mCardContext, 0);
                }
            } else if (lockStyle == 1) {
                if (CardUtil.isSpecialGestureProject() || CardUtil.isFirstRom13ProjectOrHigher()) {
                    CardUtil.setBbkLockDisableCardSlideOpenStyle(mCardContext, 3);
                } else {
                    CardUtil.setBbkLockDisableCardSlideOpenStyle(mCardContext, lockStyle);
                }
            } else {
                CardUtil.setBbkLockDisableCardSlideOpenStyle(mCardContext, lockStyle);
            }

            // Same resolution as the lock style, but the project check here is the screen-setting
            // support check. The black screen card area is written with the same value as a
            // non-zero style; style 0 leaves it as it was, as Close in the settings dialog does.
            if (blackStyle == 0) { //default
                if (CardUtil.getBbkScreenDisableCardSlideSetting(mCardContext)) {
                    if (CardUtil.isSpecialGestureProject() || CardUtil.isNewProjectSupportScreenSetting(mCardContext)) {
                        CardUtil.setBbkScreenDisableCardSlideOpenStyle(mCardContext, 3);
                        CardUtil.setBlackScreenCardArea(CardPerfContext.getOriginContext(), 3);
                    } else {
                        CardUtil.setBbkScreenDisableCardSlideOpenStyle(mCardContext, 1);
                        CardUtil.setBlackScreenCardArea(CardPerfContext.getOriginContext(), 1);
                    }

                } else {
                    CardUtil.setBbkScreenDisableCardSlideOpenStyle(mCardContext, 0);
                }
            } else if (blackStyle == 1) {
                if (CardUtil.isSpecialGestureProject() || CardUtil.isNewProjectSupportScreenSetting(mCardContext)) {
                    CardUtil.setBbkScreenDisableCardSlideOpenStyle(mCardContext, 3);
                    CardUtil.setBlackScreenCardArea(CardPerfContext.getOriginContext(), 3);
                } else {
                    CardUtil.setBbkScreenDisableCardSlideOpenStyle(mCardContext, blackStyle);
                    CardUtil.setBlackScreenCardArea(CardPerfContext.getOriginContext(), blackStyle);
                }
            } else {
                if (CardUtil.isSpecialGestureProject() || CardUtil.isNewProjectSupportScreenSetting(mCardContext)) {
                    CardUtil.setBbkScreenDisableCardSlideOpenStyle(mCardContext, blackStyle);
                    CardUtil.setBlackScreenCardArea(CardPerfContext.getOriginContext(), blackStyle);
                } else {
                    CardUtil.setBbkScreenDisableCardSlideOpenStyle(mCardContext, 1);
                    CardUtil.setBlackScreenCardArea(CardPerfContext.getOriginContext(), 1);
                }
            }
        }
        //数据存储完后，按照现在的样式格式化数据
        CardPrefManager.putString(CardPerfContext.getPerfContext(), "key_need_format_camera_function"
                , "true", "cardValues");
        // The format flag is written just before this, and formatting runs with true, so the data
        // is reformatted whether or not a restore took place.
        CardUtil.formatCardSettingData(mCardContext, true);
        CardUtil.checkUseDefaultTheme();
        // This is null when onCreate returned early. The database is then not refreshed and only
        // the preferences hold the restored data.
        if (mCardDataHelper != null) {
            //数据库保存
            mCardDataHelper.updateCardSettingsAsync(true);
        }
    }

    @Override
    public void removeCard() {
        EventBus.getDefault().post(new RemoveCardEvent(true));
    }

    /**
     * Forwards every card-collected broadcast to EventBus as a floating-ball removal. onCreate
     * registers it and onDestroy unregisters it.
     */
    class RemoveCardReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            EventBus.getDefault().post(new FloatingBallRemoveCardEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveCardEvent(final RemoveCardEvent event) {
        //在灭屏的时候注册inputMonitor
        if (event.isReasonByScreenOff()) {
            CardSlideGestureHelper.get(mCardContext).tryReBindInputMonitor();
        }
    }

    @Override
    public void handleForDataReport(Context context) {
        // Delegates reporting to the utility using the caller's context, not mCardContext.
        CardDataReportUtils.handleForDataReport(context);
    }
}
