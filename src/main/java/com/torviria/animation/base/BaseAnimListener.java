package com.torviria.animation.base;

/**
 * Receives the animated target once all of its property animations have cleared.
 */
public interface BaseAnimListener<T extends Object> {
    /**
     * 一个 动画组 结束时
     */
    void onAnimationEnd(T target);
}
