/*
 * Keeps the rectangles where a grid hover effect applies, tests the cursor against them, and moves
 * the hover view by scaled cursor deltas. setEffectRegion must run before isCursorInRegion: the
 * list starts empty, so the check returns false until it is filled. getEffectRegion hands out the
 * live list, so a later setEffectRegion changes what callers already hold.
 */
package com.vivo.widget.hover.scene;

import android.graphics.Rect;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GridScene extends Scene {

    /**
     * After a non-empty setEffectRegion this holds exactly two rects: index 0 is the union of the
     * other hot spots, index 1 is the lowest hot spot.
     */
    private final List<Rect> effectRegions = new ArrayList<>();

    public GridScene() {
    }

    public GridScene(float targetMoveX, float targetMoveY, float hoverMoveX, float hoverMoveY) {
        this.targetMoveX = targetMoveX;
        this.targetMoveY = targetMoveY;
        this.hoverMoveX = hoverMoveX;
        this.hoverMoveY = hoverMoveY;
    }

    public GridScene(long moveDuration) {
        this.moveDuration = moveDuration;
    }

    public GridScene(long moveDuration, float targetMoveX, float targetMoveY, float hoverMoveX,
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
        // Decor-style hover views use this scene's coefficients; any other style uses the hover
        // view's own.
        float hoverMoveX = hoverView.isDecorStyle() ? this.hoverMoveX : hoverView.getMoveCoefficientX();
        float hoverMoveY = hoverView.isDecorStyle() ? this.hoverMoveY : hoverView.getMoveCoefficientY();
        // Translation accumulates, so dx and dy are per-event deltas, e.g. dx = 10 with a
        // coefficient of 0.2 adds 2 px to the current translationX.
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
        // Sorts the caller's list in place, which relies on TargetView being Comparable.
        Collections.sort(targetViews);
        effectRegions.clear();
        // With no targets the list stays empty and every cursor test fails.
        if (targetViews.size() == 0) {
            return;
        }
        // 初始化最下侧视图的rect区域,该区域用作效果生效区域
        int bottomIndex = 0;
        // maxRect starts with bottom 0, and the strict ">" keeps the first of equal bottoms; if no
        // bottom exceeds 0, maxRect stays empty and index 0 is still left out of the union.
        Rect maxRect = new Rect();
        for (int i = 0; i < targetViews.size(); i++) {
            if (targetViews.get(i).getHotSpot().bottom > maxRect.bottom) {
                maxRect.set(targetViews.get(i).getHotSpot());
                bottomIndex = i;
            }
        }
        // 将其他视图的区域取并集，并记录区域到生效区域集合中
        Rect gridRegion = new Rect();
        for (int i = 0; i < targetViews.size(); i++) {
            if (i != bottomIndex) {
                Rect region = targetViews.get(i).getHotSpot();
                if (region.isEmpty()) {
                    continue;
                }
                gridRegion.union(region);
            }
        }
        // Example: hot spots (0,0,100,100), (100,0,200,100), (0,100,100,250) give bottomIndex 2,
        // grid (0,0,200,100) and bottom rect (0,100,100,250).
        effectRegions.add(gridRegion);
        effectRegions.add(maxRect);
    }

    @Override
    public List<Rect> getEffectRegion() {
        return effectRegions;
    }
}
