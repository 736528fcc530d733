/*
 * Holds the hover state for one view and drives that view's scale and translation directly. The
 * constructors record the view's alpha and translation at creation as the origin values, and a
 * non-null scene supplies the starting move coefficients. The one-argument form uses zero sizes, a
 * null scene and a scale coefficient of 1, and takes the view's parent only when that parent is a
 * View. clearTarget cancels and drops whichever animator sets are present and clears the down
 * flag. Each flag then restores one thing: the origin alpha, the origin translation, or a scale of
 * 1. The rect getters return the live Rect objects, so a caller's change to one changes this
 * target.
 */
package com.vivo.widget.hover.view;

// Stand-in for the hover library's TargetView: one view the hover effect can land on, with its
// hot spot, outer and inner rects, size, scene and the coefficients the helpers animate with.

import android.animation.AnimatorSet;
import android.graphics.Rect;
import android.view.View;

import com.vivo.widget.hover.base.Scene;

public class TargetView implements Comparable<TargetView> {

    private final View mTargetView;
    private final View mParent;
    private final Scene mScene;
    private final Rect mHotSpot = new Rect();
    private final Rect mOuterRect = new Rect();
    private final Rect mInnerRect = new Rect();
    private int mWidth;
    private int mHeight;
    private final int mRadius;
    private float mScaleCoefficient = 1.0f;
    private float mMoveCoefficientX;
    private float mMoveCoefficientY;
    private final float mAlphaCoefficient = 0.3f;
    private final float mOriginAlpha;
    private float mOriginTranslationX;
    private float mOriginTranslationY;
    private float mNormalAlphaStart = 0.08f;
    private float mNormalAlphaEnd = 0.15f;
    private float mDarkAlphaStart = 0.12f;
    private float mDarkAlphaEnd = 0.08f;
    private boolean mDown;
    private boolean mForbidAnim;
    private AnimatorSet mUpAnimatorSet;
    private AnimatorSet mDownAnimatorSet;

    public TargetView(View view) {
        this(view, 0, 0, 0, null, view.getParent() instanceof View ? (View) view.getParent() : null);
    }

    public TargetView(View view, int width, int height, int radius, Scene scene, View parent) {
        this(view, width, height, radius, scene, parent, 1.0f);
    }

    public TargetView(View view, int width, int height, int radius, float scaleCoefficient,
                      Scene scene, View parent) {
        this(view, width, height, radius, scene, parent, scaleCoefficient);
    }

    public TargetView(View view, int width, int height, int radius, Scene scene, View parent,
                      float scaleCoefficient) {
        mTargetView = view;
        mParent = parent;
        mScene = scene;
        mWidth = width;
        mHeight = height;
        mRadius = radius;
        mScaleCoefficient = scaleCoefficient;
        if (scene != null) {
            mMoveCoefficientX = scene.getTargetMoveX();
            mMoveCoefficientY = scene.getTargetMoveY();
        }
        mOriginAlpha = view.getAlpha();
        mOriginTranslationX = view.getTranslationX();
        mOriginTranslationY = view.getTranslationY();
    }

    public View getTargetView() {
        return mTargetView;
    }

    public View getParent() {
        return mParent;
    }

    public Scene getScene() {
        return mScene;
    }

    public Rect getHotSpot() {
        return mHotSpot;
    }

    public void setHotSpot(int left, int top, int right, int bottom) {
        mHotSpot.set(left, top, right, bottom);
    }

    public Rect getOuterRect() {
        return mOuterRect;
    }

    public void setOuterRect(int left, int top, int right, int bottom) {
        mOuterRect.set(left, top, right, bottom);
    }

    public Rect getInnerRect() {
        return mInnerRect;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getRadius() {
        return mRadius;
    }

    public float getScaleCoefficient() {
        return mScaleCoefficient;
    }

    public void setScaleCoefficient(float scaleCoefficient) {
        mScaleCoefficient = scaleCoefficient;
    }

    public float getMoveCoefficientX() {
        return mMoveCoefficientX;
    }

    public void setMoveCoefficientX(float moveCoefficientX) {
        mMoveCoefficientX = moveCoefficientX;
    }

    public float getMoveCoefficientY() {
        return mMoveCoefficientY;
    }

    public void setMoveCoefficientY(float moveCoefficientY) {
        mMoveCoefficientY = moveCoefficientY;
    }

    public float getAlphaCoefficient() {
        return mAlphaCoefficient;
    }

    public float getOriginAlpha() {
        return mOriginAlpha;
    }

    public float getOriginTranslationX() {
        return mOriginTranslationX;
    }

    public void setOriginTranslationX(float originTranslationX) {
        mOriginTranslationX = originTranslationX;
    }

    public float getOriginTranslationY() {
        return mOriginTranslationY;
    }

    public void setOriginTranslationY(float originTranslationY) {
        mOriginTranslationY = originTranslationY;
    }

    public float getNormalAlphaStart() {
        return mNormalAlphaStart;
    }

    public float getNormalAlphaEnd() {
        return mNormalAlphaEnd;
    }

    public float getDarkAlphaStart() {
        return mDarkAlphaStart;
    }

    public float getDarkAlphaEnd() {
        return mDarkAlphaEnd;
    }

    public void setHoverViewAlpha(float normalAlphaStart, float normalAlphaEnd, float darkAlphaStart,
                                  float darkAlphaEnd) {
        mNormalAlphaStart = normalAlphaStart;
        mNormalAlphaEnd = normalAlphaEnd;
        mDarkAlphaStart = darkAlphaStart;
        mDarkAlphaEnd = darkAlphaEnd;
    }

    public boolean isDown() {
        return mDown;
    }

    public void setDown(boolean down) {
        mDown = down;
    }

    public boolean isForbidAnim() {
        return mForbidAnim;
    }

    public void setForbidAnim(boolean forbidAnim) {
        mForbidAnim = forbidAnim;
    }

    public void setUpAnimatorSet(AnimatorSet upAnimatorSet) {
        mUpAnimatorSet = upAnimatorSet;
    }

    public void setDownAnimatorSet(AnimatorSet downAnimatorSet) {
        mDownAnimatorSet = downAnimatorSet;
    }

    // Property setters driven by ObjectAnimator ("scale", "translationX", "translationY").
    public void setScale(float scale) {
        mTargetView.setScaleX(scale);
        mTargetView.setScaleY(scale);
    }

    public void setTranslationX(float translationX) {
        mTargetView.setTranslationX(translationX);
    }

    public void setTranslationY(float translationY) {
        mTargetView.setTranslationY(translationY);
    }

    /**
     * Stops running press animations and puts the view back as it was before hovering.
     */
    public void clearTarget(boolean clearAlpha, boolean clearTranslation, boolean clearCoefficient) {
        if (mUpAnimatorSet != null) {
            mUpAnimatorSet.cancel();
            mUpAnimatorSet = null;
        }
        if (mDownAnimatorSet != null) {
            mDownAnimatorSet.cancel();
            mDownAnimatorSet = null;
        }
        mDown = false;
        if (clearAlpha) {
            mTargetView.setAlpha(mOriginAlpha);
        }
        if (clearTranslation) {
            mTargetView.setTranslationX(mOriginTranslationX);
            mTargetView.setTranslationY(mOriginTranslationY);
        }
        if (clearCoefficient) {
            setScale(1f);
        }
    }

    /**
     * Orders targets by the left edge of their hot spot, then by its top.
     */
    @Override
    public int compareTo(TargetView other) {
        if (mHotSpot.left != other.mHotSpot.left) {
            return Integer.compare(mHotSpot.left, other.mHotSpot.left);
        }
        return Integer.compare(mHotSpot.top, other.mHotSpot.top);
    }
}
