/*
 * Keeps one rectangle bounding the usable hot spots of a horizontal row of targets, tests the
 * cursor against it, and moves the hover view by scaled cursor deltas. setEffectRegion overwrites
 * that single Rect in place. getEffectRegion wraps the same Rect instance in a new list on every
 * call, so callers share the object.
 */
package com.vivo.widget.hover.scene;

import android.graphics.Rect;
import android.view.View;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScene extends Scene {

    /**
     * Stays (0,0,0,0) until setEffectRegion runs, so no cursor matches before then.
     */
    private final Rect effectRegion = new Rect();

    public HorizontalScene() {
    }

    public HorizontalScene(float targetMoveX, float targetMoveY, float hoverMoveX, float hoverMoveY) {
        this.targetMoveX = targetMoveX;
        this.targetMoveY = targetMoveY;
        this.hoverMoveX = hoverMoveX;
        this.hoverMoveY = hoverMoveY;
    }

    public HorizontalScene(long moveDuration) {
        this.moveDuration = moveDuration;
    }

    public HorizontalScene(long moveDuration, float targetMoveX, float targetMoveY, float hoverMoveX,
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
        // The scaled delta is added to the current translation, e.g. dy = -5 with coefficient 0.4
        // moves the view up 2 px.
        float translateX = (float) dx * hoverMoveX, translateY = (float) dy * hoverMoveY;
        hoverView.setTranslationX(hoverView.getTranslationX() + translateX);
        hoverView.setTranslationY(hoverView.getTranslationY() + translateY);
    }

    @Override
    public boolean isCursorInRegion(int x, int y, Scene scene) {
        return effectRegion.contains(x, y);
    }

    @Override
    public void setEffectRegion(List<TargetView> targetViews) {
        // Starting min values at MAX_VALUE and max values at 0 lets the first kept hot spot set
        // them; right and bottom therefore never fall below 0.
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = 0;
        int bottom = 0;
        // 区域采用由左侧控件左边界开始，到右侧控件右边界截止
        for (int i = 0; i < targetViews.size(); i++) {
            // A target counts only if its view is VISIBLE and both its hot spot and outer rect are
            // non-empty.
            if (targetViews.get(i).getTargetView().getVisibility() != View.VISIBLE) {
                continue;
            }
            if (targetViews.get(i).getHotSpot().isEmpty()) {
                continue;
            }
            if (targetViews.get(i).getOuterRect().isEmpty()) {
                continue;
            }
            Rect region = targetViews.get(i).getHotSpot();
            // Example: hot spots (10,20,60,80) and (70,15,120,75) give (10,15,120,80), which also
            // covers the gap between them.
            left = Math.min(left, region.left);
            top = Math.min(top, region.top);
            right = Math.max(right, region.right);
            bottom = Math.max(bottom, region.bottom);
        }
        // If nothing was kept this sets (MAX_VALUE, MAX_VALUE, 0, 0), which Rect.contains rejects
        // because left is not below right.
        effectRegion.set(left, top, right, bottom);
    }

    @Override
    public List<Rect> getEffectRegion() {
        List<Rect> effectRegions = new ArrayList<>();
        effectRegions.add(effectRegion);
        return effectRegions;
    }
}
