package com.vivo.card;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import com.vivo.card.cardview.CardRootView;
import com.vivo.card.cardview.CardSlideView;
import com.vivo.card.cardview.PayCardView;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.common.utils.TraceUtils;
import com.vivo.card.event.BottomUpSchemeMultiLaunchEvent;
import com.vivo.card.event.CardSlideAutoEvent;
import com.vivo.card.event.CardSlideEvent;
import com.vivo.card.event.CardSlideEventFromBigFinger;
import com.vivo.card.event.CardSlideEventFromSystemUi;
import com.vivo.card.event.FingerAlphaChangeEvent;
import com.vivo.card.event.SlideMotionEvent;
import com.vivo.card.event.StartMinScreenEvent;
import com.vivo.card.gesture.CardSlideGestureHelper;
import com.vivo.card.switcher.SwitcherUtil;
import com.vivo.card.utils.CardDataReportUtils;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.CommonCardUtil;
import com.vivo.card.utils.LogUtil;
import com.vivo.card.utils.MultiWindowHelper;
import com.vivo.card.utils.VivoBlurEffectHelper;
import com.vivo.smallwindow.interaction.minscreen.start.MinScreenStarter;
import com.vivo.vboost.VboostHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * this class communicates with the cardView,
 * here is the start of showCard and related animation
 */

public class CardSlideHelper {

    public static int mSuperCardShowType;
    private static Context mContext;

    private float mUpVelocity;
    private CardRootView mNewRoot;
    public boolean mIsFakeScreenOff;
    private SmoothAnimatorHelper mSmoothAnimatorHelper;
    private String mOpenType;
    private ImageView mScreenShotBgView;
    public static  boolean isPasswordInputIsShow;
    private WindowManager windowManager;
    private boolean mNeedInitData;
    private float mStiffness;
    private Context mUpSlideContext;
    private SpringAnimation mSlideSpringAnimator;
    private StartMinScreenEvent mStartMinScreenEvent;
    private float mDampingRadio;
    private Handler mHandler;
    private float mCurrentBlurRadius;
    private boolean isFromBigFinger;
    private CardSlideView cardSlideView;
    private boolean isStartDismiss;
    private int mScreenWidth;
    public static boolean mNeedSkipFunction;
    private boolean isMinScreenStarted;
    private CardHandler mCardHandler;
    private boolean shouldDealFingerUpEndEvent;
    private MinScreenStarter mMinScreenStarter;
    private BottomUpSchemeMultiLaunchEvent mBottomUpSchemeMultiLaunchEvent;
    private String newTopActivity;
    private boolean isFromBLock;
    private boolean isNeedFullScreen=false;
    private boolean isMultiAppLauncher;
    private boolean isGetMultiLaunchActivityName;
    private Runnable mScanSleepRunnable;

    private Runnable mBottomUpRunnable;

    /**
     * 从其他界面收到的事件
     * @param bottomUpSchemeMultiLaunchEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiTopActivityLaunchEvent(BottomUpSchemeMultiLaunchEvent bottomUpSchemeMultiLaunchEvent) {
        mBottomUpSchemeMultiLaunchEvent = bottomUpSchemeMultiLaunchEvent;
        // The bottom-up runnable fires 4 s after every multi-launch event. The scan types also
        // schedule mScanSleepRunnable for 300000 ms (5 min). Any other type cancels a pending one.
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
        // This only acts while the card is in a non-zero state, not being dismissed or removed,
        // and the root is not GONE.
        if (CommonCardUtil.mCardViewState != 0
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
        // Once dismissal has begun, nothing below may start the small window or post handler
        // messages.
        if (isStartDismiss) {
            LogUtil.i("CardSlideHelper", "doAfterMultiLaunch isStartDismiss");
            return;
        }
        LogUtil.i("CardSlideHelper", "doAfterMultiLaunch");
        // isMinScreenStarted keeps the small window from being started twice.
        if (!isMinScreenStarted && mMinScreenStarter != null && mStartMinScreenEvent != null && !isCardDismissOrRemoveAnimRunning()) {
            isMinScreenStarted = true;
            mMinScreenStarter.start(mStartMinScreenEvent.mScale,mStartMinScreenEvent.mPoint);
        }

        // Message 1 is sent at most once per request, because the flag is cleared right after.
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
                isMultiAppLauncher = false;
                if (cardSlideView.getPayCardView() != null) {
                    cardSlideView.getPayCardView().setStartMultiClickable(true);
                    cardSlideView.getPayCardView().getMultiLocation();
                }

                int top = MultiWindowHelper.sTop;
                int topAfterLaunch = MultiWindowHelper.sTopAfterMultiLaunch;
                // Message 2 is only sent when the pager is not loading a horizontal move.
                // Otherwise a pending bottom-up runnable is dropped in the two multi-window
                // conditions, and the flag is raised instead.
                if (cardSlideView.getPayCardView() != null && !cardSlideView.isLoaingHorizontalMove()) {
                    mCardHandler.sendEmptyMessageDelayed(2, 300L);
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
        // A null openType throws NullPointerException in a String switch. Unknown types return an
        // empty string. Paired types share one activity.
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
        // Auto-show requests are ignored while the password input is shown.
        if (isPasswordInputIsShow) {
            return;
        }

        if (windowManager != null) {
            // Full data is loaded only on the first show after mNeedInitData is raised.
            if (mNeedInitData) {
                cardSlideView.refreshData(mContext, true);
                mNeedInitData = false;
            }
            InvalidateRegionHelper.getInstance().setCardShow(true);
            InvalidateRegionHelper.getInstance().setCardShowTime();
            // Show types set in this class: 0 for big finger or lock screen type 15, 1 for auto, 2
            // for unlocked slide, and 3 for system UI or other lock screens.
            mSuperCardShowType = 1;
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
        mIsFakeScreenOff = cardSlideBigFingerEvent.getFakeScreenOff();
        if (windowManager != null) {
            mNewRoot.setVisibility(View.VISIBLE);
            InvalidateRegionHelper.getInstance().setCardShow(true);
            InvalidateRegionHelper.getInstance().setCardShowTime();
            mSuperCardShowType = 0;
            if (cardSlideView.getPayCardView() != null) {
                cardSlideView.getPayCardView().setShowType(mSuperCardShowType);
            }
            CardDataReportUtils.reportCardShow(mSuperCardShowType, cardSlideView.getCurrentPositionCardType(), mContext);
            cardSlideView.notifyReportCardShow(mSuperCardShowType);
            cardSlideView.setAlpha(1.0f);
            isFromBigFinger = true;
            // The view is made opaque but left invisible, so it stays hidden until the show
            // animation reveals it.
            cardSlideView.setVisibility(View.INVISIBLE);
            //判断目标应用是否已在分屏窗口中
            boolean isMultiWindow = CardUtil.isInMultiWindowMode(mContext);
            boolean isLeftScreen = false;
            if (isMultiWindow) {
                String topPkg = CardUtil.getStackPackageName(3, 1);
                String bottomPkg = CardUtil.getStackPackageName(4, 1);

                // Either stack counts if its package matches the launch package for the requested
                // open type.
                if ((topPkg != null && TextUtils.equals(topPkg, CardUtil.getLaunchPackageName(cardSlideBigFingerEvent.getOpenType())))
                         || (bottomPkg != null && TextUtils.equals(bottomPkg, CardUtil.getLaunchPackageName(cardSlideBigFingerEvent.getOpenType())))) {
                    isLeftScreen = true;
                }
            }

            boolean isPortrait = CardUtil.isPortrait(mContext);

            // In landscape the scene always opens full screen. In portrait it does so only when
            // the target app is already in a split stack.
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
                // Only this branch shows the card in place and refreshes its data.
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
        if (windowManager != null) {
            //将iCenter设置前台进程
            VboostHelper.get(mUpSlideContext).setProcessPriority(500, 4);
            InvalidateRegionHelper.getInstance().setCardShow(true);
            InvalidateRegionHelper.getInstance().setCardShowTime();
            mSuperCardShowType = 3;
            if (cardSlideView.getPayCardView() != null) {
                cardSlideView.getPayCardView().setShowType(mSuperCardShowType);
            }
            CardDataReportUtils.reportCardShow(mSuperCardShowType, cardSlideView.getCurrentPositionCardType(), mContext);
            cardSlideView.notifyReportCardShow(mSuperCardShowType);
            isFromBLock = true;
            cardSlideView.setAlpha(1.0f);
            showCardFromSystemUi(systemUIEvent.getType());
            // Visibility is set after the show call and before the refresh, as in the big-finger
            // path.
            cardSlideView.setVisibility( View.INVISIBLE);
            cardSlideView.refreshDataForSystemUI(mContext, true, systemUIEvent.getType(), systemUIEvent.getOpenType(), systemUIEvent.isBLock());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardSlideMotionEvent(SlideMotionEvent event) {
        if (event.isDown()) {
            //按下时重置平滑动画
            LogUtil.i("CardSlideHelper", "reset by down event.");
            // A new touch-down clears any smoothing state left from the previous drag.
            mSmoothAnimatorHelper.reset();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardSlideEvent(CardSlideEvent cardSlideEvent) {
        float currentValue;

        // The lock screen type decides between show types 0 and 3 while locked. Unlocked is always
        // 2.
        if(CardUtil.isKeyguardLocked(mContext)) {
            if (CardUtil.getLockScreenType(mContext) == 15) {
                mSuperCardShowType = 0;
            } else {
                mSuperCardShowType = 3;
            }
        } else {
            mSuperCardShowType = 2;
        }
        if (cardSlideView.getPayCardView() != null) {
            cardSlideView.getPayCardView().setShowType(mSuperCardShowType);
        }
        if (mNeedInitData) {
            cardSlideView.refreshData(mContext, true);
            mNeedInitData = false;
        }
        // The setup runs only when the root is hidden, so only the first event of a gesture
        // prepares the window. Later move events skip straight to the position update.
        if (mNewRoot.getVisibility() == View.GONE || mNewRoot.getVisibility() == View.INVISIBLE) {
            LogUtil.i("CardSlideHelper", "setImageviewBitmap");
            updateWallpaperClientVisibility(false);
            setImageviewBitmap(mContext, true);
            mNewRoot.setVisibility(View.VISIBLE);
            // The window stays immersive, with the navigation bar hidden, while the card is up.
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
            // The screenshot background is hidden only while the keyguard is locked.
            if (mScreenShotBgView != null && CardUtil.isKeyguardLocked(mContext)) {
                mScreenShotBgView.setAlpha(0.0f);
            }

            TraceUtils.addTraceEvent("SuperCard.blur in start");
            //活体透传取色
            if(CardUtil.isSupportDynamicBlur(mContext)) {
                VivoBlurEffectHelper.getsInstance(mContext).acquireColorLock();
            }
            // This re-enables gesture events that the previous finger-up turned off.
            CardSlideGestureHelper.get(mContext).setmIngoreEvent(false);
            VboostHelper.get(mUpSlideContext).setProcessPriority(1000, 4);
            VboostHelper.get(mUpSlideContext).reportCardEvent(2008, true);
        }

        currentValue = cardSlideEvent.getmTransX();
        // A transX of exactly 0 marks the finger lifting. Any other value is the live drag
        // position.
        if (currentValue == 0) {
            mNeedSkipFunction = true;
            // The listener is removed before the spring takes over from the finger.
            mSmoothAnimatorHelper.setListener(null);
            dealFingerUp(cardSlideEvent);
        } else {
            LogUtil.d("CardSlideHelper","mScreenWidth" + mScreenWidth + "currentValue:"
                    + currentValue);
            if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())){
                // On an unfolded foldable the drag position is shifted right by half the screen
                // width and capped at the full width. For example, with mScreenWidth 1800, a
                // transX of 400 becomes 1300, and a transX of 1200 becomes 2100, capped to 1800.
                currentValue = currentValue + mScreenWidth * 1.0f/2;
                if (currentValue > mScreenWidth){
                    currentValue = mScreenWidth;
                }
            }
            LogUtil.i("CardSlideHelper", "onCardSlideEvent currentValue="+ currentValue +" mScreenWidth="+ mScreenWidth);
            dealCardSlideWithFinger(currentValue);
        }
    }

    private void dealFingerUp(final CardSlideEvent cardSlideEvent) {
        LogUtil.i("CardSlideHelper", "dealFingerUp = " + cardSlideEvent.getmTransX() + ", " + mSmoothAnimatorHelper.isRunning() + ", " + cardSlideView.getmViewPager().getTranslationX());
        // This is called before the stiffness, damping and start velocity fields are read below.
        springForceByFactor(cardSlideEvent.getSlideVelocity());
        // Each finger-up builds a new spring on the pager's X, replacing the field's previous
        // instance.
        mSlideSpringAnimator = new SpringAnimation(cardSlideView.getmViewPager(),
                DynamicAnimation.X);
        SpringForce springForce = new SpringForce();
        springForce.setStiffness(mStiffness);
        springForce.setDampingRatio(mDampingRadio);
        if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())){
            // Integer division happens first. For example, with mScreenWidth 1800 the pager rests
            // at 600 px plus 60dp, not at 0.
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
                // Once the radius is exactly 1.0, later updates of this spring no longer touch the
                // blur or the fingerprint state.
                if (mCurrentBlurRadius != 1.0f) {
                    // A pager at or left of zero counts as fully shown.
                    if (value <= 0) {
                        mCurrentBlurRadius = 1.0f;
                    }else {
                        if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())){
                            // Unfolded foldable: the ratio is 1.0 at the spring's final position
                            // and falls as the pager moves right. With mScreenWidth 1800 the
                            // divisor is 1800*2/3 = 1200, and at value 600 + 60dp the result is
                            // (1800 - 600) / 1200 = 1.0.
                            mCurrentBlurRadius = (mScreenWidth - Math.abs(value)+CardUtil.dip2px(mContext,60.0f))/(mScreenWidth * 2/3);
                        }else {
                            // The ratio is 1.0 just above zero and 0 when the value equals the
                            // width minus 30dp. For example, with width 1080 and 30dp = 90px, a
                            // value of 495 gives (1080 - 495 - 90) / 990 = 0.5.
                            mCurrentBlurRadius = (mScreenWidth - Math.abs(value)-CardUtil.dip2px(mContext,30.0f))/(mScreenWidth-CardUtil.dip2px(mContext,30.0f));
                        }
                    }
                    updateVivoBlurSurfaceView(false);
                    dealCardShowSystemFingerprint(value,true);
                }
            }
        });
        // This must be set before the spring starts. The end listener acts only while it is true
        // and clears it, so the end handling runs at most once per spring. It runs whether or not
        // the spring was canceled.
        shouldDealFingerUpEndEvent = true;
        mSlideSpringAnimator.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                //手势阻尼动画结束后，取消iCenter前台进程设置
                VboostHelper.get(mUpSlideContext).reportCardEvent(2008, false);
                LogUtil.i("CardSlideHelper", "dealFingerUp" + shouldDealFingerUpEndEvent);
                if (shouldDealFingerUpEndEvent) {
                    mNeedSkipFunction = true;
                    // If the root was hidden while the spring ran, only the navigation bar is
                    // restored.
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
        // Gesture events are ignored while the spring runs. They are accepted again when the next
        // gesture shows the root.
        CardSlideGestureHelper.get(mContext).setmIngoreEvent(true);
        LogUtil.i("CardSlideHelper", "[SHZX][卡包] 手指开始滑动");
        EventBus.getDefault().post(new FingerAlphaChangeEvent(true));
    }
}
