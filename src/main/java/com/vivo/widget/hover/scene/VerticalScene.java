/*
 * Keeps one rectangle bounding the usable hot spots of a vertical column of targets, tests the
 * cursor against it, and moves the hover view by scaled cursor deltas. setEffectRegion overwrites
 * that single Rect in place. getEffectRegion wraps the same Rect in a fresh list each call, so
 * callers see later updates.
 */
package com.vivo.widget.hover.scene;

import android.graphics.Rect;
import android.view.View;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.List;

public class VerticalScene extends Scene {

    /**
     * Starts as (0,0,0,0), which matches no cursor until setEffectRegion runs.
     */
    private final Rect effectRegion = new Rect();

    public VerticalScene() {
    }

    public VerticalScene(float targetMoveX, float targetMoveY, float hoverMoveX, float hoverMoveY) {
        this.targetMoveX = targetMoveX;
        this.targetMoveY = targetMoveY;
        this.hoverMoveX = hoverMoveX;
        this.hoverMoveY = hoverMoveY;
    }

    public VerticalScene(long moveDuration) {
        this.moveDuration = moveDuration;
    }

    public VerticalScene(long moveDuration, float targetMoveX, float targetMoveY, float hoverMoveX,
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
        // The scaled delta is added to the existing translation, e.g. dy = 12 with coefficient
        // 0.25 moves down 3 px.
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
        // MAX_VALUE and 0 starting points let the first kept hot spot define the bounds; right and
        // bottom never drop below 0.
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = 0;
        int bottom = 0;
        // 区域取所有可见控件热区的外接矩形
        for (int i = 0; i < targetViews.size(); i++) {
            // Only targets whose view is VISIBLE and whose hot spot and outer rect are non-empty
            // widen the bounds.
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
            // Example: hot spots (20,0,80,30) and (10,50,90,90) give (10,0,90,90).
            left = Math.min(left, region.left);
            top = Math.min(top, region.top);
            right = Math.max(right, region.right);
            bottom = Math.max(bottom, region.bottom);
        }
        // If no target qualified this stores (MAX_VALUE, MAX_VALUE, 0, 0), and Rect.contains
        // returns false for it.
        effectRegion.set(left, top, right, bottom);
    }

    @Override
    public List<Rect> getEffectRegion() {
        List<Rect> effectRegions = new ArrayList<>();
        effectRegions.add(effectRegion);
        return effectRegions;
    }
}
