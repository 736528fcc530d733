package com.vivo.card;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.blur.VivoBlurSurfaceView;
import com.vivo.card.cardview.BackPressProcessor;
import com.vivo.card.cardview.CameraCardView;
import com.vivo.card.cardview.CardRootView;
import com.vivo.card.cardview.CardSlideView;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.common.utils.UpSlideCompatibleUtils;
import com.vivo.card.event.DismissCardEvent;
import com.vivo.card.event.RefreshCardEvent;
import com.vivo.card.event.RemoveCardEvent;
import com.vivo.card.gesture.CardSlideGestureHelper;
import com.vivo.card.gesture.SuperCardGestureTouchableRegionController;
import com.vivo.card.skin.controller.SkinManager;
import com.vivo.card.utils.CardAnimatorHelper;
import com.vivo.card.utils.CardDataReportUtils;
import com.vivo.card.utils.CardDataUtil;
import com.vivo.card.utils.CardExpandStateHelper;
import com.vivo.card.utils.CardPrefManager;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.ColorManagerUtilsKt;
import com.vivo.card.utils.CommonCardUtil;
import com.vivo.card.utils.DualInstanceManager;
import com.vivo.card.utils.FfpmReportHelper;
import com.vivo.card.utils.LogUtil;
import com.vivo.supercard.R;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardSlideHelper {

    public static boolean isBiggestDisplaySize = false;
    // True while a password input is shown; the back key then does not dismiss the card.
    public static boolean isPasswordInputIsShow = false;
    public static boolean mNeedSkipFunction = false;
    private static Context mContext;
    private final String[] mTitles;

    private float startX, startY, endX, endY;
    private SuperCardGestureTouchableRegionController mSuperCardGestureTouchableRegionController;
    private CardSlideView cardSlideView;
    private CardRootView mNewRoot;

    private ImageView mScreenShotBgView;
    private ImageView mAlpheView;
    private ImageView mFullScreenAlphaAnimView;

    private float mClickMinDistance;
    private WindowManager windowManager;
    private boolean isFromBLock, isFromBigFinger, isMinScreenStarted;
    private CardHandler mCardHandler;
    private VivoBlurSurfaceView vivoBlurSurfaceView;

    private int mScreenWidth;
    private int mScreenHeight;
    public static int mSuperCardDismissType = 3;

    /**
     * ACTION_SCREEN_OFF
     */
    public void resetCardScreenOff() {
        // The teardown runs only while the card is showing. The state reset below runs either way.
        if (mNewRoot != null && mNewRoot.getVisibility() == View.VISIBLE) {
            CardSlideGestureHelper.get(mContext).setmIngoreEvent(false);
            CardUtil.hideNavigationBar(false, mContext);
            LogUtils.d("CardSlideHelper", "onScreenStateChanged ACTION_SCREEN_OFF");
            mNewRoot.setVisibility(View.GONE);
            mNewRoot.setAlpha(0f);

            // Cards opened from the lock screen or by fingerprint get their data refreshed when
            // the screen turns off.
            if (isFromBigFinger || isFromBLock)
                EventBus.getDefault().post(new RefreshCardEvent(true));
            if (windowManager != null){
                LogUtil.d("CardSlideHelper", "onRemoveCardEvent ACTION_SCREEN_OFF");
                removeCard(true, false, RemoveCardEvent.RemoveType.TYPE_DEFAULT, false, false);
            }
            // Position and state are restored after the window removal has been requested.
            restorePositionAndState(true);
        }
        // The card view state is forced back to 0 even if the root was already hidden.
        if (CommonCardUtil.mCardViewState != 0) {
            onSuperCardStateChanged(0);
        }
    }

    private void initCameraFunctionOnLockAnimation() {

        // These animators are passed to the helper, which runs them: the overlay fades out over
        // 600 ms and the card fades out over 350 ms.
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
                // The screenshot bitmap is dropped before the black background is set, so the
                // camera transition does not show the old screen.
                mScreenShotBgView.setImageBitmap(null);
                mScreenShotBgView.setImageResource(R.color.black);
                CardAnimatorHelper.getInstance().doCameraFunctionAnimation(new CardAnimatorHelper.AnimEndCallBack() {
                    @Override
                    public void animEnd() {
                        // The card returns to its rest state only after the camera animation ends.
                        restorePositionAndState(true);
                    }
                }, mPasswordInputAlphaSetter, mMovingLeftValueAnim);
            }
        });
    }

    private DisplayMetrics getDisplayMetrics() {

        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics include the system bar areas, not just the app area.
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    public static Context getContext(){
        return mContext;
    }

    public void init(boolean isFromBoot) {
        String originSettingData = CardPrefManager.getString(CardPerfContext.getPerfContext(), "key_card_setting", "", "cardValues");
        // Without saved setting data, defaults are generated; otherwise the stored data is
        // reformatted.
        if (TextUtils.isEmpty(originSettingData)) {
            //get default setting data
            CardUtil.getDefaultData(mContext,isFromBoot);
        } else{
            CardUtil.formatCardSettingData(mContext, false,isFromBoot);
        }
        DualInstanceManager.getDualInstanceManager();
        boolean isDualInstanceRestoreSwitch = CardPrefManager.getBoolean(CardPerfContext.getPerfContext(), "card_state_before_super_power", false, "cardValues");
        // The saved state is restored only once super power saving is off, and the flag is then
        // cleared so this runs only once.
        if(isDualInstanceRestoreSwitch){
            //if super power should close, set it false
            if(!CardUtil.isSuperPowerSave(mContext)){
                CardUtil.setBbkScreenDisableCardSlideSetting(mContext,1);
                CardPrefManager.putBoolean(CardPerfContext.getPerfContext(), "card_state_before_super_power", false, "cardValues");
            }
        }
        CardUtil.checkUseDefaultTheme();
        // Skin loading is skipped on boot.
        if (!isFromBoot) {
            SkinManager.INSTANCE.init(mContext).loadSkin();
        }
        CardUtil.setDefaultDisplayDensity();
        isBiggestDisplaySize();
        initCardStatue();

    }

    private void initCardStatue() {
        // The in-memory state is reset at once, while the persisted settings are written on the
        // load thread.
        CommonCardUtil.mCardViewState = 0;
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
        // This converts the default dpi to a scale factor against the 160 dpi baseline. Example:
        // 480 dpi gives 3.0, so the threshold is 3.6, which is 1.2 times that factor.
        float density = CardUtil.getDefaultDisplayDensity() / 160.0f;
        // If the default density is neither 3.0 nor 4.0, the threshold stays 0 and any actual
        // density passes.
        float densityThreshold = 0f;
        if (density == 3.0f) {
            densityThreshold = 3.6f;
        } else if (density == 4.0f) {
            densityThreshold = 4.8f;
        }
        float actualDensity = Resources.getSystem().getDisplayMetrics().density;
        // An unfolded fold device never counts as the biggest display size, whatever its density.
        if (actualDensity >= densityThreshold
                && (!CardUtil.isNexFoldDevice()
                || !CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext()))) {
            isBiggestDisplaySize = true;
        } else {
            isBiggestDisplaySize = false;
        }
        LogUtils.i("CardSlideHelper", "isBiggestDisplaySize: " + isBiggestDisplaySize);
    }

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
                // The card is dismissed only on key up, so a single press dismisses once. While a
                // password input is shown, the key is left unhandled.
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

        // A failure while adding the window is only logged, which leaves the root built but
        // possibly not attached.
        try {
            addCard();
        } catch (Exception e) {
            LogUtil.d("CardSlideHelper", "addCard Exception:" + e);
        }
    }

    public void addCard() {
        // All children are cleared first so that calling this again does not stack duplicate
        // backgrounds or fail on re-adding cardSlideView.
        mNewRoot.removeAllViews();

        if (CardUtil.isSupportDynamicBlur(mContext)) {
            vivoBlurSurfaceView = new VivoBlurSurfaceView(mContext);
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
                    // While the card is collapsed, every touch is consumed and nothing dismisses.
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
                            if ((Math.abs(endX - startX) < mClickMinDistance) && (Math.abs(endY - startY) < mClickMinDistance)) {
                                // A tap below the top of the ViewPager does not dismiss. The
                                // getTop() > 0 check skips this rule while the pager has not been
                                // laid out yet.
                                if (cardSlideView != null && cardSlideView.getmViewPager() != null && endY > cardSlideView.getmViewPager().getTop() && cardSlideView.getmViewPager().getTop() > 0) {
                                    LogUtil.d("CardSlideHelper", "touch under viewPager, not response exit.");

                                } else {
                                    if (windowManager != null) {
                                        // The dismiss type is set before dismissCard() so the
                                        // dismissal sees the tap cause.
                                        mSuperCardDismissType = 2;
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
                    // A pager translated at least a full screen width to the side is off screen,
                    // so any touch on the background restores the card first.
                    if (cardSlideView.getmViewPager() != null
                            && cardSlideView.getmViewPager().getTranslationX() >= mScreenWidth
                            && mNewRoot.getVisibility() == View.VISIBLE) {
                        // The exit exception is reported only when no show, dismiss or remove
                        // animation accounts for the off-screen pager.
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
                            // This background treats a tap as less than 20 raw pixels of travel on
                            // each axis, while the blur background uses mClickMinDistance.
                            if ((Math.abs(endX - startX) < 20) && (Math.abs(endY - startY) < 20)) {
                                if (cardSlideView != null && cardSlideView.getmViewPager() != null
                                        && endY > cardSlideView.getmViewPager().getTop() && cardSlideView.getmViewPager().getTop() > 0) {
                                    // On fold devices, a tap left of the pager still dismisses, as
                                    // does any tap while the slide view is not visible.
                                    if ((CardUtil.isNexFoldDevice() && endX < cardSlideView.getmViewPager().getLeft()) || cardSlideView.getVisibility() != View.VISIBLE) {
                                        mSuperCardDismissType = 2;
                                        dismissCard();
                                    } else {
                                        LogUtil.d("CardSlideHelper", "touch under viewPager, not response exit.");
                                    }
                                } else {
                                    if (windowManager != null) {
                                        mSuperCardDismissType = 2;
                                        dismissCard();
                                    }
                                }
                            } else {
                                // Only drags that start within 20 dp of the bottom edge are
                                // treated as a dismiss gesture; other drags on the background do
                                // nothing.
                                if (startY > (mScreenHeight - CardUtil.dip2px(mContext, 20.0f))) {
                                    float xOffset = endX - startX;
                                    float yOffset = endY - startY;
                                    float absXOffset = Math.abs(xOffset);
                                    float absYOffset = Math.abs(yOffset);
                                    // The angle is measured from the vertical, so under 45 degrees
                                    // means the swipe moved more up than sideways. Example: x
                                    // moves 10 px and y moves -30 px, so atan(10 / 30) is about
                                    // 18.4 degrees and counts as an upward swipe. If y did not
                                    // move, the division gives infinity, atan returns 90 degrees,
                                    // and the swipe is rejected.
                                    double degrees = Math.toDegrees(Math.atan(absXOffset / absYOffset));
                                    LogUtils.i("CardSlideHelper", "xOffset : " + xOffset + " yOffset : "
                                            + yOffset + " absXOffset : " + absXOffset
                                            + " absYOffset : " + absYOffset + " degrees : " + degrees);
                                    // A negative yOffset means the finger moved up. The swipe must
                                    // also travel at least 20 dp, so a short flick near the edge
                                    // does not dismiss.
                                    if (yOffset < 0 && absYOffset >= CardUtil.dip2px(mContext, 20.0f) && degrees < 45) {
                                        mSuperCardDismissType = 2;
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

        mFullScreenAlphaAnimView = new ImageView(getContext());
        mFullScreenAlphaAnimView.setVisibility(View.GONE);
        mFullScreenAlphaAnimView.setBackgroundColor(mContext.getResources().getColor(R.color.keyguard_password_bg));

        //添加全屏view 用于执行一些动画效果
        mNewRoot.addView(mFullScreenAlphaAnimView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Children are stacked in the order they are added: background, tint overlay, full-screen
        // animation view, and then the card slide view on top.
        mNewRoot.addView(cardSlideView);
        // The window is added hidden; the card is shown later by making the root visible.
        mNewRoot.setVisibility(View.GONE);
        // A view can only be attached to one window at a time, so an attached root is removed
        // before it is added again.
        if (mNewRoot.isAttachedToWindow()) {
            windowManager.removeViewImmediate(mNewRoot);
        }
        windowManager.addView(mNewRoot, getSuperCardLP(mTitles[0]));
        // Each call replaces the handler.
        mCardHandler = new CardHandler();
    }

    /**
     * This builds a full-screen keyguard dialog window anchored to the bottom.
     * FLAG_NOT_TOUCH_MODAL and FLAG_SPLIT_TOUCH let touches be split between this window and
     * windows behind it.
     */
    private WindowManager.LayoutParams getSuperCardLP(String title) {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,  WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;

        // A fit-insets type of 0 makes the window ignore system bar insets. The call goes through
        // reflection, so on platforms without the method the failure is only logged and params
        // stay as they are.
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
     * This is the same as getSuperCardLP except for FLAG_KEEP_SCREEN_ON, which keeps the screen
     * awake while the window is shown.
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
     * This is a hidden platform method called through reflection. If it fails, the error is only
     * logged and the window is added without it.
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
        // Refresh events that arrive before the slide view exists are ignored.
        if (cardSlideView != null) {
            cardSlideView.refreshData(mContext, true);
            if (CardUtil.checkUseDefaultTheme()) {
                CardDataUtil.updateCardSettingDataAsync(mContext);
            }
            // After a fold change the skin is not reloaded; only the data is refreshed.
            if (event.isByNexFoldChange()) { // fold change, not allowed to reload skin.
                LogUtil.i("CardSlideHelper", "onRefreshCardEvent nex fold change.");
            } else {
                SkinManager.INSTANCE.loadSkin();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissCardEvent(DismissCardEvent event) {
        // The skip flag is cleared even when no window manager exists and nothing is dismissed.
        mNeedSkipFunction = false;
        finishWhiteActivity();
        LogUtil.d("CardSlideHelper", "onDismissCardEvent");
        if (windowManager != null) {
            dismissCard(event);
        }
    }


}
