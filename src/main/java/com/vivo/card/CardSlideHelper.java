/*
 * Runs the full-screen card window. The constructor inflates the pager and registers broadcast,
 * settings and EventBus listeners, and initmNewRootView builds the root view and adds it to the
 * window manager. A card can be shown by finger tracking (onCardSlideEvent, then
 * SmoothAnimatorHelper, then a release spring), by the timed slide of showCard, or instantly for
 * system UI and big-finger sources. Exits go through dismissCard (scale-and-fade or slide-out) or
 * removeCard (blur fade), and each ends in restorePositionAndState, which reports the dismiss and
 * resets flags, pager offset, blur progress and bitmaps. initmNewRootView must run first, because
 * several handlers use mNewRoot without a null check.
 */
package com.vivo.card;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.IActivityTaskManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ServiceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.IWindowManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.vivo.blur.VivoBlurSurfaceView;
import com.vivo.card.cardview.BackPressProcessor;
import com.vivo.card.cardview.CameraCardView;
import com.vivo.card.cardview.CardRootView;
import com.vivo.card.cardview.CardSlideView;
import com.vivo.card.cardview.CardViewAnimController;
import com.vivo.card.cardview.PayCardView;
import com.vivo.card.common.AppGlobals;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.common.utils.TraceUtils;
import com.vivo.card.common.utils.UpSlideCompatibleUtils;
import com.vivo.card.event.AutoSlideToPositionEvent;
import com.vivo.card.event.BigFingerShowEvent;
import com.vivo.card.event.BottomUpSchemeMultiLaunchEvent;
import com.vivo.card.event.CardSlideAutoEvent;
import com.vivo.card.event.CardSlideEvent;
import com.vivo.card.event.CardSlideEventFromBigFinger;
import com.vivo.card.event.CardSlideEventFromSystemUi;
import com.vivo.card.event.DismissCardEvent;
import com.vivo.card.event.FingerAlphaChangeEvent;
import com.vivo.card.event.FloatingBallRemoveCardEvent;
import com.vivo.card.event.ForbiddenDispatchCardEvent;
import com.vivo.card.event.FromLockVariableChangeEvent;
import com.vivo.card.event.FullScreenAnimEvent;
import com.vivo.card.event.GetCurrentTaskIdEvent;
import com.vivo.card.event.LockScreenAfterAnimEvent;
import com.vivo.card.event.MultiTopActivityLaunchEvent;
import com.vivo.card.event.RefreshCardEvent;
import com.vivo.card.event.RemoveCardEvent;
import com.vivo.card.event.RootViewVisibleEvent;
import com.vivo.card.event.SlideMotionEvent;
import com.vivo.card.event.SlideToLeftEvent;
import com.vivo.card.event.SlideToRightToDismissEvent;
import com.vivo.card.event.StartMinScreenEvent;
import com.vivo.card.event.UpdatePasswordInputNumEvent;
import com.vivo.card.event.UpslideCardEvent;
import com.vivo.card.gesture.CardSlideGestureHelper;
import com.vivo.card.gesture.SuperCardGestureTouchableRegionController;
import com.vivo.card.service.CardServiceImpl;
import com.vivo.card.skin.controller.SkinManager;
import com.vivo.card.switcher.SwitcherUtil;
import com.vivo.card.task.ActivityManagerWrapper;
import com.vivo.card.utils.BinderICardpackCallbackPool;
import com.vivo.card.utils.CardAnimatorHelper;
import com.vivo.card.utils.CardDataReportUtils;
import com.vivo.card.utils.CardDataUtil;
import com.vivo.card.utils.CardExpandStateHelper;
import com.vivo.card.utils.CardPrefManager;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.CardTypeConstant;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.ChildFingerPrintHelper;
import com.vivo.card.utils.ColorManagerUtilsKt;
import com.vivo.card.utils.CommonCardUtil;
import com.vivo.card.utils.ContentCatcherFactoryKt;
import com.vivo.card.utils.DisplayUtils;
import com.vivo.card.utils.DualInstanceManager;
import com.vivo.card.utils.FfpmReportHelper;
import com.vivo.card.utils.FingerTypeUtil;
import com.vivo.card.utils.FingerprintHelper;
import com.vivo.card.utils.IContentCatcher;
import com.vivo.card.utils.IContentCatcherListener;
import com.vivo.card.utils.LockScreenBlurAnim;
import com.vivo.card.utils.LogUtil;
import com.vivo.card.utils.MultiWindowHelper;
import com.vivo.card.utils.VersionUtils;
import com.vivo.card.utils.VivoBlurEffectHelper;
import com.vivo.events.KeyguardLockStateChangeEvent;
import com.vivo.smallwindow.interaction.minscreen.start.ActivityTransformer;
import com.vivo.smallwindow.interaction.minscreen.start.ITouchCtrl;
import com.vivo.smallwindow.interaction.minscreen.start.MinScreenStarter;
import com.vivo.smallwindow.interaction.minscreen.util.MinScreenUtil;
import com.vivo.supercard.R;
import com.vivo.vboost.VboostHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Method;

/**
 * 超级后悬窗交互Helper帮助类
 *
 * EventBus subscriber that drives the card window. Every handler runs on the main thread, so these
 * fields are only touched there. The exception is mContentCatcher, which is also used on the
 * single-thread pool.
 *
 * this class communicates with the cardView,
 * here is the start of showCard and related animation
 *
 * <p>上滑展示卡片的管理类。</p>
 */
public class CardSlideHelper {
    private static final String TAG = "CardSlideHelper";
    private static final int ANIM_TIME = 350;

    //super power for key
    public static final String ACTION_SUPER_POWER_CHANGE = "intent.action.super_power_save_send";
    public static final String KEY_SUPER_POWER = "sps_action";

    /**
     * Static, and only setCardGestureTouchableRegionController changes it, and only when the
     * requested value differs from the current one. The ITouchCtrl handed to MinScreenStarter
     * returns it as digHoleTouchable. onMultiTopActivityLaunchEvent reads it to decide whether a
     * package match runs doAfterMultiLaunch at once or posts it with a 1000 ms delay.
     */
    public static boolean mIsTouchableRegion = false;
    /**
     * Reason attached to the next dismiss report. restorePositionAndState reports it together with
     * the current show type and then puts it back to CARD_DISMISS_TYPE_OTHER, so a caller sets it
     * just before calling dismissCard. A value set without a later restore stays until a restore
     * happens.
     */
    public static int mSuperCardDismissType = CardSlideHelper.CARD_DISMISS_TYPE_OTHER;
    public static boolean isKeyguardShowing = false;
    // True while a password input is shown; the back key then does not dismiss the card.
    public static boolean isPasswordInputIsShow = false;
    public static boolean isDoKeyGuardBySelf = false;
    public static boolean isBiggestDisplaySize = false;
    public static boolean isNotificationOpen = false;
    // show super card type
    public static int mSuperCardShowType = CardSlideHelper.CARD_SHOW_TYPE_LOCK;

    public static final int WALLPAPER_WIN_LAYER = 21000;
    public static final int STATUS_BAR_WIN_LAYER = 141000;
    public static final String ACTION_PHONE_STATE_CHANGE = "android.intent.action.PHONE_STATE";
    public static final String ACTION_SECRET_CREATE_DIALOG = "com.vivo.softwarelock.intent.action.SECRET_OPEN";
    public static final String ACTION_SECRET_CLOSE_DIALOG = "com.vivo.softwarelock.intent.action.SECRET_CLOSE";
    public static final String ACTION_GESTURE_START = "com.vivo.upslide.intent.action.GESTURE_START";
    public static final String ACTION_ENTER_POWER_OFF = "com.vivo.systemui.poweroff.action.ENTER_POWER_OFF";
    public static final String ACTION_LAUNCH_MULTIWINDOE_FOR_FULL_SCREEN = "action_launch_multiwindow_for_full_screen";
    public static final String ACTION_LAUNCH_MULTIWINDOE_SUCCESS = "action_launch_multiwindow_success";

    /**
     * Message code for mMainHandler. dismissCardFromSystemUI builds
     * mDismissCardFromSystemUIAnimatorSet and sends this code with a 200 ms delay. When the
     * message arrives, the handler starts the set only if it is still non-null.
     * restorePositionAndState removes any pending message with this code.
     */
    public static final int START_DISMISS_ANIM_FROM_SYSTEMUI = 5;

    /**
     * CardHandler message code. doAfterMultiLaunch sends it 300 ms after the pay card's showing
     * animation. Its handling cancels mBottomUpRunnable and marks the pay card with
     * RECEIVE_MULTI_WINDOW_CALLBACK unless a dismiss has already begun. STATUE_FINGER_SHOW and
     * STATIE_FINGER_DISMISS may remove it while it is pending.
     */
    public static final int MULTI_WINDOW_CALLBACK = 2;

    public static final int TOUCH_REGION_FINISH_SMARTWINDOW = 0;

    /**
     * Static flag set to true once a show settles: in showCardAfterAnim, on finger release in
     * onCardSlideEvent, and at the release spring's end. It is set to false in several receiver
     * cases, in onDismissCardEvent, when a right slide starts, in dealCardDismissAuto and in
     * restorePositionAndState.
     */
    public static boolean mNeedSkipFunction = false;

    /**
     * 超级卡片消失原因，
     * 顺序排列（点击返回0、点击返回HOME移除卡片1、点击卡片外消失2、其他3）
     */
    public static final int CARD_DISMISS_TYPE_BACK = 0;//点击返回0
    /**
     * These values are reported as they are through CardDataReportUtils.reportCardDismiss. The
     * receiver's gesture-start case writes the literal 0, which equals CARD_DISMISS_TYPE_BACK.
     */
    public static final int CARD_DISMISS_TYPE_BACK_HOME = 1;
    public static final int CARD_DISMISS_TYPE_OUTSIDE = 2;//点击卡片外消失2
    public static final int CARD_DISMISS_TYPE_OTHER = 3;

    /**
     * Built in the constructor around cardSlideView and also handed back to it.
     * onRootViewVisibleEvent uses it for the reappear animation and for the blur-disappear
     * animation after a cancelled dismiss.
     */
    private CardViewAnimController mCardViewAnimController;

    /**
     * 创建渐变纯黑色背景图层
     */
    private ImageView mAlpheView;

    /**
     * Background that holds the scaled screenshot. addCard creates it only when dynamic blur is
     * unsupported, so it stays null on blur devices and every use of it is guarded by a null
     * check.
     */
    private ImageView mScreenShotBgView;

    /**
     * Full-screen overlay that sits above the background and the dim layer but below the pager.
     * onFullScreenAnim sizes and moves it during the full-screen transition. The keyguard fade
     * drives its alpha as (1 - card alpha) * 0.7, so a card at alpha 0.5 leaves the overlay at
     * 0.35.
     */
    private ImageView mFullScreenAlphaAnimView;
    //是否需要全屏
    private boolean isNeedFullScreen = false;

    /**
     * Static so that getContext() can return it. Each constructor call overwrites it.
     */
    private static Context mContext;

    private WindowManager windowManager;

    /**
     * Created lazily on the single-thread pool in onMultiTopActivityLaunchEvent. It is released
     * after each grab result, in restorePositionAndState and in resetSelf. The instance itself is
     * kept and reused for later grabs.
     */
    private IContentCatcher mContentCatcher;

    /**
     * The constructor stores the shorter real-display side as width and the longer side as height,
     * so a landscape start still gives portrait values. The pager's translationX is mScreenWidth
     * when the card is hidden and 0 when it is fully shown, and most slide values are measured
     * against this width.
     */
    private int mScreenWidth, mScreenHeight;


    /**
     * Show progress from 0 to 1. It drives the blur radius, the blur window scale (1 - r * 0.1)
     * and the dim layer alpha. updateVivoBlurSurfaceView clamps it into that range, and
     * restorePositionAndState sets it back to 0.
     */
    private float mCurrentBlurRadius = 0;
    //标记卡片是否已经正常打开到顶部位置
    private boolean mCardIsUpPosition = false;

    /**
     * Tap threshold in pixels for the blur background. A touch counts as a tap when it moves less
     * than this on both axes between down and up. The screenshot background uses the literal 20
     * instead of this field.
     */
    private float mClickMinDistance = 20;
    public static final int CARD_REDUCE_DISTANCE_FOR_TOP_POSITION = 130;


    private int mPasswordScrenPosition = 0;
    /**
     * Last value written to the card-shows-system-fingerprint setting, either 0 or 1.
     * dealCardShowSystemFingerprint uses it to write the setting only when the state flips, rather
     * than on every animation frame.
     */
    private int mCurrentSystemFingerState = 0;
    public final static int STATUE_FINGER_SHOW = 3;
    public final static int STATIE_FINGER_DISMISS = 4;
    public final static int START_DISMISS_ANIM = 6;
    /**
     * Set by showCard and set to null at its end. isShowCardAnimRunning checks it, so a non-forced
     * removeCard is refused while the slide-in runs.
     */
    public ValueAnimator mShowCardAutoValueAnimator;

    /**
     * Background fade-in that showCardStartAnim starts only for big-finger and blur-lock sources.
     * Its end listener sets it to null, and isShowCardAnimRunning checks it while it exists.
     */
    public ValueAnimator mShowCardStartValueAnimator;

    /**
     * Blur fade that each removeCard call builds anew. isCardDismissOrRemoveAnimRunning checks it,
     * and its end listener removes the listeners and sets it to null.
     */
    public ValueAnimator mRemoveCardValueAnimator;

    /**
     * Screenshot scaled by mMatrix and shown on mScreenShotBgView. restorePositionAndState
     * recycles it and sets it to null, after the image view has been cleared.
     */
    private Bitmap mBitmap;
    /**
     * Blurred bitmap used as the dim layer's background when dynamic blur is unsupported.
     * restorePositionAndState recycles it after that background has been removed.
     */
    private Bitmap mBitmapBlur;

    //用于模糊壁纸的view

    private VivoBlurSurfaceView vivoBlurSurfaceView;

    /**
     * Created once with a 0.6 scale on both axes, so a 1080 x 2400 screenshot becomes 648 x 1440
     * before it is shown or blurred.
     */
    private Matrix mMatrix;


    public static final int UP_SLIDE_BLUR_RADIUS = 25;
    public static final float UP_SLIDE_BLUR_SCALED = 10;
    public static final int UP_SLIDE_BG_COLOR = 0;

    /**
     * 标记是否已调用过keyguard dismiss接口
     */
    private boolean nHaveRequestKeyguardDismissApi = false;

    /**
     * Final and initialised with a constant, so it is a compile-time constant and can serve as a
     * switch label in mReceiver.
     */
    private final String SMART_KEY_START_FUNCTION = "com.vivo.SmartKey.START_FUNCTION";

    private long mCurrentTime;


    /**
     * 为true时忽略下一次息屏广播
     */
    public boolean mIsFakeScreenOff = false;


    /**
     * Bridges MinScreenStarter to ActivityManagerWrapper. getCurrTopTaskId returns -1 when no
     * running task is found. moveTaskToFront runs the wrapper call on the load thread pool instead
     * of the calling thread.
     */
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


    /**
     * Window titles. Index 0 is used for the normal layouts, and its value depends on the SDK
     * level (above 31 picks the first string). The settings observer uses index 1 when the
     * min-screen switch or the interaction gesture setting is on.
     */
    private final String[] mTitles = new String[]{Build.VERSION.SDK_INT > 31 ? "@@__MinScreen__@@_SuperCard" : "Sprite_SuperCard",
            "SuperCard"};

    /**
     * Set by mScanSleepRunnable after it swaps in the scan-sleep layout. restorePositionAndState
     * sees it and calls setWindowTouchable(false) to reapply the normal layout before clearing it.
     */
    private boolean isScanSleepState;//是否进入扫码小睡提示界面
    public static final int SCAN_RESULT_FULL_SCREEN = 1;


    /**
     * Copy of the last StartMinScreenEvent point. It is not cleared on restore.
     */
    public Point point;

    /**
     * Public but final, so outside code can read it but not reassign it.
     */
    public final int SCAN_FUNCTION_NO_RESULT_TIME = 5 * 60 * 1000;


    /**
     * True while the target app runs in the min screen. doAfterMultiLaunch and the
     * STATIE_FINGER_DISMISS message set it before starting the starter, so repeated triggers start
     * it only once. Full-screen switches and restorePositionAndState clear it. CardRootView reads
     * it through its TransparentWindowCallBack.
     */
    private boolean isMinScreenStarted = false;

    private static final float MAX_SLIDE_OUT_STIFFNESS = 300;

    private static final float BASE_SLIDE_OUT_STIFFNESS = 250;

    private static final float BASE_SLIDE_OUT_DAMPING_RADIO = 0.80F;

    private static final float MAX_SLIDE_OUT_DAMPING_RADIO = 0.95F;


    private ContentResolver mContentResolver;


    private boolean mShrinkIndicator;

    public static final int SCREEN_HEIGHT_MIN = 2376;


    /**
     * Spring stiffness and damping for the finger-up spring; springForceByFactor computes both
     * from the release velocity.
     */
    private float mStiffness;

    private float mDampingRadio;

    private float mLastStopTranslationY;

    /**
     * Created in initmNewRootView with mNewRoot and this helper. It adds or removes the touchable
     * region whenever setCardGestureTouchableRegionController changes mIsTouchableRegion.
     */
    private SuperCardGestureTouchableRegionController mSuperCardGestureTouchableRegionController;

    private IActivityTaskManager iAtm;

    //临时记录悬窗关闭时，全屏下方的界面名
    private String lastTopActivity = "";

    /**
     * Latest top activity from MultiTopActivityLaunchEvent. lastTopActivity receives the previous
     * value unless that value was the white background page. Both are cleared in
     * restorePositionAndState. doWhenFingerDialogShow, onFullScreenAnim and CardHandler read this
     * field.
     */
    private String newTopActivity = "";

    /**
     * When true, the next auto show or slide show calls refreshData once and then clears it. The
     * constructor starts it as false.
     */
    private boolean mNeedInitData = false;

    /**
     * Set by doAfterMultiLaunch when the pager was moving horizontally as the showing animation
     * ended, which means the multi-window callback message was not sent. dealShowAnimEnd then
     * applies RECEIVE_MULTI_WINDOW_CALLBACK itself and clears the flag.
     */
    private boolean isGetMultiLaunchActivityName;//是否需要获取需要跳转的目标相关信息


    //屏幕尺寸检查
    private String mScreenSize = "";

    /**
     * Release velocity cast to int in springForceByFactor and used as the finger-up spring's start
     * velocity. The cast truncates toward zero, so -5234.7 becomes -5234.
     */
    private float mUpVelocity;

    //界面消失动画
    public AnimatorSet mDismissCardFromSystemUIAnimatorSet;


    /**
     * One Binder instance passed on every updateWallpaperClientVisibility call, so hide and show
     * requests carry the same token.
     */
    private Binder mBinderDeadToken = new Binder();

    /**
     * Handles the actions registered in the constructor. Cases that dismiss the card check
     * CommonCardUtil.mCardViewState. The system-dialog and gesture-start cases also require that
     * neither the smooth slide helper nor the release spring is running, so a dismiss does not cut
     * off a slide in progress.
     */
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
                    // If the root is hidden but the state still reads expanded, the state is first
                    // written back to collapsed.
                    if (mNewRoot != null && mNewRoot.getVisibility() != View.VISIBLE) {
                        if (CommonCardUtil.mCardViewState == CommonCardUtil.CARD_STATE_EXPAND) {
                            onSuperCardStateChanged(CommonCardUtil.CARD_STATE_COLLAPSE);
                        }
                    }
                    // The back-home dismiss happens only while no slide animation runs. With
                    // mSlideSpringAnimator null, the right-hand test passes at once.
                    if (mSmoothAnimatorHelper != null && !mSmoothAnimatorHelper.isRunning() && (mSlideSpringAnimator == null || mSlideSpringAnimator != null && !mSlideSpringAnimator.isRunning())) {
                        mNeedSkipFunction = false;
                        mCardIsUpPosition = false;
                        if (CommonCardUtil.mCardViewState == CommonCardUtil.CARD_STATE_EXPAND) {
                            mSuperCardDismissType = CARD_DISMISS_TYPE_BACK_HOME;
                            dismissCard();
                        }
                    }
                    break;
                case "android.intent.action.CONFIGURATION_CHANGED":
                    if (System.currentTimeMillis() - mCurrentTime < 1000) {
                        mCurrentTime = System.currentTimeMillis();
                    }
                    LogUtil.i("CardSlideHelper", "ACTION_CONFIGURATION_CHANGED  ");
                    // Density, size class, display configuration and screen size are re-read in
                    // this order. Then removeCard() forces removal even while an animation runs,
                    // because every offset computed from the old width is now out of date.
                    CardUtil.setDefaultDisplayDensity();
                    mCurrentTime = System.currentTimeMillis();
                    mNeedSkipFunction = false;
                    mCardIsUpPosition = false;
                    mSuperCardDismissType = CARD_DISMISS_TYPE_OTHER;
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
                    // Same collapse-then-dismiss pattern as CLOSE_SYSTEM_DIALOGS, but the card is
                    // not required to be up, and the dismiss type is the literal 0, which equals
                    // CARD_DISMISS_TYPE_BACK.
                    mCardIsUpPosition = false;
                    if (mNewRoot != null && mNewRoot.getVisibility() != View.VISIBLE) {
                        if (CommonCardUtil.mCardViewState == CommonCardUtil.CARD_STATE_EXPAND) {
                            onSuperCardStateChanged(CommonCardUtil.CARD_STATE_COLLAPSE);
                        }
                    }
                    if (CommonCardUtil.mCardViewState == CommonCardUtil.CARD_STATE_EXPAND && mSmoothAnimatorHelper != null && !mSmoothAnimatorHelper.isRunning()
                            && (mSlideSpringAnimator == null || mSlideSpringAnimator != null && !mSlideSpringAnimator.isRunning())) {
                        mSuperCardDismissType = 0;
                        mNeedSkipFunction = false;
                        dismissCard();
                    }
                    break;
                case "android.intent.action.PHONE_STATE":
                    // getCallState runs on the load thread pool, and only the result crosses back
                    // to the main thread. On ringing, an expanded card is removed with
                    // removeCard(true, false). That call is not forced, so it returns early if a
                    // show or dismiss animation is running.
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
                                        if (CommonCardUtil.mCardViewState == CommonCardUtil.CARD_STATE_EXPAND) {
                                            mSuperCardDismissType = CARD_DISMISS_TYPE_OTHER;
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
                    // On "entered", if getBbkScreenDisableCardSlideSetting is true, it writes 0
                    // and records card_state_before_super_power. On "exited", it writes 1 only
                    // when that record is set, then clears the record. init applies the same
                    // restore at startup when super power save is off, so a missed "exited"
                    // broadcast is still undone.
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
                    // Consumed once by doAfterMultiLaunch, which sends CardHandler message 1 for
                    // the one scan open type checked there and then resets this flag. Other open
                    // types leave the flag set.
                    isNeedFullScreen = true;
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    // mIsFakeScreenOff comes from the big-finger event and swallows exactly one
                    // screen-off broadcast. The flag is cleared on that broadcast, so the next
                    // real screen-off resets the card.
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
                    // When the min screen is running and the pay card is in a complete or
                    // start-complete multi-window state, the task returns to full screen and the
                    // flag is cleared. The pending mBottomUpRunnable fallback is cancelled in
                    // every case.
                    if (isMinScreenStarted && cardSlideView.getPayCardView() != null && (cardSlideView.getPayCardView().getCurCardShowCondition() == PayCardView.COMPLETE_SHOWING_MULTI_WINDOW || cardSlideView.getPayCardView().getCurCardShowCondition() == PayCardView.START_COMPLETE_SHOWING_MULTI_WINDOW)) {
                        mMinScreenStarter.fullScreen();
                        isMinScreenStarted = false;
                        LogUtils.i("CardSlideHelper", "doAfterMultiLaunch isMinScreenStarted : " + isMinScreenStarted);
                    }
                    mHandler.removeCallbacks(mBottomUpRunnable);
                    break;
                case "com.vivo.softwarelock.intent.action.SECRET_CLOSE":
                    // Only a failed result with msg "cancel" while the card is expanded posts
                    // RemoveCardEvent(true). A success or any other message is only logged.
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
                    // A locale change reloads card data through the RefreshCardEvent handler.
                    EventBus.getDefault().post(new RefreshCardEvent(true));
                    break;
                case SMART_KEY_START_FUNCTION:
                    if (CommonCardUtil.mCardViewState == CommonCardUtil.CARD_STATE_EXPAND) {
                        dismissCard();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Main-looper handler for the delayed runnables: mBottomUpRunnable, mReachPackageRunnable,
     * mScanSleepRunnable and the page-grab delay. Both dismiss paths, removeCard and
     * restorePositionAndState call removeCallbacksAndMessages(null) on it, which drops all of them
     * at once.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created in addCard, and lazily in doAfterMultiLaunch if it is still null. It uses the looper
     * of the thread that creates it.
     */
    private CardHandler mCardHandler;

    /**
     * Separate handler for the delayed dismiss starts. Both dismiss paths begin with
     * mHandler.removeCallbacksAndMessages(null), and a separate handler keeps that clear from
     * cancelling the message they post right after. restorePositionAndState removes both codes
     * explicitly.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_DISMISS_ANIM:
                    startDismissCard(null);
                    break;
                case START_DISMISS_ANIM_FROM_SYSTEMUI:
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
     * Set by dismissCard() and cleared in restorePositionAndState. While it is set,
     * doAfterMultiLaunch and the MULTI_WINDOW_CALLBACK message return early, so a late
     * multi-window step cannot run during an exit.
     */
    private boolean isStartDismiss = false;

    /**
     * Marks a card shown from or hidden for the lock screen. On dismiss, if the keyguard is not
     * locked, doKeyguard is requested once and the flag is cleared. restorePositionAndState clears
     * it as well.
     */
    private boolean isFromLock = false;

    /**
     * Big-finger source. It routes dismissCard to the system-UI animation and forces a
     * RefreshCardEvent on removal and on screen off. setImageviewBitmap also uses it to decide
     * whether the screenshot waits 100 ms.
     */
    private boolean isFromBigFinger = false;

    /**
     * Blur-lock source from system UI. It has the same routing as isFromBigFinger, and dismissCard
     * clears it as soon as it picks the system-UI path.
     */
    private boolean isFromBLock = false;

    private boolean isNeedLockScreen = true;

    /**
     * Slide-out animator of startDismissCard. dismissCardAfterAnim clears its listeners and sets
     * it to null, so isCardDismissOrRemoveAnimRunning reports false afterwards.
     */
    private ValueAnimator mDismissCardValueAnimator;
    /**
     * Single animator reused by every keyguard fade; see animForDismissOrShowOnKeyguard.
     */
    private ValueAnimator mAnimForKeyguardDismissOrShow;


    private ValueAnimator mSlideAutoScrollingAnimator;


    private ActivityManagerWrapper mActivityManagerWrapper;


    /**
     * Installed on mSmoothAnimatorHelper while the finger tracks a show or a right slide. Each
     * spring value is turned into pager offset, blur and fingerprint state by
     * updateSlideViewParams.
     */
    private DynamicAnimation.OnAnimationUpdateListener mSlideListener = new DynamicAnimation.OnAnimationUpdateListener() {
        @Override
        public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
            updateSlideViewParams(value);
        }
    };

    /**
     * Inflated once in the constructor and re-added to each new root in addCard. Its pager starts
     * translated by mScreenWidth, which places it off-screen to the right.
     */
    private CardSlideView cardSlideView;


    /**
     * Window root created by initmNewRootView. GONE means no card is on screen, and several
     * handlers test for it before acting.
     */
    private CardRootView mNewRoot;


    /**
     * Raw screen coordinates of the last down and up events on either background, used for tap and
     * edge-swipe detection.
     */
    private float startX, startY;
    private float endX = 0;
    private float endY = 0;

    /**
     * Drives the finger-tracking spring and the auto-dismiss spring.
     * isCardDismissOrRemoveAnimRunning and the receiver read its running state.
     */
    private SmoothAnimatorHelper mSmoothAnimatorHelper = new SmoothAnimatorHelper();


    /**
     * Counts dismissCard() calls since the last restore; see dismissCard().
     */
    private int mDoDismissCardTimes = 0;//防止重复消失

    /**
     * Set by showCardAfterAnim: 0.85 for source 0 and 1 for source 1. Other sources leave it
     * unchanged.
     */
    private float mScaleAnimY = 0.85f;


    /**
     * Runs on CardServiceImpl's main handler and chooses a branch by the changed URI. Most
     * branches copy a setting into a CardUtil static or call a CardUtil setter that re-reads the
     * setting.
     */
    ContentObserver mSettingDataObserver = new ContentObserver(CardServiceImpl.getMainHandler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (uri == null) {
                return;
            }
            LogUtil.i("CardSlideHelper", "minscreen_state_switch onChange " + uri.toString() + " "
                    + Settings.System.getUriFor("vivo_interaction_gesture_enabled").toString());
            // Provisioning change. The card setting data is reformatted, and
            // sIsDeviceProvisionedFinished becomes 1 only when the global value is exactly 1, with
            // 0 as the default.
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
                // Only the exact string "true" counts; null, empty or any other value gives 0.
                if (!TextUtils.isEmpty(childMode) && "true".equals(childMode)) {
                    CardUtil.sIsInChildrenMode = 1;
                } else {
                    CardUtil.sIsInChildrenMode = 0;
                }
            } else if (uri.equals(Settings.Secure.getUriFor("navigation_gesture_on"))) {
                // Defaults to 1 when the secure value is absent.
                CardUtil.sNavigationGestureOnType = Settings.Secure.getInt(mContext.getContentResolver(),
                        "navigation_gesture_on", 1);
            } else if (uri.equals(Settings.System.getUriFor("notify_super_card_animate_multiwindow_end"))) {
                // Handshake flag. Another writer sets it to 1 when the multi-window animation
                // ends. This branch writes 0 back, so the next 1 is a change again, and then marks
                // the pay card RECEIVE_MULTI_WINDOW_CALLBACK. The constructor also writes 0 before
                // registering, so a stale 1 is not acted on.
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
                // A sum of at least 1 means either switch is on, and the window then takes title
                // index 1; with both at 0 it takes index 0. Example: min screen 0 and gesture 1
                // give a sum of 1, so index 1. The layout is updated only while the root is
                // attached, because updateViewLayout throws for a view that is not attached.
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

    private boolean isMultiAppLauncher;//是否跳转至多应用展示页


    private boolean mWindowTouchable = true;

    /**
     * Set when CardTypeConstant reports the new top activity as the target, and cleared when the
     * open type changes and in restorePositionAndState. While it is set, a later top-activity
     * event runs doAfterMultiLaunch directly, and scan types switch to full screen once a non-scan
     * page appears.
     */
    private boolean isReachObjectActivity;//是否已经跳转至目标界面

    /**
     * Delayed doAfterMultiLaunch for a package match reached while outside the touchable region.
     * Any clear of mHandler drops it.
     */
    private Runnable mReachPackageRunnable = new Runnable() {
        @Override
        public void run() {
            doAfterMultiLaunch();
        }
    };

    /**
     * Open type read from the pay card on each top-activity event. mOldOpenType keeps the previous
     * value, so that a change resets isReachObjectActivity.
     */
    private String mOpenType = "";

    public static final int CARD_SHOW_TYPE_LOCK = 0;
    public static final int CARD_SHOW_TYPE_BLACK_LOCK = 1;
    public static final int CARD_SHOW_TYPE_UNLOCK = 2;
    public static final int CARD_SHOW_TYPE_NEW_LOCK = 3;


    /**
     * One-shot guard. It is set before the release spring starts and cleared in the spring's end
     * listener, so dealShowAnimEnd runs at most once per release.
     */
    private boolean shouldDealFingerUpEndEvent = false;

    /**
     * True from the start of dealCardDismissAuto until its spring ends. While it is set and the
     * smooth helper is running, isCardDismissOrRemoveAnimRunning reports an exit.
     */
    private boolean shouldDealExitAnimEndEvent = false;

    private String mOldOpenType = " ";

    private MinScreenStarter mMinScreenStarter;


    /**
     * Last bottom-up launch event. mBottomUpRunnable and mScanSleepRunnable read it when they
     * fire, and each requires it to be non-null.
     */
    private BottomUpSchemeMultiLaunchEvent mBottomUpSchemeMultiLaunchEvent;

    /**
     * Scale and point for the min screen. onStartMinScreenEvent sets it and
     * restorePositionAndState clears it. Without it, both places that start the min screen skip
     * the start.
     */
    private StartMinScreenEvent mStartMinScreenEvent;

    private Context mUpSlideContext;


    /**
     * Release spring created by dealFingerUp. SmoothAnimatorHelper.reset also sets this to null,
     * so after a reset isShowCardAnimRunning no longer sees the spring.
     */
    private SpringAnimation mSlideSpringAnimator;


    /**
     * Fallback posted 4000 ms after a bottom-up launch event. Password pages, the multi-window
     * callback, a moving pager, SECRET_OPEN and any clear of mHandler cancel it. If it still
     * fires, the click is replayed through dealClickEventOld and a function-lost exception is
     * reported with a code chosen by type. The substring checks come before the exact-match
     * checks.
     */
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

    /**
     * Posted 300000 ms (5 minutes) after a bottom-up event for three scan types. It leaves the min
     * screen, shows the sleep prompt on the pay card and swaps in the scan-sleep layout, which
     * adds FLAG_KEEP_SCREEN_ON. isScanSleepState then tells restorePositionAndState to put the
     * normal layout back.
     */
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


    /**
     * Wires up everything except the window. In order: the min-screen starter, EventBus
     * registration (wrapped because EventBus throws on a second registration), screen size, the
     * pager and its callbacks, the receiver, the settings observers and the anim controller. The
     * window itself is added later by initmNewRootView. The state is forced to collapsed here and
     * again in init.
     */
    public CardSlideHelper(Context mContext, Context upSlideContext) {
        CardSlideHelper.mContext = mContext;
        mActivityManagerWrapper = new ActivityManagerWrapper(mContext);
        mMinScreenStarter = new MinScreenStarter(CardPerfContext.getOriginContext(), mTaskTransformer, new ITouchCtrl() {
            @Override
            public RectF getMinScreenTouchArea() {
                // The min screen's touch area is the pay card's hole. An empty rect is returned
                // when there is no pay card.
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
        // Width is always the shorter side, so a landscape 2400 x 1080 reading is stored as 1080 x
        // 2400.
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
        // The pager starts off-screen to the right, and each show moves it to 0.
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
        // RECEIVER_EXPORTED lets broadcasts from other packages reach the receiver. It also
        // satisfies the export declaration that newer platform levels require from dynamically
        // registered receivers.
        mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);

        mContentResolver.registerContentObserver(Settings.Global.getUriFor("device_provisioned"), true, mSettingDataObserver);
        mContentResolver.registerContentObserver(Settings.System.getUriFor("vivo_children_mode_enable"), true, mSettingDataObserver);
        mContentResolver.registerContentObserver(Settings.Secure.getUriFor("navigation_gesture_on"), true, mSettingDataObserver);
        // Unlike the other URIs, this one is registered without descendants.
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

        // The task bar setting is read once here and observed only on launchers that support a
        // task bar.
        if (VersionUtils.isLauncherSupportTaskBar(mContext)) {
            CardUtil.setIsTaskBarShowSettingOpen(mContext);
            mContentResolver.registerContentObserver(Settings.System.getUriFor("pref_task_bar_show_inner_setting"), true,
                    mSettingDataObserver);
        }
        //注册全局消失后通知自由多窗体动效结束的监听
        Settings.System.putInt(mContentResolver, "notify_super_card_animate_multiwindow_end", 0);
        mContentResolver.registerContentObserver(Settings.System.getUriFor("notify_super_card_animate_multiwindow_end"), true, mSettingDataObserver);
        CommonCardUtil.mCardViewState = CommonCardUtil.CARD_STATE_COLLAPSE;
        mCardViewAnimController = new CardViewAnimController(mContext, cardSlideView);
        cardSlideView.setCardViewAnimController(mCardViewAnimController);

        initCameraFunctionOnLockAnimation();

        FingerTypeUtil.INSTANCE.readFingerTypeFromCache(mContext);
        ChildFingerPrintHelper.INSTANCE.startListen(mContext);
    }

    /**
     * ACTION_SCREEN_OFF
     */
    public void resetCardScreenOff() {
        // Only a visible card is torn down. The root is hidden with alpha 0 first, then a
        // non-forced removeCard runs, then restorePositionAndState runs unconditionally. This
        // still resets state when removeCard returned early because an animation was running. The
        // expand state is collapsed even when the root was already hidden.
        if (mNewRoot != null && mNewRoot.getVisibility() == View.VISIBLE) {
            CardSlideGestureHelper.get(mContext).setmIngoreEvent(false);
            CardUtil.hideNavigationBar(false, mContext);
            LogUtils.d("CardSlideHelper", "onScreenStateChanged ACTION_SCREEN_OFF");
            mNewRoot.setVisibility(View.GONE);
            mNewRoot.setAlpha(0f);

            if (isFromBigFinger || isFromBLock)
                EventBus.getDefault().post(new RefreshCardEvent(true));
            if (windowManager != null){
                LogUtil.d("CardSlideHelper", "onRemoveCardEvent ACTION_SCREEN_OFF");
                removeCard(true, false, RemoveCardEvent.RemoveType.TYPE_DEFAULT, false, false);
            }
            restorePositionAndState(true);
        }
        if (CommonCardUtil.mCardViewState != CommonCardUtil.CARD_STATE_COLLAPSE) {
            onSuperCardStateChanged(CommonCardUtil.CARD_STATE_COLLAPSE);
        }
    }

    /**
     * Builds two animators once and reuses them on every camera click: a 600 ms fade of the dim
     * layer and a 350 ms fade of the card, both from 1 to 0. The dim layer is created later, in
     * addCard, so these must not run before initmNewRootView. CardAnimatorHelper plays them, and
     * its end callback restores the card.
     */
    private void initCameraFunctionOnLockAnimation() {

        final ValueAnimator mPasswordInputAlphaSetter = ValueAnimator.ofFloat(1, 0);
        mPasswordInputAlphaSetter.setDuration(600);
        mPasswordInputAlphaSetter.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAlpheView.setAlpha((Float) animation.getAnimatedValue());
            }
        });

        final ValueAnimator mMovingLeftValueAnim = ValueAnimator.ofFloat(1, 0);
        mMovingLeftValueAnim.setDuration(350);
        mMovingLeftValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cardSlideView.setAlpha((Float) animation.getAnimatedValue());
            }
        });

        cardSlideView.setFunctionCallBack(new CameraCardView.OnClickFunctionCallBack() {
            @Override
            public void onClickCameraFunction() {
                LogUtils.i("CardSlideHelper", "onClickCameraFunction");
                // The screenshot is replaced with plain black before the camera animation, so the
                // old background is not visible during the fade.
                if (mScreenShotBgView != null) {
                    mScreenShotBgView.setImageBitmap(null);
                    mScreenShotBgView.setImageResource(R.color.black);
                }
                CardAnimatorHelper.getInstance().doCameraFunctionAnimation(new CardAnimatorHelper.AnimEndCallBack() {
                    @Override
                    public void animEnd() {
                        restorePositionAndState(true);
                    }
                }, mPasswordInputAlphaSetter, mMovingLeftValueAnim);
            }
        });
    }

    /**
     * Real metrics include the system bar areas, so the result is the full panel size.
     */
    private DisplayMetrics getDisplayMetrics() {

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    public static Context getContext(){
        return mContext;
    }

    /**
     * Loads card settings, using defaults when no saved string exists. It then restores the slide
     * setting left over from super power save, checks the theme, and loads the skin unless called
     * from boot. Finally it refreshes the density, the biggest-size flag and the collapsed state.
     */
    public void init(boolean isFromBoot) {
        String originSettingData = CardPrefManager.getString(CardPerfContext.getPerfContext(), "key_card_setting", "", "cardValues");
        if (TextUtils.isEmpty(originSettingData)) {
            //get default setting data
            CardUtil.getDefaultData(mContext,isFromBoot);
        } else{
            CardUtil.formatCardSettingData(mContext, false,isFromBoot);
        }
        DualInstanceManager.getDualInstanceManager();
        boolean isDualInstanceRestoreSwitch = CardPrefManager.getBoolean(CardPerfContext.getPerfContext(), "card_state_before_super_power", false, "cardValues");
        if(isDualInstanceRestoreSwitch){
            //if super power should close, set it false
            if(!CardUtil.isSuperPowerSave(mContext)){
                CardUtil.setBbkScreenDisableCardSlideSetting(mContext,1);
                CardPrefManager.putBoolean(CardPerfContext.getPerfContext(), "card_state_before_super_power", false, "cardValues");
            }
        }
        CardUtil.checkUseDefaultTheme();
        if (!isFromBoot) {
            SkinManager.INSTANCE.init(mContext).loadSkin();
        }
        CardUtil.setDefaultDisplayDensity();
        isBiggestDisplaySize();
        initCardStatue();

    }

    /**
     * The main-thread state is collapsed at once, while the three persisted expand and
     * floating-ball values are written as 0 on the load thread pool.
     */
    private void initCardStatue() {
        CommonCardUtil.mCardViewState = CommonCardUtil.CARD_STATE_COLLAPSE;
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                CardUtil.setSuperCardExpandCollapseState(mContext, 0);
                CardUtil.setFloatingBallSetting(mContext, 0);
                CardExpandStateHelper.Companion.updateCardExpandState(mContext, 0);
            }
        });
    }

    /**
     * 判断是不是最大的分辨率.
     */
    public void isBiggestDisplaySize() {
        // Compares the actual density with 1.2 times the default. A default of 480 dpi gives 3.0
        // and a threshold of 3.6, so an actual density of 3.75 counts as biggest. For defaults
        // other than 3.0 or 4.0 the threshold stays 0 and the density test passes. An unfolded
        // foldable always gives false.
        float density = CardUtil.getDefaultDisplayDensity() / 160.0f;
        float densityThreshold = 0f;
        if (density == 3.0f) {
            densityThreshold = 3.6f;
        } else if (density == 4.0f) {
            densityThreshold = 4.8f;
        }
        float actualDensity = Resources.getSystem().getDisplayMetrics().density;
        if (actualDensity >= densityThreshold
                && (!CardUtil.isNexFoldDevice()
                || !CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext()))) {
            isBiggestDisplaySize = true;
        } else {
            isBiggestDisplaySize = false;
        }
        LogUtils.i("CardSlideHelper", "isBiggestDisplaySize: " + isBiggestDisplaySize);
    }

    /**
     * Creates the root, its key listener, its back-slide listener and the touchable-region
     * controller, then calls addCard. An exception from addCard is only logged, which leaves the
     * root detached from the window manager.
     */
    public void initmNewRootView() {
        mNewRoot = new CardRootView(CardPerfContext.getOriginContext());
        mNewRoot.setTransparentWindowCallBack(new CardRootView.TransparentWindowCallBack() {
            @Override
            public void restoreCard() {
                CardDataReportUtils.reportCardTransparentReset(1);
                restorePositionAndState(true);
            }

            @Override
            public boolean isMinScreenStarted() {
                return isMinScreenStarted;
            }
        });
        mNewRoot.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        //上滑不同sdk版本适配
        if (UpSlideCompatibleUtils.isAboveAndroidR()) {
            UpSlideCompatibleUtils.clearNavigationBarsFitInsets(getSuperCardLP(mTitles[0]));
        } else {
            mNewRoot.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }

        mNewRoot.addOnUnhandledKeyEventListener(new View.OnUnhandledKeyEventListener() {

            @Override
            public boolean onUnhandledKeyEvent(View v, KeyEvent event) {
                LogUtil.i("onUnhandledKeyEvent", "event.getKeyCode():" + event.getKeyCode()
                        + "event.getAction()" + event.getAction());
                // Handled only on key up, and not while a password input is shown. Returning true
                // consumes the back key; every other key is returned as unhandled.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && !isPasswordInputIsShow) {
                    LogUtil.d("CardSlideHelper", "onUnhandledKeyEvent back pressed, dismissCard");
                    dismissCard();
                    return true;
                }
                return false;
            }
        });

        mNewRoot.setBackSlideListener(new BackPressProcessor.BackSlideListener() {
            @Override
            public void onBackSlideSuccess() {
                LogUtil.d("CardSlideHelper", "onBackSlideSuccess to dismiss card");
                dismissCard();
            }
        });
        mSuperCardGestureTouchableRegionController = new SuperCardGestureTouchableRegionController(mContext, mNewRoot ,this);

        try {
            addCard();
        } catch (Exception e) {
            LogUtil.d("CardSlideHelper", "addCard Exception:" + e);
        }
    }

    /**
     * Rebuilds the root's children from the bottom up: background (blur surface or screenshot),
     * dim layer, full-screen overlay, then cardSlideView on top. A root that is still attached is
     * removed first, because WindowManager.addView throws for a view that has already been added.
     * A new CardHandler replaces any previous one.
     */
    public void addCard() {
        mNewRoot.removeAllViews();

        if (CardUtil.isSupportDynamicBlur(mContext)) {
            vivoBlurSurfaceView = new VivoBlurSurfaceView(mContext);
            // The blur starts at 0 with window refresh off; updateVivoBlurSurfaceView raises it as
            // the card shows.
            vivoBlurSurfaceView.setBlurRadius(0.0f);
            vivoBlurSurfaceView.setEnableWindowRefresh(false);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            vivoBlurSurfaceView.setLayoutParams(lp);
            mNewRoot.addView(vivoBlurSurfaceView);
            mAlpheView = new ImageView(mContext);
            mAlpheView.setBackgroundColor(Color.parseColor("#4D707070"));
            mAlpheView.setAlpha(0f);
            mAlpheView.setVisibility(View.GONE);
            mNewRoot.addView(mAlpheView);
            vivoBlurSurfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The listener returns true for every event, so the blur surface consumes all
                    // touches even while the card is collapsed.
                    if (!isCardExpand()) {
                        return true;
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = event.getRawX();
                            startY = event.getRawY();
                            break;

                        case MotionEvent.ACTION_UP:
                            endX = event.getRawX();
                            endY = event.getRawY();
                            // A tap moves less than mClickMinDistance on both axes. A tap below
                            // the pager's top is ignored when that top is above 0, so a tap in the
                            // card area does not close it. Any other tap dismisses with the
                            // outside type.
                            if ((Math.abs(endX - startX) < mClickMinDistance) && (Math.abs(endY - startY) < mClickMinDistance)) {
                                if (cardSlideView != null && cardSlideView.getmViewPager() != null && endY > cardSlideView.getmViewPager().getTop() && cardSlideView.getmViewPager().getTop() > 0) {
                                    LogUtil.d("CardSlideHelper", "touch under viewPager, not response exit.");

                                } else {
                                    if (windowManager != null) {
                                        mSuperCardDismissType = CARD_DISMISS_TYPE_OUTSIDE;
                                        dismissCard();
                                    }
                                }
                            }
                            break;
                    }
                    return true;
                }
            });
        } else {
            mScreenShotBgView = new ImageView(mContext);
            mScreenShotBgView.setScaleType(ImageView.ScaleType.FIT_XY);
            mAlpheView = new ImageView(mContext);
            mAlpheView.setBackgroundColor(Color.parseColor("#3DE8E8E8"));
            mAlpheView.setAlpha(0f);
            mNewRoot.addView(mScreenShotBgView);
            mNewRoot.addView(mAlpheView);
            mScreenShotBgView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtil.i("CardSlideHelper", "mScreenShotBgView ontouch ");
                    // A visible root with the pager fully off-screen is a leftover transparent
                    // window. It is reset, and it is reported as an exit exception when no show or
                    // dismiss animation accounts for it.
                    if (cardSlideView.getmViewPager() != null
                            && cardSlideView.getmViewPager().getTranslationX() >= mScreenWidth
                            && mNewRoot.getVisibility() == View.VISIBLE) {
                        if (!isCardDismissOrRemoveAnimRunning() && !isShowCardAnimRunning()) {
                            FfpmReportHelper.getInstance().reportExitException();
                        }
                        LogUtil.i("CardSlideHelper", "do restorePositionAndState with alpha window");
                        restorePositionAndState(true);
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            /**
                             * x y坐标的获取方式有三种：
                             * getX 和getY是相对于自身布局的坐标
                             * getRawX和getRawY是相对于屏幕最左边坐标，不管有无滚动条或者有多少滚动条
                             * getScrollX 和getScrollY 是相对于滚动条的坐标，如果没有滚动条，那么，相对于左边sdk源码的解释是相对于布局的偏移量，单位为px, 如果是多点触摸了，默认是第一个点的偏移量。
                             */
                            startX = event.getRawX();
                            startY = event.getRawY();
                            break;

                        case MotionEvent.ACTION_UP:
                            endX = event.getRawX();
                            endY = event.getRawY();
                            // The tap threshold here is a literal 20 px. A tap below the pager top
                            // is ignored unless it lands left of the pager on a foldable (per
                            // CardUtil's fold check) or the card view is not visible.
                            if ((Math.abs(endX - startX) < 20) && (Math.abs(endY - startY) < 20)) {
                                if (cardSlideView != null && cardSlideView.getmViewPager() != null
                                        && endY > cardSlideView.getmViewPager().getTop() && cardSlideView.getmViewPager().getTop() > 0) {
                                    if ((CardUtil.isNexFoldDevice() && endX < cardSlideView.getmViewPager().getLeft()) || cardSlideView.getVisibility() != View.VISIBLE) {
                                        mSuperCardDismissType = CARD_DISMISS_TYPE_OUTSIDE;
                                        dismissCard();
                                    } else {
                                        LogUtil.d("CardSlideHelper", "touch under viewPager, not response exit.");
                                    }
                                } else {
                                    if (windowManager != null) {
                                        mSuperCardDismissType = CARD_DISMISS_TYPE_OUTSIDE;
                                        dismissCard();
                                    }
                                }
                            } else {
                                // A non-tap gesture counts only if it starts within the bottom 20
                                // dp. It dismisses when it moves up by at least 20 dp within 45
                                // degrees of vertical. Example: dx 30 and dy -200 give
                                // atan(30/200), about 8.5 degrees, so the card is dismissed; dx
                                // 250 and dy -200 give about 51 degrees, so it is not.
                                if (startY > (mScreenHeight - CardUtil.dip2px(mContext, 20.0f))) {
                                    float xOffset = endX - startX;
                                    float yOffset = endY - startY;
                                    float absXOffset = Math.abs(xOffset);
                                    float absYOffset = Math.abs(yOffset);
                                    double degrees = Math.toDegrees(Math.atan(absXOffset / absYOffset));
                                    LogUtils.i("CardSlideHelper", "xOffset : " + xOffset + " yOffset : "
                                            + yOffset + " absXOffset : " + absXOffset
                                            + " absYOffset : " + absYOffset + " degrees : " + degrees);
                                    if (yOffset < 0 && absYOffset >= CardUtil.dip2px(mContext, 20.0f) && degrees < 45) {
                                        mSuperCardDismissType = CARD_DISMISS_TYPE_OUTSIDE;
                                        dismissCard();
                                    }
                                }
                            }
                            break;
                    }
                    return true;
                }
            });
        }

        // The overlay stays GONE until onFullScreenAnim or a keyguard fade shows it.
        mFullScreenAlphaAnimView = new ImageView(getContext());
        mFullScreenAlphaAnimView.setVisibility(View.GONE);
        mFullScreenAlphaAnimView.setBackgroundColor(mContext.getResources().getColor(R.color.keyguard_password_bg));

        //添加全屏view 用于执行一些动画效果
        mNewRoot.addView(mFullScreenAlphaAnimView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mNewRoot.addView(cardSlideView);
        mNewRoot.setVisibility(View.GONE);
        if (mNewRoot.isAttachedToWindow()) {
            windowManager.removeViewImmediate(mNewRoot);
        }
        windowManager.addView(mNewRoot, getSuperCardLP(mTitles[0]));
        mCardHandler = new CardHandler();
    }

    /**
     * Builds a fresh full-screen parameter set on each call: bottom gravity, no inset fitting,
     * trusted overlay when the reflective call succeeds, short-edges cutout mode, the given title
     * and wide color gamut. The window is always added with these parameters and title index 0.
     */
    private WindowManager.LayoutParams getSuperCardLP(String title) {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,  WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;

        setFitInsetsTypesByReflect(params, 0);
        setTrustedOverlay(params);
        // 在显示孔高cutout区域属性标志选择 Short_Edges
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        params.setTitle(title);
        // 开启广色域
        ColorManagerUtilsKt.setWideColorGamut(params);
        return params;
    }

    /**
     * Same as getSuperCardLP plus FLAG_KEEP_SCREEN_ON. It is used while the scan sleep prompt is
     * shown.
     */
    private WindowManager.LayoutParams getSuperCardScanSleepLP(String title) {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,  WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                        WindowManager.LayoutParams.FLAG_SPLIT_TOUCH,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;

        setFitInsetsTypesByReflect(params, 0);
        setTrustedOverlay(params);
        // 在显示孔高cutout区域属性标志选择 Short_Edges
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        params.setTitle(title);
        // 开启广色域
        ColorManagerUtilsKt.setWideColorGamut(params);
        return params;
    }

    /**
     * Calls setFitInsetsTypes through reflection, so the code still runs where the method cannot
     * be found. The value 0 fits no system-bar insets, so the window lays out under the bars. A
     * failure is logged and the params are used as they are.
     */
    private void setFitInsetsTypesByReflect(WindowManager.LayoutParams attrs, int fitInsetsTypes) {
        try {
            Class layoutParamsClass = attrs.getClass();
            Method setFitInsetsTypes = layoutParamsClass.getDeclaredMethod("setFitInsetsTypes", int.class);
            setFitInsetsTypes.setAccessible(true);
            setFitInsetsTypes.invoke(attrs, fitInsetsTypes);
        } catch (Exception e) {
            LogUtil.w("CardSlideHelper", "setFitInsetsTypesByReflect err. " + e);
        }
    }

    /**
     * Same reflective pattern for the no-argument setTrustedOverlay. If the method is missing or
     * refused, the window is added without it.
     */
    private void setTrustedOverlay(WindowManager.LayoutParams attrs) {
        try {
            Class layoutParamsClass = attrs.getClass();
            Method setTrustedOverlay = layoutParamsClass.getDeclaredMethod("setTrustedOverlay");
            setTrustedOverlay.setAccessible(true);
            setTrustedOverlay.invoke(attrs);
        } catch (Exception e) {
            LogUtil.w("CardSlideHelper", "setFitInsetsTypesByReflect err. " + e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCardEvent(RefreshCardEvent event) {
        // Card data always reloads. Settings data is also re-synced when the default theme is in
        // use, and the skin reloads unless the refresh comes from a fold change.
        if (cardSlideView != null) {
            cardSlideView.refreshData(mContext, true);
            if (CardUtil.checkUseDefaultTheme()) {
                CardDataUtil.updateCardSettingDataAsync(mContext);
            }
            if (event.isByNexFoldChange()) { // fold change, not allowed to reload skin.
                LogUtil.i("CardSlideHelper", "onRefreshCardEvent nex fold change.");
            } else {
                SkinManager.INSTANCE.loadSkin();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissCardEvent(DismissCardEvent event) {
        mNeedSkipFunction = false;
        finishWhiteActivity();
        LogUtil.d("CardSlideHelper", "onDismissCardEvent");
        if (windowManager != null) {
            dismissCard(event);
        }
    }

    /**
     * Works in three modes. A position update places the overlay; the first one (isInit) also
     * returns the task to full screen and chooses the overlay background from the top activity or
     * the dark flag. An alpha update sets only the overlay alpha. Any other event hides both
     * backgrounds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFullScreenAnim(FullScreenAnimEvent event) {
        if (event.isUpdatePos()) {
            if (event.isInit()) {
                mMinScreenStarter.fullScreen();
                if (TextUtils.equals("com.tencent.mm.plugin.account.ui.LoginPasswordUI", newTopActivity)) {
                    mFullScreenAlphaAnimView.setBackground(mContext.getResources().getDrawable(com.vivo.supercard.R.drawable.full_screen_corner_gray));
                } else if (event.isUseDarkBg()) {
                    mFullScreenAlphaAnimView.setBackground(mContext.getResources().getDrawable(com.vivo.supercard.R.drawable.full_screen_corner_dark));
                } else {
                    mFullScreenAlphaAnimView.setBackground(mContext.getResources().getDrawable(com.vivo.supercard.R.drawable.full_screen_corner_white));
                }

            }
            if (mFullScreenAlphaAnimView != null) {
                mFullScreenAlphaAnimView.setVisibility(event.isVisible() ? View.VISIBLE : View.GONE);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFullScreenAlphaAnimView.getLayoutParams();
                RectF params = event.getParams();
                layoutParams.width = (int) (params.right - params.left);
                layoutParams.height = (int) (params.bottom - params.top);
                layoutParams.leftMargin = (int) params.left;
                // When margin plus translation is below 2 px, including negative sums, the margin
                // is set to minus the translation, which snaps that edge to exactly 0. Example:
                // left 10 and transX -9 give 1, so the margin becomes 9 and the edge lands on 0.
                // The top edge is handled the same way.
                if (layoutParams.leftMargin + event.getTransX() < 2) {
                    layoutParams.leftMargin = -event.getTransX();
                }
                layoutParams.topMargin = (int) params.top;
                if (layoutParams.topMargin + event.getTransY() < 2) {
                    layoutParams.topMargin = -event.getTransY();
                }
                mFullScreenAlphaAnimView.setLayoutParams(layoutParams);
                mFullScreenAlphaAnimView.setTranslationY(event.getTransY());
                mFullScreenAlphaAnimView.setTranslationX(event.getTransX());
            }
        } else if (event.isUpdateAlpha()) {
            if (mFullScreenAlphaAnimView != null) {
                mFullScreenAlphaAnimView.setAlpha(event.getAlpha());
            }
        } else {
            if (mScreenShotBgView != null) {
                mScreenShotBgView.setAlpha(0.f);
            }
            mAlpheView.setAlpha(0.f);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatingBallRemoveCardEvent(FloatingBallRemoveCardEvent event) {
        // Floating-ball removal passes canDismissCard true. The call is not forced, so a running
        // animation makes it return early.
        if (windowManager != null) {
            LogUtil.d("CardSlideHelper", "onRemoveCardEvent");
            removeCard(true, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveCardEvent(RemoveCardEvent event) {
        // While a dismiss or remove animation runs, the whole event is dropped, including the
        // screen-off restore.
        if (isCardDismissOrRemoveAnimRunning()) {
            return;
        }
        if (isFromBigFinger || isFromBLock) {
            // 从大指纹或blur锁屏进入时，强制刷新卡片
            EventBus.getDefault().post(new RefreshCardEvent(true));
        }
        if (windowManager != null) {
            LogUtil.d("CardSlideHelper", "onRemoveCardEvent");
            // removeAnyWay maps to the forced removeCard(). Otherwise removal uses the event's
            // type, with isForceRemove taken from isReasonByPointerDown. A screen-off reason
            // restores state afterwards even when removal returned early.
            if (event.isRemoveAnyWay()) {
                removeCard();
            } else {
                removeCard(event.isRemove(), false, event.getRemoveType(), false, event.isReasonByPointerDown());
            }
        }
        if (event.isReasonByScreenOff()) {
            restorePositionAndState(true);
        }
    }

    /**
     * Pops the pay card in. Scale keyframes 0, 1, 1 over 350 ms reach full size at 175 ms and then
     * hold, pivoted at 50% width and 80% height, while the card fades in over 200 ms. The root
     * becomes visible before the pay card null check, so it stays visible even when there is no
     * pay card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRootViewVisibleEvent(BigFingerShowEvent event) {
        mNewRoot.setVisibility(View.VISIBLE);
        if (cardSlideView.getPayCardView() == null) {
            return;
        }
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(cardSlideView.getPayCardView(), "ScaleX", 0f, 1.f, 1.f);
        scaleXAnimator.setDuration(350);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(cardSlideView.getPayCardView(), "ScaleY", 0f, 1.f, 1.f);
        scaleYAnimator.setDuration(350);
        cardSlideView.getPayCardView().setPivotY(cardSlideView.getPayCardView().getHeight() * 0.8f);
        cardSlideView.getPayCardView().setPivotX(cardSlideView.getPayCardView().getWidth() * 0.5f);

        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.f, 1.f);
        alphaAnimator.setDuration(200);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cardSlideView.setAlpha((float) animation.getAnimatedValue());
            }
        });


        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cardSlideView.setVisibility(View.VISIBLE);
                cardSlideView.setAlpha(1.f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        cardSlideView.setVisibility(View.VISIBLE);
        set.start();

        BinderICardpackCallbackPool.getInstance(mContext).cardShow(true);
    }

    /**
     * tryVisibleIfNeed skips the work when root and card are already visible. A VISIBLE event
     * either resolves a cancelled dismiss or fades the card in over 300 ms from its current alpha.
     * For a cancelled dismiss, blur-lock sources fade the blur and then post a removal, while
     * other sources reappear at once. Any other value hides the card for keyguard input: it sets
     * isFromLock, reports the card hidden, clears fingerprint use and the password count, and
     * fades to 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRootViewVisibleEvent(final RootViewVisibleEvent event) {
        if (event.tryVisibleIfNeed && mNewRoot.getVisibility() == View.VISIBLE && cardSlideView.getVisibility() == View.VISIBLE) {
            LogUtil.i("CardSlideHelper", "already visible, no need do visible again");
            return;
        }
        if (cardSlideView.getPayCardView() == null) {
            return;
        }
        LogUtil.i("CardSlideHelper", "onRootViewVisibleEvent " + event.mVisible);
        if (event.mVisible == View.VISIBLE) {
            if (event.isDismissCancelled) {
                if (isFromBLock) {
                    // 如果是blur锁屏进入输密码才隐藏了的卡片，通过事件去清理卡片
                    mCardViewAnimController.startBlurDisappearAnimWhenDismissCanceled(mScreenShotBgView, mAlpheView, () -> {
                        LogUtil.d("CardSlideHelper", "remove card on blur dissappear anim end");
                        //移掉卡片
                        EventBus.getDefault().post(new RemoveCardEvent(true));
                        return null;
                    });
                } else {
                    mNewRoot.setVisibility(View.VISIBLE);
                    cardSlideView.setVisibility(View.VISIBLE);
                    mFullScreenAlphaAnimView.setVisibility(View.GONE);
                    mCardViewAnimController.startAppearWhenDismissCanceled();
                }


            } else {
                animForDismissOrShowOnKeyguard(300, cardSlideView, cardSlideView.getAlpha(), 1.f, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        cardSlideView.setVisibility(View.VISIBLE);
                        mNewRoot.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // In landscape the card is removed once the fade-in ends instead of being
                        // kept.
                        if (AppGlobals.getIsHorizontalScreen()) {
                            removeCard();
                        } else {
                            doAfterAnimForShowOnKeyguard();
                            LogUtil.i("CardSlideHelper", "animForDismissKeyguard appear anim end");
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        doAfterAnimForShowOnKeyguard();
                        LogUtil.i("CardSlideHelper", "animForDismissKeyguard appear anim cancel");
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

        } else {
            isFromLock = true;
            BinderICardpackCallbackPool.getInstance(mContext).cardShow(false);
            dealCardUsingFingerprint(true);
            CardUtil.setCardShowSystemFingerprint(mContext, 0);
            EventBus.getDefault().post(new UpdatePasswordInputNumEvent(0));
            if (CardUtil.isKeyguardLocked(mContext)) {
                // The overlay starts at alpha 0, so the fade listener raises it to (1 - card
                // alpha) * 0.7, reaching 0.7 when the card is fully faded.
                mFullScreenAlphaAnimView.setAlpha(0);
                mFullScreenAlphaAnimView.setVisibility(View.VISIBLE);
            }
            animForDismissOrShowOnKeyguard(300, cardSlideView, 1.f, 0.f, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    cardSlideView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });


        }
    }

    /**
     * Final state of a keyguard fade-in. It runs on end and on cancel, so an interrupted fade
     * still leaves the card fully visible, reported as shown, and sSecurityViewType back at 0.
     */
    private void doAfterAnimForShowOnKeyguard() {
        if (mFullScreenAlphaAnimView.getVisibility() == View.VISIBLE) {
            mFullScreenAlphaAnimView.setVisibility(View.GONE);
        }
        mNewRoot.setVisibility(View.VISIBLE);
        cardSlideView.setVisibility(View.VISIBLE);
        mNewRoot.setAlpha(1.f);
        BinderICardpackCallbackPool.getInstance(mContext).cardShow(true);
        EventBus.getDefault().post(new LockScreenAfterAnimEvent());
        CardUtil.sSecurityViewType = 0;
    }

    /**
     * Reuses one animator. A running animation is cancelled before its listeners are removed, so
     * the old listener's cancel callback still fires; a show being replaced therefore still
     * finishes through doAfterAnimForShowOnKeyguard. Then the values, the update listener and the
     * new listener are replaced. The overlay alpha follows (1 - value) * 0.7 only while the
     * overlay is visible.
     */
    private void animForDismissOrShowOnKeyguard(int dur, final View view, float from, float to, Animator.AnimatorListener listener) {
        if (mAnimForKeyguardDismissOrShow == null) {
            mAnimForKeyguardDismissOrShow = ValueAnimator.ofFloat(from, to);
        } else {
            if (mAnimForKeyguardDismissOrShow.isRunning()) {
                mAnimForKeyguardDismissOrShow.cancel();
            }
            mAnimForKeyguardDismissOrShow.removeAllUpdateListeners();
            mAnimForKeyguardDismissOrShow.removeAllListeners();
            mAnimForKeyguardDismissOrShow.setFloatValues(from, to);
        }
        mAnimForKeyguardDismissOrShow.setDuration(dur);
        mAnimForKeyguardDismissOrShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setAlpha((float) animation.getAnimatedValue());
                if (mFullScreenAlphaAnimView.getVisibility() == View.VISIBLE) {
                    mFullScreenAlphaAnimView.setAlpha((1 - (float) animation.getAnimatedValue()) * 0.7f);
                }
            }
        });
        mAnimForKeyguardDismissOrShow.addListener(listener);
        mAnimForKeyguardDismissOrShow.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoSlideToPositionEvent(FromLockVariableChangeEvent event) {
        isFromLock = event.isFromLock();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoSlideToPositionEvent(AutoSlideToPositionEvent event) {
        if (cardSlideView != null && cardSlideView.getPayCardView() != null && event.isFullScreen) {
            cardSlideView.getPayCardView().tryFullScreen();
        }
    }

    /**
     * Main reaction to a new top activity while a card is shown. It updates the open-type and
     * activity history, the touchable region and the reached-target flag, then picks one action. A
     * scan type past its target goes full screen. A password page cancels the fallback. The
     * net-permission page goes full screen and the card is removed with release. Permission,
     * gesture and fingerprint-lock pages get a delayed full-screen message. Otherwise a page grab
     * and doAfterMultiLaunch may run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiTopActivityLaunchEvent(MultiTopActivityLaunchEvent event) {
        // Ignored when the card is collapsed, during an exit animation, or while the root is GONE.
        if (CommonCardUtil.mCardViewState == CommonCardUtil.CARD_STATE_COLLAPSE) {
            return;
        }
        if (isCardDismissOrRemoveAnimRunning()) {
            return;
        }
        if (mNewRoot.getVisibility() == View.GONE) {
            return;
        }

        if (cardSlideView != null && cardSlideView.getPayCardView() != null) {
            mOldOpenType = mOpenType;
            mOpenType = cardSlideView.getPayCardView().getCurrentNeedOpenType();

            // 白色背景页不计为上一个activity
            if (!TextUtils.equals("com.vivo.card.ui.WhiteBackGroundActivity", newTopActivity)) {
                lastTopActivity = newTopActivity;
            }
            newTopActivity = event.getTopActivity();
            // A repeat of the previous activity stops here. The white background page never
            // becomes lastTopActivity, so returning from it to the activity before it also counts
            // as a repeat.
            if (TextUtils.equals(lastTopActivity, newTopActivity)) {
                return;
            }

            LogUtil.i("CardSlideHelper", "isReachObjectActivity mOldOpenType = " + mOldOpenType + " mOpenType = " + mOpenType + " newTopActivity = " + newTopActivity);

            // A changed open type means a new target, so the reached flag starts over.
            if (!TextUtils.equals(mOldOpenType, mOpenType)) isReachObjectActivity = false;
            // Operable activities make the card's hole touchable; see
            // setCardGestureTouchableRegionController.
            if (CardTypeConstant.isActivityOperable(newTopActivity)) {
                setCardGestureTouchableRegionController(true);
            } else {
                setCardGestureTouchableRegionController(false);
            }
            if (CardTypeConstant.isReachObjectActivity(newTopActivity)) {
                LogUtil.i("CardSlideHelper", "isReachObjectActivity");
                isReachObjectActivity = true;
            }

            // 多窗口完全显示时，扫码类型到达非扫码页后全屏
            if (cardSlideView.getPayCardView().getCurCardShowCondition() == PayCardView.COMPLETE_SHOWING_MULTI_WINDOW && !isMultiAppLauncher) {
                LogUtil.i("CardSlideHelper", "isReachObjectActivity " + isReachObjectActivity + " " + !CardTypeConstant.isActivityOperable(newTopActivity) + " " + !CardTypeConstant.isReachObjectActivity(newTopActivity));
                // A scan type switches to full screen only after its target was reached and a
                // non-scan page then appears. The return skips every later step for this event.
                if ((TextUtils.equals("vivo_scan", mOpenType) || TextUtils.equals("alipay_scan", mOpenType) || TextUtils.equals("wx_scan", mOpenType) || TextUtils.equals("wx2_scan", mOpenType)) && isReachObjectActivity && CardTypeConstant.isNonScanActivity(newTopActivity)
                ) {
                    scanFullScreenAfterResult();
                    return;
                }
            }
            // 支付密码页相关
            if (TextUtils.equals("com.vivo.settings.secret.PasswordActivity", event.getTopActivity()) || TextUtils.equals("com.vivo.settings.secret.PasswordActivityUD", event.getTopActivity()) || TextUtils.equals("com.vivo.settings.secret.PasswordActivityMultiWindowUD", event.getTopActivity()) || TextUtils.equals("com.vivo.settings.secret.PasswordActivityMultiWindow", event.getTopActivity())
                    || (TextUtils.equals("com.vivo.settings.secret.PasswordActivityMultiWindow", event.getTopActivity()) && mHandler.hasCallbacks(mBottomUpRunnable))) {
                LogUtil.i("CardSlideHelper", "onMultiTopActivityLaunchEvent deal app in security now " + event.getTopActivity());
                mHandler.removeCallbacks(mBottomUpRunnable);
            } else if (TextUtils.equals("com.vivo.quickpay.fingerkey.NetPermissionGrantActivity", event.getTopActivity())) {
                LogUtil.i("CardSlideHelper", "quickpay etPermissionGrantActivity");
                mHandler.removeCallbacks(mBottomUpRunnable);
                mMinScreenStarter.fullScreen();
                // isRelease true releases the starter instead of exiting it. The removal is not
                // forced.
                removeCard(true, false, RemoveCardEvent.RemoveType.TYPE_DEFAULT, true, false);
                return;
            }

            if (TextUtils.equals("com.android.packageinstaller.permission.ui.GrantPermissionsActivity", event.getTopActivity()) || TextUtils.equals("com.android.permissioncontroller.permission.ui.GrantPermissionsActivity", event.getTopActivity())) {
                LogUtil.i("CardSlideHelper", "fullscreen for permission dialog");
                // Open types with this prefix wait 1000 ms instead of 100 ms before CardHandler
                // message 1 switches the pay card to full screen.
                if (mOpenType.startsWith("alipay")) {
                    if (mCardHandler != null) {
                        //为支付宝相关dialog延长满屏时长
                        mCardHandler.sendEmptyMessageDelayed(1, 1000);
                        return;
                    }
                }
                mCardHandler.sendEmptyMessageDelayed(1, 100);
            } else if (TextUtils.equals("com.alipay.mobile.security.gesture.ui.GestureLiteActivity_", event.getTopActivity()) || TextUtils.equals("com.tencent.mm.plugin.walletlock.fingerprint.ui.FingerprintWalletLockUI", event.getTopActivity())) {
                LogUtil.i("CardSlideHelper", "fullscreen for aliPay and wx gesture page");
                // Gesture and fingerprint-lock pages go full screen after 300 ms.
                mCardHandler.sendEmptyMessageDelayed(1, 300);

            } else {
                if ("com.tencent.mm.framework.app.UIPageFragmentActivity".equals(event.getTopActivity())) {
                    LogUtils.i("CardSlideHelper", "is guest or finger pager, need full screen ");
                    // 延时300ms后在后台线程抓取整页内容
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The grab runs on the single-thread pool, so grabs never overlap. The
                            // catcher is released after each result, and handleGrabPageContent
                            // decides whether to go full screen.
                            CardThreadUtils.getSingleThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (mContentCatcher == null) {
                                        mContentCatcher = ContentCatcherFactoryKt.getContentCatcher(mContext);
                                    }
                                    mContentCatcher.grabWholePage(0, new IContentCatcherListener() {
                                        @Override
                                        public void onGrabPageContent(String result) {
                                            handleGrabPageContent(result);
                                            if (mContentCatcher != null) {
                                                mContentCatcher.release();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }, 300);
                }

                LogUtil.i("CardSlideHelper", "cardSlideView.getPayCardView().isStartMultiClickable() : " + cardSlideView.getPayCardView().isStartMultiClickable());
                // Acts only while the pay card does not yet allow multi-clicks. A reached target
                // runs doAfterMultiLaunch now. The target's own package runs it now inside the
                // touchable region and after 1000 ms outside it. The account and
                // permission-controller packages run it now. Any other package does nothing here.
                if (cardSlideView.getPayCardView() != null && !cardSlideView.getPayCardView().isStartMultiClickable()) {
                    LogUtil.i("CardSlideHelper", "type " + mOpenType + "  " + event.getTopActivity() + "  " + getOpenTypeActivityName(mOpenType));

                    if (isReachObjectActivity) {
                        doAfterMultiLaunch();
                    } else if (TextUtils.equals(event.getPackageName(), CardUtil.getOpenTypePackageName(mOpenType))) {
                        // 未处于可触摸区域时延时1s再处理
                        if (mIsTouchableRegion) {
                            doAfterMultiLaunch();
                        } else {
                            mHandler.postDelayed(mReachPackageRunnable, 1000);
                            LogUtil.i("CardSlideHelper", "mHandler.postDelayed(mReachPackageRunnable, 1000)");
                        }
                    } else if (TextUtils.equals(event.getPackageName(), "com.bbk.account") || TextUtils.equals(event.getPackageName(), "com.android.permissioncontroller")) {
                        doAfterMultiLaunch();
                    }
                }
            }
        }

    }

    /**
     * 从其他界面收到的事件
     * @param bottomUpSchemeMultiLaunchEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiTopActivityLaunchEvent(BottomUpSchemeMultiLaunchEvent bottomUpSchemeMultiLaunchEvent) {
        // Stores the event for the two runnables and arms the 4000 ms fallback. The 5-minute scan
        // sleep is armed only for the three listed scan types; any other type cancels a pending
        // scan sleep.
        mBottomUpSchemeMultiLaunchEvent = bottomUpSchemeMultiLaunchEvent;
        mHandler.postDelayed(mBottomUpRunnable, 4000L);
        String type = bottomUpSchemeMultiLaunchEvent.getType();
        if(TextUtils.equals("alipay_scan", type)||TextUtils.equals("wx_scan", type)||TextUtils.equals("wx2_scan", type)){
            LogUtil.i("CardSlideHelper", "start mScanSleepRunnable");
            mHandler.postDelayed(mScanSleepRunnable,300000L);
        } else {
            mHandler.removeCallbacks(mScanSleepRunnable);
        }

    }

    /**
     * 指纹验证界面出现时，若当前顶层为支付相关界面，则执行全屏扫一扫
     * @param isPasswordInputIsShow
     */
    public void doWhenFingerDialogShow(boolean isPasswordInputIsShow) {
        // Acts only while the card is not collapsed, not exiting and on screen. The card goes full
        // screen only when the password input is shown and one of the four listed pages is on top.
        // The parameter shadows the static isPasswordInputIsShow field, so the caller's value is
        // used, not the field.
        if (CommonCardUtil.mCardViewState != CommonCardUtil.CARD_STATE_COLLAPSE
                && !isCardDismissOrRemoveAnimRunning() && mNewRoot.getVisibility() != View.GONE) {
           LogUtils.i("CardSlideHelper", "newTopActivity : "+newTopActivity +" CardShowCondition "+cardSlideView.getPayCardView().getCurCardShowCondition());
           //start scan
            if (isPasswordInputIsShow && (TextUtils.equals(newTopActivity,"com.alipay.mobile.security.gesture.ui.GestureLiteActivity_")
            ||TextUtils.equals(newTopActivity,"com.tencent.mm.plugin.walletlock.fingerprint.ui.FingerprintWalletLockUI")|| TextUtils.equals(newTopActivity, "com.tencent.mm.plugin.offline.ui.WalletOfflineCoinPurseUI")
            || TextUtils.equals(newTopActivity,"com.tencent.mm.framework.app.UIPageFragmentActivity") ))
            {
                scanFullScreenAfterResult();
            }
        }
    }

    /**
     * 分屏启动后的处理：启动小窗、全屏扫一扫，并在显示动画结束后更新面板状态
     */
    public void doAfterMultiLaunch() {
        // Returns once a dismiss has begun. Otherwise it starts the min screen once, which
        // requires the starter, a stored StartMinScreenEvent and no exit animation. It also sends
        // the pending full-screen request for the scan type and registers work to run at the end
        // of the pay card's showing animation.
        if (isStartDismiss) {
            LogUtil.i("CardSlideHelper", "doAfterMultiLaunch isStartDismiss");
            return;
        }
        LogUtil.i("CardSlideHelper", "doAfterMultiLaunch");
        if (!isMinScreenStarted && mMinScreenStarter != null && mStartMinScreenEvent != null && !isCardDismissOrRemoveAnimRunning()) {
            isMinScreenStarted = true;
            mMinScreenStarter.start(mStartMinScreenEvent.mScale,mStartMinScreenEvent.mPoint);
        }

        // isNeedFullScreen from the broadcast is consumed only for this open type; for other types
        // it stays set until a later call matches.
        if(isNeedFullScreen && TextUtils.equals(mOpenType, "vivo_scan")){
            if (mCardHandler == null) {
                mCardHandler = new CardHandler();
            }
            mCardHandler.sendEmptyMessage(1);
            isNeedFullScreen = false;
        }

        //显示动画结束后执行
        cardSlideView.getPayCardView().doSomethingAfterShowingAnim(new Runnable() {
            @Override
            public void run() {
                // After the showing animation, multi-click is enabled and the multi-window
                // location is read. If the pager is not moving horizontally, the multi-window
                // callback follows in 300 ms. Otherwise the fallback may be cancelled, and
                // dealShowAnimEnd applies the callback later through isGetMultiLaunchActivityName.
                isMultiAppLauncher = false;
                if (cardSlideView.getPayCardView() != null) {
                    cardSlideView.getPayCardView().setStartMultiClickable(true);
                    cardSlideView.getPayCardView().getMultiLocation();
                }

                int top = MultiWindowHelper.sTop;
                int topAfterLaunch = MultiWindowHelper.sTopAfterMultiLaunch;
                if (cardSlideView.getPayCardView() != null && !cardSlideView.isLoaingHorizontalMove()) {
                    mCardHandler.sendEmptyMessageDelayed(MULTI_WINDOW_CALLBACK, 300L);
                    LogUtil.i("CardSlideHelper", "doAfterMultiLaunch MULTI_WINDOW_CALLBACK");
                } else {
                    if (cardSlideView.getPayCardView() != null && (cardSlideView.getPayCardView().getCurCardShowCondition() == PayCardView.SHOWING_MULTI_WINDOW_BLUR || cardSlideView.getPayCardView().getCurCardShowCondition() == PayCardView.START_COMPLETE_SHOWING_MULTI_WINDOW)) {
                        LogUtils.i("CardSlideHelper", " pager move,remover  mBottomUpRunnable");
                        mHandler.removeCallbacks(mBottomUpRunnable);
                    }
                    isGetMultiLaunchActivityName = true;
                }

            }
        });
    }
    /**
     * 根据$openType拿到对应的Activity名字
     * @param openType
     * @return
     */
    public String getOpenTypeActivityName(String openType){
        // Maps an open type to its target activity name, which this class uses only for logging.
        // Each prefixed pair of ride, pay and scan types shares one name, and an unknown type
        // gives an empty string.
        switch (openType){
            case "alipay_scan":
                return "com.alipay.mobile.scan.as.main.MainCaptureActivity";
            case "alipay_pay":
                return "com.alipay.mobile.onsitepay.merge.OnsitepayActivityStandard";
            case "alipay_ride":
                return "com.alipay.android.phone.wallet.aptrip.ui.ApTripActivity";
            case "vivo_pay":
                return "com.vivo.pay.bank.activity.MobilePayCodeActivity";
            case "vivo_scan":
                return "com.vivo.camerascan.ui.LocalCameraActivity";
            case "wx_ride":
            case "wx2_ride":
                return "com.tencent.mm.plugin.appbrand.ui.AppBrandUI";
            case "wx_pay":
            case "wx2_pay":
                return "com.tencent.mm.plugin.offline.ui.WalletOfflineCoinPurseUI";
            case "wx_scan":
            case "wx2_scan":
                return "com.tencent.mm.plugin.scanner.ui.BaseScanUI";
            default:
                return "";

        }
    }




    /**
     * 卡包响应唤起卡包事件，此处需要初始化卡包数据
     * 做显示相关的操作
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardSlideAutoEvent(CardSlideAutoEvent cardSlideAutoEvent) {
        // Auto show, ignored while a password input is shown. It reloads data if pending, marks
        // and reports the card as shown, then slides it in with showCard(-1). The negative source
        // makes showCardAfterAnim skip the scale setting.
        if (isPasswordInputIsShow) {
            return;
        }

        if (windowManager != null) {
            if (mNeedInitData) {
                cardSlideView.refreshData(mContext, true);
                mNeedInitData = false;
            }
            InvalidateRegionHelper.getInstance().setCardShow(true);
            InvalidateRegionHelper.getInstance().setCardShowTime();
            // Show types set in this class: LOCK for big finger or LOCK_SCREEN_OLD, BLACK_LOCK for auto,
            // UNLOCK for unlocked slide, and NEW_LOCK for system UI or other lock screens.
            mSuperCardShowType = CARD_SHOW_TYPE_BLACK_LOCK;
            if (cardSlideView.getPayCardView() != null) {
                cardSlideView.getPayCardView().setShowType(mSuperCardShowType);
            }
            CardDataReportUtils.reportCardShow(mSuperCardShowType, cardSlideView.getCurrentPositionCardType(), mContext);
            cardSlideView.notifyReportCardShow(mSuperCardShowType);
            showCard(-1);
        }
    }

    /**
     * 任意屏
     *
     * @param cardSlideBigFingerEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardSlideBigFingerEvent(CardSlideEventFromBigFinger cardSlideBigFingerEvent) {
        // Stores whether the next screen-off broadcast is fake. The card view is hidden while the
        // root shows. In landscape, or when the target app is already in one of the two split
        // stacks, SwitcherUtil opens the scene full screen instead of showing the card.
        mIsFakeScreenOff = cardSlideBigFingerEvent.getFakeScreenOff();
        if (windowManager != null) {
            mNewRoot.setVisibility(View.VISIBLE);
            InvalidateRegionHelper.getInstance().setCardShow(true);
            InvalidateRegionHelper.getInstance().setCardShowTime();
            mSuperCardShowType = CARD_SHOW_TYPE_LOCK;
            if (cardSlideView.getPayCardView() != null) {
                cardSlideView.getPayCardView().setShowType(mSuperCardShowType);
            }
            CardDataReportUtils.reportCardShow(mSuperCardShowType, cardSlideView.getCurrentPositionCardType(), mContext);
            cardSlideView.notifyReportCardShow(mSuperCardShowType);
            cardSlideView.setAlpha(1.0f);
            isFromBigFinger = true;
            cardSlideView.setVisibility(View.INVISIBLE);
            //判断目标应用是否已在分屏窗口中
            boolean isMultiWindow = CardUtil.isInMultiWindowMode(mContext);
            boolean isLeftScreen = false;
            if (isMultiWindow) {
                String topPkg = CardUtil.getStackPackageName(3, 1);
                String bottomPkg = CardUtil.getStackPackageName(4, 1);

                // Both stack package names are compared with the launch package of the event's
                // open type; a null name never matches.
                if ((topPkg != null && TextUtils.equals(topPkg, CardUtil.getLaunchPackageName(cardSlideBigFingerEvent.getOpenType())))
                         || (bottomPkg != null && TextUtils.equals(bottomPkg, CardUtil.getLaunchPackageName(cardSlideBigFingerEvent.getOpenType())))) {
                    isLeftScreen = true;
                }
            }

            boolean isPortrait = CardUtil.isPortrait(mContext);

            boolean needToLeftScreen = false;
            if (!isPortrait) {
                needToLeftScreen = true;
            } else {
                if (isLeftScreen) {
                    needToLeftScreen = true;
                }
            }
            LogUtil.d("CardSlideHelper", "onCardSlideBigFingerEvent, openType=" + cardSlideBigFingerEvent.getOpenType()
                    + ", isInMultiWindow=" + isMultiWindow + ", isLandScreen=" + (!isPortrait) + ", fullScreenStart=" + needToLeftScreen);
            if (needToLeftScreen) {
                // 横屏或目标应用已在分屏窗口中，全屏打开
                SwitcherUtil.openPayCardScene(mContext, cardSlideBigFingerEvent.getOpenType(), false,  2);
            } else {
                // In portrait, without the target in a split, the card shows at once and data is
                // loaded for the event's type and open type.
                showCardFromBigFinger(cardSlideBigFingerEvent.getOpenType());
                cardSlideView.refreshDataForSystemUI(mContext, true, cardSlideBigFingerEvent.getType(), cardSlideBigFingerEvent.getOpenType(), cardSlideBigFingerEvent.isBLock());
            }
        }
    }

    /**
     * 系统界面触发的卡包显示逻辑
     *
     * @param systemUIEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardSlideAutoEvent(CardSlideEventFromSystemUi systemUIEvent) {
        // System UI show. The card appears without a slide, and the card view is left INVISIBLE
        // after showCardFromSystemUi, so only the background shows until a later visibility
        // change. Data is loaded for the event's types. isFromBLock routes the later dismiss
        // through dismissCardFromSystemUI.
        if (windowManager != null) {
            //将iCenter设置前台进程
            VboostHelper.get(mUpSlideContext).setProcessPriority(500, 4);
            InvalidateRegionHelper.getInstance().setCardShow(true);
            InvalidateRegionHelper.getInstance().setCardShowTime();
            mSuperCardShowType = CARD_SHOW_TYPE_NEW_LOCK;
            if (cardSlideView.getPayCardView() != null) {
                cardSlideView.getPayCardView().setShowType(mSuperCardShowType);
            }
            CardDataReportUtils.reportCardShow(mSuperCardShowType, cardSlideView.getCurrentPositionCardType(), mContext);
            cardSlideView.notifyReportCardShow(mSuperCardShowType);
            isFromBLock = true;
            cardSlideView.setAlpha(1.0f);
            showCardFromSystemUi(systemUIEvent.getType());
            cardSlideView.setVisibility( View.INVISIBLE);
            cardSlideView.refreshDataForSystemUI(mContext, true, systemUIEvent.getType(), systemUIEvent.getOpenType(), systemUIEvent.isBLock());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardSlideMotionEvent(SlideMotionEvent event) {
        // A finger down resets the smooth helper, so the next tracking spring starts from 0 rather
        // than from the last value.
        if (event.isDown()) {
            //按下时重置平滑动画
            LogUtil.i("CardSlideHelper", "reset by down event.");
            mSmoothAnimatorHelper.reset();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardSlideEvent(CardSlideEvent cardSlideEvent) {
        float currentValue;

        // The show type follows the lock state. Locked with the old lock screen gives LOCK, any
        // other locked screen gives NEW_LOCK, and unlocked gives UNLOCK.
        if(CardUtil.isKeyguardLocked(mContext)) {
            if (CardUtil.getLockScreenType(mContext) == CardUtil.LOCK_SCREEN_OLD) {
                mSuperCardShowType = CARD_SHOW_TYPE_LOCK;
            } else {
                mSuperCardShowType = CARD_SHOW_TYPE_NEW_LOCK;
            }
        } else {
            mSuperCardShowType = CARD_SHOW_TYPE_UNLOCK;
        }
        if (cardSlideView.getPayCardView() != null) {
            cardSlideView.getPayCardView().setShowType(mSuperCardShowType);
        }
        if (mNeedInitData) {
            cardSlideView.refreshData(mContext, true);
            mNeedInitData = false;
        }
        // First event of a slide, while the root is hidden. It hides the wallpaper client and
        // prepares the background; isSwipe true leaves the screenshot to dealShowAnimEnd. It then
        // shows the root in immersive mode, reloads data, makes card and pager fully visible,
        // acquires the color lock on blur devices and re-enables gesture events.
        if (mNewRoot.getVisibility() == View.GONE || mNewRoot.getVisibility() == View.INVISIBLE) {
            LogUtil.i("CardSlideHelper", "setImageviewBitmap");
            updateWallpaperClientVisibility(false);
            setImageviewBitmap(mContext, true);
            mNewRoot.setVisibility(View.VISIBLE);
            mNewRoot.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            mNewRoot.setAlpha(1.0f);
            cardSlideView.refreshData(mContext, false);
            cardSlideView.setScroll(true);
            if (cardSlideView.getVisibility() != View.VISIBLE) {
                cardSlideView.setVisibility(View.VISIBLE);
            }
            if (cardSlideView.getAlpha() != 1.0f) {
                cardSlideView.setAlpha(1.0f);
            }
            if (cardSlideView.getmViewPager() != null) {
                cardSlideView.getmViewPager().setVisibility(View.VISIBLE);
                cardSlideView.getmViewPager().setAlpha(1.0f);
            }
            cardSlideView.getmViewPager().setVisibility(View.VISIBLE);
            if (mScreenShotBgView != null && CardUtil.isKeyguardLocked(mContext)) {
                mScreenShotBgView.setAlpha(0.0f);
            }

            TraceUtils.addTraceEvent("SuperCard.blur in start");
            //活体透传取色
            if(CardUtil.isSupportDynamicBlur(mContext)) {
                VivoBlurEffectHelper.getsInstance(mContext).acquireColorLock();
            }
            CardSlideGestureHelper.get(mContext).setmIngoreEvent(false);
            VboostHelper.get(mUpSlideContext).setProcessPriority(1000, 4);
            VboostHelper.get(mUpSlideContext).reportCardEvent(2008, true);
        }

        currentValue = cardSlideEvent.getmTransX();
        // A translation of exactly 0 marks the release. The listener is detached, so late
        // smooth-helper frames cannot move the pager, and the release spring takes over. Any other
        // value is the finger's slide distance.
        if (currentValue == 0) {
            mNeedSkipFunction = true;
            mSmoothAnimatorHelper.setListener(null);
            dealFingerUp(cardSlideEvent);
        } else {
            LogUtil.d("CardSlideHelper","mScreenWidth" + mScreenWidth + "currentValue:"
                    + currentValue);
            // On an unfolded foldable the distance is shifted by half the width and capped at the
            // width. With width 1080, 300 becomes 840 and 700 becomes 1080.
            if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())){
                currentValue = currentValue + mScreenWidth * 1.0f/2;
                if (currentValue > mScreenWidth){
                    currentValue = mScreenWidth;
                }
            }
            LogUtil.i("CardSlideHelper", "onCardSlideEvent currentValue="+ currentValue +" mScreenWidth="+ mScreenWidth);
            dealCardSlideWithFinger(currentValue);
        }
    }

    /**
     * Release spring on the pager's X property, with stiffness and damping taken from the release
     * velocity. It settles at 0, or at width / 3 + 60 dp when unfolded. The blur follows the
     * position until it reaches 1; after that the listener no longer changes blur or fingerprint
     * state.
     */
    private void dealFingerUp(final CardSlideEvent cardSlideEvent) {
        LogUtil.i("CardSlideHelper", "dealFingerUp = " + cardSlideEvent.getmTransX() + ", " + mSmoothAnimatorHelper.isRunning() + ", " + cardSlideView.getmViewPager().getTranslationX());
        springForceByFactor(cardSlideEvent.getSlideVelocity());
        mSlideSpringAnimator = new SpringAnimation(cardSlideView.getmViewPager(),
                DynamicAnimation.X);
        SpringForce springForce = new SpringForce();
        springForce.setStiffness(mStiffness);
        springForce.setDampingRatio(mDampingRadio);
        if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())){
            springForce.setFinalPosition(mScreenWidth / 3 +CardUtil.dip2px(mContext,60.0f));
        }else {
            springForce.setFinalPosition(0);
        }

        mSlideSpringAnimator.setStartVelocity(mUpVelocity);
        mSlideSpringAnimator.setSpring(springForce);
        mSlideSpringAnimator.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                LogUtil.d("CardSlideHelper","addUpdateListener value:" + value);
                if (mCurrentBlurRadius != 1.0f) {
                    if (value <= 0) {
                        mCurrentBlurRadius = 1.0f;
                    }else {
                        if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())){
                            // Blur from position: 0 or less gives 1; otherwise the folded case
                            // uses (W - |x| - 30 dp) / (W - 30 dp). With W 1080 and 30 dp = 90 px,
                            // x = 495 gives 495 / 990 = 0.5. The unfolded case adds 60 dp and
                            // divides by two thirds of the width.
                            mCurrentBlurRadius = (mScreenWidth - Math.abs(value)+CardUtil.dip2px(mContext,60.0f))/(mScreenWidth * 2/3);
                        }else {
                            mCurrentBlurRadius = (mScreenWidth - Math.abs(value)-CardUtil.dip2px(mContext,30.0f))/(mScreenWidth-CardUtil.dip2px(mContext,30.0f));
                        }
                    }
                    updateVivoBlurSurfaceView(false);
                    dealCardShowSystemFingerprint(value,true);
                }
            }
        });
        shouldDealFingerUpEndEvent = true;
        mSlideSpringAnimator.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                //手势阻尼动画结束后，取消iCenter前台进程设置
                VboostHelper.get(mUpSlideContext).reportCardEvent(2008, false);
                LogUtil.i("CardSlideHelper", "dealFingerUp" + shouldDealFingerUpEndEvent);
                // If the root was hidden in the meantime, for example by screen off or removal,
                // only the navigation bar is restored instead of finishing the show.
                if (shouldDealFingerUpEndEvent) {
                    mNeedSkipFunction = true;
                    if (mNewRoot != null && mNewRoot.getVisibility() == View.VISIBLE) {
                        dealShowAnimEnd(cardSlideEvent);
                    } else {
                        CardUtil.hideNavigationBar(false, mContext);
                    }
                    shouldDealFingerUpEndEvent = false;
                    printKeyLogs();
                    LogUtil.i("CardSlideHelper", "[SHZX][卡包] 调出展示结束");
                }
            }
        });
        mSlideSpringAnimator.start();
        // Gesture events are ignored while the card settles. restorePositionAndState and
        // dismissCardAutoAnimEnd turn them back on.
        CardSlideGestureHelper.get(mContext).setmIngoreEvent(true);
        LogUtil.i("CardSlideHelper", "[SHZX][卡包] 手指开始滑动");
        EventBus.getDefault().post(new FingerAlphaChangeEvent(true));
    }

    /**
     * Finishes a slide-in. The screenshot deferred during the swipe is shown now, and a skipped
     * multi-window callback is applied. The show is reported if the event asks for it, and the
     * card is marked as shown and scrollable. The smooth helper is reset for the next gesture.
     */
    private void dealShowAnimEnd(CardSlideEvent e) {
        if (mScreenShotBgView != null) {
            mScreenShotBgView.setAlpha(1.0f);
            mScreenShotBgView.setImageBitmap(mBitmap);
        }
        CardSlideGestureHelper.get(mContext).setmIngoreEvent(true);
        if (cardSlideView.getPayCardView() != null && isGetMultiLaunchActivityName) {
            cardSlideView.getPayCardView().setTransparent(PayCardView.RECEIVE_MULTI_WINDOW_CALLBACK);
            isGetMultiLaunchActivityName = false;
        }
        InvalidateRegionHelper.getInstance().setCardShow(true);
        InvalidateRegionHelper.getInstance().setCardShowTime();
        if (e.isNeedReport()) {
            CardDataReportUtils.reportCardShow(mSuperCardShowType, cardSlideView.getCurrentPositionCardType(), mContext);
            cardSlideView.notifyReportCardShow(mSuperCardShowType);
        }
        BinderICardpackCallbackPool.getInstance(mContext).cardShow(true);
        cardSlideView.setScroll(true);
        TraceUtils.addTraceEvent("SuperCard.blur in end");
        mSmoothAnimatorHelper.reset();
        canWindowTouchable(true);
    }
    /**
     * Any getter in this chain may return null (adapter, pay card), so the whole log is guarded
     * and a failure is logged instead.
     */
    private void printKeyLogs(){
        try {
            LogUtil.i("CardSlideHelper","mNewRoot visible = " + mNewRoot.getVisibility()
                    + ", alpha = "+mNewRoot.getAlpha()
                    + ", cardSlideView visible = " + cardSlideView.getVisibility()
                    + ", alpha = "+ cardSlideView.getAlpha()
                    + ", viewPager visible = "+ cardSlideView.getmViewPager().getVisibility()
                    + ", alpha = "+ cardSlideView.getmViewPager().getAlpha()
                    + ", transX = "+ cardSlideView.getmViewPager().getTranslationX()
                    + ", dataCount = " +cardSlideView.getmViewPager().getAdapter().getCount()
                    +",SlideView +"+ cardSlideView.getPayCardView().getVisibility()
                    + "  "+ cardSlideView.getPayCardView().getAlpha()
                    +" x "+cardSlideView.getPayCardView().getTranslationX());
        }catch (Exception e){
            LogUtil.w("CardSlideHelper","printKeyLogs err. "+e);
        }
    }

    /**
     * Tracking step. A running spring is retargeted, so the motion stays continuous. Otherwise a
     * new no-bounce spring with stiffness 1500 starts from the last recorded value, or from 0
     * after a reset. The end listener is cleared, so a tracking spring never triggers the
     * auto-dismiss end.
     */
    private void dealCardSlideWithFinger(float currentValue) {
        mSmoothAnimatorHelper.setEndListener(null);
        mSmoothAnimatorHelper.setListener(mSlideListener);
        if (mSmoothAnimatorHelper.isRunning()) {
            mSmoothAnimatorHelper.changeFinalPos(currentValue);
        } else {
            mSmoothAnimatorHelper.startAnim(currentValue,false);
        }
        mSmoothAnimatorHelper.setLastSlideValue(currentValue);
    }
    /**
     * Maps a slide distance to the view. Below 30 dp the blur stays 0; above it the blur grows
     * linearly to 1 at full width. With W 1080 and 30 dp = 90 px, a distance of 585 gives blur 0.5
     * and pager translationX 495.
     */
    private void updateSlideViewParams(float currentValue) {
        if (currentValue < CardUtil.dip2px(mContext, 30)) {
            mCurrentBlurRadius = 0;
        } else {
            mCurrentBlurRadius = (currentValue - CardUtil.dip2px(mContext, 30)) / (mScreenWidth - CardUtil.dip2px(mContext, 30));
        }
        updateVivoBlurSurfaceView(false);
        cardSlideView.getmViewPager().setTranslationX(mScreenWidth - currentValue);
        cardSlideView.getmViewPager().setTranslationY(0);
        dealCardShowSystemFingerprint(currentValue, true);
    }

    /**
     * Starts from stiffness 300 and damping 0.95 and lowers both in proportion to |velocity| /
     * 15000. 6000 px/s gives 280 and 0.89; 15000 gives 250 and 0.80. The floor of 163 and 0.54
     * applies only when stiffness is below 160 and damping is below 0.5, which first happens above
     * 45000.
     */
    private void springForceByFactor(float upVelocity ) {
        mStiffness = 300.0f;
        mDampingRadio = 0.95f;
        mUpVelocity = (int)upVelocity;
        float vScale = Math.abs(upVelocity);
        float maxVelocity = 15000;
        mStiffness -= (vScale / maxVelocity) * 50;
        mDampingRadio -= (Math.abs(upVelocity)/maxVelocity) * 0.14999998f;
        if (mStiffness < 160 && mDampingRadio < 0.5) {
            mStiffness = 163;
            mDampingRadio = 0.54f;
        }
        LogUtils.d("CardSlideHelper","系数校准后 mStiffness=" + mStiffness  + " , mDampingRadio=" + mDampingRadio +",mUpVelocity "+mUpVelocity);
    }

    /**
     * Right slide on the first page of an expanded card. A non-zero distance moves the pager with
     * the finger. A distance of 0 means release and starts the automatic dismiss, whatever the
     * page or state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSlideToRightToDismissEvent(final SlideToRightToDismissEvent e) {
        float currentValue = e.getxDistance();
        LogUtil.d("CardSlideHelper", "onSlideToRightToDismissEvent, currentValue = " + currentValue + ", " + cardSlideView.getmViewPager().getTranslationX());
        if (CommonCardUtil.mCardViewState == CommonCardUtil.CARD_STATE_EXPAND && cardSlideView.getmViewPager().getCurrentItem() == 0 && currentValue != 0) {
            mNeedSkipFunction = false;
            synchronized (this) {
                if (windowManager != null){
                    setScreenShotBgViewAlphaOnCardExit();
                    dealCardDismissWithFinger(currentValue);
                }
            }
        }
        if (currentValue == 0) {
            dealCardDismissAuto();
        }
    }

    /**
     * A pay card with a show condition above 0 keeps the screenshot opaque during the exit;
     * otherwise the screenshot is hidden at once.
     */
    private void setScreenShotBgViewAlphaOnCardExit(){
        if (cardSlideView.getPayCardView() != null &&
                cardSlideView.getPayCardView().getCurCardShowCondition() > 0) {
            if (mScreenShotBgView != null) {
                mScreenShotBgView.setAlpha(1.0f);
            }
        } else {
            if (mScreenShotBgView != null) {
                mScreenShotBgView.setAlpha(0.0f);
            }
        }
    }

    /**
     * Automatic exit after a right-slide release. It leaves the min screen, notifies the card, and
     * requests the keyguard when the card came from the lock screen and the keyguard is unlocked.
     * It then springs the slide value to 0. A running spring is retargeted with stiffness 300; an
     * idle one starts a soft spring with stiffness 150 from the pager's current position.
     * shouldDealExitAnimEndEvent marks the exit and gates the end handling.
     */
    private void dealCardDismissAuto() {
        mMinScreenStarter.exit(true);
        cardSlideView.notifyDismissCard();
        mNeedSkipFunction = false;
        LogUtil.i("CardSlideHelper", "isFromLock " + isFromLock);
        if (isFromLock) {
            if (!AppGlobals.isKeyguardLocked()) {
                BinderICardpackCallbackPool.getInstance(mContext).doKeyguard();
            }
            isFromLock = false;
        }
        shouldDealExitAnimEndEvent = true;
        mSmoothAnimatorHelper.setEndListener(new DynamicAnimation.OnAnimationEndListener(){

            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                LogUtil.i("CardSlideHelper", "dealCardDismissAuto end"+shouldDealExitAnimEndEvent);
                if (shouldDealExitAnimEndEvent) {
                    dismissCardAutoAnimEnd();
                    shouldDealExitAnimEndEvent=false;
                }
            }
        });
        if (mSmoothAnimatorHelper.isRunning()) {
            mSmoothAnimatorHelper.changeFinalPosAndUpdateSpringParams(0);
            mSmoothAnimatorHelper.setListener(new DynamicAnimation.OnAnimationUpdateListener() {
                @Override
                public void onAnimationUpdate(DynamicAnimation animation, float currentValue, float velocity) {
                    updateSlideViewParams(currentValue);
                }
            });
        } else {
            mSmoothAnimatorHelper.cancelAnimIfNeed();
            mSmoothAnimatorHelper.setListener(new DynamicAnimation.OnAnimationUpdateListener() {
                @Override
                public void onAnimationUpdate(DynamicAnimation animation, float currentValue, float velocity) {
                    updateSlideViewParams(currentValue);
                }
            });
            // The slide value is width minus translation, so translationX 300 on a 1080 screen
            // starts at 780.
            float startValue = mScreenWidth - cardSlideView.getmViewPager().getTranslationX();
            mSmoothAnimatorHelper.startAnim(startValue,0,true);
        }
        // 正在淡出时，设置不能点击
        EventBus.getDefault().post(new FingerAlphaChangeEvent(false));
        TraceUtils.addTraceEvent("SuperCard.blur out start");
        canWindowTouchable(false);
    }

    /**
     * End of the automatic exit. It re-enables gesture events, hides the root, resets all state
     * and passes -1 to the pay card's setTransparent.
     */
    private void dismissCardAutoAnimEnd() {
        shouldDealExitAnimEndEvent = false;
        CardSlideGestureHelper.get(mContext).setmIngoreEvent(false);
        mNewRoot.setVisibility(View.GONE);
        restorePositionAndState(true);
        if (cardSlideView.getPayCardView() != null) {
            cardSlideView.getPayCardView().setTransparent(-1);
        }
        TraceUtils.addTraceEvent("SuperCard.blur out end");
        canWindowTouchable(true);
    }
    /**
     * Turns a rightward distance into a target slide value of width minus distance. For example,
     * 300 px on a 1080 screen targets 780, which gives pager translationX 300. A running spring is
     * retargeted; otherwise a new one starts from the pager's current position.
     */
    private void dealCardDismissWithFinger(float currentValue) {
        float finalValue = mScreenWidth - currentValue;
        mSmoothAnimatorHelper.setEndListener(null);
        mSmoothAnimatorHelper.setListener(mSlideListener);
        if (mSmoothAnimatorHelper.isRunning()) {
            mSmoothAnimatorHelper.changeFinalPos(finalValue);
        } else {
            float startValue = mScreenWidth - cardSlideView.getmViewPager().getTranslationX();
            mSmoothAnimatorHelper.startAnim(startValue,finalValue,false);
        }
    }

    // 没有滑入动画的弹出
    public void showCardFromBigFinger(String source) {
        // Instant show. The blur is set to full and the pager to 0, and the pay card page (item 1)
        // is selected if it is not current. The start step and the after step run back to back
        // with source 0, which sets scale 0.85. Scrolling is then disabled.
        if (isCardDismissOrRemoveAnimRunning()) {
            LogUtil.d("CardSlideHelper", "showCard mDismissAnimShow");
            return;
        }
        mCurrentBlurRadius = 1.0f;
        updateVivoBlurSurfaceView(false);
        cardSlideView.getmViewPager().setTranslationX(0);
        cardSlideView.getmViewPager().setTranslationY(0);
        if (!cardSlideView.isCurrentPositionPayCardView()) {
            cardSlideView.getmViewPager().setCurrentItem(1);
        }
        showCardStartAnim();
        showCardAfterAnim(0);
        cardSlideView.setScroll(false);
    }

    /**
     * Same as showCardFromBigFinger, except that it keeps the current page and passes the caller's
     * source to showCardAfterAnim.
     */
    public void showCardFromSystemUi(int from) {
        if (isCardDismissOrRemoveAnimRunning()) {
            LogUtil.d("CardSlideHelper", "showCard mDismissAnimShow");
            return;
        }
        mCurrentBlurRadius = 1.0f;
        updateVivoBlurSurfaceView(false);
        cardSlideView.getmViewPager().setTranslationX(0);
        cardSlideView.getmViewPager().setTranslationY(0);
        showCardStartAnim();
        showCardAfterAnim(from);
        cardSlideView.setScroll(false);
    }

    // 滑入动画：模糊度渐变，ViewPager 从右侧平移进入
    public void showCard(int from) {
        // Slide-in over 400 ms. The animated value v sets blur v, pager translationX W(1 - v) and
        // fingerprint scroll W * v. With W 1080 and v 0.3, the translation is 756 and the scroll
        // is 324, which is above W/4 = 270, so system fingerprint display turns on. refreshData
        // and the start step run on animation start, and showCardAfterAnim runs on end.
        if (isCardDismissOrRemoveAnimRunning()) {
            LogUtil.d("CardSlideHelper", "showCard mDismissAnimShow");
            return;
        }
        mShowCardAutoValueAnimator = ValueAnimator.ofFloat(0, 1);
        mShowCardAutoValueAnimator.setDuration(400);
        PathInterpolator interpolator = new PathInterpolator(0, 0.4f, 0.2f, 1);
        mShowCardAutoValueAnimator.setInterpolator(interpolator);
        mShowCardAutoValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                mCurrentBlurRadius = val;
                updateVivoBlurSurfaceView(false);
                cardSlideView.getmViewPager().setTranslationX(mScreenWidth * (1 - val));
                cardSlideView.getmViewPager().setTranslationY(0);
                dealCardShowSystemFingerprint(mScreenWidth - mScreenWidth * (1 - val), true);
            }
        });
        mShowCardAutoValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                cardSlideView.refreshData(mContext, false);
                showCardStartAnim();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showCardAfterAnim(from);
                if (mShowCardAutoValueAnimator != null) {
                    mShowCardAutoValueAnimator.removeAllListeners();
                    mShowCardAutoValueAnimator = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mShowCardAutoValueAnimator.start();
    }

    /**
     * Common start of every show: root visible, wallpaper client hidden, background prepared
     * without swipe deferral, and immersive navigation. Only big-finger and blur-lock sources fade
     * both backgrounds in over 100 ms; for other sources the backgrounds keep their current alpha.
     */
    public void showCardStartAnim() {
        mNewRoot.setVisibility(View.VISIBLE);
        updateWallpaperClientVisibility(false);
        setImageviewBitmap(mContext, false);
        mNewRoot.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        LogUtil.i("CardSlideHelper", "showCardStartAnim mNewRoot.getVisibility() " + mNewRoot.getVisibility());

        if (isFromBigFinger || isFromBLock) {
            mShowCardStartValueAnimator = ValueAnimator.ofFloat(0, 1);
            mShowCardStartValueAnimator.setDuration(100);
            mShowCardStartValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (mScreenShotBgView != null) {
                        mScreenShotBgView.setAlpha((float) animation.getAnimatedValue());
                    }
                    mAlpheView.setAlpha((float) animation.getAnimatedValue());
                }
            });
            mShowCardStartValueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mShowCardStartValueAnimator != null) {
                        mShowCardStartValueAnimator.removeAllListeners();
                        mShowCardStartValueAnimator = null;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mShowCardStartValueAnimator.start();
        }
        if (cardSlideView != null && cardSlideView.getPayCardView() != null) {
            cardSlideView.getPayCardView().setVisibility(View.VISIBLE);
        }
        BinderICardpackCallbackPool.getInstance(mContext).cardShow(true);
        cardSlideView.setScroll(true);

        TraceUtils.addTraceEvent("SuperCard.blur in start");
        if (CardUtil.isSupportDynamicBlur(mContext)) {
            VivoBlurEffectHelper.getsInstance(mContext).acquireColorLock();
        }
        EventBus.getDefault().post(new FingerAlphaChangeEvent(true));
    }

    /**
     * Marks the show as settled and makes the gesture helper ignore events. A negative source
     * returns before the scale value is set; sources 0 and 1 set it to 0.85 and 1.
     */
    public void showCardAfterAnim(final int from) {
        mNeedSkipFunction = true;
        CardSlideGestureHelper.get(mContext).setmIngoreEvent(true);
        TraceUtils.addTraceEvent("SuperCard.blur in end");
        LogUtil.i("CardSlideHelper","type  ="+from);
        if (from < 0) {
            return;
        }
        if (from == 0) {
            mScaleAnimY = 0.85f;
        } else if (from == 1) {
            mScaleAnimY = 1;
        }
    }

    /**
     * Exit for big-finger and blur-lock shows. It skips when an exit is already running and marks
     * a complete multi-window card as blurring. It requests the keyguard for a blur-lock show on
     * an unlocked keyguard, or for a big-finger show without a power-button sensor. The pay card
     * shrinks to 0 over 650 ms at 50% x and 80% y, while card and dim fade over 450 ms after a 200
     * ms delay. The set starts 200 ms later through mMainHandler, so the exit finishes about 850
     * ms after the call.
     */
    public void dismissCardFromSystemUI() {
        // All pending mHandler work (fallbacks, delayed launches, grabs) is dropped first.
        mHandler.removeCallbacksAndMessages(null);
        if (!mCardIsUpPosition && !isCardDismissOrRemoveAnimRunning()) {
            LogUtil.i("CardSlideHelper","dismissCard  ");
            LogUtil.i("CardSlideHelper","isFromBLock:"+isFromBLock
            +",isFromBigFinger:"+isFromBigFinger
                    +",fingerprint:"+ FingerprintHelper.isPowerButtonFingerprintSensor(mContext));
            //退出的时候，变更状态
            if(cardSlideView.getPayCardView() != null &&
                    cardSlideView.getPayCardView().getCurCardShowCondition() == PayCardView.COMPLETE_SHOWING_MULTI_WINDOW) {
                cardSlideView.notifyDismissCard();
                LogUtil.i("CardSlideHelper","dismissCard  SHOWING_MULTI_WINDOW_BLUR ");
                cardSlideView.getPayCardView().setTransparent(PayCardView.SHOWING_MULTI_WINDOW_BLUR);
            } else {
                cardSlideView.notifyDismissCard();
            }
            if (cardSlideView.getPayCardView() == null) return;
            if ((!AppGlobals.isKeyguardLocked() && isFromBLock)||
                (isFromBigFinger && !FingerprintHelper.isPowerButtonFingerprintSensor(mContext))) {
                BinderICardpackCallbackPool.getInstance(mContext).doKeyguard();
            }
            ObjectAnimator dismisAnim = ObjectAnimator.ofFloat(cardSlideView.getPayCardView(),
                    "ScaleX", new float[]{1, 0});
            dismisAnim.setDuration(650);
            ObjectAnimator dismisAnimCenterVertical = ObjectAnimator.ofFloat(cardSlideView.getPayCardView(),
                    "ScaleY", new float[]{1, 0});
            dismisAnimCenterVertical.setDuration(650);
            // 设置 中心点的X,Y轴位置.
            cardSlideView.getPayCardView().setPivotY(cardSlideView.getPayCardView().getHeight() * 0.8f);
            cardSlideView.getPayCardView().setPivotX(cardSlideView.getPayCardView().getWidth() * 0.5f);

            ValueAnimator dismisAlphaAnim = ValueAnimator.ofFloat(1, 0);
            dismisAlphaAnim.setDuration(450);
            dismisAlphaAnim.setStartDelay(200);
            dismisAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    cardSlideView.setAlpha((float) animation.getAnimatedValue());
                    mAlpheView.setAlpha((float) animation.getAnimatedValue());
                }
            });

            mDismissCardFromSystemUIAnimatorSet = new AnimatorSet();
            mDismissCardFromSystemUIAnimatorSet.playTogether(dismisAnim, dismisAnimCenterVertical, dismisAlphaAnim);
            mDismissCardFromSystemUIAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // On end, the card view gets its visibility and alpha back for the next show
                    // before the shared after-step and a data refresh. A cancel restores state
                    // directly.
                    cardSlideView.setVisibility(View.VISIBLE);
                    cardSlideView.setAlpha(1f);
                    dismissCardAfterAnim();
                    EventBus.getDefault().post(new RefreshCardEvent(true));
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    restorePositionAndState(true);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            cardSlideView.setVisibility(View.VISIBLE);
            mMainHandler.sendEmptyMessageDelayed(START_DISMISS_ANIM_FROM_SYSTEMUI, 200);
            dismissCardStartAnim();
            canWindowTouchable(false);
        }
    }

    /**
     * Exit for slide and auto shows. It drops mHandler work, marks a complete multi-window card as
     * blurring and sets the screenshot alpha for the exit. For lock-screen shows it requests the
     * keyguard, unless a scale animation is requested or the keyguard is locked. The slide-out
     * starts 200 ms later through mMainHandler.
     */
    public void dismissCardFromSelf(DismissCardEvent dismissCardEvent) {
        mHandler.removeCallbacksAndMessages(null);
        if (!mCardIsUpPosition && !this.isCardDismissOrRemoveAnimRunning()) {
            if (this.cardSlideView.getPayCardView() != null && this.cardSlideView.getPayCardView().getCurCardShowCondition() == PayCardView.COMPLETE_SHOWING_MULTI_WINDOW) {
                this.cardSlideView.getPayCardView().setTransparent(PayCardView.SHOWING_MULTI_WINDOW_BLUR);
            }

            LogUtil.i("CardSlideHelper", "dismissCard  ");
            setScreenShotBgViewAlphaOnCardExit();
            if (isFromLock) {
                if ((dismissCardEvent == null || !dismissCardEvent.isScaleAnim) && !AppGlobals.isKeyguardLocked()) {
                    BinderICardpackCallbackPool instance = BinderICardpackCallbackPool.getInstance(mContext);
                    instance.doKeyguard();
                }
                isFromLock = false;
            }
            dismissCardStartAnim();
            // Removing START_DISMISS_ANIM before posting it keeps at most one delayed message pending; the
            // 200 ms delay restarts on each call.
            mMainHandler.removeMessages(START_DISMISS_ANIM);
            mMainHandler.sendEmptyMessageDelayed(START_DISMISS_ANIM, 200L);
        }
    }

    /**
     * Slide-out animator of 500 ms, or 700 ms with the min screen. Without a scale request the
     * pager moves right by W * f * (item + 1), or by (W/2 + 50 dp) * f when unfolded. With a scale
     * request, the pay card and the screenshot shrink and fade together as 1 - f. The blur falls
     * as 1 - 0.9 * f, ending at 0.1 until restore sets it to 0. Example: W 1080, item 0 and f 0.5
     * give translation 540 and blur 0.55.
     */
    private void startDismissCard(DismissCardEvent dismissCardEvent) {
        int dur = 500;
        if (isMinScreenStarted) {
            dur = 700;
        }
        cardSlideView.notifyDismissCard();
        if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
            // On an unfolded foldable at page 1 or later, whichever of the camera card and the pay
            // card is not current is hidden before the slide.
            if (cardSlideView.getmViewPager().getCurrentItem() >= 1) {
                if (cardSlideView.isCurrentPositionPayCardView()) {
                    cardSlideView.getCameraCardView().setVisibility(View.INVISIBLE);
                } else {
                    cardSlideView.getPayCardView().setVisibility(View.INVISIBLE);
                }
            }
        }

        mDismissCardValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mDismissCardValueAnimator.setDuration(dur);
        mDismissCardValueAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        mDismissCardValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedFraction = (float) valueAnimator.getAnimatedValue();
                if (dismissCardEvent == null || !dismissCardEvent.isScaleAnim || cardSlideView.getPayCardView() == null) {
                    if (!CardUtil.isNexFoldDevice()
                            || !CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
                        cardSlideView.getmViewPager().setTranslationX(mScreenWidth * animatedFraction * (cardSlideView.getmViewPager().getCurrentItem() + 1));
                    } else {
                        cardSlideView.getmViewPager().setTranslationX((mScreenWidth / 2 + CardUtil.dip2px(mContext, 50f)) * animatedFraction);
                    }
                } else {
                    float f = 1.0f - animatedFraction;
                    cardSlideView.getPayCardView().setScaleX(f);
                    cardSlideView.getPayCardView().setScaleY(f);
                    cardSlideView.getPayCardView().setAlpha(f);
                    if (CardSlideHelper.this.mScreenShotBgView != null) {
                        CardSlideHelper.this.mScreenShotBgView.setAlpha(f);
                    }
                }
                CardSlideHelper.this.mCurrentBlurRadius = 1.0f - (float) valueAnimator.getAnimatedValue() * 0.9f;
                CardSlideHelper.this.dealCardShowSystemFingerprint(CardSlideHelper.this.mScreenWidth - (CardSlideHelper.this.mScreenWidth * animatedFraction), false);
                CardSlideHelper.this.updateVivoBlurSurfaceView(false);
            }
        });
        mDismissCardValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The pay card's scale and alpha are reset to 1 before the shared after-step, so
                // the next show starts at full size.
                if (dismissCardEvent != null && dismissCardEvent.isScaleAnim && cardSlideView.getPayCardView() != null) {
                    cardSlideView.getPayCardView().setScaleX(1.0f);
                    cardSlideView.getPayCardView().setScaleY(1.0f);
                    cardSlideView.getPayCardView().setAlpha(1.0f);
                }
                dismissCardAfterAnim();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancel returns to page 0 and restores state without the shared after-step.
                cardSlideView.getmViewPager().setCurrentItem(0);
                CardSlideHelper.this.dealCardShowSystemFingerprint(0.0f, false);
                canWindowTouchable(true);
                restorePositionAndState(true);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                if (dismissCardEvent != null && dismissCardEvent.isScaleAnim && cardSlideView.getPayCardView() != null) {
                    cardSlideView.getPayCardView().setScaleX(1.0f);
                    cardSlideView.getPayCardView().setScaleY(1.0f);
                    cardSlideView.getPayCardView().setAlpha(1.0f);
                }
                // At start the page returns to 0, except on an unfolded foldable, which keeps its
                // page while sliding.
                if (!CardUtil.isNexFoldDevice()
                        || !CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
                    cardSlideView.getmViewPager().setCurrentItem(0);
                }
            }
        });
        canWindowTouchable(false);
        mDismissCardValueAnimator.start();
    }

    /**
     * Shared first step of both dismiss paths: min screen exit, wallpaper client visible again,
     * fingerprint alpha event and trace.
     */
    public void dismissCardStartAnim() {
        mMinScreenStarter.exit(false);
        updateWallpaperClientVisibility(true);
        EventBus.getDefault().post(new FingerAlphaChangeEvent(false));
        TraceUtils.addTraceEvent("SuperCard.blur out start");
    }

    /**
     * Shared last step. It hides the root and drops both exit animators, so
     * isCardDismissOrRemoveAnimRunning turns false. It then returns the task to full screen,
     * resets all state and passes -1 to the pay card's setTransparent.
     */
    public void dismissCardAfterAnim() {
        VboostHelper.get(mUpSlideContext).reportCardEvent(2008, false);
        mNewRoot.setVisibility(View.GONE);
        ValueAnimator valueAnimator = this.mDismissCardValueAnimator;
        if (valueAnimator != null) {
            valueAnimator.removeAllListeners();
            this.mDismissCardValueAnimator = null;
        }
        AnimatorSet animatorSet = this.mDismissCardFromSystemUIAnimatorSet;
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            this.mDismissCardFromSystemUIAnimatorSet = null;
        }
        mMinScreenStarter.fullScreen();
        cardSlideView.setAlpha(1.0f);
        restorePositionAndState(true);
        if (cardSlideView.getPayCardView() != null) {
            cardSlideView.getPayCardView().setTransparent(-1);
        }
        TraceUtils.addTraceEvent("SuperCard.blur out end");
        canWindowTouchable(true);
    }

    /**
     * After the two helper calls, routes by source. Big-finger and blur-lock shows take
     * dismissCardFromSystemUI, and isFromBLock is cleared at once. Other shows take
     * dismissCardFromSelf with the event.
     */
    public void dismissCard(DismissCardEvent dismissCardEvent) {
        VboostHelper.get(mUpSlideContext).reportCardEvent(2008, true);
        VboostHelper.get(mUpSlideContext).setProcessPriority(600, 4);
        if (this.isFromBigFinger || this.isFromBLock) {
            dismissCardFromSystemUI();
            this.isFromBLock = false;
        } else {
            dismissCardFromSelf(dismissCardEvent);
        }
    }

    public void dismissCard() {
        // Every call is counted, and restore resets the count. The third call without a restore in
        // between also asks for a non-forced removal, which still returns early while an exit
        // animation runs. Example: three back presses before the first exit finishes give counts
        // 1, 2 and 3, so the third press requests removal.
        isStartDismiss = true;
        this.mDoDismissCardTimes++;
        dismissCard(null);
        // After repeated dismiss attempts the card is removed outright
        if (this.mDoDismissCardTimes >= 3) {
            removeCard(false, false);
        }
    }

    /**
     * Forced variant with the default type and no release; isForceRemove true makes it run even
     * during a show or exit animation.
     */
    public void removeCard() {
        removeCard(true, false, RemoveCardEvent.RemoveType.TYPE_DEFAULT, false, true);
    }

    public void removeCard(boolean isNotSettingRemove,boolean canDismissCard){
        removeCard(isNotSettingRemove, canDismissCard, RemoveCardEvent.RemoveType.TYPE_DEFAULT, false,false);
    }

    /**
     * Fades the blur out and resets. The starter goes full screen for app-password removals, exits
     * otherwise, or is released when isRelease is true, and all mHandler work is dropped. During
     * an animation it returns unless forced. The blur animator runs from 0 to r and sets radius r
     * - f, so the radius falls from r to 0, with scale 1 - (r - f) * 0.1. Example: r 0.8 and f 0.4
     * give radius 0.4 and scale 0.96.
     */
    public void removeCard(boolean isNotSettingRemove, boolean canDismissCard, RemoveCardEvent.RemoveType type, boolean isRelease, boolean isForceRemove) {
        if (!isRelease) {
            if (type == RemoveCardEvent.RemoveType.TYPE_APP_PASSWORD) {
                mMinScreenStarter.fullScreen();
            } else {
                mMinScreenStarter.exit(true);
            }
        } else {
            mMinScreenStarter.release();
        }
        cardSlideView.mAdapter.notifyDataSetChanged();
        mHandler.removeCallbacksAndMessages(null);
        if (isCardDismissOrRemoveAnimRunning() || isShowCardAnimRunning()) {
            if (!isForceRemove) {
                return;
            }
        }
        cardSlideView.notifyDismissCard();
        BinderICardpackCallbackPool.getInstance(mContext).cardShow(false);
        mRemoveCardValueAnimator = ValueAnimator.ofFloat(0.0f, mCurrentBlurRadius);
        // 150 ms when expanded. A 0 ms animator still calls its start and end listeners, so a
        // collapsed card goes through the same reset path at once.
        if (CommonCardUtil.mCardViewState == CommonCardUtil.CARD_STATE_EXPAND) {
            mRemoveCardValueAnimator.setDuration(150L);
        } else {
            mRemoveCardValueAnimator.setDuration(0L);
        }
        mRemoveCardValueAnimator.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f));
        mRemoveCardValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float f = (float) valueAnimator.getAnimatedValue();
                if (CardUtil.isSupportDynamicBlur(mContext)) {
                    if (CardSlideHelper.this.vivoBlurSurfaceView == null) {
                        return;
                    }
                    CardSlideHelper.this.vivoBlurSurfaceView.setBlurRadius(CardSlideHelper.this.mCurrentBlurRadius - f);
                    CardSlideHelper.this.vivoBlurSurfaceView.setWindowScale(1.0f - ((CardSlideHelper.this.mCurrentBlurRadius - f) * 0.1f));
                    if (CardSlideHelper.this.mAlpheView != null) {
                        CardSlideHelper.this.mAlpheView.setAlpha(CardSlideHelper.this.mCurrentBlurRadius);
                    }
                }
            }
        });
        mRemoveCardValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                mNewRoot.setVisibility(View.GONE);
                mNewRoot.setAlpha(1f);
                if (CardSlideHelper.this.isFromBLock || CardSlideHelper.this.isFromBigFinger) {
                    EventBus.getDefault().post(new RefreshCardEvent(true));
                }
                CardSlideHelper.this.restorePositionAndState(isNotSettingRemove);
                TraceUtils.addTraceEvent("SuperCard.blur out end");
                canWindowTouchable(true);
                if (mRemoveCardValueAnimator != null) {
                    mRemoveCardValueAnimator.removeAllListeners();
                    mRemoveCardValueAnimator = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                CardSlideHelper.this.restorePositionAndState(true);
                mNewRoot.setAlpha(1f);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {
                CardSlideHelper.this.updateWallpaperClientVisibility(true);
                if (CardUtil.isNexFoldDevice()
                        && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
                    cardSlideView.getmViewPager().setCurrentItem(0);
                }
                EventBus.getDefault().post(new FingerAlphaChangeEvent(false));
                TraceUtils.addTraceEvent("SuperCard.blur out start");
                canWindowTouchable(false);
            }
        });

        // Fades out the pager and the full-screen dimming view alongside the blur removal
        ValueAnimator objectAnimator = ValueAnimator.ofFloat(0, 1);
        if (CommonCardUtil.mCardViewState == CommonCardUtil.CARD_STATE_EXPAND) {
            objectAnimator.setDuration(150L);
        } else {
            objectAnimator.setDuration(0);
        }
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Pager alpha runs from 1 to 0 over the same duration as the blur fade; a visible
                // overlay goes from 0.7 to 0.
                cardSlideView.getmViewPager().setAlpha(1 - value);
                if (mFullScreenAlphaAnimView.getVisibility() == View.VISIBLE) {
                    mFullScreenAlphaAnimView.setAlpha(0.7f * (1 - value));
                }
            }
        });
        objectAnimator.start();

        // The pager fade starts first, and both animators share the same duration.
        mRemoveCardValueAnimator.start();
    }

    /**
     * Clamps r into [0, 1] and applies it. Blur devices get radius r (0.9 * r when isRemove),
     * scale 1 - 0.1 * r and dim alpha r; for example, r 1 gives scale 0.9. Devices with the
     * screenshot background only get the dim alpha.
     */
    private void updateVivoBlurSurfaceView(boolean isRemove) {
        if (this.mCurrentBlurRadius < 0.0f) {
            this.mCurrentBlurRadius = 0.0f;
        }
        if (mCurrentBlurRadius > 1.0f) {
            mCurrentBlurRadius = 1.0f;
        }
        if (CardUtil.isSupportDynamicBlur(mContext)) {
            if (this.vivoBlurSurfaceView == null) {
                return;
            }
            if (isRemove) {
                this.vivoBlurSurfaceView.setBlurRadius(this.mCurrentBlurRadius * 0.9f);
            } else {
                this.vivoBlurSurfaceView.setBlurRadius(this.mCurrentBlurRadius);
            }
            this.vivoBlurSurfaceView.setWindowScale(1.0f - (this.mCurrentBlurRadius * 0.1f));
            if (this.mAlpheView != null) {
                this.mAlpheView.setAlpha(this.mCurrentBlurRadius);
            }
        } else if (this.mScreenShotBgView != null) {
            ImageView imageView = this.mAlpheView;
            if (isRemove) {
                imageView.setAlpha(this.mCurrentBlurRadius * 0.9f);
            } else {
                imageView.setAlpha(this.mCurrentBlurRadius);
            }
        }
    }

    /**
     * Takes the screen region XOR the hole, which for a hole inside the screen is the screen minus
     * the hole. On 1080 x 2400 with hole (100, 1600, 980, 2200), every point except that rectangle
     * is touchable. A null hole or a missing pay card gives the whole screen.
     */
    public Region getTouchableRegion() {
        Region screenRegion = new Region(0, 0, mScreenWidth, mScreenHeight);
        if (cardSlideView != null && cardSlideView.getPayCardView() != null) {
            Rect rect = cardSlideView.getPayCardView().getHoleRectForMin();
            LogUtil.i("CardSlideHelper", "getTouchableRegion " + rect);
            if (rect == null) {
                return screenRegion;
            }
            // Whole screen except the card's hole
            Region regionWithoutHole = new Region(rect);
            regionWithoutHole.op(screenRegion, Region.Op.XOR);
            return regionWithoutHole;
        }
        return screenRegion;
    }

    /**
     * Acts only on a real change and only when a pay card exists. Touchable: the window switches
     * to the non-focusable layout, pay clicks are disabled and the region is set. Not touchable:
     * the normal layout returns and the region is removed, while pay click state is left as it is.
     */
    private void setCardGestureTouchableRegionController(boolean touchable) {
        if (mSuperCardGestureTouchableRegionController != null && touchable != mIsTouchableRegion && cardSlideView.getPayCardView() != null) {
            LogUtil.i("CardSlideHelper", "setCardGestureTouchableRegionController " + touchable);
            mIsTouchableRegion = touchable;
            setWindowTouchable(touchable);
            if (touchable) {
                cardSlideView.getPayCardView().setPayClickEnable(false);
                mSuperCardGestureTouchableRegionController.updateTouchableRegion();
                return;
            }
            mSuperCardGestureTouchableRegionController.removeTouchableRegion();
        }
    }

    /**
     * The layout is swapped only while the root is attached, because updateViewLayout needs an
     * attached view.
     */
    private void setWindowTouchable(boolean touchable) {
        LogUtil.i("CardSlideHelper", "canWindowTouchable touchable = " + touchable + ", " + mWindowTouchable);
        CardRootView cardRootView = this.mNewRoot;
        if (cardRootView != null && cardRootView.isAttachedToWindow()) {
            WindowManager.LayoutParams superCardLP;
            if (touchable) {
                superCardLP = getSuperCardLPNOFocusable();
            } else {
                superCardLP = getSuperCardLP(mTitles[0]);
            }
            windowManager.updateViewLayout(this.mNewRoot, superCardLP);
        }
    }

    /**
     * Layout for the touchable-hole mode, with type and flags given as raw integers. It has bottom
     * gravity, no inset fitting, a trusted overlay, short-edges cutout mode and title index 0.
     * Unlike getSuperCardLP, it does not set wide color gamut.
     */
    private WindowManager.LayoutParams getSuperCardLPNOFocusable() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, 2009, 8519976, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.BOTTOM;
        setFitInsetsTypesByReflect(layoutParams, 0);
        setTrustedOverlay(layoutParams);
        // Lets the window extend into the cutout area.
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        layoutParams.setTitle(mTitles[0]);
        return layoutParams;
    }

    /**
     * Puts the pay card back to scale 1 and alpha 1 after a scale-and-fade exit.
     */
    private void resetPayCardScaleState () {
        if (cardSlideView != null && cardSlideView.getPayCardView() != null) {
            cardSlideView.getPayCardView().setScaleX(1);
            cardSlideView.getPayCardView().setScaleY(1);
            cardSlideView.getPayCardView().setAlpha(1);
        }
    }

    /**
     * Central reset reached by every exit path. It cancels pending dismiss messages and reapplies
     * the normal layout after a scan sleep. It clears source, top-activity and min-screen state,
     * and reports the dismiss with the current show and dismiss types before resetting them. It
     * then collapses the state, parks the pager off-screen, zeroes the blur, and finally frees the
     * bitmaps and the content catcher.
     */
    private void restorePositionAndState(boolean isDisableCardService) {

        if (mFullScreenAlphaAnimView.getVisibility() == View.VISIBLE){
            mFullScreenAlphaAnimView.setVisibility(View.GONE);
        }

        isStartDismiss = false;
        mDoDismissCardTimes = 0;
        // Removing both dismiss codes keeps a delayed slide-out or system-UI exit from firing
        // after the reset.
        if (mMainHandler != null) {
            mMainHandler.removeMessages(START_DISMISS_ANIM_FROM_SYSTEMUI);
            mMainHandler.removeMessages(START_DISMISS_ANIM);
        }

        if (cardSlideView.getPayCardView() != null) {
            // The navigation bar is restored unless the card shows the settings type while the
            // keyguard is locked.
            if (!TextUtils.equals(cardSlideView.getPayCardView().getCurrentNeedOpenType(), "card_setting")
                    || !AppGlobals.isKeyguardLocked()) {
                CardUtil.hideNavigationBar(false, mContext);
            }
        }
        if (isScanSleepState) {
            setWindowTouchable(false);
        }
        isScanSleepState = false;
        isMinScreenStarted = false;
        mStartMinScreenEvent = null;
        isReachObjectActivity = false;
        setCardGestureTouchableRegionController(false);
        isDoKeyGuardBySelf = false;
        isMultiAppLauncher = false;
        isFromLock = false;
        isFromBLock = false;
        isFromBigFinger = false;
        lastTopActivity = "";
        newTopActivity = "";
        mOpenType = "";
        mHandler.removeCallbacksAndMessages(null);
        cardSlideView.setVisibility(View.VISIBLE);
        mNewRoot.setVisibility(View.GONE);
        mNewRoot.setAlpha(1);
        cardSlideView.getmViewPager().setVisibility(View.VISIBLE);
        cardSlideView.getmViewPager().setAlpha(1);
        if (cardSlideView.getPayCardView() != null) {
            cardSlideView.getPayCardView().setVisibility(View.VISIBLE);
            cardSlideView.getPayCardView().setAlpha(1);
            cardSlideView.setAlpha(1);
            cardSlideView.getPayCardView().resetStates();
        }

        if (cardSlideView.getCameraCardView() != null) {
            cardSlideView.getCameraCardView().setVisibility(View.VISIBLE);
        }

        cardSlideView.setViewsVisibility();
        LogUtil.d("CardSlideHelper", "restorePositionAndState");
        // Reported before the show and dismiss types are reset below, so the report sees the
        // values of the show that just ended.
        CardDataReportUtils.reportCardDismiss(mSuperCardShowType, mSuperCardDismissType);

        cardSlideView.notifyReportDismissCard();

        // These defaults are what the next report sees unless a new show sets them.
        mSuperCardShowType = CARD_SHOW_TYPE_LOCK;
        mSuperCardDismissType = CARD_DISMISS_TYPE_OTHER;
        BinderICardpackCallbackPool.getInstance(mContext).cardShow(false);
        CardSlideGestureHelper.get(mContext).setmIngoreEvent(false);
        onSuperCardStateChanged(CommonCardUtil.CARD_STATE_COLLAPSE);
        cardSlideView.setVisibility(View.VISIBLE);
        cardSlideView.unregisterFinger();
        cardSlideView.getmViewPager().setCurrentItem(0);
        // translationX equal to the width parks the pager off-screen to the right, which is where
        // the next show starts.
        cardSlideView.getmViewPager().setTranslationX(mScreenWidth);
        cardSlideView.getmViewPager().setAlpha(1);
        mCurrentBlurRadius = 0;
        nHaveRequestKeyguardDismissApi = false;
        if (CardUtil.isSupportDynamicBlur(mContext)) {
            if (vivoBlurSurfaceView != null) {
                vivoBlurSurfaceView.setBlurRadius(mCurrentBlurRadius);
                vivoBlurSurfaceView.setWindowScale(1.0f - mCurrentBlurRadius * 0.1f);
                VivoBlurEffectHelper.getsInstance(mContext).releaseColorLock();
            }
            if (mAlpheView != null) {
                mAlpheView.setAlpha(mCurrentBlurRadius);
            }
        } else {
            if (mScreenShotBgView != null) {
                mAlpheView.setAlpha(mCurrentBlurRadius);
            }
        }

        updateWallpaperClientVisibility(true);
        if (mSuperCardGestureTouchableRegionController != null) {
            mSuperCardGestureTouchableRegionController.removeTouchableRegion();
        }
        mCardIsUpPosition = false;
        cardSlideView.setScroll(true);
        mLastStopTranslationY = 0;
        cardSlideView.getmViewPager().setTranslationY(0);
        mNeedSkipFunction = false;
        dealCardShowSystemFingerprint(0, false);
        EventBus.getDefault().post(new UpdatePasswordInputNumEvent(0));
        finishWhiteActivity();
        canWindowTouchable(true);
        resetPayCardScaleState();
        CardUtil.setCardShowSystemFingerprint(mContext, 0);
        CardUtil.activityStarted = false;
        if (mMinScreenStarter != null) {
            mMinScreenStarter.exit(true);
        }

        // The dim background is cleared before mBitmapBlur is recycled, and the screenshot view is
        // emptied before mBitmap is recycled, so no view draws a recycled bitmap.
        mAlpheView.setBackground(null);
        if (mScreenShotBgView != null) {
            mScreenShotBgView.setImageBitmap(null);
        }
        //release bitmap
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (mBitmapBlur != null) {
            mBitmapBlur.recycle();
            mBitmapBlur = null;
        }
        if (mContentCatcher != null) {
            mContentCatcher.release();
        }
    }

    /**
     * Calls the window manager's updateWallpaperClientVisibility by reflection, passing
     * mBinderDeadToken. Shows pass false and exits pass true. Any reflective or remote failure is
     * logged and ignored.
     */
    private void updateWallpaperClientVisibility(boolean visibility) {
        LogUtil.d("CardSlideHelper", "updateWallpaperClientVisibility " + visibility);
        IWindowManager windowManager = IWindowManager.Stub.asInterface(ServiceManager.getService("window"));
        try {
            Method methods = windowManager.getClass().getDeclaredMethod("updateWallpaperClientVisibility", IBinder.class, boolean.class);
            methods.invoke(windowManager, mBinderDeadToken, visibility);
        } catch (Exception e) {
            LogUtil.e("CardSlideHelper", "updateWallpaperClientVisibility error", e);
        }
    }

    /**
     * Writes the floating-ball and expand/collapse settings, sets or clears fingerprint
     * visibility, and broadcasts the change. The broadcast runs on the load pool and reads
     * CommonCardUtil.mCardViewState when it runs, not the status argument.
     */
    private void onSuperCardStateChanged(int status) {
        CardUtil.setFloatingBallSetting(mContext, status);
        if (status == CommonCardUtil.CARD_STATE_EXPAND) {
            dealCardUsingFingerprint(true);
        } else {
            LogUtil.d("CardSlideHelper", "Settings.Secure.putInt setCardUsingFingerprint 0");
            Settings.Secure.putInt(mContext.getContentResolver(), "super_card_visibility_for_fingerprint", 0);
        }
        CardUtil.setSuperCardExpandCollapseState(mContext, status);
        //notify
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("vivo.intent.action.SUPER_CARD_STATE_CHANGED");
                intent.setPackage("com.vivo.upslide");
                intent.putExtra("expand", CommonCardUtil.mCardViewState == CommonCardUtil.CARD_STATE_EXPAND);
                mContext.sendBroadcast(intent);
            }
        });
        CardExpandStateHelper.Companion.updateCardExpandState(mContext, status);
    }

    /**
     * Turns a slide position into the system-fingerprint setting, with threshold W/4 (integer
     * division, 270 for 1080), and writes the setting only when it flips. Going up, positions
     * above 270 turn it on; going down, positions below 270 turn it off. Exactly 270 therefore
     * gives off going up and on going down.
     */
    private void dealCardShowSystemFingerprint(float scroll, boolean up) {
        if (up) {
            if (scroll > mScreenWidth / 4) {
                if (mCurrentSystemFingerState == 0) {
                    CardUtil.setCardShowSystemFingerprint(mContext, 1);
                }
                mCurrentSystemFingerState = 1;
            } else {
                if (mCurrentSystemFingerState == 1) {
                    CardUtil.setCardShowSystemFingerprint(mContext, 0);
                }
                mCurrentSystemFingerState = 0;
            }
        } else {
            if (scroll < mScreenWidth / 4) {
                if (mCurrentSystemFingerState == 1) {
                    CardUtil.setCardShowSystemFingerprint(mContext, 0);
                }
                mCurrentSystemFingerState = 0;
            } else {
                if (mCurrentSystemFingerState == 0) {
                    CardUtil.setCardShowSystemFingerprint(mContext, 1);
                }
                mCurrentSystemFingerState = 1;
            }
        }
    }

    private void dealCardUsingFingerprint(boolean ingoreMinScreen) {
        if (cardSlideView.isCurrentPositionPayCardView()) { // pay card
            if (ingoreMinScreen) {
                CardUtil.setCardUsingFingerprint(mContext, 0);
            } else {
                CardUtil.setCardUsingFingerprint(mContext, 0);
            }
        } else {
            CardUtil.setCardUsingFingerprint(mContext, 0);
        }
    }

    /**
     * Runs only on devices without dynamic blur. It marks the card expanded, hides the navigation
     * bar, takes the screenshot and scales it by 0.6. A missing screenshot, or an active
     * min-screen or gesture switch (minGest >= 1), goes straight to setBlurBitmap. A big-finger
     * show whose screenshot is a back bitmap waits 100 ms. With isSwipe the screenshot is not set
     * here; dealShowAnimEnd sets it.
     */
    private void setImageviewBitmap(Context context, final boolean isSwipe) {
        if (!CardUtil.isSupportDynamicBlur(context)) {
            onSuperCardStateChanged(CommonCardUtil.CARD_STATE_EXPAND);
            int minGest = Settings.System.getInt(context.getContentResolver(), "minscreen_state_switch", 0) + Settings.Secure.getInt(context.getContentResolver(), "vivo_interaction_gesture_enabled", 0);
            CardUtil.hideNavigationBar(true, context);
            LogUtil.d("CardSlideHelper", "stateMinGest " + minGest);
            if (mScreenShotBgView != null) {
                mScreenShotBgView.setAlpha(1f);
                mAlpheView.setAlpha(1f);
                mBitmap = LockScreenBlurAnim.getInstance( CardPerfContext.getPerfContext() ).getImageviewBitmap( false );
                if (mMatrix == null) {
                    mMatrix = new Matrix();
                    mMatrix.setScale(0.6f, 0.6f);
                }

                // createBitmap with the matrix returns a new scaled copy. A null or recycled
                // source is kept as it is and handled by the check below.
                mBitmap = mBitmap == null || mBitmap.isRecycled() ? mBitmap : Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mMatrix, true);

                if (mBitmap == null || mBitmap.isRecycled() || minGest >= 1) {
                    LogUtil.d("CardSlideHelper", "no blur bitmap=null");
                    setBlurBitmap(minGest);
                    return;
                }

                if (!isFromBigFinger || !CardUtil.isBackBitmapByScreenShot(mBitmap)) {
                    if (!isSwipe) {
                        mScreenShotBgView.setImageBitmap(mBitmap);
                    }
                    setBlurBitmap(minGest);
                } else {
                    LogUtil.i("CardSlideHelper", "mBitmap isBackBitmapByScreenShot" + CardUtil.isBackBitmapByScreenShot(mBitmap));
                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isSwipe) {
                                mScreenShotBgView.setImageBitmap(mBitmap);
                            }
                            setBlurBitmap(minGest);
                        }
                    }, 100);
                }

            }

        }
    }

    /**
     * Blurs the scaled screenshot, or asks the blur helper for its own blurred image when there is
     * no screenshot. A missing or recycled result, or minGest >= 1, leaves the same solid color
     * that addCard uses on blur devices.
     */
    private void setBlurBitmap(int minGest) {
        if (mBitmap!= null){
            mBitmapBlur = LockScreenBlurAnim.getInstance( CardPerfContext.getPerfContext() ).getBlueImageviewBitmap( mBitmap );
        } else {
            mBitmapBlur = LockScreenBlurAnim.getInstance( CardPerfContext.getPerfContext() ).getImageviewBitmap( true );

        }

        if (mBitmapBlur == null || mBitmapBlur.isRecycled() || minGest >= 1) {
            mAlpheView.setBackgroundColor(Color.parseColor("#4D707070"));
            LogUtil.d("CardSlideHelper", "blur bitmap=null");
            return;
        }
        mAlpheView.setBackground(new BitmapDrawable(mBitmapBlur));
    }

	
    public static boolean isCardExpand() {
        return CommonCardUtil.isCardExpand();
		
    }

    public boolean isRootViewVisibility() {
        return mNewRoot != null && mNewRoot.getVisibility() == View.VISIBLE;
    }

    /**
     * Full teardown: this instance first, then the shared singletons it used, the switch
     * configuration and the child fingerprint listener.
     */
    public void resetAll() {
        resetSelf();
        resetSingleObject();
        CardSwitchConfiguration.getInstance(mContext).release();
        ChildFingerPrintHelper.INSTANCE.stopListen(mContext);
    }

    /**
     * Leaves multi-window, resets state, detaches the window, and unregisters the receiver, the
     * observer and EventBus. unregisterReceiver throws for a receiver that is not registered, so
     * both unregister calls are wrapped.
     */
    public void resetSelf() {
        exitMultiWindowIfNeed();
        restorePositionAndState(true);
        if (mNewRoot != null && mNewRoot.isAttachedToWindow()) {
            mNewRoot.removeAllViews();
            windowManager.removeView(mNewRoot);
        }

        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            LogUtil.w("CardSlideHelper", "unregisterReceiver mReceiver err" + e);
        }

        try {
            mContentResolver.unregisterContentObserver(mSettingDataObserver);
        } catch (Exception e) {
            LogUtil.d("CardSlideHelper", "reset unregisterReceiver");
        }
        EventBus.getDefault().unregister(this);
        if (mContentCatcher != null) {
            mContentCatcher.release();
        }
    }

    private void resetSingleObject() {
        BinderICardpackCallbackPool.getInstance(mContext).reset();
        CardSlideGestureHelper.get(mContext).reset();
        SkinManager.INSTANCE.release();
        DualInstanceManager.getDualInstanceManager().onDestroy();
    }

    /**
     * If the pay card is showing multi-window, it is set to NOT_SHOWING_MULTI_WINDOW and the
     * starter exit is posted to the main looper. When called on the main thread, that exit runs
     * after the current work, including the reset resetSelf does next. The card is notified of the
     * dismiss in either case.
     */
    private void exitMultiWindowIfNeed() {
        if (cardSlideView != null) {
            PayCardView payCardView = cardSlideView.getPayCardView();
            if (payCardView != null && payCardView.isMultiWindowShowing()) {
                payCardView.setTransparent(PayCardView.NOT_SHOWING_MULTI_WINDOW);
                new Handler(Looper.getMainLooper()).post (new Runnable() {
                    @Override
                    public void run() {
                        mMinScreenStarter.exit(true);
                    }
                });
            }

            cardSlideView.notifyDismissCard();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFingerResult(KeyguardLockStateChangeEvent keyguardLockStateChangeEvent) {
        // Each card view gets the new lock state in its own try block, so a failure in one does
        // not skip the other.
        if (cardSlideView != null && cardSlideView.getPayCardView() != null) {
            try {
                cardSlideView.getPayCardView().dealKeyguardLockedChanged(keyguardLockStateChangeEvent.isKeyguardLocked());
            } catch (Exception e) {
                LogUtil.w("CardSlideHelper", "onFingerResult getPayCardView err. " + e);
            }
        }
        if (cardSlideView != null && cardSlideView.getCameraCardView() != null) {
            try {
                cardSlideView.getCameraCardView().dealKeyguardLockedChanged(keyguardLockStateChangeEvent.isKeyguardLocked());
            } catch (Exception e) {
                LogUtil.w("CardSlideHelper", "onFingerResult getCameraCardView err. " + e);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartMinScreenEvent(StartMinScreenEvent startMinScreenEvent) {

        // Asks the starter to fetch the top task id, stores the event that doAfterMultiLaunch
        // needs, then opens the target scene through SwitcherUtil.
        mMinScreenStarter.getCurrentTopTaskId(mTaskTransformer);
        mStartMinScreenEvent = startMinScreenEvent;
        point = startMinScreenEvent.mPoint;
        SwitcherUtil.openPayCardScene(mContext, startMinScreenEvent.mType, true, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMinFullScreenEvent(GetCurrentTaskIdEvent getCurrentTaskIdEvent) {
        mMinScreenStarter.fullScreen();
    }



    public void scanFullScreenAfterResult() {
        LogUtil.i("CardSlideHelper", "scanFullScreenAfterResult");
        // The GONE check makes this run once per show. The root is hidden at once, the min screen
        // is closed and the card is removed with the starter released.
        if (mNewRoot.getVisibility() == View.GONE) {
            return;
        }
        mNewRoot.setVisibility(View.GONE);
        MinScreenUtil.closeMinScreen();
        removeCard(true, false, RemoveCardEvent.RemoveType.TYPE_DEFAULT, true, false);
    }

    public boolean isCardDismissOrRemoveAnimRunning() {
        // The smooth helper counts as an exit only while shouldDealExitAnimEndEvent is set, so
        // finger tracking is not mistaken for a dismiss.
        if (mSmoothAnimatorHelper != null && mSmoothAnimatorHelper.isRunning() && shouldDealExitAnimEndEvent) {
            LogUtil.i("CardSlideHelper", "mSmoothAnimatorHelper is running: " + mSmoothAnimatorHelper.isRunning()
                    + " shouldDealExitAnimEndEvent: " + shouldDealExitAnimEndEvent);
            return true;
        }
        if (mDismissCardFromSystemUIAnimatorSet != null && mDismissCardFromSystemUIAnimatorSet.isRunning()) {
            LogUtil.i("CardSlideHelper", "mDismissCardFromSystemUIAnimatorSet is running");
            return true;
        }
        if (mDismissCardValueAnimator != null && mDismissCardValueAnimator.isRunning()) {
            LogUtil.i("CardSlideHelper", "mDismissCardValueAnimator is running");
            return true;
        }
        if (mRemoveCardValueAnimator != null && mRemoveCardValueAnimator.isRunning()) {
            LogUtil.i("CardSlideHelper", "mRemoveCardValueAnimator is running");
            return true;
        }
        return false;
    }

    public boolean isShowCardAnimRunning() {
        // Covers the release spring, the 100 ms background fade and the slide-in. removeCard
        // checks it to refuse a non-forced removal while a show runs.
        if (mSlideSpringAnimator != null && mSlideSpringAnimator.isRunning()) {
            LogUtils.i("CardSlideHelper", "mSlideSpringAnimator is running");
            return true;
        }
        if (mShowCardStartValueAnimator != null && mShowCardStartValueAnimator.isRunning()) {
            LogUtils.i("CardSlideHelper", "mShowCardStartValueAnimator is running");
            return true;
        }
        if (mShowCardAutoValueAnimator != null && mShowCardAutoValueAnimator.isRunning()) {
            LogUtils.i("CardSlideHelper", "mShowCardAutoValueAnimator is running");
            return true;
        }
        return false;
    }

    /**
     * Switches to full screen when the grabbed page content matches one of the configured gesture pages.
     */
    private void handleGrabPageContent(String content) {
        // Null or empty content does nothing. The first configured phrase found in the page
        // switches to full screen and ends the search.
        LogUtil.d("CardSlideHelper", "handleGrabPageContent content:" + content);
        if (!TextUtils.isEmpty(content)) {
            String[] pageContents = mContext.getResources()
                    .getStringArray(com.vivo.supercard.R.array.wx_gesture_page_content);
            if (pageContents != null) {
                for (String pageContent : pageContents) {
                    if (content.contains(pageContent)) {
                        scanFullScreenAfterResult();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Handler on the looper of the thread that creates it (addCard or doAfterMultiLaunch). Codes:
     * 1 for full screen, MULTI_WINDOW_CALLBACK, STATUE_FINGER_SHOW and STATIE_FINGER_DISMISS.
     */
    class CardHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 1 has the same value as SCAN_RESULT_FULL_SCREEN.
                case 1:
                    LogUtil.i("CardSlideHelper", "SCAN_RESULT_FULL_SCREEN");
                    if (cardSlideView.getPayCardView() != null)
                        cardSlideView.getPayCardView().multiFullScreen();
                    break;
                case MULTI_WINDOW_CALLBACK:
                    // The fallback is cancelled even when a dismiss has begun; only the
                    // transparency change is skipped.
                    mHandler.removeCallbacks(mBottomUpRunnable);
                    if (isStartDismiss) {
                        LogUtil.i("CardSlideHelper", "MULTI_WINDOW_CALLBACK isStartDismiss");
                        return;
                    }
                    cardSlideView.getPayCardView().setTransparent(PayCardView.RECEIVE_MULTI_WINDOW_CALLBACK);
                    break;
                case STATUE_FINGER_SHOW:
                    LogUtil.i("CardSlideHelper", "show newTopActivity :" + newTopActivity);
                    // This case matches a wider set of top activities than STATIE_FINGER_DISMISS. When it
                    // matches, it drops any pending MULTI_WINDOW_CALLBACK, so the transparency for the multi-window
                    // callback is not applied.
                    boolean isFingerStatue =
                            TextUtils.equals(newTopActivity, "com.alipay.mobile.security.gesture.ui.GestureLiteActivity_")
                                    || TextUtils.equals(newTopActivity, "com.tencent.mm.plugin.walletlock.fingerprint.ui.FingerprintWalletLockUI")
                                    || TextUtils.equals(newTopActivity, "com.tencent.mm.plugin.offline.ui.WalletOfflineCoinPurseUI")
                                    || TextUtils.equals(newTopActivity, "com.tencent.mm.framework.app.UIPageFragmentActivity");
                    if (isFingerStatue) {
                        mCardHandler.removeMessages(MULTI_WINDOW_CALLBACK);
                        LogUtils.i("CardSlideHelper", "isMinScreenStarted : " + isMinScreenStarted);
                        if (isMinScreenStarted) {
                            if (cardSlideView.getPayCardView() != null) {
                                // Full screen is restored only after this handler has started the
                                // min screen, and only for these two show conditions. The flag is
                                // then cleared so a later STATIE_FINGER_DISMISS can start it again.
                                if (cardSlideView.getPayCardView().getCurCardShowCondition() == PayCardView.COMPLETE_SHOWING_MULTI_WINDOW
                                        || cardSlideView.getPayCardView().getCurCardShowCondition() == PayCardView.START_COMPLETE_SHOWING_MULTI_WINDOW) {
                                    mMinScreenStarter.fullScreen();
                                    isMinScreenStarted = false;
                                    cardSlideView.getPayCardView().setTransparent(PayCardView.START_COMPLETE_SHOWING_MULTI_WINDOW);
                                    LogUtils.i("CardSlideHelper", "newTopActivity : isFingerStatue :");
                                }
                            }
                        }
                    }
                    break;
                case STATIE_FINGER_DISMISS:
                    LogUtil.i("CardSlideHelper", "dismiss newTopActivity :" + newTopActivity);
                    // The two lock pages move the task to front and dismiss the card. Any other
                    // page starts the min screen if it is not running, and a start-complete card
                    // gets a single fresh MULTI_WINDOW_CALLBACK.
                    boolean isDismissStatus = TextUtils.equals(newTopActivity, "com.alipay.mobile.security.gesture.ui.GestureLiteActivity_")
                            || TextUtils.equals(newTopActivity, "com.tencent.mm.plugin.walletlock.fingerprint.ui.FingerprintWalletLockUI");
                    if (isDismissStatus) {
                        mMinScreenStarter.moveTaskToFront();
                        dismissCard();
                    } else {
                        if (!isMinScreenStarted) {
                            LogUtil.i("CardSlideHelper", "isMinScreenStarted : " + isMinScreenStarted);
                            // The flag is set before the start call and is set even when the
                            // starter or event is null. Repeated STATIE_FINGER_DISMISS messages therefore start the
                            // min screen at most once until STATUE_FINGER_SHOW clears it.
                            isMinScreenStarted = true;
                            if (mMinScreenStarter != null && mStartMinScreenEvent != null) {
                                mMinScreenStarter.start(mStartMinScreenEvent.mScale, mStartMinScreenEvent.mPoint);
                            }
                            if (cardSlideView.getPayCardView() != null) {
                                if (cardSlideView.getPayCardView().getCurCardShowCondition() == PayCardView.START_COMPLETE_SHOWING_MULTI_WINDOW) {
                                    // Removing before sending leaves exactly one pending
                                    // MULTI_WINDOW_CALLBACK.
                                    mCardHandler.removeMessages(MULTI_WINDOW_CALLBACK);
                                    mCardHandler.sendEmptyMessage(MULTI_WINDOW_CALLBACK);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    private void finishWhiteActivity() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSlideToLeftEvent(SlideToLeftEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpslideCardEvent(UpslideCardEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForbiddenDispatchCardEvent(ForbiddenDispatchCardEvent event) {
    }

    /**
     * Re-reads the screen size and refreshes the card view.
     */
    public void applyLayoutIfNeed() {
        // Reads width and height as CardUtil reports them, without the shorter-side ordering the
        // constructor applies. It then resets the blur helper's screen size and refreshes the card
        // UI.
        mScreenWidth = CardUtil.getScreenWidth(mContext);
        mScreenHeight = CardUtil.getScreenHeight(mContext);
        LockScreenBlurAnim.getInstance(mContext).resetScreenSize();
        if (cardSlideView != null) {
            cardSlideView.refreshUI();
        }
    }

    private void canWindowTouchable(boolean canTouch) {
    }

    /**
     * Wraps a fresh SpringAnimation over a FloatValueHolder for each start. The update and end
     * listeners are kept in fields and read at callback time, so a caller can swap them while a
     * spring runs and the next frame uses the new one. An mLastSlideValue of -1 means no slide has
     * been recorded.
     */
    public class SmoothAnimatorHelper {

        private SpringAnimation mSlideSmoothAnimator;
        private float mLastSlideValue = -1;

        private DynamicAnimation.OnAnimationUpdateListener mListener;
        private DynamicAnimation.OnAnimationEndListener mEndListener;

        public float getLastSlideValue() {
            return mLastSlideValue;
        }

        public void setLastSlideValue(float lastSlideValue) {
            this.mLastSlideValue = lastSlideValue;
        }

        public void setListener(DynamicAnimation.OnAnimationUpdateListener listener) {
            mListener = listener;
        }

        public void setEndListener(DynamicAnimation.OnAnimationEndListener endListener) {
            mEndListener = endListener;
        }

        /**
         * Starts from the last recorded value, or from 0 after a reset.
         */
        public void startAnim(float dstX, boolean stifflyAnim) {
            float startX = getStartX();
            startAnim(startX, dstX, stifflyAnim);
        }

        /**
         * No-bounce spring from startX to dstX. stifflyAnim picks stiffness 150; otherwise 1500 is
         * used, which settles much faster. Callers retarget a running spring through
         * changeFinalPos rather than starting a second one.
         */
        public void startAnim(float startX, float dstX, boolean stifflyAnim) {
            LogUtil.i("CardSlideHelper", "start anim = " + startX + ", to " + dstX + ", " + mSlideSmoothAnimator + ", " + mLastSlideValue);
            mSlideSmoothAnimator = new SpringAnimation(new FloatValueHolder(dstX));
            mSlideSmoothAnimator.setStartValue(startX);
            mSlideSmoothAnimator.setSpring(new SpringForce(dstX));
            mSlideSmoothAnimator.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY);
            if (stifflyAnim) {
                mSlideSmoothAnimator.getSpring().setStiffness(150.f);
            } else {
                mSlideSmoothAnimator.getSpring().setStiffness(1500.f);
            }
            mSlideSmoothAnimator.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
                @Override
                public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                    if (mListener != null) {
                        mListener.onAnimationUpdate(animation, value, velocity);
                    }
                }
            });
            mSlideSmoothAnimator.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                    if (mEndListener != null) {
                        mEndListener.onAnimationEnd(animation, canceled, value, velocity);
                    }
                }
            });
            mSlideSmoothAnimator.start();
        }

        /**
         * Forgets the last value and both spring references without cancelling them. Afterwards
         * isRunning and isShowCardAnimRunning report false, even if a spring is still moving.
         */
        public void reset() {
            mLastSlideValue = -1;
            mSlideSmoothAnimator = null;
            mSlideSpringAnimator = null;
        }

        public float getStartX() {
            if (mLastSlideValue == -1) {
                return 0;
            }
            return mLastSlideValue;
        }

        public boolean isRunning() {
            return mSlideSmoothAnimator != null && mSlideSmoothAnimator.isRunning();
        }

        /**
         * Cancels a running spring before the reset; its end listener then sees canceled = true.
         */
        public void cancelAnimIfNeed() {
            if (mSlideSmoothAnimator != null && mSlideSmoothAnimator.isRunning()) {
                mSlideSmoothAnimator.cancel();
            }
            reset();
        }

        /**
         * Retargets only a running spring; otherwise the call does nothing.
         */
        public void changeFinalPos(float finalPos) {
            if (mSlideSmoothAnimator != null && mSlideSmoothAnimator.isRunning() && mSlideSmoothAnimator.getSpring() != null)
                mSlideSmoothAnimator.getSpring().setFinalPosition(finalPos);
        }

        /**
         * Retargets a running spring and then sets stiffness 300 for the exit.
         */
        public void changeFinalPosAndUpdateSpringParams(float finalPos) {
            if (mSlideSmoothAnimator != null && mSlideSmoothAnimator.isRunning() && mSlideSmoothAnimator.getSpring() != null) {
                mSlideSmoothAnimator.getSpring().setFinalPosition(finalPos);
            }
            mSlideSmoothAnimator.getSpring().setStiffness(300f);
        }
    }
}
