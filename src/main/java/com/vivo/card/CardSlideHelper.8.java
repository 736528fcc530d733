package com.vivo.card;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ServiceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.IWindowManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.vivo.blur.VivoBlurSurfaceView;
import com.vivo.card.cardview.CardRootView;
import com.vivo.card.cardview.CardSlideView;
import com.vivo.card.cardview.PayCardView;
import com.vivo.card.common.AppGlobals;
import com.vivo.card.event.GetCurrentTaskIdEvent;
import com.vivo.card.event.RemoveCardEvent;
import com.vivo.card.event.StartMinScreenEvent;
import com.vivo.card.event.UpdatePasswordInputNumEvent;
import com.vivo.card.gesture.CardSlideGestureHelper;
import com.vivo.card.gesture.SuperCardGestureTouchableRegionController;
import com.vivo.card.skin.controller.SkinManager;
import com.vivo.card.switcher.SwitcherUtil;
import com.vivo.card.utils.BinderICardpackCallbackPool;
import com.vivo.card.utils.CardDataReportUtils;
import com.vivo.card.utils.CardExpandStateHelper;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.ChildFingerPrintHelper;
import com.vivo.card.utils.CommonCardUtil;
import com.vivo.card.utils.DualInstanceManager;
import com.vivo.card.utils.IContentCatcher;
import com.vivo.card.utils.LockScreenBlurAnim;
import com.vivo.card.utils.LogUtil;
import com.vivo.card.utils.VivoBlurEffectHelper;
import com.vivo.events.KeyguardLockStateChangeEvent;
import com.vivo.smallwindow.interaction.minscreen.start.ActivityTransformer;
import com.vivo.smallwindow.interaction.minscreen.start.MinScreenStarter;
import com.vivo.smallwindow.interaction.minscreen.util.MinScreenUtil;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardSlideHelper {

    private static Context mContext;


    ContentObserver mSettingDataObserver;
    private ImageView mAlpheView;


    private boolean mCardIsUpPosition = false;


    public static int mSuperCardShowType;
    public static int mSuperCardDismissType = 3;


    private WindowManager windowManager;

    private ContentResolver mContentResolver;
    private float mCurrentBlurRadius = 0;
    private ImageView mScreenShotBgView;
    private ImageView mFullScreenAlphaAnimView;
    private Binder mBinderDeadToken;

    private boolean nHaveRequestKeyguardDismissApi = false;
	
    private CardRootView mNewRoot;
    private Handler mHandler;
    private IContentCatcher mContentCatcher;
    private ActivityTransformer mTaskTransformer;
	
    private Handler mMainHandler;

    private int mScreenWidth;

    private String lastTopActivity;
    private String newTopActivity;

    private MinScreenStarter mMinScreenStarter;
    private StartMinScreenEvent mStartMinScreenEvent;
    private String mOpenType;
    private boolean isFromLock = false;
    private boolean isFromBLock = false;
    private boolean isFromBigFinger = false;

    private boolean isMultiAppLauncher = false;
    private int mDoDismissCardTimes;
    public static boolean mNeedSkipFunction = false;
    private boolean isStartDismiss = false;

    public Point point;

    private Bitmap mBitmap;
    private Bitmap mBitmapBlur;
    private Matrix mMatrix;
    private float mLastStopTranslationY;

    private int mCurrentSystemFingerState = 0;
    private VivoBlurSurfaceView vivoBlurSurfaceView;
    private boolean isScanSleepState = false;
    public static boolean isDoKeyGuardBySelf = false;
    private SuperCardGestureTouchableRegionController mSuperCardGestureTouchableRegionController;
    private boolean isMinScreenStarted = false;
    private boolean isReachObjectActivity = false;
    private BroadcastReceiver mReceiver;
    private CardSlideView cardSlideView;

    private void resetPayCardScaleState () {
        if (cardSlideView != null && cardSlideView.getPayCardView() != null) {
            cardSlideView.getPayCardView().setScaleX(1);
            cardSlideView.getPayCardView().setScaleY(1);
            cardSlideView.getPayCardView().setAlpha(1);
        }
    }

    /**
     * Returns every piece of per-show state to its idle values after the card is dismissed. Later
     * steps depend on earlier ones, so keep the order when editing.
     */
    private void restorePositionAndState(boolean isDisableCardService) {

        if (mFullScreenAlphaAnimView.getVisibility() == View.VISIBLE){
            mFullScreenAlphaAnimView.setVisibility(View.GONE);
        }

        isStartDismiss = false;
        mDoDismissCardTimes = 0;
        if (mMainHandler != null) {
            // Drops pending main-handler messages of these two kinds, so they cannot act on a card
            // that has already been reset.
            mMainHandler.removeMessages(5);
            mMainHandler.removeMessages(6);
        }

        if (cardSlideView.getPayCardView() != null) {
            // Navigation bar stays hidden only when the pending open type is "card_setting" and
            // the keyguard is locked.
            if (!TextUtils.equals(cardSlideView.getPayCardView().getCurrentNeedOpenType(), "card_setting")
                    || !AppGlobals.isKeyguardLocked()) {
                CardUtil.hideNavigationBar(false, mContext);
            }
        }
        // Touchability is undone only when a scan-sleep show set it, and the flag is cleared
        // either way.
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
        // A null token removes every pending callback and message on this handler.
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
        // The report must run before the show and dismiss types are reset below. Otherwise it
        // would always record 0 and 3 instead of the values for this show.
        CardDataReportUtils.reportCardDismiss(mSuperCardShowType, mSuperCardDismissType);

        cardSlideView.notifyReportDismissCard();

        // These defaults (0 and 3) are what the next report sees unless a new show sets them.
        mSuperCardShowType = 0;
        mSuperCardDismissType = 3;
        BinderICardpackCallbackPool.getInstance(mContext).cardShow(false);
        CardSlideGestureHelper.get(mContext).setmIngoreEvent(false);
        onSuperCardStateChanged(0);
        cardSlideView.setVisibility(View.VISIBLE);
        cardSlideView.unregisterFinger();
        cardSlideView.getmViewPager().setCurrentItem(0);
        // Parks the pager one screen width to the right, ready to slide in on the next show.
        cardSlideView.getmViewPager().setTranslationX(mScreenWidth);
        cardSlideView.getmViewPager().setAlpha(1);
        mCurrentBlurRadius = 0;
        nHaveRequestKeyguardDismissApi = false;
        if (CardUtil.isSupportDynamicBlur(mContext)) {
            if (vivoBlurSurfaceView != null) {
                vivoBlurSurfaceView.setBlurRadius(mCurrentBlurRadius);
                // With the radius just reset to 0, the scale is 1.0 - 0 * 0.1 = 1.0, so the window
                // is unscaled.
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
        // A scroll of 0 with up == false always lands in the "below a quarter width" branch,
        // forcing the fingerprint flag to 0.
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

        // Detach both bitmaps from their views before recycling them, so neither view can draw a
        // recycled bitmap.
        mAlpheView.setBackground(null);
        mScreenShotBgView.setImageBitmap(null);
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

    private void updateWallpaperClientVisibility(boolean visibility) {
        LogUtil.d("CardSlideHelper", "updateWallpaperClientVisibility " + visibility);
        // The method is looked up by reflection on the window manager proxy. If it is absent or
        // fails, the error is only logged and the reset continues.
        IWindowManager windowManager = IWindowManager.Stub.asInterface(ServiceManager.getService("window"));
        try {
            Method methods = windowManager.getClass().getDeclaredMethod("updateWallpaperClientVisibility", IBinder.class, boolean.class);
            methods.invoke(windowManager, mBinderDeadToken, visibility);
        } catch (Exception e) {
            LogUtil.e("CardSlideHelper", "updateWallpaperClientVisibility error", e);
        }
    }

    /**
     * Status 1 means expanded. Any other value clears the fingerprint visibility setting directly.
     */
    private void onSuperCardStateChanged(int status) {
        CardUtil.setFloatingBallSetting(mContext, status);
        if (status == 1) {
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
                // The broadcast goes to a single package. Its "expand" extra is read from the
                // shared view state when the task runs, not from the status argument.
                Intent intent = new Intent("vivo.intent.action.SUPER_CARD_STATE_CHANGED");
                intent.setPackage("com.vivo.upslide");
                intent.putExtra("expand", CommonCardUtil.mCardViewState == 1);
                mContext.sendBroadcast(intent);
            }
        });
        CardExpandStateHelper.Companion.updateCardExpandState(mContext, status);
    }

    /**
     * Writes the fingerprint setting only when the state flips, not on every scroll step. The
     * threshold uses integer division: a 1080 px width gives 270. Exactly 270 counts as off while
     * moving up and as on while moving down.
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

    /**
     * Every branch writes 0, so neither the argument nor the current page changes the result.
     */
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
     * Only used when dynamic blur is unsupported. The background is built from a static screenshot
     * and a blurred copy of it.
     */
    private void setImageviewBitmap(Context context, final boolean isSwipe) {
        if (!CardUtil.isSupportDynamicBlur(context)) {
            onSuperCardStateChanged(1);
            // Each setting defaults to 0 when unset. A sum of 1 or more (for example 1 + 0) skips
            // the screenshot and blur bitmaps and uses the flat tint.
            int minGest = Settings.System.getInt(context.getContentResolver(), "minscreen_state_switch", 0) + Settings.Secure.getInt(context.getContentResolver(), "vivo_interaction_gesture_enabled", 0);
            CardUtil.hideNavigationBar(true, context);
            LogUtil.d("CardSlideHelper", "stateMinGest " + minGest);
            if (mScreenShotBgView != null) {
                mScreenShotBgView.setAlpha(1f);
                mAlpheView.setAlpha(1f);
                mBitmap = LockScreenBlurAnim.getInstance( CardPerfContext.getPerfContext() ).getImageviewBitmap( false );
                // The matrix is created once and reused. A 0.6 scale turns a 1080x2400 capture
                // into 648x1440 before blurring.
                if (mMatrix == null) {
                    mMatrix = new Matrix();
                    mMatrix.setScale(0.6f, 0.6f);
                }

                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mMatrix, true);

                if (mBitmap == null || mBitmap.isRecycled() || minGest >= 1) {
                    LogUtil.d("CardSlideHelper", "no blur bitmap=null");
                    setBlurBitmap(minGest);
                    return;
                }

                // When shown by the big-finger gesture and the bitmap came from a screenshot,
                // applying it waits 100 ms. The runnable reads mBitmap when it runs.
                if (!isFromBigFinger || !CardUtil.isBackBitmapByScreenShot(mBitmap)) {
                    // On a swipe, only the blurred overlay is applied; the sharp screenshot is not
                    // shown.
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

    private void setBlurBitmap(int minGest) {
        if (mBitmap!= null){
            // Blurs the scaled screenshot when there is one; otherwise asks for an already-blurred
            // image.
            mBitmapBlur = LockScreenBlurAnim.getInstance( CardPerfContext.getPerfContext() ).getBlueImageviewBitmap( mBitmap );
        } else {
            mBitmapBlur = LockScreenBlurAnim.getInstance( CardPerfContext.getPerfContext() ).getImageviewBitmap( true );

        }

        if (mBitmapBlur == null || mBitmapBlur.isRecycled() || minGest >= 1) {
            // Fallback tint: ARGB with alpha 0x4D (77/255, about 30%) over gray.
            mAlpheView.setBackgroundColor(Color.parseColor("#4D707070"));
            LogUtil.d("CardSlideHelper", "blur bitmap=null");
            return;
        }
        mAlpheView.setBackground(new BitmapDrawable(mBitmapBlur));
    }

	
    /**
     * Same "state == 1 means expanded" rule as the broadcast extra.
     */
    public static boolean isCardExpand() {
        return CommonCardUtil.mCardViewState == 1;
		
    }

    public boolean isRootViewVisibility() {
        return mNewRoot != null && mNewRoot.getVisibility() == View.VISIBLE;
    }

    /**
     * Clears this helper first, then the shared singletons it used.
     */
    public void resetAll() {
        resetSelf();
        resetSingleObject();
        CardSwitchConfiguration.getInstance(mContext).release();
        ChildFingerPrintHelper.INSTANCE.stopListen(mContext);
    }

    public void resetSelf() {
        // Multi-window exit runs before the state restore, while the pay card still reports that
        // it is showing.
        exitMultiWindowIfNeed();
        restorePositionAndState(true);
        // WindowManager.removeView throws for a view that is not attached, so removal is skipped
        // in that case.
        if (mNewRoot != null && mNewRoot.isAttachedToWindow()) {
            mNewRoot.removeAllViews();
            windowManager.removeView(mNewRoot);
        }

        // Unregistering a receiver that is not registered throws, so the error is caught. This
        // lets resetSelf run more than once.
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

    private void exitMultiWindowIfNeed() {
        if (cardSlideView != null) {
            PayCardView payCardView = cardSlideView.getPayCardView();
            if (payCardView != null && payCardView.isMultiWindowShowing()) {
                payCardView.setTransparent(PayCardView.NOT_SHOWING_MULTI_WINDOW);
                // The exit is posted to the main looper, so it runs after the current call
                // finishes rather than inline.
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
        // Each card is handled in its own try block, so a failure in the pay card does not stop
        // the camera card from being updated.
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

        // Stores the event and its touch point for later steps, then opens the pay card scene for
        // the requested type.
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
        // Returns early once the root is hidden, so repeated calls do nothing.
        if (mNewRoot.getVisibility() == View.GONE) {
            return;
        }
        mNewRoot.setVisibility(View.GONE);
        MinScreenUtil.closeMinScreen();
        removeCard(true, false, RemoveCardEvent.RemoveType.TYPE_DEFAULT, true, false);
    }
}
