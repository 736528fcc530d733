/*
 * Splits a sorted run of targets into segments wherever the horizontal gap between neighbours
 * grows too large, keeps one rect per segment, and reports the cursor as inside when any segment
 * holds it; it also moves the hover view by scaled cursor deltas. setEffectRegion must run before
 * isCursorInRegion, and getEffectRegion returns the live list.
 */
package com.vivo.widget.hover.scene;

import android.graphics.Rect;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SegmentScene extends Scene {

    /**
     * Holds one union rect per segment, in sorted target order.
     */
    private final List<Rect> effectRegions = new ArrayList<>();

    public SegmentScene() {
    }

    public SegmentScene(float targetMoveX, float targetMoveY, float hoverMoveX, float hoverMoveY) {
        this.targetMoveX = targetMoveX;
        this.targetMoveY = targetMoveY;
        this.hoverMoveX = hoverMoveX;
        this.hoverMoveY = hoverMoveY;
    }

    public SegmentScene(long moveDuration) {
        this.moveDuration = moveDuration;
    }

    public SegmentScene(long moveDuration, float targetMoveX, float targetMoveY, float hoverMoveX,
                        float hoverMoveY) {
        this.moveDuration = moveDuration;
        this.targetMoveX = targetMoveX;
        this.targetMoveY = targetMoveY;
        this.hoverMoveX = hoverMoveX;
        this.hoverMoveY = hoverMoveY;
    }

    @Override
    public void offsetHoverRegion(int dx, int dy, int x, int y, Rect hotSpot, TargetView target,
                                  AbsHoverView hoverView) {
        float hoverMoveX = hoverView.isDecorStyle() ? this.hoverMoveX : hoverView.getMoveCoefficientX();
        float hoverMoveY = hoverView.isDecorStyle() ? this.hoverMoveY : hoverView.getMoveCoefficientY();
        // Deltas are scaled and accumulated onto the existing translation.
        float translateX = (float) dx * hoverMoveX, translateY = (float) dy * hoverMoveY;
        hoverView.setTranslationX(hoverView.getTranslationX() + translateX);
        hoverView.setTranslationY(hoverView.getTranslationY() + translateY);
    }

    @Override
    public boolean isCursorInRegion(int x, int y, Scene scene) {
        for (Rect region : effectRegions) {
            if (region.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setEffectRegion(List<TargetView> targetViews) {
        // Sorts the caller's list in place; the gap test below compares neighbours in this sorted
        // order.
        Collections.sort(targetViews);
        effectRegions.clear();
        if (targetViews.size() == 0) {
            return;
        }
        // Copied so that the later set and union calls do not change the first target's hot spot.
        Rect segmentRegion = new Rect(targetViews.get(0).getHotSpot());
        // disappearWidth为相邻两个区域之间的间隔，大于前一区域宽度时另起一段
        int disappearWidth;
        for (int i = 0; i < targetViews.size() - 1; i++) {
            Rect previousRegion = targetViews.get(i).getHotSpot();
            Rect nextRegion = targetViews.get(i + 1).getHotSpot();
            // Only x is measured; overlapping neighbours give a negative gap and are always
            // merged.
            disappearWidth = nextRegion.left - previousRegion.right;
            // Example: previous (0,0,100,50) and next left 250 give a gap of 150 > 100, so a new
            // segment starts; a next left of 180 gives a gap of 80 and the rects are merged.
            if (disappearWidth > previousRegion.width()) {
                // Stores a copy because segmentRegion is reused for the next segment.
                effectRegions.add(new Rect(segmentRegion));
                segmentRegion.set(nextRegion);
            } else {
                segmentRegion.union(nextRegion);
            }
        }
        // The last open segment is added after the loop, so a single target yields one rect.
        effectRegions.add(new Rect(segmentRegion));
    }

    @Override
    public List<Rect> getEffectRegion() {
        return effectRegions;
    }
}
