/*
 * Builds a full-height Region along the right screen edge, 24 dp wide, for callers that monitor
 * gestures by region, and reports whether FeatureUtils enables that monitoring.
 */
package com.vivo.card.gesture;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Region;

import com.vivo.card.common.utils.FeatureUtils;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LogUtil;

public class CardSlideRegionHelper {
    private static final String TAG = "CardSlideRegionHelper";
    private static final int CARD_SLIDE_EDGE_AREA = 24;
    private Region mRegion;
    private int mSlideEdge;

    public CardSlideRegionHelper(Context context) {
        // Converted once in the constructor, so a later density change is not picked up.
        mSlideEdge = CardUtil.dip2px(context, CARD_SLIDE_EDGE_AREA);
    }

    public void updateRegion(int screenWidth, int screenHeight) {
        // E.g. width 1080, height 2400 and a 72 px edge give (1008, 0, 1080, 2400).
        Rect rect = new Rect(screenWidth - mSlideEdge, 0, screenWidth, screenHeight);
        mRegion = new Region();
        mRegion.op(rect, Region.Op.UNION);
        LogUtil.d(TAG, "updateRegion, mRegion:" + mRegion);
    }

    public Region getRegion(){
        // Null until updateRegion has been called.
        return mRegion;
    }
    public boolean isSupportFeature() {
        return FeatureUtils.isSupportGestureMonitorRegion();
    }

}
