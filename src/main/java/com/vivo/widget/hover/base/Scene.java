/*
 * Describes how the hover pointer behaves inside a single view. Subclasses turn a list of
 * TargetView into effect rectangles, hit-test the cursor against them while also given the
 * previous scene, and position the hover view inside an effect area. The base class supplies
 * motion tuning through getters: a 150 ms move duration, target move coefficients of 0.05 and
 * hover move coefficients of 0.1. getCurrentScene and setEffectSceneAndRegion default to null and
 * a no-op.
 */
package com.vivo.widget.hover.base;

import android.graphics.Rect;
import android.view.View;

import com.vivo.widget.hover.view.TargetView;

import java.util.List;
import java.util.Map;

/**
 * 具体到View内部的指示动画路径，不需要内部子控件的指示展示则不用关注
 */
public abstract class Scene {
    protected long moveDuration = 150;
    protected float targetMoveX = 0.05f;
    protected float targetMoveY = 0.05f;
    protected float hoverMoveX = 0.1f;
    protected float hoverMoveY = 0.1f;

    /**
     * 获取响应区域
     *
     * @return 预设置的响应矩阵数组
     */
    public abstract List<Rect> getEffectRegion();

    /**
     * 设置响应区域
     *
     * @param viewList 需要计算出响应区域返回{@link #getEffectRegion()}
     */
    public abstract void setEffectRegion(final List<TargetView> viewList);

    /**
     * @param x
     * @param y
     * @param oldScene
     * @return 指示是否在响应区域内
     */
    public abstract boolean isCursorInRegion(int x, int y, Scene oldScene);

    /**
     * The area of the hover box
     *
     * @param mLeft
     * @param mTop
     * @param mRight
     * @param mBottom
     * @param effectArea
     * @param rect
     * @param view
     */
    public abstract void offsetHoverRegion(int mLeft, int mTop,
                                           int mRight, int mBottom,
                                           Rect effectArea, TargetView rect, AbsHoverView view);

    public float[] getCurrentTargetMoveCoefficient(TargetView targetRect) {
        // Returns a new two-element array, x coefficient first and y second, and ignores the
        // argument.
        return new float[]{targetMoveX, targetMoveY};
    }

    public long getMoveDuration() {
        return moveDuration;
    }

    public long getCurrentMoveDuration(TargetView targetRect) {
        // Returns the literal 150 for any target, without reading moveDuration.
        return 150;
    }

    public float getHoverMoveX() {
        return hoverMoveX;
    }

    public float getHoverMoveY() {
        return hoverMoveY;
    }

    public float getTargetMoveX() {
        return targetMoveX;
    }

    public float getTargetMoveY() {
        return targetMoveY;
    }

    public Scene getCurrentScene(TargetView targetRect) {
        // The default is null, so callers must treat null as "no nested scene".
        return null;
    }

    public void setEffectSceneAndRegion(Map<View, List<TargetView>> viewTargetViews) {

    }
}
