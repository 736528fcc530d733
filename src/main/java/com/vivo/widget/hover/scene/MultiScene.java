/*
 * Combines several child scenes, one per group of targets, and sends cursor tests, hover movement,
 * move duration and target coefficients to whichever child region holds the cursor or target.
 * setEffectSceneAndRegion must run first: it fills mEffectRegions with each child's rects, then
 * mRegions with each child's bounding rect, which inWhichScene and getCurrentScene search. Both
 * maps are HashMaps, so when child regions overlap, the scene chosen is whichever one iteration
 * reaches first. Its own setEffectRegion does nothing and getEffectRegion returns null.
 */
package com.vivo.widget.hover.scene;

import android.graphics.Rect;
import android.view.View;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.TargetView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiScene extends Scene {

    /**
     * Keyed by scene instance; two groups that share one scene leave only the entry written last.
     */
    private final Map<Scene, List<Rect>> mEffectRegions = new HashMap<>();

    /**
     * Holds one bounding rect per child scene; it is used only for the coarse lookup of which
     * scene applies.
     */
    private final Map<Scene, Rect> mRegions = new HashMap<>();

    @Override
    public void offsetHoverRegion(int dx, int dy, int x, int y, Rect hotSpot, TargetView target, AbsHoverView hoverView) {
        // Outside every child region this scene's own coefficients apply; unlike the single
        // scenes, decor style and the hover view's coefficients are not consulted here.
        Scene scene = inWhichScene(x, y);
        float hoverMoveX = this.hoverMoveX;
        float hoverMoveY = this.hoverMoveY;
        if (scene != null) {
            hoverMoveX = scene.getHoverMoveX();
            hoverMoveY = scene.getHoverMoveY();
        }
        float translateX = (float) dx * hoverMoveX, translateY = (float) dy * hoverMoveY;
        hoverView.setTranslationX(hoverView.getTranslationX() + translateX);
        hoverView.setTranslationY(hoverView.getTranslationY() + translateY);
    }

    @Override
    public boolean isCursorInRegion(int x, int y, Scene scene) {
        // A supplied scene is asked directly, without checking mRegions.
        if (scene != null) {
            return scene.isCursorInRegion(x, y, scene);
        }
        // 当前无scene为空时，判断游标是在哪个区域
        Scene cursorInScene = inWhichScene(x, y);
        if (cursorInScene != null) {
            // 当前游标在某个区域，再重新判断游标在该区域的具体范围之间
            return cursorInScene.isCursorInRegion(x, y, cursorInScene);
        }

        return false;
    }


    @Override
    public void setEffectRegion(List<TargetView> targetViews) {
        // Multi-Scene中无需再单独定义effectRegion，多场景合并和嵌套的各自区域在以下代码已处理
    }

    /**
     * 给多场景的各区域设置效果生效区域。
     * <p>
     * 将mEffectRegions的每个生效区域的数据源（多个场景）的并集，
     * 存到mRegions，得到总多场景的总覆盖区域。
     */
    @Override
    public void setEffectSceneAndRegion(Map<View, List<TargetView>> targetViews) {
        // A null map returns at once and leaves both maps as they were.
        if (targetViews == null) {
            return;
        }

        // 给各区域设置效果生效区域
        mEffectRegions.clear();
        for (Map.Entry<View, List<TargetView>> entry : targetViews.entrySet()) {
            if (entry.getValue() == null || entry.getValue().isEmpty()) {
                continue;
            }
            // The group's scene is read from its first target only.
            Scene scene = entry.getValue().get(0).getScene();
            List<TargetView> tvs = entry.getValue();
            if (scene != null && tvs != null) {
                // 各区域以单独场景的方式计算出生效区域effectRegion
                scene.setEffectRegion(tvs);
                // For list-backed children this stores their live list, so a later recomputation
                // of that child changes the stored rects.
                List<Rect> effectRegion = scene.getEffectRegion();
                mEffectRegions.put(scene, effectRegion);
            }
        }

        mRegions.clear();
        for (Map.Entry<Scene, List<Rect>> entry : mEffectRegions.entrySet()) {
            Scene scene = entry.getKey();
            List<Rect> rects = entry.getValue();
            // A child returning null, such as MultiScene itself, gets no region.
            if (rects == null || rects.isEmpty()) {
                continue;
            }

            // 取各生效区域的并集
            Rect region = rects.get(0);
            int left = region.left;
            int top = region.top;
            int right = region.right;
            int bottom = region.bottom;
            for (Rect rect : rects) {
                left = Math.min(left, rect.left);
                top = Math.min(top, rect.top);
                right = Math.max(right, rect.right);
                bottom = Math.max(bottom, rect.bottom);
            }
            Rect rect = new Rect(left, top, right, bottom);
            mRegions.put(scene, rect);
        }
    }

    @Override
    public Scene getCurrentScene(TargetView target) {
        // A match needs the whole hot spot inside a region. Null is returned when no region
        // contains it.
        Rect hotSpot = target.getHotSpot();
        Scene ret = null;
        for (Map.Entry<Scene, Rect> entry : mRegions.entrySet()) {
            // Rect.contains(Rect) needs the whole hot spot inside, and a partial overlap does not
            // match.
            if (entry.getValue().contains(hotSpot)) {
                ret = entry.getKey();
                break;
            }
        }
        return ret;
    }

    @Override
    public long getCurrentMoveDuration(TargetView moveTarget) {
        // With no matching scene the base class value is used.
        Scene currentScene = getCurrentScene(moveTarget);
        if (currentScene != null) {
            return currentScene.getMoveDuration();
        }
        return super.getCurrentMoveDuration(moveTarget);
    }

    @Override
    public float[] getCurrentTargetMoveCoefficient(TargetView target) {
        Scene currentScene = getCurrentScene(target);
        if (currentScene != null) {
            return new float[]{currentScene.getTargetMoveX(), currentScene.getTargetMoveY()};
        }
        return super.getCurrentTargetMoveCoefficient(target);
    }

    /**
     * 判断坐标在哪个场景的区域中。
     */
    private Scene inWhichScene(int x, int y) {
        // Returns the first region holding the point in HashMap iteration order.
        for (Map.Entry<Scene, Rect> entry : mRegions.entrySet()) {
            if (entry.getValue().contains(x, y))
                return entry.getKey();
        }
        return null;
    }

    @Override
    public List<Rect> getEffectRegion() {
        return null;
    }
}
