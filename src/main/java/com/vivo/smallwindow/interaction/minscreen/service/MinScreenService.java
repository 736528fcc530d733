/*
 * Drives a scaled-down copy of the default display: it works out where the shrunken window sits,
 * keeps drags and resizes inside the screen, saves the left and right docking spots in shared
 * preferences, and scales a MinScreenSurface between full size and mScale. start() is the entry
 * point; in portrait it runs the one-time setup (init, updateParams, addMinScreenView, bindEvent,
 * the input-filter hook and the settings observers), then places the window and plays the
 * in-animation. While active it turns display magnification off and empties the enabled
 * accessibility services, keeping the old values so doRecyle can write them back when release()
 * tears everything down. The window rect, touch rect, expand strips, mCurPos, the two docking
 * points and the move range are shared by dragging, rotation and scale editing, and each recompute
 * clamps the position first and then calls setWindowRect. Messages on mHandle sequence hiding the
 * layer after a screenshot and showing it after a delay.
 */
package com.vivo.smallwindow.interaction.minscreen.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.FtDeviceInfo;
import android.util.FtFeature;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.smallwindow.interaction.InteractionConstants;
import com.vivo.smallwindow.interaction.minscreen.start.ITouchCtrl;
import com.vivo.smallwindow.interaction.minscreen.util.CubicBezierInterpolator;
import com.vivo.smallwindow.interaction.minscreen.util.DisplayUtils;
import com.vivo.smallwindow.interaction.minscreen.util.EventProcess;
import com.vivo.smallwindow.interaction.minscreen.util.MinScreenStatusManager;
import com.vivo.smallwindow.interaction.minscreen.util.MinScreenUtil;
import com.vivo.smallwindow.interaction.minscreen.util.ReflectUtils;
import com.vivo.smallwindow.interaction.minscreen.util.SharedPreferenceUtils;
import com.vivo.smallwindow.interaction.minscreen.view.ClickRectObj;
import com.vivo.smallwindow.interaction.minscreen.view.FrameContainer;
import com.vivo.smallwindow.interaction.minscreen.view.MinScreenSurface;
import com.vivo.smallwindow.interaction.utils.LogUtils;
import com.vivo.smallwindow.interaction.utils.SettingUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;

import vivo.util.FtInputFilterUtil;
import vivo.util.VLog;

public class MinScreenService implements DisplayManager.DisplayListener {
    /**
     * Secure-setting keys that bindEvent reads, watches and forces to 0, and that
     * restoreMagnificationSettings sets back to 1 during teardown.
     */
    public static final String ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED =
            "accessibility_display_magnification_enabled";
    public static final String ACCESSIBILITY_DISPLAY_MAGNIFICATION_NAVBAR_ENABLED = 
            "accessibility_display_magnification_navbar_enabled";
    /**
     * Action of the broadcast that registerExitReceiver listens for; receiving it calls release().
     */
    public static final String EXIT_MIN_SCREEN_BROADCAST = "com.vivo.card_exit_min_screen";
    public static final String ENABLED_ACCESSIBILITY_SERVICE = "enabled_accessibility_services";
    /** debug interaction */
    private static final boolean DEBUG_INTERACTION = false;

    private static final String TAG = "MinScreenService";

    /** msg for request screen shot */
    private static final int HIDEN_LAYER = 256;
    /**
     * Message codes handled by mHandle: SHOW_MIN_SCREEN hooks the input filter and shows the
     * window, NOTIFY_SETTING_CHANAGE calls notifySystemSwitcherChange(true), and NOTIFY_SHOW_LAYER
     * is only logged.
     */
    private static final int SHOW_MIN_SCREEN = 260;
    private static final int NOTIFY_SETTING_CHANAGE = 261;
    private static final int NOTIFY_SHOW_LAYER = 262;
    /**
     * Delay in milliseconds between a display-change callback and the rotation check in
     * postChangeOrientation.
     */
    private static final int POST_DELAY_TIME = 200;

    /**
     * Registered in bindEvent and removed in doRecyle. On an incoming ring it calls
     * exitEditOrMoveMode so a pressed scale handle is released; once the service is destroyed it
     * only forwards to the superclass.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (isDestroy()) {
                super.onCallStateChanged(state, incomingNumber);
                return;
            }
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                exitEditOrMoveMode();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /** static handle */
    private static MinScreenService mMinScreenService = null;

    /** status */
    private MinScreenStatusManager mStatusManager;

    /** Accessiblily */
    private String mAccessibility;
    /**
     * Accessibility-button targets read in bindEvent; restoreAccessibilityButtonTargets writes
     * them back and resets the field to "", so each saved value is restored at most once.
     */
    private String mAccessibilityButtonTargets;
    /**
     * Magnification values recorded before bindEvent forces both settings to 0; a nonzero value
     * here tells restoreMagnificationSettings to switch the setting back on.
     */
    private int mDisplayMagnificationValue;
    private int mDisplayMagnificationNavbarValue;
    /**
     * One observer watches all three settings URIs and tells them apart by the URI's last path
     * segment.
     */
    private ContentObserver mDisplayMagnificationOberser;

    /** process event */
    private EventProcess mEventProcess;

    /** screen params */
    private Point mSize = new Point();
    private DisplayMetrics mDisplayMetrics = new DisplayMetrics();

    /** Keep rect by screen coordiante */
    public RectF mWindowRect = new RectF();
    /**
     * Content area inside mWindowRect: shifted right by mLeftPadding and down by mTitleHeight, and
     * exactly one panel in size. The surface is placed at its top-left corner.
     */
    public RectF mTouchRect = new RectF();
    public RectF mMoveRect = new RectF();
    /**
     * Hit-test strips around the content that setWindowRect rebuilds on every move; they are
     * exposed through the getExpand* getters.
     */
    private RectF mExpandTouchLeftArea = new RectF();
    private RectF mExpandTouchRightArea = new RectF();
    private RectF mExpandTouchTopArea = new RectF();
    private RectF mExpandTouchBottomArea = new RectF();

    /** compute for edge */
    private float mMinLeft, mMinTop;
    /**
     * Allowed range for the window's top-left corner, filled in by computeMoveRange. moveWindow,
     * onMoveUp, updateParams and updateMoveValue clamp every position into it.
     */
    private float mMaxLeft, mMaxTop;

    /** interaction view */
    private ViewGroup mContainer;
    /** Shadow of the window */
    private View mShadowView;
    private View mShadowView2;
    private TextView mTipsTextView;
    /** surface for minscreen window */
    private MinScreenSurface mMinScreenSurface;

    /** animator for all kinds of animation */
    private Animator mAnim;
    /** expand lenght at different direction when edit shortcut */
    private int mExpandTopLen = 0;
    private int mExpandBottomLen = 0;

    /**
     * Touch controller supplied by the caller of the constructor and handed out unchanged by
     * getITouchCtrl.
     */
    private ITouchCtrl mITouchCtrl;
    /**
     * The latest screenshot task; each new takeSnapshot cancels the previous one, and cancellation
     * also happens on rotation, move-up and leaving editor mode.
     */
    private ScreenShotTask mCurrentTask = null;
    /**
     * Set by hideMinScreen and cleared by showMinScreen, which does nothing unless it is set.
     * While it is true, onMoveUp and setEditorMode skip updateLayer and doRecyle skips
     * removeBindViews.
     */
    private boolean mIsScreenOff = false;
    // enable update minscreen ui when swip finish.
    private boolean mMoveUpdateUI = false;

    /** scale param */
    private float mScale = InteractionConstants.MIN_SCREEN_SCALE_VALUE;
    /**
     * Scale-editing helper created in init; setEditorMode, hideMinScreen and the touch-listener
     * getters all dereference it, so they need init to have run.
     */
    private ScaleProcess mScaleProcess;
    /** handler for post runnable */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by ScreenShotTask.onPostExecute after mScreenRefreshDelay. msg.obj
                // carries the caller's doAfter runnable, which runs only after the layer is
                // hidden.
                case HIDEN_LAYER:
                    Log("HIDEN_LAYER");
                    // After release the surface and state objects are gone, so a late message must
                    // not hide anything or run doAfter.
                    if (isDestroy()) {
                        return;
                    }
                    hideMinLayer();
                    // Re-enables frame updates in moveWindow, which takeSnapshot switched off when
                    // the screenshot began.
                    mMoveUpdateUI = true;
                    Runnable doAfter = (Runnable) msg.obj;
                    if (doAfter != null) {
                        doAfter.run();
                    }
                    break;
                case SHOW_MIN_SCREEN:
                    Log("SHOW_MIN_SCREEN");
                    // The filter is hooked before the window is shown so that touches on the newly
                    // visible window are already intercepted.
                    hookTouchEvent();
                    showMinScreen();
                    break;
                case NOTIFY_SETTING_CHANAGE:
                    Log("NOTIFY_SETTING_CHANAGE");
                    notifySystemSwitcherChange(true);
                    break;
                case NOTIFY_SHOW_LAYER:
                    Log("NOTIFY_SHOW_LAYER");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Wall-clock time of the first initMinScreenService run, returned by getAnimInTime; later
     * starts leave it unchanged.
     */
    private long mAnimInTime;

    /**
     * Docking side: mWindowRight picks mRightPosition or mLeftPosition. mMoveWindowRight is the
     * side that updateMoveValue computes during a move without touching mWindowRight.
     * mPreWindowRight keeps the side from before onMoveUp or updateMinScreenSize, for
     * getPreDockingPos.
     */
    private boolean mWindowRight = true;
    private boolean mMoveWindowRight = true;
    private boolean mPreWindowRight = true;
    private Drawable mBackgroundDrawable;

    /** is distroy*/
    private boolean mIsDestroy = false;

    private WallpaperManager mWallpaperManager;

    private TelephonyManager mPhonemMnager;
    private Display mDisplay;
    private DisplayManager mDisplayManager;
    /**
     * Panel size is the oriented screen size times mFactor, truncated; for example 1080x2340 at
     * factor 0.5 gives 540x1170.
     */
    private int mPanleWidth;
    private int mPanleHeight;
    /**
     * Side padding and bar heights around the content. They enter every rect, range and
     * default-position formula; for example the window width is the panel width plus 2 *
     * mLeftPadding.
     */
    private float mLeftPadding = 0;
    private float mBottomHeight = 0;
    private int mBottomBarHeight = 0;
    private float mBottomPadding = 0;
    private float mTitleHeight = 0;
    private int mTitleBarHeight = 0;
    private int mStateBarHeight;
    /**
     * Created on the first hookTouchEvent and reused afterwards, so re-hooking after a settings
     * change installs the same filter object.
     */
    private SSInputFilter mInputFilter;
    private FtInputFilterUtil mInputFilterUtil = null;
    private Vibrator mVibrator;

    private Context mContext;

    public Resources getResources() {
        return mContext.getResources();
    }

    /** the final factor enlarge graphic */
    private float mFactor = 1.0f / mScale;
    private float mDefScale;

    /** Rotation */
    private int mRotation = 0;
    /** layer visibility */
    private boolean mMinLayerVisible = false;

    /**
     * mScreenSizeX10 and the single entry in mWinSizeX10 are diagonals in tenths of an inch;
     * getMinScreenMaxSize divides the first by the second.
     */
    private int mScreenSizeX10;
    private int[] mWinSizeX10;
    /**
     * Delay before the HIDEN_LAYER message that follows a finished screenshot; at its initial 0
     * the message is queued immediately.
     */
    private int mScreenRefreshDelay = 0;

    private boolean showNav = false;
    private static final int mask = FtFeature.FEATURE_VIRTUAL_KEY_MASK;

    /**
     * Set by setDisplayClose; release then reopens the service for the display and clears the
     * flag.
     */
    private boolean isDisplayClose;
    private boolean mTalkbackOn;
    /**
     * Cleared when the observer closes the window because magnification turned on. doRecyle then
     * leaves the input filter in place instead of removing it.
     */
    private boolean mCanRemoveFilter = true;

    /**
     * Zero-length array used only as a static monitor, so concurrent onChangeOrientation calls run
     * one at a time across instances.
     */
    private static byte[] mLock = new byte[0];
    /**
     * Window type read by reflection in addMinScreenView; it stays -1 if that lookup throws.
     */
    public static int mSecureSystemOverlayType = -1;
    /**
     * Guards initMinScreenService so the setup runs once per instance, even when start() is called
     * again.
     */
    private boolean mHasInit;
    /**
     * Top inset that getStateBarHeight(true), getHoleHeight and getEarHeight return for one
     * product check.
     */
    private int mSafeInsetTop = 0;

    public SSInputFilter getInputFilter() {
        return mInputFilter;
    }

    /**
     * With DEBUG_INTERACTION false, messages go to VLog; android.util.Log.d is used only when that
     * flag is true.
     */
    private void Log(String msg) {
        if (DEBUG_INTERACTION) {
            Log.d(TAG, msg);
        } else {
            VLog.d(TAG, msg);
        }
    }

    /**
     * Set in init and cleared at the end of doRecyle, so it is null before the first portrait
     * start() and after release().
     */
    public static MinScreenService getInstance() {
        return mMinScreenService;
    }

    /** 本地动画时间 */
    public long getAnimInTime() {
        return mAnimInTime;
    }

    /*
     * Lazy init, done only once.
     */
    private void initMinScreenService() {
        // Later starts reuse the existing views, observers and cached sizes; only start() itself
        // repositions the window.
        if (mHasInit) {
            return;
        }
        mAnimInTime = System.currentTimeMillis();
        mHasInit = true;

        // Order matters: init sets mSize, mFactor, the saved positions and the managers that
        // updateParams, addMinScreenView and bindEvent read.
        init();
        updateParams();
        addMinScreenView();
        bindEvent();

        VLog.d(TAG, " onCreate  setInputFilter");
        // hookTouchEvent dereferences mInputFilterUtil, which init creates, so it must come after
        // init.
        hookTouchEvent();
        listenBroadcastReceiver();
        // With a delay of 0 the notification runs synchronously instead of going through mHandle.
        notifySystemSwitcherChangeDelay(0);

        registerShotSettingObserver();
        registerHapticFeedbackObserver();
    }

    /**
     * Publishes state 1; release() and the delayed runnable in notifyOtherAppClose publish 0.
     */
    private void notifyOtherApp() {
        Log("notify other app has entered minscreen isAboveAndroidO =" + MinScreenUtil.isAboveAndroidO());
        MinScreenUtil.setMinScreenState(MinScreenService.this.getApplicationContext(), 1);
    }

    /**
     * A delay of 0 calls through directly; any other value posts NOTIFY_SETTING_CHANAGE on mHandle
     * after that many milliseconds.
     */
    private void notifySystemSwitcherChangeDelay(int delay) {
        if (delay == 0) {
            notifySystemSwitcherChange(true);
        } else {
            mHandle.sendEmptyMessageDelayed(NOTIFY_SETTING_CHANAGE, delay);
        }
    }

    /** service state */
    private boolean mIsEnglish = false;

    /**
     * Second handler, used for delayed runnables and as the callback handler of the settings
     * observers; doRecyle clears everything queued on it.
     */
    private Handler mHandler = new Handler();

    /**
     * mScale is stored before any check, so even a call that returns early (null intent or already
     * in min screen) changes the scale used later.
     */
    public void start(Intent intent, float scale, Point leftPosition) {
        mScale = scale; 
        if (intent == null) {
            LogUtils.e(TAG, "Uneffective start, start but do nothing.");
            return;
        }

        // Returns without doing anything if the shared interaction setting already reports a
        // min-screen session.
        if (SettingUtils.getInteractionIsDuringMinScreen(MinScreenService.this.getApplicationContext())) {
            return;
        }

        // getDisplayRotation yields only ROTATION_0 or ROTATION_90, so any landscape configuration
        // skips setup and goes to performCloseMS below.
        updateDisplayRotation();
        if (getRotation() == Surface.ROTATION_0) {
            notifyOtherApp();
            setInteractionInfo(intent);
            initMinScreenService();
        }

        Log("onStartCommand");

        if (getRotation() != Surface.ROTATION_0) {
            Log("onStartCommand  current screen rotation is:"
                    + getRotation() + "  neeed do nothing!");
            performCloseMS();
            return;
        }
        // Extra value 1 docks right and 0 docks left; any other value, including the default -1,
        // keeps mWindowRight as loaded from preferences or left by a previous session.
        int winPos = intent.getIntExtra("windowPosValue", -1);
        Log(" winPos = " + winPos + " mWindow Right = " + mWindowRight);

        if (winPos == 1){
            mWindowRight = true;
        } else if (winPos == 0){
            mWindowRight = false;
        }
        // Only the left docking point comes from the caller; when docked right, the stored right
        // point is used.
        mLeftPosition.x = leftPosition.x;
        mLeftPosition.y = leftPosition.y;
        Point position = mWindowRight ? mRightPosition : mLeftPosition;
        this.updateTitleButton(this.mWindowRight);
        updateMinScreenFramePosition(position.x, position.y);
        setWindowRect(position.x, position.y, mPanleWidth, mPanleHeight);
        Log.i(TAG, "window rect + " + mWindowRect);

        // Shows the layer at mScale first; startInAnimation then animates from mScale to 1.0.
        showMinLayer(mScale);
        startInAnimation();
        // Registration runs on every successful start and may throw; the failure is logged so the
        // window stays shown.
        try {
            registerExitReceiver();
        } catch (Exception exp) {
            LogUtils.w(TAG, "registerExitReceiver err. " + exp);
        }
    }

    // Add for exit min screen.
    private void registerExitReceiver() {
        // Runtime receivers on recent API levels must declare whether other apps can reach them;
        // RECEIVER_EXPORTED lets broadcasts from other packages trigger release().
        mContext.registerReceiver(
                mExitReceiver,
                new IntentFilter(EXIT_MIN_SCREEN_BROADCAST),
                Context.RECEIVER_EXPORTED);
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, for example on a second release
     * or after start() returned before registering, so the exception is logged and ignored.
     */
    private void unregisterExitReceiver() {
        try {
            mContext.unregisterReceiver(mExitReceiver);
        } catch (Exception exp) {
            LogUtils.w(TAG, "unregisterExitReceiver err. " + exp);
        }
    }

    private void setInteractionInfo(Intent intent) {
        intent.getExtras();
    }

    /**
     * Only stores the context, touch controller and vibrator; views, listeners and geometry are
     * set up lazily on the first portrait start().
     */
    public MinScreenService(Context context, ITouchCtrl touchCtrl) {
        mContext = context;
        mITouchCtrl = touchCtrl;
        Log("MinScreen Pid=" + android.os.Process.myPid());
        Log("MinScreen user=" + MinScreenUtil.getCurrentUser());
        Log("onCreate");
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * mIsDestroy is set first so handler messages, the phone listener and processSeizedEvent stop
     * acting while doRecyle tears down views, observers and settings.
     */
    public void release() {
        Log("onDestroy");
        this.mIsDestroy = true;

        doRecyle();
        unregisterShotSettingObserver();
        unregisterHapticFeedbackObserver();
        if (isDisplayClose) {
            VLog.d(TAG, "openMinScreenServiceForDisplay");
            MinScreenUtil.openMinScreenServiceForDisplay(getApplicationContext());
        }
        isDisplayClose = false;
        unregisterExitReceiver();
        MinScreenUtil.setMinScreenState(getApplicationContext(), 0);
    }

    public Context getApplicationContext() {
        return mContext;
    }

    public void setDisplayClose() {
        isDisplayClose = true;
    }

    /**
     * Marks the exit as in progress at once, but publishes state 0 only 300 ms later on mHandler,
     * and clears the in-progress flag in the same delayed runnable.
     */
    private void notifyOtherAppClose() {
        LogUtils.d(TAG, "notify other app minscreen closed isAboveAndroidO="
                + MinScreenUtil.isAboveAndroidO());
        MinScreenUtil.setDuringExit(true);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MinScreenUtil.setDuringExit(false);
                MinScreenUtil.setMinScreenState(MinScreenService.this.getApplicationContext(), 0);
            }
        }, 300);
    }

    public RectF getMinWindowTouchRect() {
        return mTouchRect;
    }

    public RectF getMinWindowRect() {
        return mWindowRect;
    }

    /**
     * Worked example with padding 10, title 40, bottom 20, left 100, top 200 and panel 540x1170:
     * the window is (101,200)-(661,1430), the touch rect (111,240)-(651,1410), the left strip
     * spans x 101-121 and the right strip x 641-661, both from y 240 to 1410.
     */
    public void setWindowRect(float left, float top, int windowWidth, int windowHeight) {
        this.mWindowRect.left = left + 1;
        this.mWindowRect.top = top;
        this.mWindowRect.right = (left + windowWidth + (mLeftPadding * 2) + 1);
        this.mWindowRect.bottom = (top + windowHeight + mBottomHeight + mTitleHeight);

        this.mTouchRect.set(this.mWindowRect);
        this.mTouchRect.left += mLeftPadding;
        this.mTouchRect.top += mTitleHeight;
        this.mTouchRect.right = mTouchRect.left + windowWidth;
        this.mTouchRect.bottom = mTouchRect.top + windowHeight;

        // The side strips are truncated to whole pixels through int casts, unlike the top and
        // bottom strips.
        this.mExpandTouchLeftArea.left = (int) (this.mTouchRect.left - mLeftPadding);
        this.mExpandTouchLeftArea.right = (int) (this.mExpandTouchLeftArea.left + (mLeftPadding * 2));
        this.mExpandTouchLeftArea.top = (int) this.mTouchRect.top;
        this.mExpandTouchLeftArea.bottom = (int) this.mTouchRect.bottom;

        this.mExpandTouchRightArea.set(this.mExpandTouchLeftArea);
        this.mExpandTouchRightArea.left = (int) (this.mWindowRect.right - (mLeftPadding * 2));
        this.mExpandTouchRightArea.right = (int) mWindowRect.right;

        // Top strip runs from mExpandTopLen above the content top down to the scaled status-bar
        // height below it.
        this.mExpandTouchTopArea.set(this.mTouchRect);
        this.mExpandTouchTopArea.top = this.mTouchRect.top
                - this.mExpandTopLen;
        this.mExpandTouchTopArea.bottom = this.mTouchRect.top
                + getMinStateBarHeight();

        /**
         * top & bottom expand area.
         * make sure bottom region is slightly larger than top region
         * to expand touch region to bottom edge
         */
        this.mExpandTouchBottomArea.set(this.mTouchRect);
        // The bottom strip starts the scaled upslide height above the content bottom and ends
        // mExpandBottomLen below it.
        this.mExpandTouchBottomArea.top = this.mTouchRect.bottom - getMinUpslideViewHeight();
        this.mExpandTouchBottomArea.bottom = this.mExpandTouchBottomArea.bottom + mExpandBottomLen;
        Log("setWindowRect : mTouchRect=" + mTouchRect + ";mExpandTouchBottomArea="
                + mExpandTouchBottomArea);
    }

    public RectF getExpandTouchRightArea() {
        return mExpandTouchRightArea;
    }

    public RectF getExpandTouchLeftArea() {
        return mExpandTouchLeftArea;
    }

    public float getScale() {
        return mScale;
    }

    /**
     * Builds full-screen overlay layout params. Window type and private flag constants are looked
     * up by reflection because they are not public API, and each lookup failure is logged and
     * skipped.
     */
    private void addMinScreenView() {
        mWMParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mWMParams.setTitle("@@__MinScreen__@@");
        try {
            mSecureSystemOverlayType = (int) ReflectUtils.getFieldValue(mWMParams, "TYPE_SECURE_SYSTEM_OVERLAY");
        } catch (Exception e) {
            VLog.e(TAG, "addMinScreenView: " + e);
        }
        // With FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE the overlay takes no input; touches reach
        // this class through the input filter instead.
        mWMParams.type = mSecureSystemOverlayType;
        mWMParams.format = PixelFormat.RGBA_8888;
        mWMParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL // 支持others接收事件
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        // The show-for-all-users constant has a different field name from Android R on, so the
        // name is picked by API level.
        int MASK_ALL_USER = -1;
        try {
            if (MinScreenUtil.isAboveAndroidR()) {
                MASK_ALL_USER = (int) ReflectUtils.getFieldValue(mWMParams, "SYSTEM_FLAG_SHOW_FOR_ALL_USERS");
            } else {
                MASK_ALL_USER = (int) ReflectUtils.getFieldValue(mWMParams, "PRIVATE_FLAG_SHOW_FOR_ALL_USERS");
            }
        } catch (Exception e) {
            VLog.e(TAG, "addMinScreenView: " + e);
        }
        // The reflected value is assigned to privateFlags rather than ORed into it, so it replaces
        // any private flags already set.
        try {
            Class c = mWMParams.getClass();
            Field lp_flags = c.getDeclaredField("privateFlags");
            lp_flags.setAccessible(true);
            lp_flags.set(mWMParams, MASK_ALL_USER);
        } catch (NoSuchFieldException e) {
            LogUtils.e(TAG, "addView e:" + e);
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "addView e:" + e);
        } catch (IllegalAccessException e) {
            LogUtils.e(TAG, "addView e:" + e);
        } catch (Exception e) {
            VLog.e(TAG, "addMinScreenView: " + e);
        }
        boolean isHighEndGfx = false;
        try {
            isHighEndGfx = (boolean) ReflectUtils.invokeStaticMethod("android.app.ActivityManager", "isHighEndGfx");
        } catch (Exception e) {
            VLog.e(TAG, "addMinScreenView: " + e);
        }
        // SHORT_EDGES lets the overlay extend into a display cutout along the short edges.
        mWMParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        if (isHighEndGfx) {
            mWMParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            try {
                int PRIVATE_FLAG_FORCE_HARDWARE_ACCELERATED = (int) ReflectUtils.getFieldValue(mWMParams, "PRIVATE_FLAG_FORCE_HARDWARE_ACCELERATED");
                int privateFlags = (int) ReflectUtils.getFieldValue(mWMParams, "privateFlags");
            } catch (Exception e) {
                VLog.e(TAG, "addMinScreenView: " + e);
            }
        }
        // Layout direction is forced to LTR so that left and right offsets are not mirrored in
        // right-to-left locales. The shadow view starts invisible and draws into a hardware layer.
        mContainer = ((ViewGroup)new FrameContainer(getApplicationContext()));
        mContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        mShadowView = new BackgroundView(getApplicationContext());
        new RelativeLayout.LayoutParams(
                (int) mWindowRect.width(), (int) mWindowRect.height());
        mContainer.addView(mShadowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mShadowView.setVisibility(View.INVISIBLE);
        /** setlayertype */
        mShadowView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // On Android R and later, setFitInsetsTypes(0) stops the system from insetting the window
        // for system bars, so coordinates stay full-screen.
        if (MinScreenUtil.isAboveAndroidR()) {
            VLog.d(TAG, "setFitInsetsTypes as 0");
            MinScreenUtil.invokeMethod(mWMParams, "setFitInsetsTypes", new Class[]{int.class}, new Object[]{0});
        }
    }

    /**
     * Publishes the static instance first, then loads the screen size, the default and saved
     * docking points, and the managers that the rest of setup depends on.
     */
    private void init() {
        mMinScreenService = this;
        final Context context = getApplicationContext();

        initVarFromRes();

        mCurvedScreenEdge = MinScreenUtil.getCurvedScreenEdge();
        
        // Recomputed because start() may have changed mScale after the field initializer ran.
        mFactor = 1.0f / mScale;
        showNav = FtFeature.isFeatureSupport(mask);
        Log("show navigationbar = " + showNav);

        /** display */
        mDisplayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        mDisplay = mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY);
        Point screenSize = DisplayUtils.getScreenSize(getApplicationContext());
        mSize.x = screenSize.x;
        mSize.y = screenSize.y;
        // Sizes in tenths of an inch: the screen's diagonal; the smallest window is a 2.5 inch screen.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Example: 1080x2340 pixels at 400 dpi on both axes is 2.7 by 5.85 inches; the hypotenuse
        // is about 6.44, so the value stored is 64.
        mScreenSizeX10 = (int) (Math.hypot(mSize.x / metrics.xdpi, mSize.y / metrics.ydpi) * 10 + 0.5f);
        mWinSizeX10 = new int[] {25};

        // Default docking points put the window in the bottom corners; at 1080x2340 with factor
        // 0.5 and zero padding, y = 1170 and the right x = 540.
        int y = (int) (mSize.y - (mSize.y * mFactor) - mTitleHeight - mBottomHeight);
        int x = (int) (mSize.x - (mSize.x * mFactor) - (mLeftPadding * 2));

        // Reads the model from a system property by reflection, falling back to a second property
        // when the first yields "unknown".
        String modeName = "unknown";
        try {
            modeName = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "ro.vivo.product.model", "unknown");
        } catch (Exception e) {
            VLog.e(TAG, "init: " + e);
        }
        if ("unknown".equalsIgnoreCase(modeName)) {
            try {
                modeName = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "ro.product.model.bbk", "unknown");
            } catch (Exception e) {
                VLog.e(TAG, "init: " + e);
            }
        }
        // For one model value, both default coordinates shift by one pixel.
        if ("PD1610".equals(modeName)) {
            y++;
            x++;
        }
        // The primary and secondary displays keep separate preference keys, so each remembers its
        // own docking points and side.
        if (mIsPrimayDisplay) {
            mLeftPosition.x = SharedPreferenceUtils.getInt(context, "left_history_position_x", 0);
            mLeftPosition.y = SharedPreferenceUtils.getInt(context, "left_history_position_y", y);
            mRightPosition.x = SharedPreferenceUtils.getInt(context, "right_history_position_x", x);
            mRightPosition.y = SharedPreferenceUtils.getInt(context, "right_history_position_y", y);
            /** the last float windows position */
            mWindowRight = SharedPreferenceUtils.getBoolean(context, "last_min_window_postion", true);
        } else {
            mLeftPosition.x = SharedPreferenceUtils.getInt(context, "left_history_position_x_second_display", 0);
            mLeftPosition.y = SharedPreferenceUtils.getInt(context, "left_history_position_y_second_display", y);
            mRightPosition.x = SharedPreferenceUtils.getInt(context, "right_history_position_x_second_display", x);
            mRightPosition.y = SharedPreferenceUtils.getInt(context, "right_history_position_y_second_display", y);
            mWindowRight = SharedPreferenceUtils.getBoolean(context, "last_min_window_postion_second_display", true);
        }

        mWallpaperManager = (WallpaperManager) WallpaperManager.getInstance(context);
        mStatusManager = MinScreenStatusManager.getInstance();
        // The scale helper needs this instance; setEditorMode, hideMinScreen and the listener
        // getters rely on it existing.
        mScaleProcess = new ScaleProcess(this);
        mPhonemMnager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Built with the main looper; hookTouchEvent and removeTouchEvent go through it.
        mInputFilterUtil = new FtInputFilterUtil(context, mContext.getMainLooper());
    }

    /**
     * Width of the curved edge; -1 until init loads it. When it exceeds mLeftPadding,
     * computeMoveRange keeps the window off both curved edges and getMinScreenMinSize raises the
     * minimum scale.
     */
    public int mCurvedScreenEdge = -1;

    private void initVarFromRes() {
        getResources();
    }

    /**
     * Draws getBackground() rotated to the cached rotation: at 90 it shifts down by the short
     * screen side and turns -90 degrees, at 270 it shifts right by the drawable height and turns
     * 90, and 0 or 180 draws unrotated. A null background draws nothing.
     */
    private class BackgroundView extends View {
        private Rect mClipRect = new Rect();

        public BackgroundView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Drawable background = MinScreenService.this.getBackground();
            if (background != null) {
                canvas.save();
                int rotateDegrees = 0;
                int rotation = MinScreenService.this.getRotation();
                if (rotation == Surface.ROTATION_90) {
                    int size = Math.min(MinScreenService.this.mSize.x, MinScreenService.this.mSize.y);
                    canvas.translate(0, size);
                    rotateDegrees = -90;
                } else if (rotation == Surface.ROTATION_180) {
                } else if (rotation == Surface.ROTATION_270) {
                    canvas.translate(background.getBounds().height(), 0);
                    rotateDegrees = 90;
                }
                canvas.rotate(rotateDegrees);
                background.draw(canvas);
                canvas.restore();
            }
        }
    }

    /**
     * For multi-screen, we do not want to tap at the screen edge be regarded as back behavior.
     */
    public boolean isOutsideAreaTouchValid() {
        // isMutilScreen returns this value, so getStateBarHeight(true) returns the plain
        // status-bar height.
        return true;
    }

    /**
     * Add touch event to minscreen surface.
     */
    private void bindEvent() {
        // A null handler means display callbacks arrive on the calling thread's looper.
        mDisplayManager.registerDisplayListener(this, null);

        if (mPhonemMnager != null){
            mPhonemMnager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        if (mDisplayMagnificationOberser == null){
            // Callbacks arrive on mHandle. Magnification switching on closes the window and clears
            // mCanRemoveFilter; switching off re-hooks the filter. A change to the accessibility
            // service list closes the window when either checked service appears in it.
            mDisplayMagnificationOberser = new ContentObserver(mHandle) {
                @Override
                public void onChange(final boolean selfChange, Uri uri) {
                    String name = uri.getLastPathSegment();
                    Log("mDisplayMagnificationOberser changed : name=" + name);
                    // Once an exit has begun, setting writes made during restore must not trigger
                    // a second close or a re-hook.
                    if (mStatusManager != null && mStatusManager.isWillExit()) {
                        return;
                    }
                    if (MinScreenService.ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED.equals(name)) {
                        if (getDispalyMagnificationSettingsValue() != 0) {
                            mCanRemoveFilter = false;
                            MinScreenUtil.closeMinScreen();
                        } else {
                            hookTouchEvent();
                        }
                    } else if (MinScreenService.ACCESSIBILITY_DISPLAY_MAGNIFICATION_NAVBAR_ENABLED.equals(name)){
                        if (getDispalyMagnificationNavbarSettingsValue() != 0) {
                            mCanRemoveFilter = false;
                            MinScreenUtil.closeMinScreen();
                        } else {
                            hookTouchEvent();
                        }
                    } else if (MinScreenService.ENABLED_ACCESSIBILITY_SERVICE.equals(name)){
                        if (isTalkBackTurnOn()) {
                            MinScreenUtil.closeMinScreen();
                        } else if (isSelectToSpeakOn()){
                            MinScreenUtil.closeMinScreen();
                        }
                   }
                }
            };
        }
        // Each magnification setting is watched for the current user, its value is recorded, and
        // then it is forced to 0; recording before writing keeps the original for restore.
        MinScreenUtil.invokeMethodforUser(getContentResolver(), "registerContentObserver",
                new Class[]{Uri.class, boolean.class, ContentObserver.class, int.class},
                new Object[]{Settings.Secure.getUriFor(ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED), true, mDisplayMagnificationOberser, MinScreenUtil.getCurrentUser()});
        mDisplayMagnificationValue = getDispalyMagnificationSettingsValue();
        putDispalyMagnificationSettingsValue(false);

        MinScreenUtil.invokeMethodforUser(getContentResolver(), "registerContentObserver",
                new Class[]{Uri.class, boolean.class, ContentObserver.class, int.class},
                new Object[]{Settings.Secure.getUriFor(ACCESSIBILITY_DISPLAY_MAGNIFICATION_NAVBAR_ENABLED), true, mDisplayMagnificationOberser, MinScreenUtil.getCurrentUser()});
        mDisplayMagnificationNavbarValue = getDispalyMagnificationNavbarSettingsValue();
        putDispalyMagnificationNavbarSettingsValue(false);

        // The service-list URI is registered through the plain API, without the per-user
        // reflective call used for the magnification keys.
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor(ENABLED_ACCESSIBILITY_SERVICE), true,
                mDisplayMagnificationOberser);
        // Saves the current user's enabled-services string, then empties it if it was non-empty;
        // restoreSelectToSpeak uses the saved copy.
        mAccessibility = (String) MinScreenUtil.invokeStaticMethodForResult("android.provider.Settings$Secure", "getStringForUser",
                new Class[] {ContentResolver.class, String.class, int.class}, new Object[] {getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, MinScreenUtil.getCurrentUser()});
        if (!TextUtils.isEmpty(mAccessibility)) {
            MinScreenUtil.invokeStaticMethod("android.provider.Settings$Secure", "putStringForUser", new Class[] {ContentResolver.class, String.class, String.class, int.class},
                    new Object[] {getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "", MinScreenUtil.getCurrentUser()});
        }

        // Saved so restoreAccessibilityButtonTargets can write the targets back during teardown.
        mAccessibilityButtonTargets = MinScreenUtil.getAccessibilityButtonTargets(getApplicationContext());
    }

    /**
     * An empty saved value means nothing to restore, and clearing after a restore prevents writing
     * the same targets twice.
     */
    private void restoreAccessibilityButtonTargets() {
        if (!TextUtils.isEmpty(mAccessibilityButtonTargets)) {
            MinScreenUtil.setAccessibilityButtonTargets(getApplicationContext(), mAccessibilityButtonTargets);
            mAccessibilityButtonTargets = "";
        }
    }

    public ContentResolver getContentResolver() {
        return mContext.getContentResolver();
    }

    /**
     * Reads the magnification flag for the current user with default 0; the NAVBAR variant below
     * does the same for its own key.
     */
    private int getDispalyMagnificationSettingsValue() {
        return (int) MinScreenUtil.invokeStaticMethodForResult("android.provider.Settings$Secure", "getIntForUser",
                new Class[]{ContentResolver.class, String.class, int.class, int.class},
                new Object[]{getContentResolver(), ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, 0, MinScreenUtil.getCurrentUser()});
    }

    private void putDispalyMagnificationSettingsValue(boolean set) {
        MinScreenUtil.invokeStaticMethod("android.provider.Settings$Secure", "putIntForUser",
                new Class[]{ContentResolver.class, String.class, int.class, int.class},
                new Object[]{getContentResolver(), ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, set ? 1 : 0, MinScreenUtil.getCurrentUser()});
    }

    /**
     * Turns a setting back on only if it was on before start and is now off; the write uses 1, not
     * the recorded value.
     */
    private void restoreMagnificationSettings() {
        if (mDisplayMagnificationValue != 0) {
            if (getDispalyMagnificationSettingsValue() == 0) {
                putDispalyMagnificationSettingsValue(true);
            }
        }
        if (mDisplayMagnificationNavbarValue != 0){
            if (getDispalyMagnificationNavbarSettingsValue() == 0) {
                putDispalyMagnificationNavbarSettingsValue(true);
            }
        }
    }

    /**
     * Writes back only when the saved list was non-empty. If isTalkBackTurnOn matched during the
     * session, a fixed list of two hard-coded components is written; otherwise the saved string
     * is.
     */
    private void restoreSelectToSpeak() {
        if (!TextUtils.isEmpty(mAccessibility)) {
            if (mTalkbackOn) {
                MinScreenUtil.invokeStaticMethod("android.provider.Settings$Secure", "putStringForUser", new Class[] {ContentResolver.class, String.class, String.class, int.class},
                        new Object[] {getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                                "com.google.android.marvin.talkback/com.google.android.accessibility.selecttospeak.SelectToSpeakService:com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService",
                                MinScreenUtil.getCurrentUser()});
            } else {
                MinScreenUtil.invokeStaticMethod("android.provider.Settings$Secure", "putStringForUser", new Class[] {ContentResolver.class, String.class, String.class, int.class},
                        new Object[] {getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, mAccessibility, MinScreenUtil.getCurrentUser()});
            }
        }
    }

    private int getDispalyMagnificationNavbarSettingsValue() {
        return (int)MinScreenUtil.invokeStaticMethodForResult("android.provider.Settings$Secure", "getIntForUser",
                new Class[]{ContentResolver.class, String.class, int.class, int.class},
                new Object[]{getContentResolver(), ACCESSIBILITY_DISPLAY_MAGNIFICATION_NAVBAR_ENABLED, 0, MinScreenUtil.getCurrentUser()});
    }

    private void putDispalyMagnificationNavbarSettingsValue(boolean set) {
        MinScreenUtil.invokeStaticMethod("android.provider.Settings$Secure", "putIntForUser",
                new Class[]{ContentResolver.class, String.class, int.class, int.class},
                new Object[]{getContentResolver(), ACCESSIBILITY_DISPLAY_MAGNIFICATION_NAVBAR_ENABLED, set ? 1 : 0, MinScreenUtil.getCurrentUser()});
    }

    /**
     * Substring match on the calling user's service list. A match also sets mTalkbackOn, which is
     * only ever set to true here and so changes what restoreSelectToSpeak writes.
     */
    private boolean isTalkBackTurnOn() {
        String settingValue = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (settingValue != null) {
            VLog.d(TAG, "enabledServicesSetting=" + settingValue);
            // talk back setting content is com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService
            // or com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService:
            if (settingValue.contains("com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService")){
                mTalkbackOn = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the current user's list. When it is empty (the state after bindEvent cleared it), the
     * input filter is re-hooked 150 ms later; a null list returns false without doing anything.
     */
    private boolean isSelectToSpeakOn() {
        String settingValue = (String) MinScreenUtil.invokeStaticMethodForResult("android.provider.Settings$Secure", "getStringForUser",
                new Class[]{ContentResolver.class, String.class, int.class},
                new Object[]{getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, MinScreenUtil.getCurrentUser()});
        VLog.d(TAG, "enabledServicesSetting= " + settingValue);
        if (settingValue != null) {
            if (settingValue.contains("com.google.android.marvin.talkback/com.google.android.accessibility.selecttospeak.SelectToSpeakService")) {
                return true;
            }
            if (settingValue.length() == 0) {
                mHandler.postDelayed(() -> hookTouchEvent(), 150);
            }
        }
        return false;
    }

    /**
     * Derived from the configuration orientation, so only ROTATION_90 (landscape) or ROTATION_0
     * (anything else) can come back.
     */
    public int getDisplayRotation() {
        int configOrientation = getApplicationContext().getResources().getConfiguration().orientation;
        if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Surface.ROTATION_90;
        } else {
            return Surface.ROTATION_0;
        }
    }

    public int getMSRotation() {
        if (mMinScreenSurface == null) {
            return Surface.ROTATION_0;
        }
        return mMinScreenSurface.getCurrRotation();
    }

    /**
     * The image size is always given short side first. The surface size swaps width and height for
     * 90 and 270, and the surface is anchored at the touch rect's top-left.
     */
    private MinScreenSurface createMinScreenSurface() {
        MinScreenSurface surface = MinScreenSurface
                .createMSSurface(mTouchRect, null, getApplicationContext());
        if (mSize.x > mSize.y) {
            surface.setImageSize(mSize.y, mSize.x, true);
        } else {
            surface.setImageSize(mSize.x, mSize.y, true);
        }
        int rotation = getRotation();
        Log("rotation:" + rotation + " mTouchRect:" + mTouchRect);

        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            surface.setSize((int) mTouchRect.width(), (int) mTouchRect.height(), false);
        } else {
            surface.setSize((int) mTouchRect.height(), (int) mTouchRect.width(), false);
        }
        surface.setRotation(rotation, mTouchRect.left, mTouchRect.top, false);
        surface.setPosition(mTouchRect.left, mTouchRect.top, false);

        return surface;
    }

    /**
     * Exceptions from release are logged so they do not escape broadcast delivery.
     */
    private BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                release();
            } catch (Exception exp) {
                LogUtils.w(TAG, "release now exp = ." + exp);
            }
        }
    };

    public int getTitleBarHeight() {
        return mTitleBarHeight;
    }

    public int getTitleHeight() {
        return ((int) mTitleHeight);
    }

    public int getBottomBarHeight() {
        return mBottomBarHeight;
    }

    public int getBottomHeight() {
        return ((int) mBottomHeight);
    }

    private WindowManager.LayoutParams mWMParams;

    public boolean filterCheck(MotionEvent ev) {
        if (isDestroy()) {
            Log("server is stop,throw the event!");
            return false;
        }
        LogUtils.i(TAG, "mMousePanel == null return false");
        return false;
    }

    public int getScreenWidth() {
        return mSize.x;
    }

    public int getScreenHeight() {
        return mSize.y;
    }

    private PointF mTempPos = new PointF();
    private PointF mCurPos = new PointF();

    /**
     * curX and curY act as deltas: the new corner is mCurPos minus them, then clamped. For
     * example, mCurPos.x 300 and curX 20 give 280, which stays if within mMinLeft..mMaxLeft.
     */
    public void moveWindow(float curX, float curY) {
        float offsetX = mCurPos.x - curX;
        float offsetY = mCurPos.y - curY;

        if (offsetX > mMaxLeft) {
            offsetX = mMaxLeft;
        } else if (offsetX < mMinLeft) {
            offsetX = mMinLeft;
        }
        if (offsetY > mMaxTop) {
            offsetY = mMaxTop;
        } else if (offsetY < mMinTop) {
            offsetY = mMinTop;
        }
        setWindowRect(offsetX, offsetY, mPanleWidth, mPanleHeight);
        if (mMoveUpdateUI) {
            updateMinScreenFramePosition(offsetX, offsetY);
        }
        mCurPos.x = offsetX;
        mCurPos.y = offsetY;
    }

    private boolean isAnimStop() {
        if (mAnim == null || !mAnim.isRunning()) {
            return true;
        }
        return false;
    }

    /**
     * Under the shared lock: ends any running animation, returns if an exit is underway, cancels
     * the screenshot and a pending hide, then closes the window. newRotation is only logged.
     */
    public void onChangeOrientation(int newRotation) {
        synchronized (mLock) {
            Log("onChangeOrientation   rotation:" + newRotation);
            if (isDestroy()) {
                return;
            }
            // end() jumps the animation to its final value and fires its end listeners, so the
            // status-manager unlock still happens.
            if (!isAnimStop()) {
                mAnim.end();
            }
            if (mStatusManager.isWillExit()) {
                return;
            }
            if (mCurrentTask != null) {
                mCurrentTask.cancel(true);
            }
            if (mHandle.hasMessages(HIDEN_LAYER)) {
                Log("the message quue has hiden layer message,directly remove the message when onChangeOrientation");
                mHandle.removeMessages(HIDEN_LAYER);
            }
            MinScreenUtil.closeMinScreen();
        }
    }

    public void takeSnapshot(final Runnable doAfter) {
        takeSnapshot(doAfter, false);
    }

    /**
     * Take snapshot to update minscreen texture.
     * 
     * @param doAfter
     * @param refresh : if request refresh texture even when min screen is displayed
     */
    public void takeSnapshot(final Runnable doAfter, boolean refresh) {
        // Frame updates stay off until the task finishes or the hide message runs; a refresh
        // request passes 1 so the task takes a full portrait-sized screenshot.
        Log("takeSnapshot");
        mMoveUpdateUI = false;
        if (mCurrentTask != null) {
            mCurrentTask.cancel(true);
        }
        mCurrentTask = new ScreenShotTask(doAfter);
        mCurrentTask.execute(refresh ? 1 : 0);
    }

    /**
     * Runs the screenshot off the UI thread, then stores the bitmap on the UI thread and either
     * queues HIDEN_LAYER carrying doAfter or, when the layer is already hidden, runs doAfter at
     * once.
     */
    public class ScreenShotTask extends AsyncTask<Integer, Integer, Bitmap> {
        private Runnable mDoAfter;
        /**
         * Set only in onPostExecute; a cancelled AsyncTask skips onPostExecute, so a cancelled
         * task never reports finished.
         */
        private boolean mIsFinish = false;

        public ScreenShotTask(final Runnable doAfter) {
            mDoAfter = doAfter;
        }

        @Override
        protected void onPreExecute() {
            mMoveUpdateUI = false;
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // The surface may be created here on the worker thread if no earlier call made it.
            int type = params[0];
            boolean refresh = type == 1;
            if (mMinScreenSurface == null) {
                mMinScreenSurface = createMinScreenSurface();
            }
            return refresh ? mMinScreenSurface.screenshot(Math.min(mSize.x, mSize.y), Math.max(
                    mSize.x, mSize.y)) : mMinScreenSurface.screenshot();
        }

        private void writeFile(String name, Bitmap bitmap) {
            File savePath = new File("/sdcard/" + name + ".png");
            try {
                savePath.createNewFile();
            } catch (IOException e) {
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(savePath);
                if (fos != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();

                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            Log("onPostExecute  screenshot is null?" + (bitmap == null));
            // The previous bitmap is recycled before being replaced, so only the newest screenshot
            // stays in memory.
            if (mScreenShot != null && !mScreenShot.isRecycled()) {
                mScreenShot.recycle();
            }
            mScreenShot = bitmap;
            if (!isMinLayerHiden()) {
                Message msg = mHandle.obtainMessage();
                msg.obj = mDoAfter;
                // The runnable is handed to the message and cleared here, so it runs once through
                // the handler and not again below.
                this.mDoAfter = null;
                msg.what = HIDEN_LAYER;
                mHandle.sendMessageDelayed(msg, mScreenRefreshDelay);
            } else {
                Log("the layer is hiden,no need send hiden message");
                if (mDoAfter != null) {
                    mDoAfter.run();
                }
                mMoveUpdateUI = true;
            }
            mIsFinish = true;
            Log("Task done!");
        }

        public boolean isFinish() {
            return mIsFinish;
        }
    }

    private void computeMoveRange() {
        computeMoveRange(mPanleWidth, mPanleHeight);
    }

    /**
     * Example: width 1080, panel 540, padding 10, curved edge 20 gives mMinLeft 10 and mMaxLeft
     * 1080-560-10 = 510. Without a curved edge wider than the padding, the range is 0 to 520.
     * mMaxTop leaves room for the panel plus both bars.
     */
    private void computeMoveRange(int w, int h) {
        if (mCurvedScreenEdge > mLeftPadding) {
            mMinLeft = mCurvedScreenEdge - mLeftPadding;
            mMaxLeft = mSize.x - (w + (mLeftPadding * 2)) - mMinLeft;
        } else {
            mMinLeft = 0f;
            mMaxLeft = mSize.x - (w + (mLeftPadding * 2));
        }
        mMinTop = getStateBarHeight(true);
        mMaxTop = mSize.y - h - mBottomHeight - mTitleHeight;
        LogUtils.d(TAG, "max top:" + mMaxTop + " min top:" + mMinTop + "  max left:" + mMaxLeft +
                "  min left:" + mMinLeft);
    }

    /* Min Scaled UpslideView Hight */
    private int mUpslideViewHeight = 0;

    /**
     * Upslide height scaled by mFactor; at its initial 0 the bottom strip starts at the content
     * bottom.
     */
    public int getMinUpslideViewHeight() {
        return (int) (mUpslideViewHeight * mFactor);
    }

    /**
     * Loads the status-bar height on first use, then scales it; for example 96 px at factor 0.5
     * gives 48.
     */
    public int getMinStateBarHeight() {
         if (mStateBarHeight == 0) {
            getStateBarHeight();
        }
        return (int) (mStateBarHeight * mFactor);
    }

    /**
     * Without getRealHeight, or with isMutilScreen true, it returns the cached status-bar height.
     * Otherwise it returns the model inset, ear height or hole height by device feature, and 0 if
     * none applies.
     */
    public int getStateBarHeight(boolean getRealHeight) {
        if (!getRealHeight || isMutilScreen()) {
            return getStateBarHeight();
        }
        if (MinScreenUtil.isRelativeProduct("PD1730")){
            return mSafeInsetTop;
        } else if (MinScreenUtil.isAboveAndroidO() && FtFeature
                .isFeatureSupport(FtFeature.FEATURE_EAR_PHONE_MASK)) {
            return FtDeviceInfo.getEarHeight(getApplicationContext());
        } else if (FtFeature.isFeatureSupport("vivo.hardware.holescreen")) {
            return getHoleHeight();
        }
        return 0;
    }

    /**
     * Looks up the internal status_bar_height dimen id by reflection. A failure leaves 0, and
     * since 0 is not cached as a result, the lookup is retried on the next call.
     */
    public int getStateBarHeight() {
        if (mStateBarHeight != 0) {
            return mStateBarHeight;
        }
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            Log("get status bar height fail" + e);
        }
        mStateBarHeight = statusBarHeight;
        return statusBarHeight;
    }

    /**
     * Clamps the final position, drops a pending screenshot and hide, and moves the layer, then
     * files the corner under the nearer side and remembers the previous side.
     */
    public void onMoveUp() {
        Log("onMoveUp");
        if (mCurPos.x > mMaxLeft) {
            mCurPos.x = mMaxLeft;
        } else if (mCurPos.x < mMinLeft) {
            mCurPos.x = mMinLeft;
        }
        if (mCurPos.y > mMaxTop) {
            mCurPos.y = mMaxTop;
        } else if (mCurPos.y < mMinTop) {
            mCurPos.y = mMinTop;
        }
        if (mCurrentTask != null && !mCurrentTask.isFinish()) {
            mCurrentTask.cancel(true);
        }
        if (mHandle.hasMessages(HIDEN_LAYER)) {
            mHandle.removeMessages(HIDEN_LAYER);
        }
        if (!isScreenOff()){
            updateLayer();
        }
        mMoveUpdateUI = true;
        /** Update Min-Screen position */
        mPreWindowRight = mWindowRight;
        // Equivalent to x <= (mMinLeft + mMaxLeft) / 2. With range 0..540, x 200 docks left (200
        // <= 340) and x 300 docks right (300 > 240).
        if (mCurPos.x <= mMaxLeft + mMinLeft - mCurPos.x) {
            mLeftPosition.x = (int) mCurPos.x;
            mLeftPosition.y = (int) mCurPos.y;
            mWindowRight = false;
        } else {
            mRightPosition.x = (int) mCurPos.x;
            mRightPosition.y = (int) mCurPos.y;
            mWindowRight = true;
        }
        updateMinScreenFramePosition(mCurPos.x, mCurPos.y);
        updateTitleButton(mWindowRight);
    }

    public float getScreenshotOffsetX() {
        return mLeftPadding;
    }

    public float getScreenshotOffsetY() {
        return mTitleHeight;
    }

    /**
     * The value of actual expand value
     */
    public float getExpandTopLen() {
        return mExpandTopLen;
    }

    public RectF getExpandTopRect() {
       return mExpandTouchTopArea;
    }

    public RectF getExpandBottomRect() {
        return mExpandTouchBottomArea;
    }

    public float getExpandBottomLen() {
        return mExpandBottomLen;
    }

    public void removeTouchEvent() {
       if (mInputFilterUtil != null) {
           mInputFilterUtil.setInputFilter(null);
       }
    }

    /**
     * Reuses one filter instance; setInputFilter replaces whatever filter is installed.
     */
    public void hookTouchEvent() {
        VLog.d(TAG, "setInputFilter");
        if (mInputFilter == null) {
            mInputFilter = new SSInputFilter(this);
        }
        VLog.d(TAG, "setInputFilter mInputFilter=" + mInputFilter);
        mInputFilterUtil.setInputFilter(mInputFilter);
    }

    public Context getContext() {
        return mContext;
    }

    public ITouchCtrl getITouchCtrl(){
        return mITouchCtrl;
    }

    /**
     * Last top-left corner for each docking side; mWindowRight chooses which one places the
     * window.
     */
    private Point mLeftPosition = new Point();
    private Point mRightPosition = new Point();

    public Drawable getBackground() {
        return null;
    }

    /*
     * when float Window change position not change the right or left,
     * maybe has some differ if window's left equal right
     */
    private void ajustPosToValid() {
        // A right point lying in the left half (x < mMaxLeft - x) falls back to the default
        // bottom-right corner, and a left point in the right half falls back to bottom-left. With
        // mMaxLeft 540, a right x of 200 resets to the default.
        if (mRightPosition.x < (mMaxLeft - mRightPosition.x)) {
            mRightPosition.x = (int) (mSize.x - (mSize.x * mFactor) - (mLeftPadding * 2));
            mRightPosition.y = (int) (mSize.y - (mSize.y * mFactor) - mTitleHeight - mBottomHeight);
        }

        if (mLeftPosition.x > (mMaxLeft - mLeftPosition.x)) {
            mLeftPosition.x = 0;
            mLeftPosition.y = (int) (mSize.y - (mSize.y * mFactor) - mTitleHeight - mBottomHeight);
        }
    }

    /**
     * True while the saved docking points are in portrait coordinates; every conversion between
     * orientations flips it.
     */
    private boolean mValidInPortrait = true;

    private void saveSharePreference() {
        final Context context = getApplicationContext();
        int rotation = getRotation();
        // Points held in landscape coordinates are converted back to portrait before saving, so
        // stored preferences are always portrait.
        if ((rotation == Surface.ROTATION_270 || rotation == Surface.ROTATION_90) && !mValidInPortrait) {
            convertPointFromLandscape(mLeftPosition, false);
            convertPointFromLandscape(mRightPosition, false);
        }
        ajustPosToValid();

        if (mIsPrimayDisplay) {
            SharedPreferenceUtils.putBoolean(context, "last_min_window_postion", mWindowRight);
            SharedPreferenceUtils.putInt(context, "left_history_position_x", mLeftPosition.x);
            SharedPreferenceUtils.putInt(context, "left_history_position_y", mLeftPosition.y);
            SharedPreferenceUtils.putInt(context, "right_history_position_x", mRightPosition.x);
            SharedPreferenceUtils.putInt(context, "right_history_position_y", mRightPosition.y);
            SharedPreferenceUtils.putBoolean(context, "first_load_min_screen", false);
        } else {
            SharedPreferenceUtils.putBoolean(context, "last_min_window_postion_second_display", mWindowRight);
            SharedPreferenceUtils.putInt(context, "left_history_position_x_second_display", mLeftPosition.x);
            SharedPreferenceUtils.putInt(context, "left_history_position_y_second_display", mLeftPosition.y);
            SharedPreferenceUtils.putInt(context, "right_history_position_x_second_display", mRightPosition.x);
            SharedPreferenceUtils.putInt(context, "right_history_position_y_second_display", mRightPosition.y);
            SharedPreferenceUtils.putBoolean(context, "first_load_min_screen_second_display", false);
        }
    }

    /** release bitmap resource */
    private void recyleBitmap() {
        if (mScreenShot != null && !mScreenShot.isRecycled()) {
            mScreenShot.recycle();
            mScreenShot = null;
        }
    }

    /**
     * Runs from release(). Preferences are saved first while the positions are still valid;
     * settings restore, bitmap recycling and the static resets come last.
     */
    private void doRecyle() {

        saveSharePreference();

        if (!isAnimStop()) {
            mAnim.cancel();
        }
        mHandle.removeMessages(HIDEN_LAYER);
        // Checks the static instance, which is cleared further down, so a second pass skips
        // destroying the surface.
        if (mMinScreenService != null) {
            MinScreenSurface.destroyMSSurface();
            mMinScreenSurface = null;
        }
        // When the observer closed the window because magnification came on, the filter is left
        // installed.
        if (mCanRemoveFilter) {
            removeTouchEvent();
        }
        if (!mIsScreenOff) {
            removeBindViews();
        }
        if (mDisplayManager != null) {
            mDisplayManager.unregisterDisplayListener(this);
        }
        if (mPhonemMnager != null) {
            mPhonemMnager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (null != mDisplayMagnificationOberser) {
            getContentResolver().unregisterContentObserver(mDisplayMagnificationOberser);
        }
        restoreMagnificationSettings();
        restoreSelectToSpeak();
        restoreAccessibilityButtonTargets();
        recyleBitmap();
        notifySystemSwitcherChange(false);
        mMinScreenService = null;
        mStatusManager = null;
        mEventProcess = null;
        MinScreenStatusManager.onRecyle();
        EventProcess.onRecyle();
        mHandler.removeCallbacksAndMessages(null);
    }

    private void listenBroadcastReceiver() {
       final IntentFilter innerInputFilter = new IntentFilter();
       innerInputFilter.addAction(Intent.ACTION_USER_PRESENT);
       innerInputFilter.addAction("com.vivo.action.KEYGUARD_STATE_CHANGED");
       innerInputFilter.addAction("intent.action.super_power_save");
       innerInputFilter.addAction("intent.action.super_power_save_send");
       innerInputFilter.addAction("com.android.action.BBK_LOCK_SCREEN");
       innerInputFilter.addAction("android.intent.action.WALLPAPER_CHANGED");

      innerInputFilter.addAction("com.android.service.hallobserver.lock");
      innerInputFilter.addAction("com.android.service.hallobserver.unlock");
      innerInputFilter.addAction("com.cn.google.AlertClock.ALARM_ALERT_begin");
      innerInputFilter.addAction("com.vivo.pem.setres");
      innerInputFilter.addAction("com.vivo.action.livewallpaper.changed");
      innerInputFilter.addAction("android.intent.action.USER_SWITCHED");

      final IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(Intent.ACTION_SHUTDOWN);
      intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
      intentFilter.addAction(Intent.ACTION_SCREEN_ON);
      intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
    }

    /**
     * Installs a handler on the calling thread that, on any uncaught throwable, notifies the
     * switcher and kills this process.
     */
    public void caughtThreadException() {
        Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread aThread, Throwable aException) {
                VLog.d(TAG, "caughtThreadException-->Process.killProcess() error: " + aException);
                notifySystemSwitcherChange(false);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    private void notifySystemSwitcherChange(boolean show) {
    }

    public boolean isMinLayerHiden() {
        return !mMinLayerVisible;
    }

    /**
     * Both hideMinLayer and showMinLayer are idempotent through mMinLayerVisible; repeated calls
     * do nothing until the state flips.
     */
    public void hideMinLayer() {
        if (!mMinLayerVisible) {
            return;
        }
        Log("hideMinLayer");
        mMinLayerVisible = false;
        if (mMinScreenSurface != null) {
            mMinScreenSurface.hideMinSurface(true);
        }
    }

    public void showMinLayer(float scale) {
        if (mMinLayerVisible) {
            return;
        }
        Log("showMinLayer");
        mMinLayerVisible = true;
        if (mMinScreenSurface == null) {
            mMinScreenSurface = createMinScreenSurface();
        }
        // The pivot is relative to the surface, so the content offsets are subtracted from the
        // scale centers.
        mMinScreenSurface.setScale(scale, scale, getScaleCenterX() - mLeftPadding,
                getScaleCenterY() - mTitleHeight, false, mTouchRect.left, mTouchRect.top);
        mMinScreenSurface.showMinSurface(true);
    }

    /**
     * Makes sure the surface exists; showLargeLayer below does the same.
     */
    private void hideLargeLayer() {
        Log("hideLargeLayer");
        if (mMinScreenSurface == null) {
            mMinScreenSurface = createMinScreenSurface();
        }
    }

    private void showLargeLayer() {
        Log("showLargeLayer");
        if (mMinScreenSurface == null) {
            mMinScreenSurface = createMinScreenSurface();
        }
    }

    private boolean mIsThreePointerEnable = false;
    private ShotSettingsObserver mShotSettingsObserver = null;
    final class ShotSettingsObserver extends ContentObserver {
        public ShotSettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            try {
                int threePointerStatues = (int) MinScreenUtil.invokeStaticMethodForResult("android.provider.Settings$System",
                        "getIntForUser", new Class[]{ContentResolver.class, String.class, int.class, int.class},
                        new Object[]{getApplicationContext().getContentResolver(),
                                "smartkey_shot_switch", 0,
                                MinScreenUtil.getCurrentUser()});
                // Only an exact value of 1 enables the feature; a missing setting reads as the
                // default 0.
                mIsThreePointerEnable = threePointerStatues == 1;
                Log("onChange threePointerEnable = " + mIsThreePointerEnable);
            } catch (SQLException sqle) {
                VLog.e(TAG, "onChange: " + sqle);
            }
        }
    }

    private boolean mIsHapticFeedbackEnable = false;
    private HapticFeedbackObserver mHapticFeedbackObserver = null;
    final class HapticFeedbackObserver extends ContentObserver {
        public HapticFeedbackObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            try {
                int feedbackStatues = (int) MinScreenUtil.invokeStaticMethodForResult("android.provider.Settings$System",
                        "getIntForUser", new Class[]{ContentResolver.class, String.class, int.class, int.class},
                        new Object[]{getApplicationContext().getContentResolver(),
                                "haptic_feedback_enabled", 0,
                                MinScreenUtil.getCurrentUser()});
                mIsHapticFeedbackEnable = feedbackStatues == 1;
                Log("onChange HapticFeedbackObserver = " + mIsHapticFeedbackEnable);
            } catch (SQLException sqle) {
                VLog.e(TAG, "onChange: " + sqle);
            }
        }
    }

    /**
     * Registers at most once. The initial value is read before registering, so the flag is correct
     * before any change arrives; callbacks come on mHandler and ignore descendant URIs.
     */
    private void registerShotSettingObserver() {
        if (mShotSettingsObserver != null) {
            return;
        }
        int threePointerStatues = (int)MinScreenUtil.invokeStaticMethodForResult("android.provider.Settings$System", "getIntForUser",
                new Class[]{ContentResolver.class, String.class, int.class, int.class},
                new Object[]{getApplicationContext().getContentResolver(),
                        "smartkey_shot_switch", 0,
                        MinScreenUtil.getCurrentUser()});
        ContentResolver cr = getApplicationContext().getContentResolver();
        mIsThreePointerEnable = threePointerStatues == 1;
        try {
            VLog.d(TAG, "registerShotSettingObserver threePointerEnable = " + mIsThreePointerEnable);
            mShotSettingsObserver = new ShotSettingsObserver(mHandler);
            MinScreenUtil.invokeMethodforUser(cr, "registerContentObserver",
                    new Class[]{Uri.class, boolean.class, ContentObserver.class, int.class},
                    new Object[]{Settings.System.getUriFor("smartkey_shot_switch"),
                            false, mShotSettingsObserver, MinScreenUtil.getCurrentUser()});
        } catch (SQLException sqle) {
            VLog.e(TAG, "registerShotSetting: " + sqle);
        }
    }

    private void registerHapticFeedbackObserver() {
        if (mHapticFeedbackObserver != null) {
            return;
        }
        int feedbackStatues = (int)MinScreenUtil.invokeStaticMethodForResult("android.provider.Settings$System", "getIntForUser",
                new Class[]{ContentResolver.class, String.class, int.class, int.class},
                new Object[]{getApplicationContext().getContentResolver(),
                        "haptic_feedback_enabled", 0,
                        MinScreenUtil.getCurrentUser()});
        ContentResolver cr = getApplicationContext().getContentResolver();
        mIsHapticFeedbackEnable = feedbackStatues == 1;
        try {
            VLog.d(TAG, "registerShotSettingObserver isHapticFeedbackEnable = " + mIsHapticFeedbackEnable);
            mHapticFeedbackObserver = new HapticFeedbackObserver(mHandler);
            MinScreenUtil.invokeMethodforUser(cr, "registerContentObserver",
                    new Class[]{Uri.class, boolean.class, ContentObserver.class, int.class},
                    new Object[]{Settings.System.getUriFor("haptic_feedback_enabled"),
                            false, mHapticFeedbackObserver, MinScreenUtil.getCurrentUser()});
        } catch (SQLException sqle) {
            VLog.e(TAG, "registerHapticFeedback: " + sqle);
        }
    }

    /**
     * Clears the field after unregistering, so a later register call works again; the haptic
     * variant below follows the same pattern.
     */
    private void unregisterShotSettingObserver() {
        if (mShotSettingsObserver == null) {
            return;
        }
        ContentResolver cr = getApplicationContext().getContentResolver();
        cr.unregisterContentObserver(mShotSettingsObserver);
        mShotSettingsObserver = null;
    }

    private void unregisterHapticFeedbackObserver() {
        if (mHapticFeedbackObserver == null) {
            return;
        }
        ContentResolver cr = getApplicationContext().getContentResolver();
        cr.unregisterContentObserver(mHapticFeedbackObserver);
        mHapticFeedbackObserver = null;
    }

    public boolean getThreePointerEnable() {
        return mIsThreePointerEnable;
    }

    public boolean getHapticFeedbackEnable() {
        return mIsHapticFeedbackEnable;
    }

    public int getHoleHeight() {
        int hole_y = Integer.parseInt(FtFeature.getFeatureAttribute(
                "vivo.hardware.holescreen", "hole_y", "0"));
        int hole_r = Integer.parseInt(FtFeature.getFeatureAttribute(
                "vivo.hardware.holescreen", "hole_radius", "0"));
        int height;
        // A nonzero hole_radius means a round hole, whose height is its top plus the diameter; for
        // example y 30 and radius 20 give 70. With radius 0, hole_height is added instead.
        if (MinScreenUtil.isRelativeProduct("PD1730")) {
            height = mSafeInsetTop;
        } else if (hole_r == 0) {
            int hole_h = Integer.parseInt(FtFeature.getFeatureAttribute("vivo.hardware.holescreen",
                    "hole_height", "0"));
            height = hole_y + hole_h;
        } else {
            height = hole_y + hole_r * 2;
        }
        return height;
    }

    public int getEarHeight() {
        if (MinScreenUtil.isRelativeProduct("PD1730")){
            return mSafeInsetTop;
        }
        return FtDeviceInfo.getEarHeight(getApplicationContext());
    }

    /**
     * show minscreen with the delay time
     * @param delayTime
     */
    public void showMinScreenWithDelayTime(int delayTime) {
        // A delay of 0 shows at once on the calling thread; otherwise SHOW_MIN_SCREEN goes through
        // mHandle, which also hooks the filter.
        Log("showMinScreenWithDelayTime delay=" + delayTime);
        if (delayTime == 0) {
            hookTouchEvent();
            showMinScreen();
        } else {
            mHandle.sendEmptyMessageDelayed(SHOW_MIN_SCREEN, delayTime);
        }
    }

    /**
     * Only valid after hideMinScreen has marked the screen off; any other call is logged and
     * ignored.
     */
    private void showMinScreen() {
        if (!mIsScreenOff) {
            Log("Exception:now the showMinScreen method shouldn't be called!");
            return;
        }
        Log("showMinScreen");
        mIsScreenOff = false;
        showMinLayer(mScale);
        startInAnimation();
    }

    private boolean isScreenOff() {
        return mIsScreenOff;
    }

    /**
     * Leaves editor or moving mode first so the position is settled, then hides the layers unless
     * an exit is underway, in which case it only ends the animation.
     */
    public void hideMinScreen() {
        Log("hideMinScreen");
        if (mStatusManager == null) {
            Log("hideMinScreen  mStatusManager is null, return");
            return;
        }
        mBackgroundDrawable = null;
        mIsScreenOff = true;

        /**
         * If the min-screen is on editor mode, we have to exit the mode
         */
        if (mStatusManager.isEditorMode()) {
            Log("hideMinScreen,  In editor mode,need change editor mode !");
            if (mScaleProcess.isScaleDown()) {
                mScaleProcess.virtualOnTouchUp();
            }
            setEditorMode();
        } else if (mStatusManager.isMovingState()) {
            Log("hideMinScreen,  In moving mode,need change moving up !");
            onMoveUp();
            mStatusManager.setMovingState(false);
        }

        if (mStatusManager.isWillExit()) {
            Log("hideMinScreen   will exit,end the animator!");
            if (!isAnimStop()) {
                mAnim.end();
            }
            return;
        }

        // Ending rather than cancelling lets the in-animation's end listener release the
        // status-manager lock.
        if (!isAnimStop()) {
            mAnim.end();
        }
        hideMinLayer();
        hideLargeLayer();
        if (mEventProcess != null) {
            mEventProcess.resetTouchStatus();
        }
    }

    public void updateFloatWindow() {

    }

    private boolean mIsPrimayDisplay = true;

    private void updateDisplayRotation() {
        mRotation = getDisplayRotation();
    }

    private int getRotation() {
        return mRotation;
    }

    private void updateMinScreenFramePosition(float offsetX, float offsetY) {
        mCurPos.x = offsetX;
        mCurPos.y = offsetY;
    }

    public void updateTitleButton(boolean isRight){

    }

    /**
     * 圆心缩放,表示本地时左边的left值,如显示在左,则表示左边的偏移距离 本地时,上边的top值,显示在上边
     */
    private float getScaleCenterX() {
        // The pivot slides with the window: with padding 0, panel 540 and screen 1080, a left of 0
        // gives pivot x 0 and a left of 540 gives 540, so a docked window scales toward its own
        // edge.
        return mLeftPadding + (mPanleWidth * mTouchRect.left / (mSize.x - mPanleWidth));
    }

    private float getScaleCenterY() {
        return mTitleHeight + (mPanleHeight * mTouchRect.top / (mSize.y - mPanleHeight));
    }

    /**
     * Swaps mSize to match the cached rotation, recomputes the panel and move range, converts the
     * saved points if the orientation flag disagrees, clamps both points, and sets the window rect
     * from the chosen side.
     */
    private void updateParams() {
        updateDisplayMetrics();
        mEventProcess = EventProcess.getInstance();
        /* init runtime env when minscreen start */
        updateDisplayRotation();
        int rotation = getRotation();
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            if (mSize.x > mSize.y) {
                Log("ajust screen width and height");
                int t = mSize.x;
                mSize.x = mSize.y;
                mSize.y = t;
            }
        } else {
            if (mSize.x < mSize.y) {
                Log("ajust screen width and height");
                int t = mSize.x;
                mSize.x = mSize.y;
                mSize.y = t;
            }
        }
        // mFactor must be current here; updateMinScreenSize sets it before calling.
        mPanleWidth = (int) (mSize.x * mFactor);
        mPanleHeight = (int) (mSize.y * mFactor);

        computeMoveRange(mPanleWidth, mPanleHeight);

        Log("mWindowRight:" + mWindowRight);

        if ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
                && mValidInPortrait) {
            convertPointFromPortrait(mLeftPosition);
            convertPointFromPortrait(mRightPosition);
            mValidInPortrait = false;
        } else if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                && !mValidInPortrait) {
            convertPointFromLandscape(mLeftPosition, true);
            convertPointFromLandscape(mRightPosition, true);
            mValidInPortrait = true;
        }

        // Both saved points are clamped, not just the active one, so switching sides later never
        // starts out of range.
        if (mLeftPosition.x > mMaxLeft) {
            mLeftPosition.x = (int) mMaxLeft;
        } else if (mLeftPosition.x < mMinLeft) {
            mLeftPosition.x = (int) mMinLeft;
        }

        if (mLeftPosition.y > mMaxTop) {
            mLeftPosition.y = (int) mMaxTop;
        } else if (mLeftPosition.y < mMinTop) {
            mLeftPosition.y = (int) mMinTop;
        }

        if (mRightPosition.x > mMaxLeft) {
            mRightPosition.x = (int) mMaxLeft;
        } else if (mRightPosition.x < mMinLeft) {
            mRightPosition.x = (int) mMinLeft;
        }

        if (mRightPosition.y < mMinTop) {
            mRightPosition.y = (int) mMinTop;
        } else if (mRightPosition.y > mMaxTop) {
            mRightPosition.y = (int) mMaxTop;
        }

        Point position = mWindowRight ? mRightPosition : mLeftPosition;

        setWindowRect(position.x, position.y, mPanleWidth, mPanleHeight);
    }

    private void convertPointFromPortrait(Point point) {
        convertPointFromLandscape(point, true);
    }

    /**
     * Maps a point proportionally between the movable ranges of the two orientations; portrait
     * true maps landscape to portrait, and false swaps source and destination. Example at
     * 1080x2340, factor 0.5, bar 96: (585,318) has fractions 0.5 and 0.5 and becomes (270,633).
     */
    private void convertPointFromLandscape(Point point, boolean portrait) {
        int transY = getStateBarHeight(true);
        float srcWidth = mSize.y - (mSize.y * mFactor) - (mLeftPadding * 2);
        float srcHeight = mSize.x - (mSize.x * mFactor) - mBottomHeight - mTitleHeight - transY;
        float dstWidth = mSize.x - (mSize.x * mFactor) - (mLeftPadding * 2);
        float dstHeight = mSize.y - (mSize.y * mFactor) - mBottomHeight - mTitleHeight - transY;
        if (!portrait) {
            float swap = srcWidth;
            srcWidth = dstWidth;
            dstWidth = swap;
            swap = srcHeight;
            srcHeight = dstHeight;
            dstHeight = swap;
        }

        // Fractions are clamped to 0..1, so points outside the old range land on the new range's
        // edges.
        float kw = (point.x / srcWidth);
        float kh = (float) ((point.y - transY)/ (srcHeight));
        kw = Math.min(Math.max(0, kw), 1);
        kh = Math.min(Math.max(0, kh), 1);

        float x = kw * dstWidth ;
        float y = kh * dstHeight + transY ;

        // Snap to the edges when within one pixel of them.
        x = (dstWidth - x) <= 1.0f ? dstWidth : (x <= 1.0f ? 0.0f : x);
        y = (dstHeight - y - transY) <= 1.0f ? (dstHeight + transY) : (y <= 1.0f ? 0.0f : y);

        point.x = (int) x;
        point.y = (int) y;
    }

    /**
     * Locks the status manager; the animator's end listener unlocks it.
     */
    private void startInAnimation() {
        if (mStatusManager != null) {
            mStatusManager.lock();
        }
        mAnim = getStartAnimatorEx();
        mAnim.start();
    }

    public boolean isMutilScreen() {
        return isOutsideAreaTouchValid();
    }

    /**
     * Builds the in-animation that scales the surface from mScale to 1.0 about the same pivot
     * showMinLayer used.
     */
    private Animator getStartAnimatorEx() {
        AnimatorSet set = new AnimatorSet();

        final ValueAnimator scaleAnim = ValueAnimator.ofFloat(mScale, 1.0f);
        VLog.d(TAG, "test min screen getStartAnimatorEx mScale: " + mScale + ", getScaleCenterX: " + getScaleCenterX()
                + ", mLeftPadding: " + mLeftPadding + ", getScaleCenterY: " + getScaleCenterY()
                + ", mTitleHeight: " + mTitleHeight + ", mTouchRect: " + mTouchRect + ", mPanleWidth: " + mPanleWidth
                + ", mSize: " + mSize);
        scaleAnim.setInterpolator(new CubicBezierInterpolator(0.27, 0.32, 0.00, 1.0));
        // With a 1 ms duration the scale reaches 1.0 on the first frame.
        scaleAnim.setDuration(1);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animValue = (float) animation.getAnimatedValue();
                mMinScreenSurface.setScale(animValue, animValue, getScaleCenterX()
                        - mLeftPadding, getScaleCenterY() - mTitleHeight, true,
                        mTouchRect.left, mTouchRect.top);
            }
        });
        scaleAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            // The platform also calls onAnimationEnd after a cancel, so the lock is released
            // either way.
            @Override
            public void onAnimationEnd(Animator animation) {
                mStatusManager.unLock();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        set.play(scaleAnim);
        return set;
    }

    public void startCloseAnimation() {
        startCloseMinScreenAnim(true);
    }

    /**
     * Scales from 1.0 back to mScale over 400 ms. When it ends, it unlocks, calls performCloseMS
     * and releases everything. The ValueAnimator itself is returned, so listeners the caller adds
     * attach to it.
     */
    private Animator getCloseAnimatorEx() {
        AnimatorSet set = new AnimatorSet();

        final ValueAnimator scaleAnim = ValueAnimator.ofFloat(1f, mScale);
        VLog.d(TAG, "test min screen getCloseAnimatorEx mScale: " + mScale + ", getScaleCenterX: " + getScaleCenterX()
                + ", mLeftPadding: " + mLeftPadding + ", getScaleCenterY: " + getScaleCenterY()
                + ", mTitleHeight: " + mTitleHeight + ", mTouchRect: "
                + mTouchRect + ", mPanleWidth: " + mPanleWidth + ", mSize: " + mSize);
        scaleAnim.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
        scaleAnim.setDuration(400);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animValue = (float) animation.getAnimatedValue();
                mMinScreenSurface.setScale(animValue, animValue, getScaleCenterX()
                        - mLeftPadding, getScaleCenterY() - mTitleHeight, true,
                        mTouchRect.left, mTouchRect.top);
            }
        });
        scaleAnim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mStatusManager.unLock();
                performCloseMS();
                release();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        set.play(scaleAnim);
        return scaleAnim;
    }

    public void removeBindViews() {
    }

    /**
     * The will-exit flag makes it run once per session. It locks, cancels any running animation,
     * and leaves editor or moving mode before closing.
     */
    private void startCloseMinScreenAnim(boolean isClickEvent) {
        if (mStatusManager == null) {
            Log("startCloseMinScreenAnim :mStatusManager null");
            return;
        }
        if (mStatusManager.isWillExit()) {
            Log("have start :close animation");
            return;
        }
        // Set before anything else so the settings observer and hideMinScreen stop reacting to the
        // teardown.
        mStatusManager.setWillExitFlag();
        mStatusManager.lock();
        if (!isAnimStop()) {
            Log("cancel pre animation");
            mAnim.cancel();
        }

        /**
         * If the min-screen is on editor mode, we have to exit the mode
         */
        if (mStatusManager.isEditorMode()) {
            Log("startCloseAnimation,  In editor mode,need change editor mode !");
            if (mScaleProcess.isScaleDown()) {
                mScaleProcess.virtualOnTouchUp();
            }
            setEditorMode();
        } else if (mStatusManager.isMovingState()) {
            Log("startCloseAnimation,  In moving mode,need change moving up !");
            onMoveUp();
            mStatusManager.setMovingState(false);
        }
        
        // A click closes through the 400 ms animation; otherwise closing happens immediately
        // without animation.
        if (isClickEvent) {
            mAnim = getCloseAnimatorEx();
            mAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    notifyOtherAppClose();
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    notifyOtherAppClose();
                }
            });
            mAnim.start();
        } else {
            notifyOtherAppClose();
            mStatusManager.unLock();
            performCloseMS();
        }
    }

    public void performCloseMS() {
    }

    public boolean isDestroy() {
        return mIsDestroy;
    }

    /**
     * Exact float comparisons: these hold only when the window rect's edge lands precisely on the
     * screen edge.
     */
    public boolean isWindowRight() {
        return mWindowRect.right == mSize.x;
    }

    public boolean isWindowLeft() {
        return mWindowRect.left == 0.0f;
    }

    public int getPadingLeft() {
        return (int) mLeftPadding;
    }

    private void updateDisplayMetrics() {
        Resources res = getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();

        mDisplayMetrics.setTo(metrics);
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    /**
     * Rotation is checked after POST_DELAY_TIME, and onChangeOrientation runs only if the
     * configuration orientation differs from the cached rotation.
     */
    @Override
    public void onDisplayChanged(int displayId) {
        postChangeOrientation(POST_DELAY_TIME);
    }

    private void postChangeOrientation(long timeDelay) {
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                int oldDisplayRotation = getRotation();
                int newDisplayRotation = getDisplayRotation();
                Log("oldDisplayRotation=" + oldDisplayRotation);
                Log("newDisplayRotation=" + newDisplayRotation);
                if (oldDisplayRotation != newDisplayRotation) {
                    onChangeOrientation(newDisplayRotation);
                }
            }
        }, timeDelay);
    }

    /**
     * A hidden layer is shown at scale 1; a visible one is just moved to the new touch rect
     * corner.
     */
    private void updateLayer() {
        if (isMinLayerHiden()){
            showMinLayer(1);
        } else {
            Log("update layer position!");
            if (mMinScreenSurface != null) {
                mMinScreenSurface.setPosition(mTouchRect.left, mTouchRect.top, true);
            }
        }
    }

    @SuppressWarnings("unused")
    private Bitmap mScreenShot = null;

    /**
     * Toggles editor mode. Leaving applies the final scale and position from mScaleProcess and
     * moves the layer; entering refreshes the screenshot, builds the click rects and starts
     * scaling from the current corner.
     */
    public void setEditorMode() {
        if (mStatusManager == null) {
            Log("setEditorMode  mStatusManager is null, return");
            return;
        }
        Log("setEditorMode  " + mStatusManager.isEditorMode());
        if (mStatusManager.isEditorMode()) {
            if (mCurrentTask != null && !mCurrentTask.isFinish()) {
                mCurrentTask.cancel(true);
            }
            if (mHandle.hasMessages(HIDEN_LAYER)) {
                mHandle.removeMessages(HIDEN_LAYER);
                Log("setEditorMode false,now the layer is not hiden");
            }
            mScaleProcess.endScale();
            mScaleProcess.getScaleFinishPos(mTempPos);

            float newScale = mScaleProcess.getScale();

            mCurPos.set(mTempPos);
            updateMinScreenSize(newScale);
            if (!isScreenOff()){
                updateLayer();
            }
            mStatusManager.setEditorMode(false);
            ((FrameContainer) mContainer).setScaleTouchObjVisible(false);
            updateTitleButton(mWindowRight);
            mMoveUpdateUI = true;
        } else {
            // The refresh snapshot is taken before the mode flag is set so the texture matches the
            // current window when editing starts.
            takeSnapshot(null, true);
            mStatusManager.setEditorMode(true);
            ((FrameContainer) mContainer).constructClickRect(mWindowRect, true);
            mScaleProcess.beginScale(mScale, mCurPos, mPanleWidth, mPanleHeight);
        }
    }

    public boolean isReadyUpdateUI() {
        return mMoveUpdateUI;
    }

    /**
     * Ratio of the screen diagonal to a 2.5-inch window; for example 64 / 25 = 2.56.
     */
    public float getMinScreenMaxSize() {
        return mScreenSizeX10 * 1.0f / mWinSizeX10[0];
    }

    /**
     * Get min-Screen min's scale value
     * 
     * @return
     */
    public float getMinScreenMinSize() {
        // Smallest scale that keeps the panel clear of the curved edges and the top cutout or
        // bars. Example: height 2340 with a 80 px ear and no bars gives 2340 / 2260, about 1.035;
        // with curved edges it is the larger of that and the width ratio.
        float scale = 0.0f;
        if (mCurvedScreenEdge > mLeftPadding) {
            scale = mSize.x * 1.0f / (mSize.x - mCurvedScreenEdge * 2);
            if (MinScreenUtil.isAboveAndroidO() && FtFeature
                    .isFeatureSupport(FtFeature.FEATURE_EAR_PHONE_MASK)) {
                scale = Math.max(scale, mSize.y * 1.0f / (mSize.y - getEarHeight() - mTitleHeight
                        - mBottomHeight));
            } else if (FtFeature.isFeatureSupport("vivo.hardware.holescreen")) {
                scale = Math.max(scale,
                        mSize.y * 1.0f / (mSize.y - getHoleHeight() - mTitleHeight - mBottomHeight));
            } else {
                scale = Math.max(scale, mSize.y * 1.0f / (mSize.y - mTitleHeight - mBottomHeight));
            }
        } else {
            if (MinScreenUtil.isAboveAndroidO() && FtFeature
                    .isFeatureSupport(FtFeature.FEATURE_EAR_PHONE_MASK)) {
                scale = mSize.y * 1.0f / (mSize.y - getEarHeight() - mTitleHeight - mBottomHeight);
            } else if (FtFeature.isFeatureSupport("vivo.hardware.holescreen")) {
                scale = mSize.y * 1.0f / (mSize.y - getHoleHeight() - mTitleHeight - mBottomHeight);
            } else {
                scale = mSize.y * 1.0f / (mSize.y - mTitleHeight - mBottomHeight);
            }
        }
        return scale;
    }

    private void updateMinScreenFrameSize() {

    }

    public ClickRectObj.onTouchLinstener getScaleToucheLinstener() {
        return mScaleProcess.getScaleTouchLinstener();
    }

    public ClickRectObj.onTouchLinstener getDotTouchLinstener() {
        return mScaleProcess.getDotTouchLinstener();
    }

    /**
     * Applies a new scale: sets mScale and mFactor, files mCurPos under the nearer side,
     * recomputes all geometry, then resizes the surface and resets its scale to 1.0.
     */
    private void updateMinScreenSize(float scale) {
        mScale = scale;
        mFactor = 1.0f / mScale;
        mPreWindowRight = mWindowRight;
        // Integer version of the half-slack test: left when x is at most half of the screen width
        // minus the new panel and padding.
        if ((int) (mCurPos.x) <= (int) (mSize.x - (mSize.x * mFactor) - (mLeftPadding * 2) - mCurPos.x)) {
            mLeftPosition.x = (int) mCurPos.x;
            mLeftPosition.y = (int) mCurPos.y;
            mWindowRight = false;
        } else {
            mRightPosition.x = (int) mCurPos.x;
            mRightPosition.y = (int) mCurPos.y;
            mWindowRight = true;
        }

        // updateParams reads the new mFactor, so the scale must be set first.
        updateParams();

        mMinScreenSurface.setSize((int) mTouchRect.width(), (int) mTouchRect.height(), false);
        mMinScreenSurface.setScale(1.0f, 1.0f, getScaleCenterX() - mLeftPadding,
                getScaleCenterY() - mTitleHeight, true, mTouchRect.left, mTouchRect.top);
    }

    /**
     * Geometry update during a live resize drag. It is the same pipeline as updateParams but
     * records the side in mMoveWindowRight and leaves mWindowRight and mScale untouched.
     */
    public void updateMoveValue(float scale, PointF curPos) {
        if (scale != mScale || !curPos.equals(mCurPos.x, mCurPos.y)) {
            mCurPos.set(curPos);
        }
        // The factor comes from the current mScale, not the scale argument.
        mFactor = 1.0f / mScale;
        mMoveWindowRight = mWindowRight;
        if (mCurPos.x <= mSize.x - (mSize.x * mFactor) - (mLeftPadding * 2) - mCurPos.x) {
            mLeftPosition.x = (int) mCurPos.x;
            mLeftPosition.y = (int) mCurPos.y;
            mMoveWindowRight = false;
        } else {
            mRightPosition.x = (int) mCurPos.x;
            mRightPosition.y = (int) mCurPos.y;
            mMoveWindowRight = true;
        }
        updateDisplayMetrics();

        /* init runtime env when minscreen start */
        updateDisplayRotation();
        int rotation = getRotation();
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            if (mSize.x > mSize.y) {
                LogUtils.d(TAG, "ajust screen width and height");
                int t = mSize.x;
                mSize.x = mSize.y;
                mSize.y = t;
            }
        } else {
            if (mSize.x < mSize.y) {
                LogUtils.d(TAG, "ajust screen width and height");
                int t = mSize.x;
                mSize.x = mSize.y;
                mSize.y = t;
            }
        }
        mPanleWidth = (int) (mSize.x * mFactor);
        mPanleHeight = (int) (mSize.y * mFactor);

        computeMoveRange(mPanleWidth, mPanleHeight);

        LogUtils.d(TAG, "mMoveWindowRight:" + mMoveWindowRight);

        if ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
                && mValidInPortrait) {
            convertPointFromPortrait(mLeftPosition);
            convertPointFromPortrait(mRightPosition);
            mValidInPortrait = false;
        } else if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                && !mValidInPortrait) {
            convertPointFromLandscape(mLeftPosition, true);
            convertPointFromLandscape(mRightPosition, true);
            mValidInPortrait = true;
        }

        if (mLeftPosition.x > mMaxLeft) {
            mLeftPosition.x = (int) mMaxLeft;
        } else if (mLeftPosition.x < mMinLeft) {
            mLeftPosition.x = (int) mMinLeft;
        }

        if (mLeftPosition.y > mMaxTop) {
            mLeftPosition.y = (int) mMaxTop;
        } else if (mLeftPosition.y < mMinTop) {
            mLeftPosition.y = (int) mMinTop;
        }

        if (mRightPosition.x > mMaxLeft) {
            mRightPosition.x = (int) mMaxLeft;
        } else if (mRightPosition.x < mMinLeft) {
            mRightPosition.x = (int) mMinLeft;
        }

        if (mRightPosition.y < mMinTop) {
            mRightPosition.y = (int) mMinTop;
        } else if (mRightPosition.y > mMaxTop) {
            mRightPosition.y = (int) mMaxTop;
        }

        // The window rect follows the side computed for the move, not the last committed docking
        // side.
        Point position = mMoveWindowRight ? mRightPosition : mLeftPosition;

        setWindowRect(position.x, position.y, mPanleWidth, mPanleHeight);
    }

    public boolean getDockingPos() {
        return mWindowRight;
    }

    public boolean getPreDockingPos(){
        return mPreWindowRight;
    }

    /**
     * Fetches the event processor if it is missing, because doRecyle clears it.
     */
    public ClickRectObj getRootClickObj() {
        if (mEventProcess == null) {
            mEventProcess = EventProcess.getInstance();
        }
        return mEventProcess.getRootClickObj();
    }

    /**
     * After release mEventProcess is null, so the destroyed check must come first.
     */
    public void processSeizedEvent(MotionEvent event) {
        if (isDestroy()){
            return;
        }
        mEventProcess.processSeizedEvent(event);
    }

    public void exitEditOrMoveMode(){
        if (isDestroy()) {
            return;
        }
        if (mStatusManager == null) {
            Log("exitEditOrMoveMode  mStatusManager is null, return");
            return;
        }
        // Only releases a scale handle that is still pressed; editor mode and moving state are
        // left as they are.
        if (mStatusManager.isEditorMode()) {
            Log("exit from the editor mode");
            if (mScaleProcess.isScaleDown()) {
                mScaleProcess.virtualOnTouchUp();
            }
        }
    }

    public boolean hasNavigationBar() {
        return showNav;
    }

    /**
     * Writes each child click rect's tag and bounds to the debug log; the descriptor, writer and
     * arguments are ignored.
     */
    protected void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
        ClickRectObj root = getRootClickObj();
        ArrayList<ClickRectObj> list = root.getChildren();
        if (list == null) {
            return;
        }
        int size = list.size();
        for (int n = 0; n < size; ++n) {
            ClickRectObj obj = list.get(n);
            LogUtils.d(TAG, "ClickRectObj:  " + obj.mTAG + "," + obj.mRect);
        }
    }

}
