package com.vivo.card;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import com.vivo.card.cardview.CardSlideView;
import com.vivo.card.cardview.PayCardView;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.event.ForbiddenDispatchCardEvent;
import com.vivo.card.event.SlideToLeftEvent;
import com.vivo.card.event.StartMinScreenEvent;
import com.vivo.card.event.UpslideCardEvent;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LockScreenBlurAnim;
import com.vivo.card.utils.LogUtil;
import com.vivo.smallwindow.interaction.minscreen.start.MinScreenStarter;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>上滑展示卡片的管理类。</p>
 *
 */
public class CardSlideHelper {

    private static Context mContext;
    private CardHandler mCardHandler;
    public AnimatorSet mDismissCardFromSystemUIAnimatorSet;
    private ValueAnimator mDismissCardValueAnimator;
    public ValueAnimator mRemoveCardValueAnimator;
    public ValueAnimator mShowCardAutoValueAnimator;
    public ValueAnimator mShowCardStartValueAnimator;
    private SpringAnimation mSlideSpringAnimator;
    private StartMinScreenEvent mStartMinScreenEvent;
    private boolean isStartDismiss;
    private SmoothAnimatorHelper mSmoothAnimatorHelper;
    private String newTopActivity;
    private boolean isMinScreenStarted;
    private Handler mHandler;
    private Runnable mBottomUpRunnable;
    private boolean shouldDealExitAnimEndEvent;
    private MinScreenStarter mMinScreenStarter;
    private int mScreenWidth;
    private int mScreenHeight;
    private CardSlideView cardSlideView;

    public boolean isCardDismissOrRemoveAnimRunning() {
        // The smooth slide animation only counts as a dismiss or remove animation while
        // shouldDealExitAnimEndEvent is set. Otherwise the same running animator is treated as
        // some other slide.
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

    /**
     * Reports whether any show-card animation is still running: the slide spring, the start
     * animation or the automatic show animation.
     */
    public boolean isShowCardAnimRunning() {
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
        LogUtil.d("CardSlideHelper", "handleGrabPageContent content:" + content);
        // Null or empty content does nothing. The first configured entry found as a substring
        // triggers one full-screen switch, and the remaining entries are not checked.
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

    class CardHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LogUtil.i("CardSlideHelper", "SCAN_RESULT_FULL_SCREEN");
                    if (cardSlideView.getPayCardView() != null)
                        cardSlideView.getPayCardView().multiFullScreen();
                    break;
                case 2:
                    // The bottom-up fallback is dropped because the multi-window callback has
                    // arrived. While a dismiss is in progress, the transparency change is skipped.
                    mHandler.removeCallbacks(mBottomUpRunnable);
                    if (isStartDismiss) {
                        LogUtil.i("CardSlideHelper", "MULTI_WINDOW_CALLBACK isStartDismiss");
                        return;
                    }
                    cardSlideView.getPayCardView().setTransparent(PayCardView.RECEIVE_MULTI_WINDOW_CALLBACK);
                    break;
                case 3:
                    LogUtil.i("CardSlideHelper", "show newTopActivity :" + newTopActivity);
                    // Case 3 matches a wider set of top activities than case 4. When it matches,
                    // it drops any pending message 2, so the transparency for the multi-window
                    // callback is not applied.
                    boolean isFingerStatue =
                            TextUtils.equals(newTopActivity, "com.alipay.mobile.security.gesture.ui.GestureLiteActivity_")
                                    || TextUtils.equals(newTopActivity, "com.tencent.mm.plugin.walletlock.fingerprint.ui.FingerprintWalletLockUI")
                                    || TextUtils.equals(newTopActivity, "com.tencent.mm.plugin.offline.ui.WalletOfflineCoinPurseUI")
                                    || TextUtils.equals(newTopActivity, "com.tencent.mm.framework.app.UIPageFragmentActivity");
                    if (isFingerStatue) {
                        mCardHandler.removeMessages(2);
                        LogUtils.i("CardSlideHelper", "isMinScreenStarted : " + isMinScreenStarted);
                        if (isMinScreenStarted) {
                            if (cardSlideView.getPayCardView() != null) {
                                // Full screen is restored only after this handler has started the
                                // min screen, and only for show conditions 2 or 3. The flag is
                                // then cleared so a later message 4 can start it again.
                                if (cardSlideView.getPayCardView().getCurCardShowCondition() == 2
                                        || cardSlideView.getPayCardView().getCurCardShowCondition() == 3) {
                                    mMinScreenStarter.fullScreen();
                                    isMinScreenStarted = false;
                                    cardSlideView.getPayCardView().setTransparent(PayCardView.START_COMPLETE_SHOWING_MULTI_WINDOW);
                                    LogUtils.i("CardSlideHelper", "newTopActivity : isFingerStatue :");
                                }
                            }
                        }
                    }
                    break;
                case 4:
                    LogUtil.i("CardSlideHelper", "dismiss newTopActivity :" + newTopActivity);
                    boolean isDismissStatus = TextUtils.equals(newTopActivity, "com.alipay.mobile.security.gesture.ui.GestureLiteActivity_")
                            || TextUtils.equals(newTopActivity, "com.tencent.mm.plugin.walletlock.fingerprint.ui.FingerprintWalletLockUI");
                    if (isDismissStatus) {
                        // For these two top activities, the task is brought to front before the
                        // card is dismissed rather than opening the min screen.
                        mMinScreenStarter.moveTaskToFront();
                        dismissCard();
                    } else {
                        if (!isMinScreenStarted) {
                            LogUtil.i("CardSlideHelper", "isMinScreenStarted : " + isMinScreenStarted);
                            // The flag is set before the start call and is set even when the
                            // starter or event is null. Repeated message 4s therefore start the
                            // min screen at most once until case 3 clears it.
                            isMinScreenStarted = true;
                            if (mMinScreenStarter != null && mStartMinScreenEvent != null) {
                                mMinScreenStarter.start(mStartMinScreenEvent.mScale, mStartMinScreenEvent.mPoint);
                            }
                            if (cardSlideView.getPayCardView() != null) {
                                if (cardSlideView.getPayCardView().getCurCardShowCondition() == PayCardView.START_COMPLETE_SHOWING_MULTI_WINDOW) {
                                    // Removing before sending leaves exactly one pending message
                                    // 2.
                                    mCardHandler.removeMessages(2);
                                    mCardHandler.sendEmptyMessage(2);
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
        mScreenWidth = CardUtil.getScreenWidth(mContext);
        mScreenHeight = CardUtil.getScreenHeight(mContext);
        // The blur animation's cached size is reset together with the width and height here, so
        // both use the current screen size before the view is refreshed.
        LockScreenBlurAnim.getInstance(mContext).resetScreenSize();
        if (cardSlideView != null) {
            cardSlideView.refreshUI();
        }
    }

    private void canWindowTouchable(boolean canTouch) {
    }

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

        public void startAnim(float dstX, boolean stifflyAnim) {
            float startX = getStartX();
            startAnim(startX, dstX, stifflyAnim);
        }

        public void startAnim(float startX, float dstX, boolean stifflyAnim) {
            LogUtil.i("CardSlideHelper", "start anim = " + startX + ", to " + dstX + ", " + mSlideSmoothAnimator + ", " + mLastSlideValue);
            // A fresh SpringAnimation is built on every call, so listeners from an earlier run are
            // never carried over. The holder's initial dstX is replaced by setStartValue(startX)
            // on the next line.
            mSlideSmoothAnimator = new SpringAnimation(new FloatValueHolder(dstX));
            mSlideSmoothAnimator.setStartValue(startX);
            mSlideSmoothAnimator.setSpring(new SpringForce(dstX));
            mSlideSmoothAnimator.getSpring().setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY);
            // The stiff flag selects the slower spring: 150 when true, 1500 otherwise. Damping has
            // no bounce, so the value settles on dstX without overshoot.
            if (stifflyAnim) {
                mSlideSmoothAnimator.getSpring().setStiffness(150.f);
            } else {
                mSlideSmoothAnimator.getSpring().setStiffness(1500.f);
            }
            // The update and end callbacks read mListener and mEndListener when they fire, so
            // listeners set after start still receive events.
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

        public void reset() {
            mLastSlideValue = -1;
            mSlideSmoothAnimator = null;
            // This also clears the outer class's spring animator, so isShowCardAnimRunning stops
            // reporting it after any reset.
            mSlideSpringAnimator = null;
        }

        public float getStartX() {
            // -1 marks "no slide value yet" and maps to a start of 0. A real last value of exactly
            // -1 is therefore also treated as unset.
            if (mLastSlideValue == -1) {
                return 0;
            }
            return mLastSlideValue;
        }

        public boolean isRunning() {
            return mSlideSmoothAnimator != null && mSlideSmoothAnimator.isRunning();
        }

        public void cancelAnimIfNeed() {
            if (mSlideSmoothAnimator != null && mSlideSmoothAnimator.isRunning()) {
                // DynamicAnimation.cancel() notifies end listeners with canceled set to true, so
                // mEndListener runs here before the state is reset.
                mSlideSmoothAnimator.cancel();
            }
            reset();
        }

        public void changeFinalPos(float finalPos) {
            // This retargets the spring only while it is running. Once it has stopped, the call is
            // ignored.
            if (mSlideSmoothAnimator != null && mSlideSmoothAnimator.isRunning() && mSlideSmoothAnimator.getSpring() != null)
                mSlideSmoothAnimator.getSpring().setFinalPosition(finalPos);
        }

        public void changeFinalPosAndUpdateSpringParams(float finalPos) {
            if (mSlideSmoothAnimator != null && mSlideSmoothAnimator.isRunning() && mSlideSmoothAnimator.getSpring() != null) {
                mSlideSmoothAnimator.getSpring().setFinalPosition(finalPos);
            }
            mSlideSmoothAnimator.getSpring().setStiffness(300f);
        }
    }
}
