/*
 * Groups targets into rows that share an exact hot-spot top, keeps one union rect per row, and
 * reports the cursor as inside when any row rect holds it; it also moves the hover view by scaled
 * cursor deltas. setEffectRegion must run before isCursorInRegion, and getEffectRegion returns the
 * live list. Row order in that list follows HashMap iteration, not vertical position.
 */
package com.vivo.widget.hover.scene;

import android.graphics.Rect;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PolygonScene extends Scene {

    /**
     * Holds one rect per distinct hot-spot top, rebuilt on each setEffectRegion.
     */
    private final List<Rect> effectRegions = new ArrayList<>();

    public PolygonScene() {
    }

    public PolygonScene(float targetMoveX, float targetMoveY, float hoverMoveX, float hoverMoveY) {
        this.targetMoveX = targetMoveX;
        this.targetMoveY = targetMoveY;
        this.hoverMoveX = hoverMoveX;
        this.hoverMoveY = hoverMoveY;
    }

    public PolygonScene(long moveDuration) {
        this.moveDuration = moveDuration;
    }

    public PolygonScene(long moveDuration, float targetMoveX, float targetMoveY, float hoverMoveX,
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
        // Decor style picks this scene's coefficients, otherwise the hover view's, and the product
        // is added to the current translation.
        float translateX = (float) dx * hoverMoveX, translateY = (float) dy * hoverMoveY;
        hoverView.setTranslationX(hoverView.getTranslationX() + translateX);
        hoverView.setTranslationY(hoverView.getTranslationY() + translateY);
    }

    @Override
    public boolean isCursorInRegion(int x, int y, Scene scene) {
        // Rows do not need to touch, so a point between two rows matches nothing.
        for (Rect region : effectRegions) {
            if (region.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setEffectRegion(List<TargetView> targetViews) {
        HashMap<Integer, List<TargetView>> sortMap = sortMap(targetViews);
        effectRegions.clear();
        for (Map.Entry<Integer, List<TargetView>> viewMap : sortMap.entrySet()) {
            List<TargetView> views = viewMap.getValue();
            // Rect.union adopts the first non-empty hot spot while tempRect is empty; a row of
            // only empty hot spots stays (0,0,0,0) and never contains the cursor.
            Rect tempRect = new Rect(0, 0, 0, 0);
            for (TargetView targetView : views) {
                tempRect.union(targetView.getHotSpot());
            }
            // Example: tops 0 with (0,0,50,40) and (60,0,110,40), and top 100 with (0,100,50,140),
            // give (0,0,110,40) and (0,100,50,140).
            effectRegions.add(tempRect);
        }
    }

    @Override
    public List<Rect> getEffectRegion() {
        return effectRegions;
    }

    // 以y轴进行分类，并按照x轴左边对齐方式进行排序
    private HashMap<Integer, List<TargetView>> sortMap(List<TargetView> targetViews) {
        // Keys are exact top values, so hot spots whose tops differ by 1 px fall into separate
        // rows.
        HashMap<Integer, List<TargetView>> sortMap = new HashMap<>();
        for (TargetView target : targetViews) {
            int curTop = target.getHotSpot().top;
            if (sortMap.containsKey(curTop)) {
                // containsKey has just confirmed the key, so the value is present.
                Objects.requireNonNull(sortMap.get(curTop)).add(target);
            } else {
                List<TargetView> sameHeightList = new ArrayList<>();
                sameHeightList.add(target);
                sortMap.put(curTop, sameHeightList);
            }
        }

        // Sorts each row by the view's getLeft, not its hot spot; the union in setEffectRegion
        // gives the same rect in any order.
        for (Map.Entry<Integer, List<TargetView>> viewMap : sortMap.entrySet()) {
            List<TargetView> list = viewMap.getValue();
            list.sort(new Comparator<TargetView>() {
                @Override
                public int compare(TargetView o1, TargetView o2) {
                    return Integer.compare(o1.getTargetView().getLeft(), o2.getTargetView().getLeft());
                }
            });
        }
        return sortMap;
    }
}
