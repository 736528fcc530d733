package com.vivo.card;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.IActivityTaskManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Binder;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import com.vivo.blur.VivoBlurSurfaceView;
import com.vivo.card.cardview.CardRootView;
import com.vivo.card.cardview.CardSlideView;
import com.vivo.card.cardview.CardViewAnimController;
import com.vivo.card.event.BottomUpSchemeMultiLaunchEvent;
import com.vivo.card.event.StartMinScreenEvent;
import com.vivo.card.gesture.SuperCardGestureTouchableRegionController;
import com.vivo.card.task.ActivityManagerWrapper;
import com.vivo.card.utils.IContentCatcher;
import com.vivo.smallwindow.interaction.minscreen.start.ActivityTransformer;
import com.vivo.smallwindow.interaction.minscreen.start.MinScreenStarter;

/**
 * 超级后悬窗交互Helper帮助类
 */
public class CardSlideHelper {
    private static final String TAG = "CardSlideHelper";
    private static final int ANIM_TIME = 350;

    //super power for key
    public static final String ACTION_SUPER_POWER_CHANGE = "intent.action.super_power_save_send";
    public static final String KEY_SUPER_POWER = "sps_action";

    /**
     * Public and static, so one value is shared by every instance in the process and any class can
     * change it. A write from one place is seen by all readers.
     */
    public static boolean mIsTouchableRegion = false;
    /**
     * Starts as OTHER (3) until a dismiss records a more specific reason.
     */
    public static int mSuperCardDismissType = CardSlideHelper.CARD_DISMISS_TYPE_OTHER;
    public static boolean isKeyguardShowing = false;
    public static boolean isPasswordInputIsShow = false;
    public static boolean isDoKeyGuardBySelf = false;
    public static boolean isBiggestDisplaySize = false;
    public static boolean isNotificationOpen = false;
    // show super card type
    public static int mSuperCardShowType = CardSlideHelper.CARD_SHOW_TYPE_LOCK;

    /**
     * With window layers a larger value draws on top, so 141000 places the status bar above the
     * wallpaper at 21000.
     */
    public static final int WALLPAPER_WIN_LAYER = 21000;
    public static final int STATUS_BAR_WIN_LAYER = 141000;
    /**
     * Same string as the platform's phone-state broadcast action, so it matches system broadcasts.
     */
    public static final String ACTION_PHONE_STATE_CHANGE = "android.intent.action.PHONE_STATE";
    public static final String ACTION_SECRET_CREATE_DIALOG = "com.vivo.softwarelock.intent.action.SECRET_OPEN";
    public static final String ACTION_SECRET_CLOSE_DIALOG = "com.vivo.softwarelock.intent.action.SECRET_CLOSE";
    public static final String ACTION_GESTURE_START = "com.vivo.upslide.intent.action.GESTURE_START";
    public static final String ACTION_ENTER_POWER_OFF = "com.vivo.systemui.poweroff.action.ENTER_POWER_OFF";
    public static final String ACTION_LAUNCH_MULTIWINDOE_FOR_FULL_SCREEN = "action_launch_multiwindow_for_full_screen";
    public static final String ACTION_LAUNCH_MULTIWINDOE_SUCCESS = "action_launch_multiwindow_success";

    public static final int START_DISMISS_ANIM_FROM_SYSTEMUI = 5;

    public static final int MULTI_WINDOW_CALLBACK = 2;

    public static final int TOUCH_REGION_FINISH_SMARTWINDOW = 0;

    public static boolean mNeedSkipFunction = false;

    /**
     * 超级卡片消失原因，
     * 顺序排列（点击返回0、点击返回HOME移除卡片1、点击卡片外消失2、其他3）
     */
    public static final int CARD_DISMISS_TYPE_BACK = 0;//点击返回0
    /**
     * Values 0 to 3 keep the order given above, so a new reason must take the next free number
     * rather than reuse one.
     */
    public static final int CARD_DISMISS_TYPE_BACK_HOME = 1;
    public static final int CARD_DISMISS_TYPE_OUTSIDE = 2;//点击卡片外消失2
    public static final int CARD_DISMISS_TYPE_OTHER = 3;

    private CardViewAnimController mCardViewAnimController;

    /**
     * 创建渐变纯黑色背景图层
     */
    private ImageView mAlpheView;

    private ImageView mScreenShotBgView;

    private ImageView mFullScreenAlphaAnimView;
    //是否需要全屏
    private boolean isNeedFullScreen = false;

    /**
     * Static, so all instances share one Context and the last assignment replaces it for every
     * instance.
     */
    private static Context mContext;

    private WindowManager windowManager;

    private IContentCatcher mContentCatcher;

    private int mScreenWidth, mScreenHeight;


    private float mCurrentBlurRadius;
    //标记卡片是否已经正常打开到顶部位置
    private boolean mCardIsUpPosition;

    private float mClickMinDistance;
    public static final int CARD_REDUCE_DISTANCE_FOR_TOP_POSITION = 130;


    private int mPasswordScrenPosition;
    private int mCurrentSystemFingerState;
    /**
     * Codes 2 to 6 in this class (MULTI_WINDOW_CALLBACK, these, START_DISMISS_ANIM_FROM_SYSTEMUI)
     * don't overlap. A new code should not reuse one of them.
     */
    public final static int STATUE_FINGER_SHOW = 3;
    public final static int STATIE_FINGER_DISMISS = 4;
    public final static int START_DISMISS_ANIM = 6;
    public ValueAnimator mShowCardAutoValueAnimator;

    public ValueAnimator mShowCardStartValueAnimator;

    public ValueAnimator mRemoveCardValueAnimator;

    private Bitmap mBitmap;
    private Bitmap mBitmapBlur;

    //用于模糊壁纸的view

    private VivoBlurSurfaceView vivoBlurSurfaceView;

    private Matrix mMatrix;


    public static final int UP_SLIDE_BLUR_RADIUS = 25;
    public static final float UP_SLIDE_BLUR_SCALED = 10;
    public static final int UP_SLIDE_BG_COLOR = 0;

    /**
     * 标记是否已调用过keyguard dismiss接口
     */
    private boolean nHaveRequestKeyguardDismissApi ;

    /**
     * Final with no initializer, so every constructor must assign it exactly once or the class
     * will not compile.
     */
    private final String SMART_KEY_START_FUNCTION;

    private long mCurrentTime;


    public boolean mIsFakeScreenOff = false;


    private ActivityTransformer mTaskTransformer;


    /**
     * Final reference: the array itself can't be swapped after construction, but its elements can
     * still change.
     */
    private final String[] mTitles;

    private boolean isScanSleepState;
    public static final int SCAN_RESULT_FULL_SCREEN = 1;


    public Point point;

    /**
     * Public but final, so outside code can read it but not reassign it. It must be set in every
     * constructor.
     */
    public final int SCAN_FUNCTION_NO_RESULT_TIME;


    private boolean isMinScreenStarted;

    /**
     * BASE and MAX bound a range: stiffness from 250 to 300 and damping ratio from 0.80 to 0.95. A
     * damping ratio below 1 lets the spring overshoot slightly before it settles.
     */
    private static final float MAX_SLIDE_OUT_STIFFNESS = 300;

    private static final float BASE_SLIDE_OUT_STIFFNESS = 250;

    private static final float BASE_SLIDE_OUT_DAMPING_RADIO = 0.80F;

    private static final float MAX_SLIDE_OUT_DAMPING_RADIO = 0.95F;


    private ContentResolver mContentResolver;


    private boolean mShrinkIndicator;

    public static final int SCREEN_HEIGHT_MIN = 2376;


    private float mStiffness;

    private float mDampingRadio;

    private float mLastStopTranslationY;

    private SuperCardGestureTouchableRegionController mSuperCardGestureTouchableRegionController;

    private IActivityTaskManager iAtm;

    //临时记录悬窗关闭时，全屏下方的界面名
    private String lastTopActivity;

    private String newTopActivity;

    private boolean mNeedInitData;

    private boolean isGetMultiLaunchActivityName;


    //屏幕尺寸检查
    private String mScreenSize;

    private float mUpVelocity;

    public AnimatorSet mDismissCardFromSystemUIAnimatorSet;


    private Binder mBinderDeadToken;

    private BroadcastReceiver mReceiver;

    private Handler mHandler;
    private CardHandler mCardHandler;

    private Handler mMainHandler;

    private boolean isStartDismiss;

    private boolean isFromLock;

    private boolean isFromBigFinger;

    private boolean isFromBLock;

    private boolean isNeedLockScreen;

    private ValueAnimator mDismissCardValueAnimator;
    private ValueAnimator mAnimForKeyguardDismissOrShow;


    private ValueAnimator mSlideAutoScrollingAnimator;


    private ActivityManagerWrapper mActivityManagerWrapper;


    private DynamicAnimation.OnAnimationUpdateListener mSlideListener;

    private CardSlideView cardSlideView;


    private CardRootView mNewRoot;


    private float startX, endX, startY, endY;

    private SmoothAnimatorHelper mSmoothAnimatorHelper;


    private int mDoDismissCardTimes;

    private float mScaleAnimY;


    ContentObserver mSettingDataObserver;

    private boolean isMultiAppLauncher;


    private boolean mWindowTouchable;

    private boolean isReachObjectActivity = false;

    private Runnable mReachPackageRunnable;

    private String mOpenType;

    /**
     * Values 0 to 3 for mSuperCardShowType, which starts as LOCK (0). Each type needs its own
     * number.
     */
    public static final int CARD_SHOW_TYPE_LOCK = 0;
    public static final int CARD_SHOW_TYPE_BLACK_LOCK = 1;
    public static final int CARD_SHOW_TYPE_UNLOCK = 2;
    public static final int CARD_SHOW_TYPE_NEW_LOCK = 3;


    private boolean shouldDealFingerUpEndEvent;

    private boolean shouldDealExitAnimEndEvent;

    private String mOldOpenType;

    private MinScreenStarter mMinScreenStarter;


    private BottomUpSchemeMultiLaunchEvent mBottomUpSchemeMultiLaunchEvent;

    private StartMinScreenEvent mStartMinScreenEvent;

    private Context mUpSlideContext;


    private SpringAnimation mSlideSpringAnimator;


    private Runnable mBottomUpRunnable;

    private Runnable mScanSleepRunnable;
}
