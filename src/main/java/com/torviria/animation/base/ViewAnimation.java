package com.torviria.animation.base;

import android.view.View;

/**Encapsulate a animation library related to views
 (add animation, end animation, attribute update, state triggering method)*/
public class ViewAnimation<T> extends SequenceAnimation<T> {

    @Override
    protected BaseVAnimation<T> newInstance() {
        // The no-argument form reuses the current target; the other form binds the given target.
        return new ViewAnimation<>(mTarget);
    }

    @Override
    protected BaseVAnimation<T> newInstance(T target) {
        return new ViewAnimation<>(target);
    }

    public ViewAnimation(T target) {
        super(target);
    }

    public ViewAnimation(T target, BaseAnimListener baseAnimListener) {
        super(target, baseAnimListener);
    }

    /**Add scaling animation*/
    public ViewAnimation scale(float value) {
        // Both axes get the same value, added as two separate animations on SCALE_X and SCALE_Y.
        animation(View.SCALE_X, value);
        animation(View.SCALE_Y, value);
        return this;
    }

    /**Add scaling animation*/
    public ViewAnimation scaleX(float value) {
        animation(View.SCALE_X, value);
        return this;
    }

    /**Add scaling animation*/
    public ViewAnimation scaleY(float value) {
        animation(View.SCALE_Y, value);
        return this;
    }

    /**Add y axis translation animation
     * @param value: the value of y */
    public ViewAnimation y(float value) {
        // View.Y is the absolute position, top plus translationY, whereas translationY animates
        // only the offset.
        animation(View.Y, value);
        return this;
    }

    /**Add x axis translation animation
     * @param value: the value of x*/
    public ViewAnimation x(float value) {
        // View.X is left plus translationX; translationX animates only the offset.
        animation(View.X, value);
        return this;
    }

    /**Add rotation animation*/
    public ViewAnimation rotation(float value) {
        animation(View.ROTATION, value);
        return this;
    }

    /**Add rotation animation around the x axis*/
    public ViewAnimation rotationX(float value) {
        animation(View.ROTATION_X, value);
        return this;
    }

    /**Add rotation animation around the y axis*/
    public ViewAnimation rotationY(float value) {
        animation(View.ROTATION_Y, value);
        return this;
    }

    /**Add x axis translation animation*/
    public ViewAnimation translationX(float value) {
        animation(View.TRANSLATION_X, value);
        return this;
    }

    /**Add y axis translation animation*/
    public ViewAnimation translationY(float value) {
        animation(View.TRANSLATION_Y, value);
        return this;
    }

    /**
     * delay trigger
     *
     * @param value 延迟时间
     */
    @Override
    public ViewAnimation<T> setDelay(long value) {
        // This override only narrows the return type so that chained calls stay on ViewAnimation.
        super.setDelay(value);
        return this;
    }
}
