package com.vivo.card;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import com.vivo.blur.VivoBlurSurfaceView;
import com.vivo.card.cardview.CardRootView;
import com.vivo.card.cardview.CardSlideView;
import com.vivo.card.cardview.PayCardView;
import com.vivo.card.common.AppGlobals;
import com.vivo.card.common.utils.TraceUtils;
import com.vivo.card.event.DismissCardEvent;
import com.vivo.card.event.FingerAlphaChangeEvent;
import com.vivo.card.event.RefreshCardEvent;
import com.vivo.card.event.RemoveCardEvent;
import com.vivo.card.gesture.SuperCardGestureTouchableRegionController;
import com.vivo.card.utils.BinderICardpackCallbackPool;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.CommonCardUtil;
import com.vivo.card.utils.LogUtil;
import com.vivo.smallwindow.interaction.minscreen.start.MinScreenStarter;
import com.vivo.vboost.VboostHelper;

import org.greenrobot.eventbus.EventBus;

public class CardSlideHelper {
    public static boolean mIsTouchableRegion = false;
    private ImageView mAlpheView;
    public AnimatorSet mDismissCardFromSystemUIAnimatorSet;
    private ValueAnimator mDismissCardValueAnimator;
    private ImageView mFullScreenAlphaAnimView;
    private CardRootView mNewRoot;
    public ValueAnimator mRemoveCardValueAnimator;
    private VivoBlurSurfaceView vivoBlurSurfaceView;
    private float mCurrentBlurRadius;
    private CardSlideView cardSlideView;
    private boolean isMinScreenStarted;
    private ImageView mScreenShotBgView;
    private SuperCardGestureTouchableRegionController mSuperCardGestureTouchableRegionController;
    private final String[] mTitles;
    private boolean mWindowTouchable;
    private boolean mCardIsUpPosition;
    private int mDoDismissCardTimes;
    private int mScreenHeight;
    private int mScreenWidth;
    private MinScreenStarter mMinScreenStarter;
    private Handler mMainHandler;
    private Context mUpSlideContext;
    private WindowManager windowManager;
    private Handler mHandler;
    private boolean isStartDismiss;
    private boolean isFromBLock;
    private boolean isFromBigFinger;
    private boolean isFromLock;
    private static Context mContext;

    public void dismissCardFromSelf(DismissCardEvent dismissCardEvent) {
        mHandler.removeCallbacksAndMessages(null);
        // Skipped while the card is in the up position or a dismiss or remove animation is
        // running, so repeated calls do not stack animations.
        if (!mCardIsUpPosition && !this.isCardDismissOrRemoveAnimRunning()) {
            if (this.cardSlideView.getPayCardView() != null && this.cardSlideView.getPayCardView().getCurCardShowCondition() == PayCardView.COMPLETE_SHOWING_MULTI_WINDOW) {
                this.cardSlideView.getPayCardView().setTransparent(PayCardView.SHOWING_MULTI_WINDOW_BLUR);
            }

            LogUtil.i("CardSlideHelper", "dismissCard  ");
            setScreenShotBgViewAlphaOnCardExit();
            if (isFromLock) {
                // Locks the keyguard only for a non-scale exit and only when it is not already
                // locked. isFromLock is cleared either way, so this runs once per lock-started
                // session.
                if ((dismissCardEvent == null || !dismissCardEvent.isScaleAnim) && !AppGlobals.isKeyguardLocked()) {
                    BinderICardpackCallbackPool instance = BinderICardpackCallbackPool.getInstance(mContext);
                    instance.doKeyguard();
                }
                isFromLock = false;
            }
            dismissCardStartAnim();
            // Removing message 6 before posting it keeps at most one delayed message pending; the
            // 200 ms delay restarts on each call.
            mMainHandler.removeMessages(6);
            mMainHandler.sendEmptyMessageDelayed(6, 200L);
        }
    }

    private void startDismissCard(DismissCardEvent dismissCardEvent) {
        // Uses 700 ms instead of 500 ms when a min-screen session has started.
        int dur = 500;
        if (isMinScreenStarted) {
            dur = 700;
        }
        cardSlideView.notifyDismissCard();
        if (CardUtil.isNexFoldDevice() && CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
            // On an unfolded screen past the first page, hides whichever card is not the current
            // one so it does not show during the slide.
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
                float animatedFraction = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // The scale-and-fade exit is used only when the event asks for it and a pay card
                // exists; otherwise the pager slides out.
                if (dismissCardEvent == null || !dismissCardEvent.isScaleAnim || cardSlideView.getPayCardView() == null) {
                    if (!CardUtil.isNexFoldDevice()
                            || !CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
                        // Slide distance grows with the pager position: with a width of 1080, item
                        // 1 and fraction 0.5, translationX = 1080 * 0.5 * 2 = 1080.
                        cardSlideView.getmViewPager().setTranslationX(mScreenWidth * animatedFraction * (cardSlideView.getmViewPager().getCurrentItem() + 1));
                    } else {
                        // On an unfolded screen the pager slides only half the width plus 50dp.
                        // mScreenWidth / 2 is integer division, so an odd width loses half a
                        // pixel.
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
                // Blur level falls from 1.0 at fraction 0 to 0.1 at fraction 1; at fraction 0.5 it
                // is 1 - 0.45 = 0.55. updateVivoBlurSurfaceView clamps it to [0, 1] afterwards.
                CardSlideHelper.this.mCurrentBlurRadius = 1.0f - ((Float) valueAnimator.getAnimatedValue()).floatValue() * 0.9f;
                // The fingerprint position goes from mScreenWidth at the start to 0 at the end.
                CardSlideHelper.this.dealCardShowSystemFingerprint(CardSlideHelper.this.mScreenWidth - (CardSlideHelper.this.mScreenWidth * animatedFraction), false);
                CardSlideHelper.this.updateVivoBlurSurfaceView(false);
            }
        });
        mDismissCardValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Restores the pay card to full size and opacity so its next appearance does not
                // start shrunk or faded.
                if (dismissCardEvent != null && dismissCardEvent.isScaleAnim && cardSlideView.getPayCardView() != null) {
                    cardSlideView.getPayCardView().setScaleX(1.0f);
                    cardSlideView.getPayCardView().setScaleY(1.0f);
                    cardSlideView.getPayCardView().setAlpha(1.0f);
                }
                dismissCardAfterAnim();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled dismiss returns to the first page with the fingerprint at 0 and
                // touch enabled again.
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
                if (!CardUtil.isNexFoldDevice()
                        || !CardUtil.isUnFoldScreen(CardPerfContext.getOriginContext())) {
                    cardSlideView.getmViewPager().setCurrentItem(0);
                }
            }
        });
        // Touch is disabled for the whole animation. Both the end path, through
        // dismissCardAfterAnim, and the cancel path re-enable it.
        canWindowTouchable(false);
        mDismissCardValueAnimator.start();
    }

    public void dismissCardStartAnim() {
        mMinScreenStarter.exit(false);
        updateWallpaperClientVisibility(true);
        EventBus.getDefault().post(new FingerAlphaChangeEvent(false));
        TraceUtils.addTraceEvent("SuperCard.blur out start");
    }

    public void dismissCardAfterAnim() {
        VboostHelper.get(mUpSlideContext).reportCardEvent(2008, false);
        // 8 is View.GONE.
        mNewRoot.setVisibility(8);
        ValueAnimator valueAnimator = this.mDismissCardValueAnimator;
        // Listeners are removed and the field is nulled so a later end or cancel callback cannot
        // run this cleanup a second time.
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

    public void dismissCard(DismissCardEvent dismissCardEvent) {
        VboostHelper.get(mUpSlideContext).reportCardEvent(2008, true);
        VboostHelper.get(mUpSlideContext).setProcessPriority(600, 4);
        // The SystemUI dismiss path clears isFromBLock here, but isFromBigFinger keeps its value.
        if (this.isFromBigFinger || this.isFromBLock) {
            dismissCardFromSystemUI();
            this.isFromBLock = false;
        } else {
            dismissCardFromSelf(dismissCardEvent);
        }
    }

    public void dismissCard() {
        isStartDismiss = true;
        this.mDoDismissCardTimes++;
        dismissCard(null);
        // After repeated dismiss attempts the card is removed outright
        if (this.mDoDismissCardTimes >= 3) {
            removeCard(false, false);
        }
    }

    public void removeCard() {
        removeCard(true, false, RemoveCardEvent.RemoveType.TYPE_DEFAULT, false, true);
    }

    public void removeCard(boolean isNotSettingRemove,boolean canDismissCard){
        removeCard(isNotSettingRemove, canDismissCard, RemoveCardEvent.RemoveType.TYPE_DEFAULT, false,false);
    }

    public void removeCard(boolean isNotSettingRemove, boolean canDismissCard, RemoveCardEvent.RemoveType type, boolean isRelease, boolean isForceRemove) {
        // A release call releases the min-screen starter instead of exiting it. An app-password
        // remove returns to full screen instead.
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
        // The early return comes after the min-screen exit or release, the adapter refresh and the
        // handler clear. Only a forced remove starts a second animation while one is running.
        if (isCardDismissOrRemoveAnimRunning() || isShowCardAnimRunning()) {
            if (!isForceRemove) {
                return;
            }
        }
        cardSlideView.notifyDismissCard();
        BinderICardpackCallbackPool.getInstance(mContext).cardShow(false);
        // Runs from 0 up to the current blur level, and the update listener applies
        // mCurrentBlurRadius - f, so the blur falls to 0. With a level of 0.55 the window scale
        // moves from 1 - 0.055 = 0.945 back to 1.0.
        mRemoveCardValueAnimator = ValueAnimator.ofFloat(0.0f, mCurrentBlurRadius);
        // With a duration of 0 the animator jumps to its end value, but the start and end
        // listeners still run, so cleanup happens the same way.
        if (CommonCardUtil.mCardViewState == 1) {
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
        if (CommonCardUtil.mCardViewState == 1) {
            objectAnimator.setDuration(150L);
        } else {
            objectAnimator.setDuration(0);
        }
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                cardSlideView.getmViewPager().setAlpha(1 - value);
                if (mFullScreenAlphaAnimView.getVisibility() == View.VISIBLE) {
                    // The dimming view fades from alpha 0.7 to 0, and only while it is visible.
                    mFullScreenAlphaAnimView.setAlpha(0.7f * (1 - value));
                }
            }
        });
        objectAnimator.start();

        // Both animators use the same 150 ms or 0 duration, so the fade and the blur removal
        // finish together.
        mRemoveCardValueAnimator.start();
    }

    private void updateVivoBlurSurfaceView(boolean isRemove) {
        // Keeps the level in [0, 1]. The blur radius, the window scale of 1 - level * 0.1 (range
        // 0.9 to 1.0) and the alpha all depend on it.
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
                // A remove applies 90% of the level to the blur radius, but the full level to the
                // window scale.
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

    public Region getTouchableRegion() {
        Region region = new Region(0, 0, mScreenWidth, mScreenHeight);
        if (cardSlideView != null && cardSlideView.getPayCardView() != null) {
            Rect rect = cardSlideView.getPayCardView().getHoleRectForMin();
            LogUtil.i("CardSlideHelper", "getTouchableRegion " + rect);
            // With no hole rect the whole screen stays in the region.
            if (rect == null) {
                return region;
            }
            // Whole screen except the card's hole
            Region region2 = new Region(rect);
            region2.op(region, Region.Op.XOR);
            return region2;
        }
        return region;
    }

    private void setCardGestureTouchableRegionController(boolean z) {
        // Acts only when the requested state differs from the stored one. mIsTouchableRegion is
        // static, so the state is shared across instances.
        if (mSuperCardGestureTouchableRegionController != null && z != mIsTouchableRegion && cardSlideView.getPayCardView() != null) {
            LogUtil.i("CardSlideHelper", "setCardGestureTouchableRegionController " + z);
            mIsTouchableRegion = z;
            setWindowTouchable(z);
            if (z) {
                cardSlideView.getPayCardView().setPayClickEnable(false);
                mSuperCardGestureTouchableRegionController.updateTouchableRegion();
                return;
            }
            mSuperCardGestureTouchableRegionController.removeTouchableRegion();
        }
    }

    private void setWindowTouchable(boolean z) {
        LogUtil.i("CardSlideHelper", "canWindowTouchable touchable = " + z + ", " + mWindowTouchable);
        CardRootView cardRootView = this.mNewRoot;
        if (cardRootView != null && cardRootView.isAttachedToWindow()) {
            WindowManager.LayoutParams superCardLP;
            if (z) {
                superCardLP = getSuperCardLPNOFocusable();
            } else {
                superCardLP = getSuperCardLP(mTitles[0]);
            }
            // updateViewLayout is called only while the root is attached to a window.
            windowManager.updateViewLayout(this.mNewRoot, superCardLP);
        }
    }

    private WindowManager.LayoutParams getSuperCardLPNOFocusable() {
        // -1 by -1 is MATCH_PARENT in both directions, and -3 is PixelFormat.TRANSLUCENT.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(-1, -1, 2009, 8519976, -3);
        // 80 is Gravity.BOTTOM.
        layoutParams.gravity = 80;
        setFitInsetsTypesByReflect(layoutParams, 0);
        setTrustedOverlay(layoutParams);
        // 1 is LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, letting the window extend into the
        // cutout area.
        layoutParams.layoutInDisplayCutoutMode = 1;
        layoutParams.setTitle(mTitles[0]);
        return layoutParams;
    }

}
