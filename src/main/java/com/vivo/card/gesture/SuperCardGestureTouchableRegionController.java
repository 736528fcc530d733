/*
 * Limits which part of the window accepts touches to the region that CardSlideHelper reports.
 * updateTouchableRegion adds one insets listener to the card view's ViewTreeObserver and asks for
 * a layout. On each later insets computation, the listener switches the window to region-based
 * touchable insets and copies in the helper's current region. removeTouchableRegion takes the same
 * listener instance off again, so the two calls work as a pair.
 */
package com.vivo.card.gesture;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.vivo.card.CardSlideHelper;
import com.vivo.card.utils.LogUtil;

public class SuperCardGestureTouchableRegionController {
    public String TAG = "SuperCardGestureTouchableRegionController";
    public Context mContext;
    public View mCardSlideView;
    public CardSlideHelper mCardSlidHelper;

    public SuperCardGestureTouchableRegionController(Context context, View view, CardSlideHelper cardSlideHelper) {
        this.mContext = context;
        this.mCardSlideView = view;
        this.mCardSlidHelper = cardSlideHelper;
    }

    /**
     * Kept as one final instance because removal matches by reference, and a listener built per
     * call could not be removed later. The region is read from the helper on every computation, so
     * later changes take effect without adding the listener again.
     */
    private final ViewTreeObserver.OnComputeInternalInsetsListener mInsetsComputer =
            new ViewTreeObserver.OnComputeInternalInsetsListener() {
                @Override
                public void onComputeInternalInsets(ViewTreeObserver.InternalInsetsInfo inoutInfo) {
                    if (mCardSlideView == null) {
                        return;
                    }
                    LogUtil.d(TAG, "onComputeInternalInsets ");
                    inoutInfo.setTouchableInsets(ViewTreeObserver.InternalInsetsInfo.TOUCHABLE_INSETS_REGION);
                    inoutInfo.touchableRegion.set(mCardSlidHelper.getTouchableRegion());
                }
            };

    public void updateTouchableRegion() {
        try {
            if (mCardSlideView == null) {
                return;
            }
            LogUtil.d(TAG, "updateTouchableRegion");
            mCardSlideView.getViewTreeObserver().addOnComputeInternalInsetsListener(mInsetsComputer);
            // Asks for a layout pass so the insets are computed again and the new region applies.
            mCardSlideView.requestLayout();
        } catch (Exception e) {
            LogUtil.w(TAG, "updateTouchableRegion err. " + e);
        }
    }

    public void removeTouchableRegion() {
        try {
            if (mCardSlideView == null) {
                return;
            }
            LogUtil.d(TAG, "removeTouchableRegion ");
            mCardSlideView.getViewTreeObserver().removeOnComputeInternalInsetsListener(mInsetsComputer);
        } catch (Exception e) {
            LogUtil.w(TAG, "removeTouchableRegion err. " + e);

        }
    }
}
