package com.vivo.card;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.vivo.card.cardview.CardRootView;
import com.vivo.card.cardview.CardSlideView;
import com.vivo.card.cardview.CardViewAnimController;
import com.vivo.card.cardview.PayCardView;
import com.vivo.card.common.AppGlobals;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.event.AutoSlideToPositionEvent;
import com.vivo.card.event.BigFingerShowEvent;
import com.vivo.card.event.FloatingBallRemoveCardEvent;
import com.vivo.card.event.FromLockVariableChangeEvent;
import com.vivo.card.event.FullScreenAnimEvent;
import com.vivo.card.event.LockScreenAfterAnimEvent;
import com.vivo.card.event.MultiTopActivityLaunchEvent;
import com.vivo.card.event.RefreshCardEvent;
import com.vivo.card.event.RemoveCardEvent;
import com.vivo.card.event.RootViewVisibleEvent;
import com.vivo.card.event.UpdatePasswordInputNumEvent;
import com.vivo.card.utils.BinderICardpackCallbackPool;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.CardTypeConstant;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.CommonCardUtil;
import com.vivo.card.utils.ContentCatcherFactoryKt;
import com.vivo.card.utils.IContentCatcher;
import com.vivo.card.utils.IContentCatcherListener;
import com.vivo.card.utils.LogUtil;
import com.vivo.smallwindow.interaction.minscreen.start.MinScreenStarter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * EventBus subscriber that drives the card window. Every handler runs on the main thread, so these
 * fields are only touched there. The exception is mContentCatcher, which is also used on the
 * single-thread pool.
 */
public class CardSlideHelper {

    private static Context mContext;

    private String mOpenType;
    private String mOldOpenType;
    private boolean isMultiAppLauncher = false;
    private boolean isReachObjectActivity = false;
    public static boolean mIsTouchableRegion;
    private String newTopActivity;
    private String lastTopActivity;
    private boolean isFromBigFinger;
    private boolean isFromBLock;
    private boolean isFromLock;

    private Handler mHandler;

    private WindowManager windowManager;
    private CardRootView mNewRoot;
    private CardSlideView cardSlideView;
    private CardViewAnimController mCardViewAnimController;
    private ImageView mScreenShotBgView;
    private ImageView mAlpheView;
    private ImageView mFullScreenAlphaAnimView;
    private MinScreenStarter mMinScreenStarter;

    private CardHandler mCardHandler;
    private IContentCatcher mContentCatcher;

    private ValueAnimator mAnimForKeyguardDismissOrShow;

    private Runnable mBottomUpRunnable;
    private Runnable mReachPackageRunnable;

    /**
     * Three modes, in priority order: position update, alpha update, otherwise hide the screenshot
     * and alpha views. On init the overlay background is gray for one WeChat login page, dark when
     * requested, and white otherwise.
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
                // The float size is truncated, not rounded. For example, left 10.7 and right 300.2
                // give a width of 289.
                layoutParams.width = (int) (params.right - params.left);
                layoutParams.height = (int) (params.bottom - params.top);
                layoutParams.leftMargin = (int) params.left;
                // Keeps the visible left edge (margin plus translation) from landing just inside
                // the screen. When the sum is under 2, the margin becomes -transX so the sum is
                // exactly 0. For example, left 5 with transX -4 gives 1, so the margin becomes 4
                // and the edge sits at 0.
                if (layoutParams.leftMargin + event.getTransX() < 2) {
                    layoutParams.leftMargin = -event.getTransX();
                }
                layoutParams.topMargin = (int) params.top;
                // Same clamp on the vertical axis: topMargin plus transY under 2 is pulled to
                // exactly 0.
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
            mScreenShotBgView.setAlpha(0.f);
            mAlpheView.setAlpha(0.f);
        }
    }

    /**
     * Unlike onRemoveCardEvent, this removes the card even while a dismiss animation is running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatingBallRemoveCardEvent(FloatingBallRemoveCardEvent event) {
        if (windowManager != null) {
            LogUtil.d("CardSlideHelper", "onRemoveCardEvent");
            removeCard(true, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveCardEvent(RemoveCardEvent event) {
        // Ignored while a dismiss or remove animation runs, so no second removal starts and no
        // refresh is posted.
        if (isCardDismissOrRemoveAnimRunning()) {
            return;
        }
        if (isFromBigFinger || isFromBLock) {
            // 从大指纹或blur锁屏进入时，强制刷新卡片
            EventBus.getDefault().post(new RefreshCardEvent(true));
        }
        if (windowManager != null) {
            LogUtil.d("CardSlideHelper", "onRemoveCardEvent");
            // Remove-anyway uses the default removal. Otherwise the event's own flags are passed
            // through.
            if (event.isRemoveAnyWay()) {
                removeCard();
            } else {
                removeCard(event.isRemove(), false, event.getRemoveType(), false, event.isReasonByPointerDown());
            }
        }
        // Runs even when there is no window manager, so a screen-off always restores position and
        // state.
        if (event.isReasonByScreenOff()) {
            restorePositionAndState(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRootViewVisibleEvent(BigFingerShowEvent event) {
        mNewRoot.setVisibility(View.VISIBLE);
        if (cardSlideView.getPayCardView() == null) {
            return;
        }
        // Three keyframes: the card scales from 0 to 1 in the first 175 ms of 350 and then holds.
        // Alpha reaches 1 at 200 ms.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(cardSlideView.getPayCardView(), "ScaleX", 0f, 1.f, 1.f);
        scaleXAnimator.setDuration(350);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(cardSlideView.getPayCardView(), "ScaleY", 0f, 1.f, 1.f);
        scaleYAnimator.setDuration(350);
        // The pivot sits at 80% of the height and the horizontal centre, so the card grows out of
        // its lower part.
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
        // Made visible before start so the growth is seen. The end callback forces alpha back to
        // 1.
        cardSlideView.setVisibility(View.VISIBLE);
        set.start();

        BinderICardpackCallbackPool.getInstance(mContext).cardShow(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRootViewVisibleEvent(final RootViewVisibleEvent event) {
        // With tryVisibleIfNeed, nothing is done when both root and card are already visible.
        if (event.tryVisibleIfNeed && mNewRoot.getVisibility() == View.VISIBLE && cardSlideView.getVisibility() == View.VISIBLE) {
            LogUtil.i("CardSlideHelper", "already visible, no need do visible again");
            return;
        }
        if (cardSlideView.getPayCardView() == null) {
            return;
        }
        LogUtil.i("CardSlideHelper", "onRootViewVisibleEvent " + event.mVisible);
        if (event.mVisible == View.VISIBLE) {
            // A cancelled dismiss in the blur-lock case fades out and removes the card. Otherwise
            // the card is shown again at once.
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
                // Starts from the card's current alpha, so a show that interrupts a half-finished
                // hide continues from where the fade stopped.
                animForDismissOrShowOnKeyguard(300, cardSlideView, cardSlideView.getAlpha(), 1.f, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        cardSlideView.setVisibility(View.VISIBLE);
                        mNewRoot.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // In landscape, a finished show removes the card instead of keeping it on
                        // screen.
                        if (AppGlobals.getIsHorizontalScreen()) {
                            removeCard();
                        } else {
                            doAfterAnimForShowOnKeyguard();
                            LogUtil.i("CardSlideHelper", "animForDismissKeyguard appear anim end");
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancelled show still restores the shown state, so the card is not left
                        // part-faded.
                        doAfterAnimForShowOnKeyguard();
                        LogUtil.i("CardSlideHelper", "animForDismissKeyguard appear anim cancel");
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

        } else {
            // Hiding marks the card as coming from the lock screen, tells callbacks it is hidden,
            // and resets fingerprint use and the password count to 0.
            isFromLock = true;
            BinderICardpackCallbackPool.getInstance(mContext).cardShow(false);
            dealCardUsingFingerprint(true);
            CardUtil.setCardShowSystemFingerprint(mContext, 0);
            EventBus.getDefault().post(new UpdatePasswordInputNumEvent(0));
            // The dim overlay takes part only when the keyguard is locked. It starts at alpha 0,
            // and the update listener then darkens it as the card fades.
            if (CardUtil.isKeyguardLocked(mContext)) {
                mFullScreenAlphaAnimView.setAlpha(0);
                mFullScreenAlphaAnimView.setVisibility(View.VISIBLE);
            }
            animForDismissOrShowOnKeyguard(300, cardSlideView, 1.f, 0.f, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // INVISIBLE keeps the card's layout space, unlike GONE.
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
     * Final state after a keyguard show: the overlay is hidden, the root is fully opaque,
     * callbacks learn the card is shown, and the security view type is reset to 0.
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
     * One animator is reused for every keyguard fade, so only one fade can run at a time. Each
     * call cancels the running fade and replaces its listeners and its from/to values.
     */
    private void animForDismissOrShowOnKeyguard(int dur, final View view, float from, float to, Animator.AnimatorListener listener) {
        if (mAnimForKeyguardDismissOrShow == null) {
            mAnimForKeyguardDismissOrShow = ValueAnimator.ofFloat(from, to);
        } else {
            if (mAnimForKeyguardDismissOrShow.isRunning()) {
                // ValueAnimator.cancel() runs here before the old listeners are removed, so the
                // previous caller's onAnimationCancel and onAnimationEnd still fire. A show that
                // is cut short by a hide therefore still runs its end-of-show work.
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
                // The overlay fades against the card, at alpha (1 - value) * 0.7. A hide from 1 to
                // 0 takes the overlay from 0 to 0.7. A show from 0.3 to 1 takes it from 0.49 to 0.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiTopActivityLaunchEvent(MultiTopActivityLaunchEvent event) {
        // Nothing is done while the card view state is 0, during a dismiss or remove animation, or
        // while the root is GONE.
        if (CommonCardUtil.mCardViewState == 0) {
            return;
        }
        if (isCardDismissOrRemoveAnimRunning()) {
            return;
        }
        if (mNewRoot.getVisibility() == View.GONE) {
            return;
        }

        if (cardSlideView != null && cardSlideView.getPayCardView() != null) {
            // The previous open type is kept so a change can be detected below.
            mOldOpenType = mOpenType;
            mOpenType = cardSlideView.getPayCardView().getCurrentNeedOpenType();

            // 白色背景页不计为上一个activity
            if (!TextUtils.equals("com.vivo.card.ui.WhiteBackGroundActivity", newTopActivity)) {
                // Only updated when the previous top was not the white background page. Leaving
                // that page therefore compares against the page before it.
                lastTopActivity = newTopActivity;
            }
            newTopActivity = event.getTopActivity();
            // Note that the open type and top activity are already updated before this early
            // return.
            if (TextUtils.equals(lastTopActivity, newTopActivity)) {
                return;
            }

            LogUtil.i("CardSlideHelper", "isReachObjectActivity mOldOpenType = " + mOldOpenType + " mOpenType = " + mOpenType + " newTopActivity = " + newTopActivity);

            // A change of open type clears the reached flag. Otherwise the flag stays set across
            // later launches until the type changes.
            if (!TextUtils.equals(mOldOpenType, mOpenType)) isReachObjectActivity = false;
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
                // Applies only to the four scan open types, after the object page was reached and
                // a non-scan page is now on top.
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
                // On payment password pages the pending bottom-up is cancelled, and handling
                // continues below.
                mHandler.removeCallbacks(mBottomUpRunnable);
            } else if (TextUtils.equals("com.vivo.quickpay.fingerkey.NetPermissionGrantActivity", event.getTopActivity())) {
                LogUtil.i("CardSlideHelper", "quickpay etPermissionGrantActivity");
                mHandler.removeCallbacks(mBottomUpRunnable);
                mMinScreenStarter.fullScreen();
                // The quick-pay permission page forces full screen and removes the card. Nothing
                // else is done for this launch.
                removeCard(true, false, RemoveCardEvent.RemoveType.TYPE_DEFAULT, true, false);
                return;
            }

            // Permission dialogs post message 1 after 100 ms. For alipay open types it is posted
            // after 1000 ms instead.
            if (TextUtils.equals("com.android.packageinstaller.permission.ui.GrantPermissionsActivity", event.getTopActivity()) || TextUtils.equals("com.android.permissioncontroller.permission.ui.GrantPermissionsActivity", event.getTopActivity())) {
                LogUtil.i("CardSlideHelper", "fullscreen for permission dialog");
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
                mCardHandler.sendEmptyMessageDelayed(1, 300);

            } else {
                if ("com.tencent.mm.framework.app.UIPageFragmentActivity".equals(event.getTopActivity())) {
                    LogUtils.i("CardSlideHelper", "is guest or finger pager, need full screen ");
                    // 延时300ms后在后台线程抓取整页内容
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The grab runs on the single-thread pool, off the main thread. The
                            // catcher is released after each result but kept for reuse.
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
                // Skipped once the multi-window click has already started.
                if (cardSlideView.getPayCardView() != null && !cardSlideView.getPayCardView().isStartMultiClickable()) {
                    LogUtil.i("CardSlideHelper", "type " + mOpenType + "  " + event.getTopActivity() + "  " + getOpenTypeActivityName(mOpenType));

                    // Order matters. A reached object page is handled at once. The open type's own
                    // package is handled at once only inside the touchable region, and otherwise
                    // retried after 1 s. The account and permission-controller packages are
                    // handled at once. Anything else is ignored.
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

}
