/*
 * Maintains the single right-edge rectangle where a card-slide gesture may start, and pushes it to
 * GlobalGestureServiceDelegate as a Region whenever it changes. The rectangle is rebuilt by
 * updateTouchRegion from three inputs: keyguard state, two Settings.Secure values watched by a
 * ContentObserver, and the screen size and navigation area supplied by updateDisplayInfo. Each
 * input has its own entry point (onKeyguardSateChanged, the observer callbacks,
 * updateDisplayInfo), and each one recomputes the rectangle only when its value actually differs.
 * getCurrentRegion exposes the last pushed rectangle to callers.
 */
package com.vivo.card.gesture;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.vivo.card.CardPerfContext;
import com.vivo.card.CardSlideHelper;
import com.vivo.card.common.AppGlobals;
import com.vivo.card.communication.GlobalGestureServiceDelegate;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LogUtil;

public class CardSlideGestureRegionHelper {
    private static final String TAG = "CardSlideGestureRegionHelper";
    private static final int CARD_SLIDE_EDGE_AREA = 24;
    /**
     * Volatile so the double-checked locking in get publishes a fully constructed instance to
     * other threads.
     */
    public static volatile CardSlideGestureRegionHelper sInstance;
    private Context mContext;
    /**
     * Starts as the empty rectangle (0,0,0,0) and serves as the baseline for change detection, so
     * a first computed empty rectangle is never pushed.
     */
    private Rect mCurrentTouchArea = new Rect();
    private boolean mIsKeyguardShowing;
    /**
     * Null until updateDisplayInfo runs; the launcher branch and open style 2 both dereference it.
     */
    private RectF mNavigationCardSlideArea;
    private int mScreenHeight;
    private int mScreenWidth;
    private int mLockScreenCardSlideOpenStyle;
    private boolean mLockScreenCardSlideEnable;
    private LockScreenCardSlideSettingsObserver mLockScreenCardSlideSettingsObserver;

    private CardSlideGestureRegionHelper(Context context) {
        mContext = context;
        init();
    }

    /**
     * The context is used only by the call that creates the instance; later calls ignore their
     * argument and return the existing helper.
     */
    public static CardSlideGestureRegionHelper get(Context context) {
        if (sInstance == null) {
            synchronized (CardSlideGestureRegionHelper.class) {
                if (sInstance == null) {
                    sInstance = new CardSlideGestureRegionHelper(context);
                }
            }
        }
        return sInstance;
    }

    private void init() {
        // Initial size only; updateDisplayInfo later overwrites both dimensions.
        mScreenHeight = CardUtil.getScreenHeight(CardPerfContext.getOriginContext());
        mScreenWidth = CardUtil.getScreenWidth(CardPerfContext.getOriginContext());
        initSate();
        initObserver();
    }

    private void initSate() {
        // The keyguard counts as showing only when the system reports it locked and
        // CardSlideHelper's flag agrees; onKeyguardSateChanged uses the same expression so both
        // stay consistent.
        mIsKeyguardShowing = AppGlobals.isKeyguardLocked() && CardSlideHelper.isKeyguardShowing;
        mLockScreenCardSlideOpenStyle = CardUtil.getBbkLockDisableCardSlideOpenStyle(mContext);
        mLockScreenCardSlideEnable = CardUtil.getBbkLockDisableCardSlideSetting(mContext);
    }

    private void initObserver() {
        ContentResolver resolver = mContext.getContentResolver();
        if (resolver != null) {
            // With a null Handler, ContentObserver calls onChange directly on the notifying thread
            // instead of posting it to a looper.
            mLockScreenCardSlideSettingsObserver = new LockScreenCardSlideSettingsObserver(null);
            // One observer serves both keys; onChange tells them apart by comparing the URI.
            resolver.registerContentObserver(Settings.Secure.getUriFor("bbk_lock_disable_card_slide_open_style"), true, mLockScreenCardSlideSettingsObserver);
            resolver.registerContentObserver(Settings.Secure.getUriFor("bbk_lock_disable_card_slide_setting"), true, mLockScreenCardSlideSettingsObserver);
        }
    }

    /**
     * check touch region and update touch region
     */
    private void updateTouchRegion() {
        Rect touchRect = new Rect();
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        // Three outcomes: lock-screen strip when keyguard shows and the setting allows it, the
        // navigation area on the launcher, otherwise an empty rectangle.
        if (mIsKeyguardShowing && mLockScreenCardSlideEnable) {
            if (mLockScreenCardSlideOpenStyle == 1) {
                // Full-height strip at the right edge, e.g. width 1080, height 2400 and dip2px
                // returning 72 give (1008, 0, 1080, 2400).
                left = mScreenWidth - CardUtil.dip2px(mContext, CARD_SLIDE_EDGE_AREA);
                right = mScreenWidth;
                top = 0;
                bottom = mScreenHeight;
                touchRect.set(mScreenWidth - CardUtil.dip2px(mContext, CARD_SLIDE_EDGE_AREA), 0, mScreenWidth, mScreenHeight);
            } else if (mLockScreenCardSlideOpenStyle == 2) {
                left = mScreenWidth - CardUtil.dip2px(mContext, CARD_SLIDE_EDGE_AREA);
                right = mScreenWidth;
                top = (int) mNavigationCardSlideArea.top;
                bottom = (int) mNavigationCardSlideArea.bottom;
            } else if (mLockScreenCardSlideOpenStyle == 3) {
                left = mScreenWidth - CardUtil.dip2px(mContext, CARD_SLIDE_EDGE_AREA);
                right = mScreenWidth;
                // Bottom third of the right edge: with height 2400, top is 1600 and bottom 2400.
                top = (int) (mScreenHeight * 2.0F / 3.0F);
                bottom = mScreenHeight;
            }
            // A style other than 1, 2 or 3 leaves all four coordinates at zero, producing an empty
            // rectangle.
            touchRect.set(left, top, right, bottom);
            LogUtil.i(TAG, "updateTouchRegion isKeyguardShowing, mLockScreenCardSlideOpenStyle = " + mLockScreenCardSlideOpenStyle + ", touchRect = " + touchRect);
        } else if (!mIsKeyguardShowing) {
            //launcher
            touchRect.set((int) mNavigationCardSlideArea.left, (int) mNavigationCardSlideArea.top, (int) mNavigationCardSlideArea.right, (int) mNavigationCardSlideArea.bottom);
            LogUtil.i(TAG, "updateTouchRegion isLauncher, touchRect = " + touchRect);
        } else {
            // An empty rectangle makes the pushed Region empty, so no edge area is monitored on
            // the lock screen.
            touchRect.set(0, 0, 0, 0);
            LogUtil.i(TAG, "updateTouchRegion isKeyguardShowing, but mLockScreenCardSlideEnable is false");
        }

        // Update
        if (mCurrentTouchArea.top != touchRect.top || mCurrentTouchArea.left != touchRect.left
                || mCurrentTouchArea.right != touchRect.right || mCurrentTouchArea.bottom != touchRect.bottom) {
            // Only a rectangle that differs in some coordinate reaches the gesture service; an
            // identical recomputation is a no-op.
            LogUtil.i(TAG, "updateTouchRegion current " + mCurrentTouchArea + ", touchRect " + touchRect);
            // touchRect is allocated fresh on each call, so keeping the reference shares it with
            // no other caller.
            mCurrentTouchArea = touchRect;
            Region monitorRegion = new Region();
            monitorRegion.op(mCurrentTouchArea, Region.Op.UNION);
            GlobalGestureServiceDelegate.getInstance(mContext).updateGestureRegion(monitorRegion);
        }
    }

    /**
     * Get current touch region
     * @return region current
     */
    public Region getCurrentRegion() {
        // A new Region is built on each call, so callers can modify the result without touching
        // mCurrentTouchArea.
        Region monitorRegion = new Region();
        monitorRegion.op(mCurrentTouchArea, Region.Op.UNION);
        return monitorRegion;
    }

    /**
     * Recomputes the rectangle even when nothing changed; the push still happens only if the
     * rectangle differs.
     */
    public void updateDisplayInfo(RectF navigationCardSlideArea, int screenWidth, int screenHeight) {
        mNavigationCardSlideArea = navigationCardSlideArea;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        LogUtil.d(TAG, "updateDisplayInfo to updateTouchRegion, mNavigationCardSlideArea = " + mNavigationCardSlideArea + ", mScreenWidth = " + mScreenWidth + ", mScreenHeight = " + mScreenHeight);
        updateTouchRegion();
    }

    public void onKeyguardSateChanged() {
        boolean isKeyguardShowing = AppGlobals.isKeyguardLocked() && CardSlideHelper.isKeyguardShowing;
        // Skips the recompute when the combined keyguard state is unchanged.
        if (mIsKeyguardShowing != isKeyguardShowing) {
            mIsKeyguardShowing = isKeyguardShowing;
            LogUtil.d(TAG, "onKeyguardSateChanged to updateTouchRegion, mIsKeyguardShowing = " + mIsKeyguardShowing);
            updateTouchRegion();
        }
    }

    private void onLockScreenCardSlideOpenStyleChanged() {
        int style = CardUtil.getBbkLockDisableCardSlideOpenStyle(mContext);
        // The stored style is updated and the region recomputed only when the setting's value
        // differs from the cached one.
        if (mLockScreenCardSlideOpenStyle != style) {
            mLockScreenCardSlideOpenStyle = CardUtil.getBbkLockDisableCardSlideOpenStyle(mContext);
            LogUtil.d(TAG, "onLockScreenCardSlideOpenStyleChanged is " + mLockScreenCardSlideOpenStyle);
            updateTouchRegion();
        }
    }

    private void onLockScreenCardSlideEnableChanged() {
        boolean disable = CardUtil.getBbkLockDisableCardSlideSetting(mContext);
        // Same pattern as the style handler: read, compare with the cache, recompute only on
        // difference.
        if (mLockScreenCardSlideEnable != disable) {
            mLockScreenCardSlideEnable = CardUtil.getBbkLockDisableCardSlideSetting(mContext);
            LogUtil.d(TAG, "onLockScreenCardSlideOpenStyleChanged is " + mLockScreenCardSlideEnable);
            updateTouchRegion();
        }
    }

    private class LockScreenCardSlideSettingsObserver extends ContentObserver {
        public LockScreenCardSlideSettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean isSelfChange, Uri uri) {
            super.onChange(isSelfChange, uri);
            // A null URI, or any URI other than the two registered keys, is ignored.
            if (uri == null) {
                return;
            }
            if (uri.equals(Settings.Secure.getUriFor("bbk_lock_disable_card_slide_open_style"))) {
                onLockScreenCardSlideOpenStyleChanged();
            } else if (uri.equals(Settings.Secure.getUriFor("bbk_lock_disable_card_slide_setting"))) {
                onLockScreenCardSlideEnableChanged();
            }
        }
    }
}
