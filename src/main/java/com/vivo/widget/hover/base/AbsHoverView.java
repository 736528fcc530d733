/*
 * Base class for the pointer image. It holds the pointer centre, follow and move coefficients,
 * light and dark alpha pairs, and color-mode flags, and leaves drawing and animation to subclasses
 * through abstract enter, exit, actionDown, actionUp, updateShape and init. Setters store values
 * that subclasses read. setBackgroundColor, setUseDarkMode and setUseLightMode also call hooks,
 * updateBackground, updateDarkColor and updateLightColor, so a subclass can refresh its look.
 * useDarkStyle works out the effective dark or light mode, and selectAlpha uses it to pick between
 * two alpha values. The remaining no-op hooks and AnimatorListener let subclasses report animation
 * progress and control the system pointer.
 */
package com.vivo.widget.hover.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.widget.hover.R;

/**
 * 指示控件的基类，需要改变指示的展示见{@link #init(Rect, int, Bitmap)}，动画方面重写enter、exit、actionUp、actionDown等方法
 */
public abstract class AbsHoverView extends ImageView {
    protected int mCurrentX;
    protected int mCurrentY;
    /**
     * The default of 1 means no scaling. getDownAnimatorScaleCoefficient reflects it around 1.
     */
    protected float mScaleCoefficient = 1;
    private float followParam1 = 3f;
    private float followParam2 = 1200;
    protected ViewGroup mDecor;
    /**
     * Holds a color resource id from R.color, not an ARGB value. setBackgroundColor stores and
     * compares its argument in that same form.
     */
    protected int mBackgroundColor = R.color.vigour_shadow_light_background;
    /**
     * Defaults for light mode: start 0.08, end 0.15. setAlpha replaces each value only when the
     * new one is in (0, 1].
     */
    protected float mNormalAlphaStart = 0.08f;
    protected float mNormalAlphaEnd = 0.15f;
    /**
     * Defaults for dark mode, which fade down from 0.12 to 0.08, unlike the light pair, which
     * rises.
     */
    protected float mDarkAlphaStart = 0.12f;
    protected float mDarkAlphaEnd = 0.08f;
    /**
     * setDecor sets this to true, and no shown method sets it back to false.
     */
    protected boolean isDecorStyle = false;
    protected float moveCoefficientX = 0.1f;
    protected float moveCoefficientY = 0.1f;
    protected boolean isFirst = false;
    protected boolean useDarkMode = false;
    protected boolean useLightMode = false;
    protected boolean isExit = false;
    protected AnimatorListener mAnimatorListener;

    public AbsHoverView(Context context) {
        super(context);
    }

    /**
     * 设置指示的中心坐标。
     *
     * @param x x坐标
     * @param y y坐标
     */
    public void setAxis(int x, int y) {
        mCurrentX = x;
        mCurrentY = y;
    }

    /**
     * 设置指示控件放置的decorView，同时isDecorStyle改为true。
     *
     * @param decor decorView
     */
    public void setDecor(ViewGroup decor) {
        mDecor = decor;
        isDecorStyle = true;
    }

    /**
     * 第一次使用时请标注true。
     *
     * @param isFirst true表示是第一次
     */
    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    /**
     * 设置跟随移动时的缩放范围
     *
     * @param scaleCoefficient 跟随移动时的缩放范围
     */
    public void setScaleCoefficient(float scaleCoefficient) {
        this.mScaleCoefficient = scaleCoefficient;
    }

    /**
     * 按下动画执行时的变化范围：1减去(缩放范围 - 1)（如放大动画的变化范围是1-->1.15，
     * 则按下动画的缩放范围是1-->0.85）
     *
     * @return 当前指示框按下的缩放范围
     */
    protected float getDownAnimatorScaleCoefficient() {
        // The press scale is the growth range reflected around 1. For example, 1.15 gives 1 - 0.15
        // = 0.85, and the default 1 gives 1, so there is no press scaling.
        return 1 - (mScaleCoefficient - 1);
    }

    public float getFollowParam1() {
        return followParam1;
    }

    public void setFollowParam1(float followParam1) {
        this.followParam1 = followParam1;
    }

    public float getFollowParam2() {
        return followParam2;
    }

    public void setFollowParam2(float followParam2) {
        this.followParam2 = followParam2;
    }

    /**
     * 指示框跟随移动时x轴方向的位移系数
     *
     * @return 当前x轴方向的位移系数
     */
    public float getMoveCoefficientX() {
        return moveCoefficientX;
    }

    /**
     * 指示框跟随移动时x轴方向的位移系数
     *
     * @param moveCoefficientX x轴方向的位移系数
     */
    public void setMoveCoefficientX(float moveCoefficientX) {
        this.moveCoefficientX = moveCoefficientX;
    }

    /**
     * 指示框跟随移动时y轴方向的位移系数
     *
     * @return 当前y轴方向的位移系数
     */
    public float getMoveCoefficientY() {
        return moveCoefficientY;
    }

    /**
     * 指示框跟随移动时y轴方向的位移系数
     *
     * @param moveCoefficientY y轴方向的位移系数
     */
    public void setMoveCoefficientY(float moveCoefficientY) {
        this.moveCoefficientY = moveCoefficientY;
    }

    /**
     * 置顶状态。
     *
     * @return true表示已通过{@link #setDecor(ViewGroup)}设置了decorView
     */
    public boolean isDecorStyle() {
        return isDecorStyle;
    }

    @Override
    public void setBackgroundColor(int color) {
        // The equality check avoids calling updateBackground when the value is unchanged. This
        // override does not call the ImageView version, so the int is never applied directly as a
        // view background.
        if (mBackgroundColor != color) {
            mBackgroundColor = color;
            updateBackground();
        }
    }

    /**
     * 更新背景色
     */
    public abstract void updateBackground();

    /**
     * 设置亮色、暗色下指示的alpha值，只接受(0, 1]范围内的值
     *
     * @param lightNormalAlphaStart 亮色下指示初始的alpha值
     * @param lightNormalAlphaEnd   亮色下指示最终的alpha值
     * @param darkNormalAlphaStart  暗色下指示初始的alpha值
     * @param darkNormalAlphaEnd    暗色下指示最终的alpha值
     */
    public void setAlpha(float lightNormalAlphaStart, float lightNormalAlphaEnd, float darkNormalAlphaStart, float darkNormalAlphaEnd) {
        // This is a four-argument overload, separate from View.setAlpha(float). Each argument is
        // checked on its own, so 0, a negative value or 1.5 keeps the current value for that slot,
        // while the others can still change.
        if (lightNormalAlphaStart > 0 && lightNormalAlphaStart <= 1) {
            mNormalAlphaStart = lightNormalAlphaStart;
        }
        if (lightNormalAlphaEnd > 0 && lightNormalAlphaEnd <= 1) {
            mNormalAlphaEnd = lightNormalAlphaEnd;
        }
        if (darkNormalAlphaStart > 0 && darkNormalAlphaStart <= 1) {
            mDarkAlphaStart = darkNormalAlphaStart;
        }
        if (darkNormalAlphaEnd > 0 && darkNormalAlphaEnd <= 1) {
            mDarkAlphaEnd = darkNormalAlphaEnd;
        }
    }

    /**
     * 使用暗色
     */
    public void setUseDarkMode(boolean useDarkMode) {
        this.useDarkMode = useDarkMode;
        // The flag is set before the hook runs, so updateDarkColor already sees the new value; the
        // base hook is empty.
        updateDarkColor();
    }

    /**
     * 使用亮色
     */
    public void setUseLightMode(boolean isUseLightMode) {
        this.useLightMode = isUseLightMode;
        updateLightColor();
    }

    protected void updateLightColor() {

    }

    protected void updateDarkColor() {

    }

    /**
     * 获取当前应用是否在深色模式
     */
    protected boolean useDarkStyle() {
        // 设置了useDarkMode时始终使用深色；
        // 否则跟随系统，系统为深色模式时，除非设置了useLightMode，都使用深色
        if (useDarkMode) {
            return true;
        } else {
            // The night bits are masked out of the resource configuration's uiMode, so a change in
            // the configuration changes the result on the next call.
            int uiMode = mContext.getResources().getConfiguration().uiMode;
            int uiModeNight = uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (uiModeNight == Configuration.UI_MODE_NIGHT_YES) {
                // System night mode gives dark unless useLightMode is set. For example, night mode
                // with useLightMode true returns false.
                return !useLightMode;
            }
        }
        // This is reached when dark mode is not forced and the system is not in night mode,
        // whatever useLightMode holds.
        return false;
    }

    /**
     * 根据当前是否为暗色模式选择对应的alpha，两个参数都为-1时使用初始alpha值
     *
     * @param lightAlpha 亮色模式下的alpha
     * @param darkAlpha  深色模式下的alpha
     * @return 当前所使用的值
     */
    protected float selectAlpha(float lightAlpha, float darkAlpha) {
        // -1 is a sentinel that counts only when both arguments are -1. Then selectAlpha(-1, -1)
        // in dark style returns mDarkAlphaStart, 0.12 by default. A single -1 is returned as
        // given.
        if (lightAlpha == -1 && darkAlpha == -1) {
            lightAlpha = mNormalAlphaStart;
            darkAlpha = mDarkAlphaStart;
        }
        if (useDarkStyle()) {
            return darkAlpha;
        } else {
            return lightAlpha;
        }
    }

    /**
     * 指示需要展示的初始区域。
     *
     * @param location  指示需要展示的位置，如果具体坐标值很难获得，请使用{@link #updateLayout}
     * @param style     指示展示的样式
     * @param srcBitmap 如果样式是BITMAP，则srcBitmap有效。
     */
    public abstract void init(Rect location, int style, Bitmap srcBitmap);

    /**
     * 当前x坐标，如果能获得，则通过此参数传入。
     *
     * @param currentX 当前x坐标
     */
    public void setCurrentX(int currentX) {
        mCurrentX = currentX;
    }

    /**
     * 当前y坐标，如果能获得，则通过此参数传入。
     *
     * @param currentY 当前y坐标
     */
    public void setCurrentY(int currentY) {
        mCurrentY = currentY;
    }

    /**
     * 指示消失时调用
     *
     * @param x      指示x坐标
     * @param y      指示y坐标
     * @param offset 消失时的坐标偏移，如果没有，默认为null
     */
    public abstract void exit(int x, int y, Rect offset);

    /**
     * 当前指示是否处于exit状态
     *
     * @param isExit true表示指示正在消失
     */
    public void setExit(boolean isExit) {
        this.isExit = isExit;
    }

    /**
     * 进入目标时调用
     *
     * @param targetWidth            指示新展示的宽度
     * @param rect                   指示放置四周的边距
     * @param animatedRadioParentRec 翻转的最大范围
     */
    public abstract void enter(int x, int y, int targetWidth, Rect rect, Rect animatedRadioParentRec);

    /**
     * 进入目标时调用，带有物理动画
     *
     * @param targetWidth            指示新展示的宽度
     * @param rect                   指示放置四周的边距
     * @param animatedRadioParentRec 翻转的最大范围
     * @param isLeft                 是否向左偏移
     * @param isTop                  是否向上偏移
     */
    public abstract void enter(int x, int y, int targetWidth, Rect rect, Rect animatedRadioParentRec, float isLeft, float isTop);

    /**
     * 结束当前动画
     */
    public abstract void endAnimator();

    /**
     * 结束抬起动画
     */
    public void endUpAnimator() {
    }

    /**
     * The animation state.
     *
     * @return true when the pointer is in animation, and false otherwise.
     */
    public abstract boolean isInAnimation();

    /**
     * 按下时调用
     */
    public abstract void actionDown(int x, int y);

    /**
     * 按下时调用，带有物理动画
     */
    public abstract void actionDown(int x, int y, float normalAlphaStart, float normalAlphaEnd, float darkAlphaStart, float darkAlphaEnd);

    /**
     * 抬起时调用
     */
    public abstract void actionUp(int x, int y);

    /**
     * 抬起时调用，带有物理动画
     */
    public abstract void actionUp(int x, int y, float normalAlphaStart, float normalAlphaEnd, float darkAlphaStart, float darkAlphaEnd);

    /**
     * 更新指示的形状尺寸
     *
     * @param width  宽度
     * @param height 高度
     */
    public abstract void updateShape(int width, int height);

    public void updateLayout(int left, int top, int right, int bottom) {
        // Sets the frame directly with View.setLeftTopRightBottom instead of requesting a layout
        // pass; for use when the exact centre coordinates are hard to get.
        setLeftTopRightBottom(left, top, right, bottom);
    }

    public void setAnimatorListener(AnimatorListener listener) {
        mAnimatorListener = listener;
    }

    /**
     * Callbacks for the start and end of the enter and exit animations. This class only stores the
     * listener and never invokes it.
     */
    public interface AnimatorListener {
        void onEnterAnimatorStart();

        void onEnterAnimatorEnd();

        void onExitAnimatorStart();

        void onExitAnimatorEnd();
    }


    /**
     * These four hooks do nothing here; subclasses can override them to cancel callbacks, hide or
     * show the system pointer, or set the pivot.
     */
    public void removeCallback() {

    }

    public void hideSystemPointer() {

    }

    public void showSystemPointer() {

    }

    public void setPivot(int pivotX, int pivotY) {

    }
}
