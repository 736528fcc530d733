/*
 * Watches touch input for a right-edge swipe that opens a card, and on each ACTION_DOWN decides
 * which consumer receives the rest of that gesture. Events arrive either from a gesture input
 * monitor on the main looper or, when global gesture support is reported, through a
 * GlobalGestureServiceDelegate callback; both paths end in onInputEvent. A down event is accepted
 * when canTriggerAssistantActionInternal finds it inside the right-edge strip built by
 * initTouchBounds, or, on the lock screen, inside the area allowed by the lock-screen open style.
 * One shared instance holds all state, and the card total switch listener binds or releases input,
 * with mRejectInput dropping events while released.
 */
package com.vivo.card.gesture;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Choreographer;
import android.view.InputEvent;
import android.view.InputMonitor;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.android.systemui.shared.system.InputChannelCompat;
import com.android.systemui.shared.system.InputMonitorCompat;
import com.vivo.card.CardPerfContext;
import com.vivo.card.CardSlideHelper;
import com.vivo.card.CardSwitchConfiguration;
import com.vivo.card.InvalidateRegionHelper;
import com.vivo.card.common.AppGlobals;
import com.vivo.card.common.utils.FeatureUtils;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.communication.GlobalGestureServiceDelegate;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.FfpmReportHelper;
import com.vivo.card.utils.FingerprintHelper;
import com.vivo.card.utils.FingerprintInsets;
import com.vivo.card.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.Map;

public class CardSlideGestureHelper {

    private static final String TAG = "CardSlideGestureHelper";
    private Context mContext;
    private CardSwitchConfiguration mCardSwitchConfiguration;
    /**
     * Consumer picked on the most recent ACTION_DOWN; every later event goes to it until the next
     * down, and it stays null until the first down arrives.
     */
    private InputConsumer mCurrentAssistConsumer;
    /**
     * CardTouchConsumer that handles accepted slides; built once in the constructor and given the
     * input monitor only on the monitor path.
     */
    private InputConsumer mActiveAssistConsumer;
    /**
     * NO_OP consumer assigned for rejected downs so the rest of that gesture is swallowed instead
     * of reaching the active consumer.
     */
    private InputConsumer mDefaultAssistConsumer;
    private InputMonitor mInputMonitor;
    private InputMonitorCompat mInputMonitorCompat;
    /**
     * Screen rectangle of the fingerprint sensor or icon, filled by initTouchBounds; while the
     * keyguard is locked, touches near it are kept from starting a slide.
     */
    public static Rect mFingerRect;
    /**
     * Right-edge trigger strip in screen pixels; it stays empty unless initTouchBounds receives a
     * range with at least four entries, and an empty strip contains no point, so no touch outside
     * the lock screen can trigger.
     */
    private final RectF mAssistantRightRegion = new RectF();
    private int mDisplayId;
    private Choreographer mMainChoreographer;
    private InputChannelCompat.InputEventReceiver mInputEventReceiver;

    private static volatile CardSlideGestureHelper sInstance;
    /**
     * True once the monitor's touch region has been queued; cleared by disposeEventHandlers and
     * initTouchBounds so that the next down or bounds update sends it again.
     */
    private boolean mHasSetGestureTouchRegion;
    private CardSlideRegionHelper mCardSlideRegionHelper;
    /**
     * Screen size normalized to portrait: mScreenWidth always holds the shorter side after the
     * swap in the constructor and initTouchBounds.
     */
    private int mScreenHeight;
    private int mScreenWidth;
    /**
     * Only stored here and forwarded to the active consumer by setmIngoreEvent.
     */
    private boolean mIgnoreEvent = false;
    /**
     * Set while the card switch is off or input was released; onInputEvent drops everything while
     * it is set, and tryReBindInputMonitor rebinds only while it is set.
     */
    private boolean mRejectInput = false;
    private FingerprintInsets mFingerprintInsets;
    /**
     * Read once per instance and fixed from then on; it selects the global gesture service path
     * instead of the input monitor path throughout the class.
     */
    private boolean mIsGlobalGestureSupport = FeatureUtils.isGlobalGestureSupport();

    /**
     * The order matters: the region helper and screen size must exist before initInputMonitor,
     * which calls initTouchBounds, and the monitor must exist before the CardTouchConsumer is
     * built with it.
     */
    private CardSlideGestureHelper(Context context) {
        this.mContext = context;
        mDisplayId = context.getDisplayId();
        mMainChoreographer = Choreographer.getInstance();
        mCardSlideRegionHelper = new CardSlideRegionHelper(context);
        mScreenHeight = CardUtil.getScreenHeight(CardPerfContext.getOriginContext());
        mScreenWidth = CardUtil.getScreenWidth(CardPerfContext.getOriginContext());
        // Swaps so width is the short side; a 2400 wide by 1080 high reading becomes width 1080
        // and height 2400.
        if (mScreenWidth > mScreenHeight) {
            int screenWidth = mScreenWidth;
            mScreenWidth = mScreenHeight;
            mScreenHeight = screenWidth;
        }
        mCardSwitchConfiguration = CardSwitchConfiguration.getInstance(mContext);
        // With the switch off no input is bound yet; the reject flag makes a later switch-on go
        // through tryReBindInputMonitor, which does the binding.
        if (mCardSwitchConfiguration.isCardTotalSwitchOpen()) {
            initInputMonitor();
        } else {
            markRejectInput();
        }
        // On the global gesture path initInputMonitor never creates a monitor, so the consumer is
        // given null.
        if (mIsGlobalGestureSupport) {
            mActiveAssistConsumer = new CardTouchConsumer(context, null);
        } else {
            mActiveAssistConsumer = new CardTouchConsumer(context, mInputMonitor);
        }
        mDefaultAssistConsumer = InputConsumer.NO_OP;
        mCardSwitchConfiguration.registerStateChangeListener(mSwitchListener);
    }

    /**
     * A range change rebuilds the trigger strip; a total switch change binds or releases input.
     */
    private final CardSwitchConfiguration.StateChangeListener mSwitchListener = new CardSwitchConfiguration.StateChangeListenerAdapter() {
        @Override
        public void onNavigationSlideCardRangeChanged(Float[] newTouchRangePx) {
            CardSlideGestureHelper.this.initTouchBounds(newTouchRangePx);
        }

        @Override
        public void onCardTotalSwitchChanged(boolean enabled) {
            CardSlideGestureHelper.this.onCardTotalSwitchChanged(enabled);
        }
    };

    /**
     * Double-checked locking on the volatile sInstance; only the context of the first call is
     * kept, and contexts passed later are ignored.
     */
    public static CardSlideGestureHelper get(Context context) {
        if (sInstance == null) {
            synchronized (CardSlideGestureHelper.class) {
                if (sInstance == null) {
                    sInstance = new CardSlideGestureHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * A null context creates no instance. A plug-in created again keeps the helper of the last
     * one, whose switch configuration was released with it, so the listener joins the current one.
     */
    public static void init(Context context) {
        if (context != null) {
            CardSwitchConfiguration.getInstance(context).registerStateChangeListener(get(context).mSwitchListener);
        }
    }

    /**
     * Enabling rebinds only if input was previously marked rejected; disabling disposes the
     * receiver and monitor and then rejects events.
     */
    private void onCardTotalSwitchChanged(boolean enabled) {
        if (enabled) {
            tryReBindInputMonitor();
        } else {
            releaseInputListener();
        }
    }

    /**
     * Exceptions are logged rather than thrown, so a failure here does not propagate out of the
     * switch listener callback.
     */
    private void releaseInputListener() {
        try {
            disposeEventHandlers();
            markRejectInput();
        } catch (Exception e) {
            LogUtil.e(TAG, "releaseInputListener " + e);
        }
    }

    /**
     * Routes motion events from the bound service into onInputEvent, the same entry point the
     * monitor path uses, so the consumer logic is shared by both paths.
     */
    private void initGlobalGestureService() {
        GlobalGestureServiceDelegate.getInstance(mContext).bindGlobalGestureService(mContext);
        GlobalGestureServiceDelegate.getInstance(mContext).setGlobalCallback(new GlobalGestureServiceDelegate.GlobalCallback() {
            @Override
            public void onMotionEvent(MotionEvent motionEvent) {
                CardSlideGestureHelper.this.onInputEvent(motionEvent);
            }
        });
    }

    public void onKeyguardStateChanged() {
        if (mIsGlobalGestureSupport) {
            CardSlideGestureRegionHelper.get(mContext).onKeyguardSateChanged();
        }
    }


    private DisplayMetrics getDisplayMetrics() {
        WindowManager wm = (WindowManager) CardPerfContext.getPerfContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /**
     * The receiver is disposed before the monitor it reads from; fields are nulled so repeated
     * calls do nothing, and the region flag is cleared because a new monitor needs its own touch
     * region.
     */
    public void disposeEventHandlers() {
        LogUtil.i(TAG, "disposeEventHandlers");
        if (this.mInputEventReceiver != null) {
            this.mInputEventReceiver.dispose();
            this.mInputEventReceiver = null;
        }

        if (this.mInputMonitorCompat != null) {
            this.mInputMonitorCompat.dispose();
            this.mInputMonitorCompat = null;
        }
        mHasSetGestureTouchRegion = false;
    }

    public void markRejectInput() {
        LogUtil.i(TAG, "markRejectInput");
        mRejectInput = true;
    }

    /**
     * After a new monitor is created the active consumer is handed it, so it does not keep using
     * the one disposed on release; on the global path there is no monitor to hand over.
     */
    public void tryReBindInputMonitor() {
        LogUtil.i(TAG, "tryReBindInputMonitor " + mRejectInput);
        if (mRejectInput) {
            initInputMonitor();
            mRejectInput = false;
            if (!mIsGlobalGestureSupport && mActiveAssistConsumer != null) {
                ((DelegateInputConsumer) mActiveAssistConsumer).setInputMonitor(mInputMonitor);
            }
        }
    }

    /**
     * Existing handlers are disposed first so two receivers never deliver the same events; if
     * creation throws, the error is only logged and the receiver stays null, yet the touch bounds
     * are still rebuilt below on either path.
     */
    private void initInputMonitor() {
        if (mIsGlobalGestureSupport) {
            initGlobalGestureService();
        } else {
            disposeEventHandlers();
            try {
                mInputMonitor = InputManager.getInstance().monitorGestureInput("card-swipe", mDisplayId);
                mInputMonitorCompat = InputMonitorCompat.fromBundle(mInputMonitor);
                // Events are delivered on the main looper, paced by the main Choreographer, into
                // onInputEvent.
                mInputEventReceiver = mInputMonitorCompat.getInputReceiver(Looper.getMainLooper(), mMainChoreographer,
                        this::onInputEvent);
                LogUtil.d(TAG, "initInputMonitor 3");
            } catch (Exception e) {
                LogUtil.e(TAG, "Unable to create input monitor", e);
            }
        }
        initTouchBounds(CardSwitchConfiguration.getInstance(mContext).getNavigationCardRange());
    }

    /**
     * Only ACTION_DOWN chooses a consumer; moves and ups follow whichever consumer that down
     * picked.
     */
    private void onInputEvent(InputEvent ev) {
        if (mRejectInput) {
            return;
        }
        if (!(ev instanceof MotionEvent)) {
            LogUtils.i(TAG, "ev is not instanceof MotionEvent");
            return;
        }
        MotionEvent motionEvent = (MotionEvent) ev;

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Sends the monitor's touch region on the first down after it was cleared, if it has
            // not been sent yet.
            setGesTureMonitorTouchRegionImpl();
            if (canTriggerAssistantActionInternal(motionEvent)) {
                // Even when the touch position is accepted, a true result from
                // CardUtil.needSkipCardSlide routes the gesture to the no-op consumer.
                boolean skipCardSlide = CardUtil.needSkipCardSlide(mContext, true);
                if (skipCardSlide) {
                    LogUtil.i(TAG, "SkipCardSlide");
                    this.mCurrentAssistConsumer = mDefaultAssistConsumer;
                } else {
                    this.mCurrentAssistConsumer = mActiveAssistConsumer;
                    LogUtil.d(TAG, "onInputEvent: trigger assistant down input event.");
                }
            } else {
                LogUtil.i(TAG, "onInputEvent: can not Trigger Assistant Action");
                this.mCurrentAssistConsumer = mDefaultAssistConsumer;
            }
        }

        if (this.mCurrentAssistConsumer != null) {
            this.mCurrentAssistConsumer.onMotionEvent(motionEvent);
        }
    }


    public boolean ismIgnoreEvent() {
        return mIgnoreEvent;
    }

    /**
     * Stores the flag and forwards it to the active consumer.
     */
    public void setmIngoreEvent(boolean ignore) {
        this.mIgnoreEvent = ignore;
        mActiveAssistConsumer.ismIngoreEvent(ignore);
    }


    /**
     * Rebuilds the trigger strip from mRange, where index 1 is the top and index 3 the bottom in
     * dp, and index 2 is a width reference used only when those values do not fit the screen; the
     * screen size is reread on every call.
     */
    public void initTouchBounds(Float[] mRange) {
        mScreenHeight = CardUtil.getScreenHeight(CardPerfContext.getOriginContext());
        mScreenWidth = CardUtil.getScreenWidth(CardPerfContext.getOriginContext());
        if (mScreenWidth > mScreenHeight) {
            int screenWidth = mScreenWidth;
            mScreenWidth = mScreenHeight;
            mScreenHeight = screenWidth;
        }

        // The region helper is updated before the flag is cleared, so the forced resend below
        // sends the new region.
        mCardSlideRegionHelper.updateRegion(mScreenWidth, mScreenHeight);

        mHasSetGestureTouchRegion = false;
        setGesTureMonitorTouchRegionImpl();

        // Cleared first so a null or short range leaves an empty strip rather than the previous
        // one.
        mAssistantRightRegion.setEmpty();

        if (mRange != null && mRange.length >= 4) {
            // The strip is 24dp wide at the right edge; if 24dp converts to 72px on a 1080 px wide
            // screen, left is 1008 and right is 1080.
            mAssistantRightRegion.left = mScreenWidth - CardUtil.dip2px(mContext, 24.0F);
            mAssistantRightRegion.right = mScreenWidth;
            // The range is rejected when its bottom converts to more than the screen height or its
            // top exceeds its bottom; the code then rescales by current width divided by
            // mRange[2], e.g. 1080 / 360 gives 3.0.
            if (CardUtil.dip2px(mContext, mRange[3]) > mScreenHeight || mRange[1] > mRange[3]) {
                LogUtil.i(TAG, "mRange height err");
                FfpmReportHelper ffpmReportHelper = FfpmReportHelper.getInstance();
                ffpmReportHelper.reportSlipAreaException();
                float currentDisplayDensity = CardUtil.getScreenWidth(mContext) / mRange[2];
                LogUtil.i(TAG, "touch range scale = " + currentDisplayDensity);
                // If even the rescaled range does not fit, the strip falls back to the bottom 66dp
                // of the screen.
                if (CardUtil.getTouchRangeDip(currentDisplayDensity, mRange[3]) > mScreenHeight || mRange[1] > mRange[3]) {
                    mAssistantRightRegion.bottom = mScreenHeight;
                    mAssistantRightRegion.top = mScreenHeight - CardUtil.dip2px(mContext, 66.0F);
                } else {
                    mAssistantRightRegion.top = CardUtil.getTouchRangeDip(currentDisplayDensity, mRange[1]);
                    mAssistantRightRegion.bottom = CardUtil.getTouchRangeDip(currentDisplayDensity, mRange[3]);
                }
                LogUtil.i(TAG, "mRange =  " + mRange + "; DefaultDisplayDensity = " + CardUtil.getDefaultDisplayDensity());
            } else {
                mAssistantRightRegion.top = CardUtil.dip2px(mContext, mRange[1]);
                mAssistantRightRegion.bottom = CardUtil.dip2px(mContext, mRange[3]);
            }
            // On the global path the service side receives the same strip and screen size.
            if (mIsGlobalGestureSupport) {
                CardSlideGestureRegionHelper.get(mContext).updateDisplayInfo(mAssistantRightRegion, mScreenWidth, mScreenHeight);
            }
            LogUtil.i(TAG, "mRange =  " + mRange + "; DefaultDisplayDensity = " + CardUtil.getDefaultDisplayDensity());
        }
        // On S and later the sensor location is read directly and any error is only logged,
        // leaving the previous mFingerRect; earlier releases get it asynchronously through the
        // FingerprintInsets listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            LogUtil.i(TAG, "init finger rect for ard12. " );
            try {
                mFingerRect = FingerprintHelper.getFingerprintSensorLocation(CardPerfContext.getPerfContext());
            } catch (Exception e) {
                LogUtil.w(TAG, "getFingerprintSensorLocation err. " + e);
            }
        } else {
            mFingerprintInsets = FingerprintInsets.create(mContext, new FingerprintInsets.FingerprintInsetsListener() {
                @Override
                public void onReady() {
                    LogUtil.d(TAG, "onReady");
                    // Skips the update while mFingerprintInsets has not been assigned yet.
                    if (mFingerprintInsets == null) {
                        return;
                    }
                    if (mFingerprintInsets.hasUnderDisplayFingerprint()) {
                        mFingerRect = mFingerprintInsets.getFingerprintIconPosition();
                        LogUtil.d(TAG, "iconRect:" + mFingerRect.toShortString());
                    }
                }

                @Override
                public void onIconStateChanged(int state) {
                    LogUtil.d(TAG, "onIconStateChanged " + state);
                }
            });
        }
        LogUtil.d(TAG, "rightRegion: " + mAssistantRightRegion.toString());
    }


    /**
     * Returns whether a down may start a slide; any exception, such as a malformed area string,
     * yields false. When the keyguard is both locked and showing, the lock-screen setting must be
     * on, then the fingerprint margin, the areas to avoid and the open style decide; otherwise the
     * right-edge strip decides.
     */
    private boolean canTriggerAssistantActionInternal(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        try {
            LogUtil.d(TAG, "isKeyguardShowing  " + CardSlideHelper.isKeyguardShowing + "  " + AppGlobals.isKeyguardLocked());
            if (AppGlobals.isKeyguardLocked() && CardSlideHelper.isKeyguardShowing) {
                //init bbk lock screen disable confg
                if (CardUtil.getBbkLockDisableCardSlideSetting(mContext)) {
                    if (CardUtil.isFingerUnlockOpen(mContext)) {
                        final Rect fingerRect = mFingerRect;
                        if (fingerRect != null) {
                            // Expands the sensor box by 30 px left, 20 px up and down and 100 px
                            // right; a sensor at (500,2000,580,2080) blocks touches in
                            // (470,1980,680,2100).
                            Rect touchRect = new Rect(fingerRect.left - 30, fingerRect.top - 20, fingerRect.right + 100, fingerRect.bottom + 20);
                            if (touchRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                                return false;
                            }
                        }
                    }

                    LogUtil.d(TAG, "ev.getRawX():" + ev.getRawX() + "ev.getRawY():" + ev.getRawY());

                    Map<String, String> mLockedListMap = InvalidateRegionHelper.getInstance().getInvalidateAreaData();
                    String unUseArea;

                    // Area data registered in InvalidateRegionHelper takes precedence; if none is
                    // registered and CardUtil.getLockedArea is empty, any touch is accepted
                    // without a position check.
                    if (mLockedListMap.isEmpty()) {
                        String lockedArea = CardUtil.getLockedArea();
                        if (TextUtils.isEmpty(lockedArea)) {
                            return true;
                        } else {
                            unUseArea = lockedArea;
                        }
                    } else {
                        unUseArea = CardUtil.obtainProcessData(mLockedListMap);
                    }
                    LogUtil.d(TAG, "unUseArea = " + unUseArea);
                    int openStyle = CardSwitchConfiguration.getInstance(mContext).getRealLockScreenOpenStyle();
                    LogUtil.d(TAG, "openStyle = " + openStyle);
                    // Style 1 accepts a touch anywhere except inside the listed "l,t,r,b"
                    // rectangles joined by ";"; with "0,0,100,100;900,1800,1080,2000" a touch at
                    // (950,1900) hits the second rectangle and returns false.
                    if (openStyle == 1) {
                        RectF mUnUsableAreaRegion = new RectF();
                        if (TextUtils.isEmpty(unUseArea)) {
                            return true;
                        }
                        boolean contain = false;
                        if (unUseArea.contains(";")) {
                            String[] locations = unUseArea.split(";");
                            for (String location : locations) {
                                mUnUsableAreaRegion.setEmpty();
                                contain = processUnUsableAreaRegion(location, mUnUsableAreaRegion, ev);
                                if (contain) {
                                    break;
                                }
                            }
                        } else {
                            contain = processUnUsableAreaRegion(unUseArea, mUnUsableAreaRegion, ev);
                        }

                        return !contain;
                    } else if (openStyle == 2) {
                        // init rectF
                        float right = mScreenWidth - CardUtil.dip2px(mContext, 24.0F);
                        float top = mAssistantRightRegion.top;
                        RectF notificationRegion = new RectF();
                        notificationRegion.setEmpty();
                        if (!TextUtils.isEmpty(unUseArea)) {
                            if (unUseArea.contains(";")) {
                                String[] locations = unUseArea.split(";");
                                for (String item : locations) {
                                    String[] location = item.split(",");
                                    if (location != null && location.length >= 3) {
                                        float l = Float.parseFloat(location[0]);
                                        float t = Float.parseFloat(location[1]);
                                        float ri = Float.parseFloat(location[2]);
                                        float b = Float.parseFloat(location[3]);
                                        // Rectangles ending at the screen's right edge are merged
                                        // into one notification region that blocks touches; others
                                        // that extend past the strip's left edge and end below its
                                        // top push that edge to their right plus 5dp.
                                        if (ri == mScreenWidth && t < b && l < ri) {
                                            // The region counts as unset while its four
                                            // coordinates sum to zero; a rectangle lying wholly
                                            // above it extends the top, one wholly below extends
                                            // the bottom, and overlapping ones are ignored. For
                                            // example, (800,500,1080,700) followed by
                                            // (800,300,1080,450) gives (800,300,1080,700).
                                            if (b <= notificationRegion.top) {
                                                if (notificationRegion.left + notificationRegion.right + notificationRegion.top + notificationRegion.bottom == 0) {
                                                    notificationRegion.left = l;
                                                    notificationRegion.right = ri;
                                                    notificationRegion.bottom = b;
                                                }
                                                notificationRegion.top = t;
                                            } else if (t >= notificationRegion.bottom) {
                                                if (notificationRegion.left + notificationRegion.right + notificationRegion.top + notificationRegion.bottom == 0) {
                                                    notificationRegion.left = l;
                                                    notificationRegion.top = t;
                                                    notificationRegion.right = ri;
                                                }
                                                notificationRegion.bottom = b;
                                            }
                                        } else if (ri > right && b > top) {
                                            right = ri + CardUtil.dip2px(mContext, 5.0F);
                                        }
                                    }
                                }
                            } else {
                                // A single rectangle becomes the notification region only if it
                                // reaches the right edge; otherwise it may only push the strip's
                                // left edge.
                                String[] location = unUseArea.split(",");
                                if (location != null && location.length >= 3) {
                                    float l = Float.parseFloat(location[0]);
                                    float t = Float.parseFloat(location[1]);
                                    float ri = Float.parseFloat(location[2]);
                                    float b = Float.parseFloat(location[3]);
                                    if (ri == mScreenWidth && t < b && l < ri) {
                                        notificationRegion.left = Float.parseFloat(location[0]);
                                        notificationRegion.top = Float.parseFloat(location[1]);
                                        notificationRegion.right = Float.parseFloat(location[2]);
                                        notificationRegion.bottom = Float.parseFloat(location[3]);
                                    } else if (ri > right && b > top) {
                                        right = ri + CardUtil.dip2px(mContext, 5.0F);
                                    }
                                }
                            }
                        }
                        LogUtil.d(TAG, "notificationRegion = " + notificationRegion);
                        if (notificationRegion.contains(ev.getRawX(), ev.getRawY())) {
                            return false;
                        }
                        // If the pushed left edge has reached the screen width the strip would be
                        // empty, so it is reset to 24dp from the right edge.
                        if (right >= mScreenWidth) {
                            right = mScreenWidth - CardUtil.dip2px(mContext, 24.0F);
                        }
                        RectF touchRegion = new RectF();
                        touchRegion.left = right;
                        touchRegion.top = top;
                        touchRegion.right = mScreenWidth;
                        touchRegion.bottom = mAssistantRightRegion.bottom;
                        LogUtil.d(TAG, "usableAreaRegion = " + touchRegion);
                        return touchRegion.contains(ev.getRawX(), ev.getRawY());
                    } else if (openStyle == 3) {
                        // Style 3 covers the bottom third of the screen; with a height of 2400 the
                        // top is 1600. Rectangles only push the left edge here, and no
                        // notification region is built.
                        float right = mScreenWidth - CardUtil.dip2px(mContext, 24.0F);
                        float top = (mScreenHeight * 2.0f) / 3;
                        if (!TextUtils.isEmpty(unUseArea)) {
                            if (unUseArea.contains(";")) {
                                String[] locations = unUseArea.split(";");
                                for (String item : locations) {
                                    String[] location = item.split(",");
                                    if (location != null && location.length >= 3) {
                                        float ri = Float.parseFloat(location[2]);
                                        float b = Float.parseFloat(location[3]);
                                        if (ri > right && b > top) {
                                            right = ri + CardUtil.dip2px(mContext, 5.0F);
                                        }
                                    }
                                }
                            } else {
                                String[] location = unUseArea.split(",");
                                if (location != null && location.length >= 3) {
                                    float ri = Float.parseFloat(location[2]);
                                    float b = Float.parseFloat(location[3]);
                                    if (ri > right && b > top) {
                                        right = ri + CardUtil.dip2px(mContext, 5.0F);
                                    }
                                }
                            }

                        }
                        if (right >= mScreenWidth) {
                            right = mScreenWidth - CardUtil.dip2px(mContext, 24.0F);
                        }
                        RectF touchArea = new RectF();
                        touchArea.left = right;
                        touchArea.top = top;
                        touchArea.right = mScreenWidth;
                        touchArea.bottom = mScreenHeight;
                        LogUtil.d(TAG, "usableAreaRegion = " + touchArea);
                        return touchArea.contains(ev.getRawX(), ev.getRawY());
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                // A locked keyguard that is not showing on this path never triggers a slide.
                if (AppGlobals.isKeyguardLocked()) {
                    return false;
                }
                boolean contain = this.mAssistantRightRegion.contains(ev.getRawX(), ev.getRawY());
                LogUtil.d(TAG, "mAssistantRightRegion= " + this.mAssistantRightRegion.toString() + "ev.getRawX():" + ev.getRawX() + "ev.getRawY():" + ev.getRawY() + "contain:" + contain);
                // A touch inside the strip is still rejected when CardUtil.isKeyguardLocked
                // reports a lock.
                if (contain && CardUtil.isKeyguardLocked(mContext)) {
                    LogUtil.i(TAG, "isKeyguardLocked true");
                    return false;
                }
                return contain;
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "canTriggerAssistantActionInternal Exception " + e);
            return false;
        }
    }

    /**
     * Overwrites rectF with the four comma-separated values of one area and tests the touch
     * against it; fewer than four values counts as not containing the touch, so the area does not
     * block.
     */
    private boolean processUnUsableAreaRegion(String location, RectF rectF, MotionEvent ev) {
        String[] arrays = location.split(",");
        if (arrays == null || arrays.length < 4) {
            return false;
        }

        rectF.left = Float.parseFloat(arrays[0]);
        rectF.top = Float.parseFloat(arrays[1]);
        rectF.right = Float.parseFloat(arrays[2]);
        rectF.bottom = Float.parseFloat(arrays[3]);
        LogUtil.d(TAG, "mUnUsableAreaRegion = " + rectF.toString() + "ev.getRawX()" + ev.getRawX() + "ev.getRawY()" + ev.getRawY() + "contain " + rectF.contains(ev.getRawX(), ev.getRawY()));
        return rectF.contains(ev.getRawX(), ev.getRawY());
    }

    /**
     * Only the global path holds a service binding to release; the input monitor is left
     * untouched.
     */
    public void reset() {
        if (mIsGlobalGestureSupport) {
            GlobalGestureServiceDelegate.getInstance(mContext).release();
        }
    }

    public static boolean instanceExists() {
        return sInstance != null;
    }

    /**
     * Runs on the load thread pool and looks up setGesTureMonitorTouchRegion on the runtime
     * InputManager class by reflection; if the method is absent or fails, the exception is only
     * logged. The receiver field is read when the task runs, so if it was disposed by then the
     * task does nothing.
     */
    private void setGesTureMonitorTouchRegion(Region region) {
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (mInputEventReceiver != null) {
                    try {
                        IBinder token = mInputEventReceiver.getToken();
                        InputManager im = (InputManager) mContext.getSystemService(Context.INPUT_SERVICE);
                        Class<?> imClass = im.getClass();
                        Method method = imClass.getMethod("setGesTureMonitorTouchRegion", IBinder.class, Region.class);
                        method.invoke(im, token, region);
                    } catch (Exception e) {
                        LogUtil.d(TAG, "setGesTureMonitorTouchRegion exception " + e);
                    }
                }
            }
        });
    }

    /**
     * Applies only on the monitor path and only when the region helper supports the feature; the
     * flag is set once the task is queued rather than after it succeeds, so a failed call is not
     * retried until the flag is cleared.
     */
    private void setGesTureMonitorTouchRegionImpl() {
        if (mIsGlobalGestureSupport) {
            return;
        }
        if (!mHasSetGestureTouchRegion && mCardSlideRegionHelper.isSupportFeature()) {
            LogUtil.d(TAG, "setGesTureMonitorTouchRegionImpl on input down or region update");
            setGesTureMonitorTouchRegion(mCardSlideRegionHelper.getRegion());
            mHasSetGestureTouchRegion = true;
        }
    }
}
