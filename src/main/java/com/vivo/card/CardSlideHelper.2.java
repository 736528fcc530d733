package com.vivo.card;
import android.animation.AnimatorSet;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import com.vivo.card.cardview.CardRootView;
import com.vivo.card.cardview.CardSlideView;
import com.vivo.card.cardview.CardViewAnimController;
import com.vivo.card.cardview.PayCardView;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.event.BottomUpSchemeMultiLaunchEvent;
import com.vivo.card.event.RefreshCardEvent;
import com.vivo.card.event.RemoveCardEvent;
import com.vivo.card.service.CardServiceImpl;
import com.vivo.card.task.ActivityManagerWrapper;
import com.vivo.card.utils.CardPrefManager;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.ChildFingerPrintHelper;
import com.vivo.card.utils.CommonCardUtil;
import com.vivo.card.utils.DisplayUtils;
import com.vivo.card.utils.FfpmReportHelper;
import com.vivo.card.utils.FingerTypeUtil;
import com.vivo.card.utils.LogUtil;
import com.vivo.card.utils.VersionUtils;
import com.vivo.smallwindow.interaction.minscreen.start.ActivityTransformer;
import com.vivo.smallwindow.interaction.minscreen.start.ITouchCtrl;
import com.vivo.smallwindow.interaction.minscreen.start.MinScreenStarter;

import org.greenrobot.eventbus.EventBus;

public class CardSlideHelper {

    private static Context mContext;
    private WindowManager windowManager;
    private ActivityTransformer mTaskTransformer = new ActivityTransformer() {
        @Override
        public int getCurrTopTaskId() {
            ActivityManager.RunningTaskInfo runningTask = mActivityManagerWrapper.getRunningTask();
            LogUtil.i("CardSlideHelper", "task = " + runningTask);
            return runningTask == null ? -1 : runningTask.taskId;
        }

        @Override
        public void moveTaskToFront(final int taskId) {
            CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("CardSlideHelper", "moveTaskToFront " + taskId);
                    mActivityManagerWrapper.moveTaskToFront(taskId);
                }
            });
        }
    };
    private ActivityManagerWrapper mActivityManagerWrapper;
    private int mScreenWidth;
    private int mScreenHeight;
    public static boolean isBiggestDisplaySize;
    private CardSlideView cardSlideView;
    private CardViewAnimController mCardViewAnimController;
    private CardRootView mNewRoot;
    private SpringAnimation mSlideSpringAnimator;
    private boolean isNeedFullScreen = false;

    private Binder mBinderDeadToken = new Binder();
    private final String[] mTitles = new String[]{Build.VERSION.SDK_INT > 31 ? "@@__MinScreen__@@_SuperCard" : "Sprite_SuperCard",
            "SuperCard"};
    private ContentResolver mContentResolver;
    public static boolean mIsTouchableRegion;
    private boolean mWindowTouchable = true;
    private boolean isGetMultiLaunchActivityName;//是否需要获取需要跳转的目标相关信息
    private boolean isMultiAppLauncher;//是否跳转至多应用展示页
    private boolean isScanSleepState;//是否进入扫码小睡提示界面
    private MinScreenStarter mMinScreenStarter;
    private Runnable mBottomUpRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBottomUpSchemeMultiLaunchEvent != null && cardSlideView.getPayCardView() != null) {
                String type = mBottomUpSchemeMultiLaunchEvent.getType();
                cardSlideView.getPayCardView().dealClickEventOld(type);
                if (type.contains("wx")) {
                    FfpmReportHelper.getInstance().reportFunctionLostException("1");
                } else if (type.contains("alipay")) {
                    FfpmReportHelper.getInstance().reportFunctionLostException("2");
                } else if (TextUtils.equals(type, "vivo_pay")) {
                    FfpmReportHelper.getInstance().reportFunctionLostException("4");
                } else if (TextUtils.equals(type, "vivo_scan")) {
                    FfpmReportHelper.getInstance().reportFunctionLostException("3");
                }
            }
        }
    };
    private Runnable mScanSleepRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBottomUpSchemeMultiLaunchEvent != null && cardSlideView.getPayCardView() != null
                    && mMinScreenStarter != null) {
                LogUtil.i("CardSlideHelper", "setTransparent PayCardView.SHOWING_SCAN_SLEEP_PROMPT");
                isMinScreenStarted = false;
                cardSlideView.getPayCardView().setTransparent(PayCardView.SHOWING_SCAN_SLEEP_PROMPT);
                mMinScreenStarter.exit(true);
                windowManager.updateViewLayout(mNewRoot, getSuperCardScanSleepLP(mTitles[0]));
                isScanSleepState = true;
            }
        }
    };
    private BottomUpSchemeMultiLaunchEvent mBottomUpSchemeMultiLaunchEvent;
    private String mOldOpenType = " ";
    private boolean isReachObjectActivity;//是否已经跳转至目标界面
    private Context mUpSlideContext;
    public final int SCAN_FUNCTION_NO_RESULT_TIME = 5 * 60 * 1000;
    private Runnable mReachPackageRunnable = new Runnable() {
        @Override
        public void run() {
            doAfterMultiLaunch();
        }
    };
    private boolean shouldDealFingerUpEndEvent = false;
    private DynamicAnimation.OnAnimationUpdateListener mSlideListener = new DynamicAnimation.OnAnimationUpdateListener() {
        @Override
        public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
            updateSlideViewParams(value);
        }
    };
    private boolean shouldDealExitAnimEndEvent = false;

    public static int mSuperCardDismissType = 3;
    public static boolean mNeedSkipFunction = false;

    private float mCurrentBlurRadius = 1.0f;
    private boolean mCardIsUpPosition = false;
    private int mPasswordScrenPosition = 0;

    private boolean nHaveRequestKeyguardDismissApi = false;

    private float endX = 0;
    private float endY = 0;
    private float mClickMinDistance = 20;
    private int mCurrentSystemFingerState = 0;

    private final String SMART_KEY_START_FUNCTION = "com.vivo.SmartKey.START_FUNCTION";
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private float mUpVelocity;
    private int mDoDismissCardTimes = 0;//防止重复消失
    private boolean mNeedInitData = false;

    private boolean isFromLock = false;

    private boolean isFromBLock = false;

    private boolean isFromBigFinger = false;
    private boolean isStartDismiss = false;
    private SmoothAnimatorHelper mSmoothAnimatorHelper = new SmoothAnimatorHelper();
    private String lastTopActivity = "";
    private String newTopActivity = "";
    private String mScreenSize = "";
    private boolean isMinScreenStarted = false;
    private long mCurrentTime;

    ContentObserver mSettingDataObserver = new ContentObserver(CardServiceImpl.getMainHandler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (uri == null) {
                return;
            }
            LogUtil.i("CardSlideHelper", "minscreen_state_switch onChange " + uri.toString() + " "
                    + Settings.System.getUriFor("vivo_interaction_gesture_enabled").toString());
            if (TextUtils.equals(uri.toString(), Settings.Global.getUriFor("device_provisioned").toString())) {
                LogUtil.d("CardSlideHelper", "mProvisionedObserver onChange");
                CardUtil.formatCardSettingData(mContext);
                if (Settings.Global.getInt(mContext.getContentResolver(), "device_provisioned", 0) == 1) {
                    CardUtil.sIsDeviceProvisionedFinished = 1;
                } else {
                    CardUtil.sIsDeviceProvisionedFinished = 0;
                }
            } else if (TextUtils.equals(uri.toString(), Settings.System.getUriFor("vivo_children_mode_enable").toString())) {
                LogUtil.d("CardSlideHelper", "VIVO_CHILD_MODE_ENABLE onChange");
                String childMode = Settings.System.getString(mContext.getContentResolver(), "vivo_children_mode_enable");
                if (!TextUtils.isEmpty(childMode) && "true".equals(childMode)) {
                    CardUtil.sIsInChildrenMode = 1;
                } else {
                    CardUtil.sIsInChildrenMode = 0;
                }
            } else if (uri.equals(Settings.Secure.getUriFor("navigation_gesture_on"))) {
                CardUtil.sNavigationGestureOnType = Settings.Secure.getInt(mContext.getContentResolver(),
                        "navigation_gesture_on", 1);
            } else if (uri.equals(Settings.System.getUriFor("notify_super_card_animate_multiwindow_end"))) {
                if (Settings.System.getInt(mContext.getContentResolver(),
                        "notify_super_card_animate_multiwindow_end", 0) == 1) {
                    LogUtil.d("CardSlideHelper", "get ! notify_super_card_animate_multiwindow_end 1");
                    Settings.System.putInt(mContentResolver, "notify_super_card_animate_multiwindow_end", 0);
                    if (cardSlideView != null && cardSlideView.getPayCardView() != null) {
                        cardSlideView.getPayCardView().setTransparent(PayCardView.RECEIVE_MULTI_WINDOW_CALLBACK);
                    }
                }
            } else if (TextUtils.equals(uri.toString(), Settings.System.getUriFor("minscreen_state_switch").toString())
                    || TextUtils.equals(uri.toString(), Settings.Secure.getUriFor("vivo_interaction_gesture_enabled").toString())) {
                int minScreenState = Settings.System.getInt(mContext.getContentResolver(), "minscreen_state_switch", 0);
                int gestureEnabled = Settings.Secure.getInt(mContext.getContentResolver(),
                        "vivo_interaction_gesture_enabled", 0);
                if (mNewRoot != null && mNewRoot.isAttachedToWindow()) {
                    if (minScreenState + gestureEnabled >= 1) {
                        windowManager.updateViewLayout(mNewRoot, getSuperCardLP(mTitles[1]));
                        LogUtil.d("CardSlideHelper", "minscreen_state_switch onChange 1");
                    } else {
                        windowManager.updateViewLayout(mNewRoot, getSuperCardLP(mTitles[0]));
                        LogUtil.d("CardSlideHelper", "minscreen_state_switch onChange 0");
                    }
                }
            } else if (TextUtils.equals(uri.toString(), Settings.System.getUriFor("record_writting_panel_show").toString())) {
                CardUtil.setSmartShotWriteFunctionOpen(mContext);
            } else if (uri.equals(Settings.System.getUriFor("pref_task_bar_show_inner_setting"))) {
                CardUtil.setIsTaskBarShowSettingOpen(mContext);
            } else if (uri.equals(Settings.Secure.getUriFor("floating_ball_expand_status"))) {
                CardUtil.setIsFloatingBallExpand(mContext);
            } else if (TextUtils.equals(uri.toString(), Settings.Global.getUriFor("cam_under_water_mode").toString())) {
                CardUtil.setCameraUnderWaterMood(mContext);
            } else if (TextUtils.equals(uri.toString(), Settings.Secure.getUriFor("vivo_keyguard_aod_type").toString())) {
                CardUtil.setKeyguardAodType(mContext);
            } else if (TextUtils.equals(uri.toString(), Settings.System.getUriFor("vivo_multi_task_mode").toString())) {
                CardUtil.setMultiTaskMode(mContext);
            }
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            LogUtil.i("CardSlideHelper", "onReceive action==" + intent.getAction());
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "android.intent.action.CLOSE_SYSTEM_DIALOGS":
                    if (mNewRoot != null && mNewRoot.getVisibility() != View.VISIBLE) {
                        if (CommonCardUtil.mCardViewState == 1) {
                            onSuperCardStateChanged(0);
                        }
                    }
                    if (mSmoothAnimatorHelper != null && !mSmoothAnimatorHelper.isRunning() && (mSlideSpringAnimator == null || mSlideSpringAnimator != null && !mSlideSpringAnimator.isRunning())) {
                        mNeedSkipFunction = false;
                        mCardIsUpPosition = false;
                        if (CommonCardUtil.mCardViewState == 1) {
                            mSuperCardDismissType = 1;
                            dismissCard();
                        }
                    }
                    break;
                case "android.intent.action.CONFIGURATION_CHANGED":
                    if (System.currentTimeMillis() - mCurrentTime < 1000) {
                        mCurrentTime = System.currentTimeMillis();
                    }
                    LogUtil.i("CardSlideHelper", "ACTION_CONFIGURATION_CHANGED  ");
                    CardUtil.setDefaultDisplayDensity();
                    mCurrentTime = System.currentTimeMillis();
                    mNeedSkipFunction = false;
                    mCardIsUpPosition = false;
                    mSuperCardDismissType = 3;
                    isBiggestDisplaySize();
                    DisplayUtils.createDisabledDisplayDpiChangeCfg(mContext);

                    LogUtil.i("CardSlideHelper", "density" + Resources.getSystem().getDisplayMetrics().density + " scale " + CardUtil.getDefaultDisplayDensity() / 160f + "  " + CardUtil.getScreenHeight(CardPerfContext.getOriginContext()) + "  " + CardUtil.getScreenWidth(CardPerfContext.getOriginContext()));
                    DisplayMetrics metrics = getDisplayMetrics();
                    int screenWidth = metrics.widthPixels;
                    LogUtil.i("CardSlideHelper", "mScreenSize = " + mScreenSize + " screenWidth=" + screenWidth);
                    applyLayoutIfNeed();
                    removeCard();
                    break;
                case "com.vivo.upslide.intent.action.GESTURE_START":
                    mCardIsUpPosition = false;
                    if (mNewRoot != null && mNewRoot.getVisibility() != View.VISIBLE) {
                        if (CommonCardUtil.mCardViewState == 1) {
                            onSuperCardStateChanged(0);
                        }
                    }
                    if (CommonCardUtil.mCardViewState == 1 && mSmoothAnimatorHelper != null && !mSmoothAnimatorHelper.isRunning()
                            && (mSlideSpringAnimator == null || mSlideSpringAnimator != null && !mSlideSpringAnimator.isRunning())) {
                        mSuperCardDismissType = 0;
                        mNeedSkipFunction = false;
                        dismissCard();
                    }
                    break;
                case "android.intent.action.PHONE_STATE":
                    CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            final TelephonyManager tm = (TelephonyManager) mUpSlideContext.getSystemService(Context.TELEPHONY_SERVICE);
                            final int phoneState = tm.getCallState();
                            CardThreadUtils.runInMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (phoneState == TelephonyManager.CALL_STATE_RINGING) {
                                        mNeedSkipFunction = false;
                                        mCardIsUpPosition = false;
                                        if (CommonCardUtil.mCardViewState == 1) {
                                            mSuperCardDismissType = 3;
                                            removeCard(true, false);
                                        }
                                    }
                                }
                            });
                        }
                    });
                    break;
                case "intent.action.super_power_save_send":
                    // 进入超级省电时关闭卡片上滑设置，退出时恢复
                    if (intent == null) {
                        return;
                    }
                    String superAction = intent.getStringExtra("sps_action");
                    if (TextUtils.equals(superAction, "entered")) {
                        if (CardUtil.getBbkScreenDisableCardSlideSetting(mContext)) {
                            CardUtil.setBbkScreenDisableCardSlideSetting(mContext, 0);
                            CardPrefManager.putBoolean(CardPerfContext.getPerfContext(),
                                    "card_state_before_super_power", true, "cardValues");
                        }
                    } else if (TextUtils.equals(superAction, "exited")) {
                        if (CardPrefManager.getBoolean(CardPerfContext.getPerfContext(),
                                "card_state_before_super_power", false, "cardValues")) {
                            CardUtil.setBbkScreenDisableCardSlideSetting(mContext, 1);
                            CardPrefManager.putBoolean(CardPerfContext.getPerfContext(), "card_state_before_super_power", false, "cardValues");
                        }
                    }
                    break;
                case "action_launch_multiwindow_for_full_screen":
                    LogUtil.i("CardSlideHelper", "fullScreen");
                    isNeedFullScreen = true;
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    if (mIsFakeScreenOff) {
                        mIsFakeScreenOff = false;
                        return;
                    } else {
                        resetCardScreenOff();
                        LogUtils.i("CardSlideHelper", "ACTION_SCREEN_OFF");
                    }
                    break;
                // 进入关机界面时直接移除卡片
                case "com.vivo.systemui.poweroff.action.ENTER_POWER_OFF":
                    removeCard(false, false);
                    break;
                case "com.vivo.softwarelock.intent.action.SECRET_OPEN":
                    if (isMinScreenStarted && cardSlideView.getPayCardView() != null && (cardSlideView.getPayCardView().getCurCardShowCondition() == PayCardView.COMPLETE_SHOWING_MULTI_WINDOW || cardSlideView.getPayCardView().getCurCardShowCondition() == PayCardView.START_COMPLETE_SHOWING_MULTI_WINDOW)) {
                        mMinScreenStarter.fullScreen();
                        isMinScreenStarted = false;
                        LogUtils.i("CardSlideHelper", "doAfterMultiLaunch isMinScreenStarted : " + isMinScreenStarted);
                    }
                    mHandler.removeCallbacks(mBottomUpRunnable);
                    break;
                case "com.vivo.softwarelock.intent.action.SECRET_CLOSE":
                    if (isCardExpand()) {
                        boolean success = intent.getBooleanExtra("success", false);
                        String msg = intent.getStringExtra("msg");
                        if (!success && TextUtils.equals(msg, "cancel")) {
                            EventBus.getDefault().post(new RemoveCardEvent(true));
                        }
                        LogUtil.d("CardSlideHelper", "success = " + success + "  msg = " + msg);
                    }
                    break;
                case Intent.ACTION_LOCALE_CHANGED:
                    EventBus.getDefault().post(new RefreshCardEvent(true));
                    break;
                case SMART_KEY_START_FUNCTION:
                    if (CommonCardUtil.mCardViewState == 1) {
                        dismissCard();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public CardSlideHelper(Context mContext, Context upSlideContext) {
        CardSlideHelper.mContext = mContext;
        mActivityManagerWrapper = new ActivityManagerWrapper(mContext);
        mMinScreenStarter = new MinScreenStarter(CardPerfContext.getOriginContext(), mTaskTransformer, new ITouchCtrl() {
            @Override
            public RectF getMinScreenTouchArea() {
                if (cardSlideView != null && cardSlideView.getPayCardView() != null)  {
                    return new RectF(cardSlideView.getPayCardView().getHoleRect());
                }
                return new RectF(0, 0, 0, 0);
            }

            @Override
            public void dispatchEventSelf(MotionEvent event) {
                if (mNewRoot != null) {
                    mNewRoot.dispatchTouchEvent(event);
                }
            }

            @Override
            public boolean digHoleTouchable() {
                return mIsTouchableRegion;
            }

            @Override
            public boolean isKeyguardFingerShow() {
                return CardUtil.sKeyguardFingerShow;
            }

            @Override
            public boolean isRootViewVisibility() {
                return mNewRoot != null && mNewRoot.getVisibility() == View.VISIBLE;
            }
        });
        this.mUpSlideContext = upSlideContext;
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mCurrentTime = System.currentTimeMillis();
        mNeedInitData = false;
        mContentResolver = mContext.getContentResolver();
        windowManager = (WindowManager) CardPerfContext.getPerfContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = getDisplayMetrics();
        if (metrics.widthPixels > metrics.heightPixels) {
            mScreenWidth = metrics.heightPixels;
            mScreenHeight = metrics.widthPixels;
        } else {
            mScreenWidth = metrics.widthPixels;
            mScreenHeight = metrics.heightPixels;
        }
        mScreenSize = mScreenWidth + "," + mScreenHeight;

        LogUtil.i("CardSlideHelper", "mScreenSize " + mScreenSize);

        cardSlideView = (CardSlideView) LayoutInflater.from(mContext).inflate(com.vivo.supercard.R.layout.card_slide_view, null);
        cardSlideView.setSmoothScrollHelper(mSmoothAnimatorHelper);
        cardSlideView.getmViewPager().setTranslationX(mScreenWidth);
        cardSlideView.getmViewPager().setTranslationY(0);
        cardSlideView.setResetCardWhenScreenOff(new CardSlideView.ResetCardWhenScreenOff() {
            @Override
            public void resetCardWhenScreenOff() {
                resetCardScreenOff();
            }
        });

        cardSlideView.setSuperCardFullScreenCallBack(new CardSlideView.SuperCardFullScreenCallBack() {
            @Override
            public void fullScreen() {
                scanFullScreenAfterResult();
            }
        });

        cardSlideView.setExitAnimRunning(new CardSlideView.ExitAnimRunning() {
            @Override
            public boolean isExitAnimRunning() {
                return isCardDismissOrRemoveAnimRunning();
            }
        });

        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        filter.addAction("com.vivo.upslide.intent.action.GESTURE_START");
        // 关闭应用加密广播
        filter.addAction("com.vivo.softwarelock.intent.action.SECRET_CLOSE");
        // 开启应用加密广播
        filter.addAction("com.vivo.softwarelock.intent.action.SECRET_OPEN");
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("intent.action.super_power_save_send");
        filter.addAction("action_launch_multiwindow_success");
        filter.addAction("com.vivo.systemui.poweroff.action.ENTER_POWER_OFF");
        // 接收到全屏监听
        filter.addAction("action_launch_multiwindow_for_full_screen");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // 小p键启动功能
        filter.addAction(SMART_KEY_START_FUNCTION);
        mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);

        mContentResolver.registerContentObserver(Settings.Global.getUriFor("device_provisioned"), true, mSettingDataObserver);
        mContentResolver.registerContentObserver(Settings.System.getUriFor("vivo_children_mode_enable"), true, mSettingDataObserver);
        mContentResolver.registerContentObserver(Settings.Secure.getUriFor("navigation_gesture_on"), true, mSettingDataObserver);
        mContentResolver.registerContentObserver(Settings.System.getUriFor("minscreen_state_switch"), false, mSettingDataObserver);
        mContentResolver.registerContentObserver(Settings.Secure.getUriFor("vivo_interaction_gesture_enabled"), true, mSettingDataObserver);
        mContentResolver.registerContentObserver(Settings.System.getUriFor("record_writting_panel_show"), true, mSettingDataObserver);
        // 注册浮球是否打开的监听
        mContentResolver.registerContentObserver(Settings.Secure.getUriFor("floating_ball_expand_status"), true, mSettingDataObserver);
        // 注册是否应用防水模式监听
        mContentResolver.registerContentObserver(Settings.Global.getUriFor("cam_under_water_mode"), true, mSettingDataObserver);
        // 注册息屏显示相关
        mContentResolver.registerContentObserver(Settings.Secure.getUriFor("vivo_keyguard_aod_type"), true, mSettingDataObserver);
        mContentResolver.registerContentObserver(Settings.System.getUriFor("vivo_multi_task_mode"), true, mSettingDataObserver);

        if (VersionUtils.isLauncherSupportTaskBar(mContext)) {
            CardUtil.setIsTaskBarShowSettingOpen(mContext);
            mContentResolver.registerContentObserver(Settings.System.getUriFor("pref_task_bar_show_inner_setting"), true,
                    mSettingDataObserver);
        }
        //注册全局消失后通知自由多窗体动效结束的监听
        Settings.System.putInt(mContentResolver, "notify_super_card_animate_multiwindow_end", 0);
        mContentResolver.registerContentObserver(Settings.System.getUriFor("notify_super_card_animate_multiwindow_end"), true, mSettingDataObserver);
        CommonCardUtil.mCardViewState = 0;
        mCardViewAnimController = new CardViewAnimController(mContext, cardSlideView);
        cardSlideView.setCardViewAnimController(mCardViewAnimController);

        initCameraFunctionOnLockAnimation();

        FingerTypeUtil.INSTANCE.readFingerTypeFromCache(mContext);
        ChildFingerPrintHelper.INSTANCE.startListen(mContext);
    }

    private String mOpenType = "";
    private float mScaleAnimY = 0.85f;
    private boolean isNeedLockScreen = true;
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6:
                    startDismissCard(null);
                    break;
                case 5:
                    if (mDismissCardFromSystemUIAnimatorSet != null) {
                        mDismissCardFromSystemUIAnimatorSet.start();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 为true时忽略下一次息屏广播
     */
    public boolean mIsFakeScreenOff;
    //界面消失动画
    public AnimatorSet mDismissCardFromSystemUIAnimatorSet;

}
