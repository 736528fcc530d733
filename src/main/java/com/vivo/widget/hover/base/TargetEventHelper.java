package com.vivo.widget.hover.base;

import com.vivo.widget.hover.view.TargetView;

/**
 * View指示点子控件的触发效果
 */
public abstract class TargetEventHelper {
    /**
     * Only one listener is kept; each call to setOnAnimationEndListener replaces the previous one.
     */
    protected OnTargetAnimationEndListener mListener;

    /**
     * enter动画执行
     *
     * @param view 当前包含的指示点控件
     */
    public abstract void enter(TargetView view);

    /**
     * down动画执行
     *
     * @param view 当前包含的指示点控件
     */
    public abstract void actionDown(TargetView view);

    /**
     * 按下后移动时执行
     *
     * @param view 当前包含的指示点控件
     */
    public abstract void actionMove(TargetView view);

    /**
     * up动画执行
     *
     * @param view 当前包含的指示点控件
     */
    public abstract void actionUp(TargetView view);

    /**
     * 退出动画
     *
     * @param view 当前包含的指示点控件
     */
    public abstract void exit(TargetView view);

    /**
     * 退出动画时手指抬起
     *
     * @param view 当前包含的指示点控件
     */
    public abstract void actionUpWithExit(TargetView view);

    /**
     * 物理动画，注意这里的参数值的含义
     *
     * @param rect                当前指示展示的矩形框
     * @param effectLeft          当前effectArea的left坐标
     * @param effectTop           当前effectArea的top坐标
     * @param effectRight         当前effectArea的right坐标
     * @param effectBottom        当前effectArea的bottom坐标
     * @param defaultPaddingLeft  初始情况下view内部的padding
     * @param defaultPaddingTop   初始情况下view内部的padding
     */
    public abstract void move(TargetView rect, int effectLeft,
                              int effectTop, int effectRight, int effectBottom, final float defaultPaddingLeft, final float defaultPaddingTop);

    /**
     * 添加点击之后的动画回调
     */
    public void setOnAnimationEndListener(OnTargetAnimationEndListener listener) {
        // Replaces any earlier listener. Subclasses read mListener directly to report the end of
        // the down and up animations.
        mListener = listener;
    }

    /**
     * 当前指示子控件按下、抬起动画结束后的回调
     */
    public interface OnTargetAnimationEndListener {
        void onActionDownEnd();

        void onActionUpEnd();
    }
}
