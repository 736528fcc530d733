package com.vivo.card;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import com.vivo.card.cardview.CardRootView;
import com.vivo.card.cardview.CardSlideView;
import com.vivo.card.cardview.PayCardView;
import com.vivo.card.common.AppGlobals;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.common.utils.TraceUtils;
import com.vivo.card.event.CardSlideEvent;
import com.vivo.card.event.FingerAlphaChangeEvent;
import com.vivo.card.event.RefreshCardEvent;
import com.vivo.card.event.SlideToRightToDismissEvent;
import com.vivo.card.gesture.CardSlideGestureHelper;
import com.vivo.card.utils.BinderICardpackCallbackPool;
import com.vivo.card.utils.CardDataReportUtils;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.CommonCardUtil;
import com.vivo.card.utils.FingerprintHelper;
import com.vivo.card.utils.LogUtil;
import com.vivo.card.utils.VivoBlurEffectHelper;
import com.vivo.smallwindow.interaction.minscreen.start.MinScreenStarter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardSlideHelper {
    public static boolean mNeedSkipFunction;
    public static int mSuperCardShowType;
    private WindowManager windowManager;
    private CardRootView mNewRoot;
    private CardSlideView cardSlideView;
    private ImageView mScreenShotBgView;
    private static Context mContext;
    private Bitmap mBitmap;
    private int mScreenWidth;
    private ImageView mAlpheView;
    private Handler mMainHandler;
    private Handler mHandler;
    private boolean mCardIsUpPosition;

    private SmoothAnimatorHelper mSmoothAnimatorHelper;
    private float mUpVelocity;
    private float mStiffness;
    private float mDampingRadio;
    private float mScaleAnimY;

    public ValueAnimator mShowCardAutoValueAnimator;
    public AnimatorSet mDismissCardFromSystemUIAnimatorSet;
    private boolean isGetMultiLaunchActivityName;

    public ValueAnimator mShowCardStartValueAnimator;

    private boolean isFromLock,isFromBLock, isFromBigFinger;

    private float mCurrentBlurRadius;
    private boolean shouldDealExitAnimEndEvent;

    private MinScreenStarter mMinScreenStarter;
    private DynamicAnimation.OnAnimationUpdateListener mSlideListener;

    private void dealShowAnimEnd(CardSlideEvent e) {
        if (mScreenShotBgView != null) {
            mScreenShotBgView.setAlpha(1.0f);
            mScreenShotBgView.setImageBitmap(mBitmap);
        }
        // Gesture events are ignored while the card is shown.
        CardSlideGestureHelper.get(mContext).setmIngoreEvent(true);
        // Single use: the multi-window state is applied once, then the flag is reset.
        if (cardSlideView.getPayCardView() != null && isGetMultiLaunchActivityName) {
            cardSlideView.getPayCardView().setTransparent(PayCardView.RECEIVE_MULTI_WINDOW_CALLBACK);
            isGetMultiLaunchActivityName = false;
        }
        InvalidateRegionHelper.getInstance().setCardShow(true);
        InvalidateRegionHelper.getInstance().setCardShowTime();
        // Show reporting happens only when the event asks for it.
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
    private void printKeyLogs(){
        // Any object in these getter chains may be null, so failures are logged instead of thrown.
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

    private void dealCardSlideWithFinger(float currentValue) {
        // Drops any pending dismissal end listener so a finger slide cannot trigger the dismissal
        // cleanup.
        mSmoothAnimatorHelper.setEndListener(null);
        mSmoothAnimatorHelper.setListener(mSlideListener);
        // Retargets a running spring instead of restarting it, so the motion stays continuous.
        if (mSmoothAnimatorHelper.isRunning()) {
            mSmoothAnimatorHelper.changeFinalPos(currentValue);
        } else {
            mSmoothAnimatorHelper.startAnim(currentValue,false);
        }
        mSmoothAnimatorHelper.setLastSlideValue(currentValue);
    }
    private void updateSlideViewParams(float currentValue) {
        // Blur stays at zero for the first 30dp of slide, then grows linearly to 1 at full screen
        // width. Example: width 1080 and 30dp = 90px, so a value of 585 gives (585 - 90) / (1080 -
        // 90) = 0.5.
        if (currentValue < CardUtil.dip2px(mContext, 30)) {
            mCurrentBlurRadius = 0;
        } else {
            mCurrentBlurRadius = (currentValue - CardUtil.dip2px(mContext, 30)) / (mScreenWidth - CardUtil.dip2px(mContext, 30));
        }
        updateVivoBlurSurfaceView(false);
        // The slide value is measured from the right edge: 0 puts the pager fully off screen, the
        // screen width puts it at rest.
        cardSlideView.getmViewPager().setTranslationX(mScreenWidth - currentValue);
        cardSlideView.getmViewPager().setTranslationY(0);
        dealCardShowSystemFingerprint(currentValue, true);
    }

    /**
     * Spring tuning scales with release speed: stiffness falls 50 and damping about 0.15 per 15000
     * of speed, with no cap at 15000. Example: speed 7500 gives stiffness 275 and damping 0.875.
     * The fixed 163/0.54 pair applies only when both limits are crossed, which takes a speed above
     * about 45000.
     */
    private void springForceByFactor(float upVelocity ) {
        mStiffness = 300.0f;
        mDampingRadio = 0.95f;
        // The velocity is truncated to a whole number before it is stored.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSlideToRightToDismissEvent(final SlideToRightToDismissEvent e) {
        float currentValue = e.getxDistance();
        LogUtil.d("CardSlideHelper", "onSlideToRightToDismissEvent, currentValue = " + currentValue + ", " + cardSlideView.getmViewPager().getTranslationX());
        // Finger-driven dismissal applies only in card state 1, on the first page, and while the
        // finger has moved; a distance of 0 means release and triggers the automatic dismissal
        // instead.
        if (CommonCardUtil.mCardViewState == 1 && cardSlideView.getmViewPager().getCurrentItem() == 0 && currentValue != 0) {
            mNeedSkipFunction = false;
            // windowManager is checked under this lock before the window is touched.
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

    private void setScreenShotBgViewAlphaOnCardExit(){
        // The screenshot background stays opaque while the pay card has a positive show condition;
        // otherwise it is hidden for the exit.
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
        // One-shot flag so the end work runs once per dismissal; the finger paths clear the end
        // listener, so a retargeted slide never reaches it.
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
        // A running spring is retargeted to 0 and keeps its velocity; an idle one is restarted
        // from the pager's current position.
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
            float startValue = mScreenWidth - cardSlideView.getmViewPager().getTranslationX();
            mSmoothAnimatorHelper.startAnim(startValue,0,true);
        }
        // 正在淡出时，设置不能点击
        EventBus.getDefault().post(new FingerAlphaChangeEvent(false));
        TraceUtils.addTraceEvent("SuperCard.blur out start");
        // The window stays untouchable until the exit animation ends.
        canWindowTouchable(false);
    }

    private void dismissCardAutoAnimEnd() {
        // Cleared here too, so a later end callback without a new dismissal does nothing.
        shouldDealExitAnimEndEvent = false;
        CardSlideGestureHelper.get(mContext).setmIngoreEvent(false);
        // Hides the root, then resets state and makes the window touchable again.
        mNewRoot.setVisibility(View.GONE);
        restorePositionAndState(true);
        if (cardSlideView.getPayCardView() != null) {
            cardSlideView.getPayCardView().setTransparent(-1);
        }
        TraceUtils.addTraceEvent("SuperCard.blur out end");
        canWindowTouchable(true);
    }
    private void dealCardDismissWithFinger(float currentValue) {
        // Converts the finger distance into a slide value so the pager's translation equals the
        // distance. Example: width 1080 and distance 300 give 780, then translationX 1080 - 780 =
        // 300.
        float finalValue = mScreenWidth - currentValue;
        mSmoothAnimatorHelper.setEndListener(null);
        mSmoothAnimatorHelper.setListener(mSlideListener);
        if (mSmoothAnimatorHelper.isRunning()) {
            mSmoothAnimatorHelper.changeFinalPos(finalValue);
        } else {
            // Starts from wherever the pager currently sits, so the spring does not jump.
            float startValue = mScreenWidth - cardSlideView.getmViewPager().getTranslationX();
            mSmoothAnimatorHelper.startAnim(startValue,finalValue,false);
        }
    }

    // 没有滑入动画的弹出
    public void showCardFromBigFinger(String source) {
        if (isCardDismissOrRemoveAnimRunning()) {
            LogUtil.d("CardSlideHelper", "showCard mDismissAnimShow");
            return;
        }
        mCurrentBlurRadius = 1.0f;
        updateVivoBlurSurfaceView(false);
        cardSlideView.getmViewPager().setTranslationX(0);
        cardSlideView.getmViewPager().setTranslationY(0);
        // Moves to page 1 unless the current position is already the pay card.
        if (!cardSlideView.isCurrentPositionPayCardView()) {
            cardSlideView.getmViewPager().setCurrentItem(1);
        }
        showCardStartAnim();
        // Passes 0, which selects the 0.85 vertical scale.
        showCardAfterAnim(0);
        cardSlideView.setScroll(false);
    }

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
        if (isCardDismissOrRemoveAnimRunning()) {
            LogUtil.d("CardSlideHelper", "showCard mDismissAnimShow");
            return;
        }
        // Drives blur and slide together over 400ms: at val 0.25 the pager sits at 75% of the
        // width to the right, and the fingerprint value is 25% of the width.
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
                // Data is refreshed as the animation starts, so the pager shows current cards
                // while it slides in.
                cardSlideView.refreshData(mContext, false);
                showCardStartAnim();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showCardAfterAnim(from);
                // The listeners and the field are released only when the animation ends normally.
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

    public void showCardStartAnim() {
        mNewRoot.setVisibility(View.VISIBLE);
        updateWallpaperClientVisibility(false);
        setImageviewBitmap(mContext, false);
        mNewRoot.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        LogUtil.i("CardSlideHelper", "showCardStartAnim mNewRoot.getVisibility() " + mNewRoot.getVisibility());

        // The 100ms fade-in of the screenshot and the alpha view runs only for big-finger and
        // B-lock entries.
        if (isFromBigFinger || isFromBLock) {
            mShowCardStartValueAnimator = ValueAnimator.ofFloat(0, 1);
            mShowCardStartValueAnimator.setDuration(100);
            mShowCardStartValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mScreenShotBgView.setAlpha((float) animation.getAnimatedValue());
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
        // The color lock is taken only when dynamic blur is supported.
        if (CardUtil.isSupportDynamicBlur(mContext)) {
            VivoBlurEffectHelper.getsInstance(mContext).acquireColorLock();
        }
        EventBus.getDefault().post(new FingerAlphaChangeEvent(true));
    }

    public void showCardAfterAnim(final int from) {
        mNeedSkipFunction = true;
        CardSlideGestureHelper.get(mContext).setmIngoreEvent(true);
        TraceUtils.addTraceEvent("SuperCard.blur in end");
        LogUtil.i("CardSlideHelper","type  ="+from);
        // A negative source still sets the gesture state but leaves the vertical scale untouched;
        // values other than 0 and 1 also leave it as it was.
        if (from < 0) {
            return;
        }
        if (from == 0) {
            mScaleAnimY = 0.85f;
        } else if (from == 1) {
            mScaleAnimY = 1;
        }
    }

    public void dismissCardFromSystemUI() {
        // Clears every pending message and callback on this handler before dismissing.
        mHandler.removeCallbacksAndMessages(null);
        // Ignored while the card is in the up position or a dismiss or remove animation is already
        // running.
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
            // The dismiss notification has already been sent when this returns, but no animation,
            // keyguard call or touch change happens.
            if (cardSlideView.getPayCardView() == null) return;
            // Relocks for a B-lock entry when the keyguard is not locked, or for a big-finger
            // entry unless the fingerprint sensor is on the power button.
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

            // The fade starts 200ms in and lasts 450ms, so it ends with the 650ms scale.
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
                    // Restores visibility and alpha so the next show starts from a visible view.
                    cardSlideView.setVisibility(View.VISIBLE);
                    cardSlideView.setAlpha(1f);
                    dismissCardAfterAnim();
                    EventBus.getDefault().post(new RefreshCardEvent(true));
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled exit only restores position and state, without the
                    // after-animation work or the refresh event.
                    restorePositionAndState(true);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            cardSlideView.setVisibility(View.VISIBLE);
            mMainHandler.sendEmptyMessageDelayed(5, 200);
            dismissCardStartAnim();
            canWindowTouchable(false);
        }
    }

}
