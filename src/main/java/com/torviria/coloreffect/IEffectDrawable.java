/*
 * Defines what one effect object must provide to sit behind VEffectDrawable. Five dispatch methods
 * mirror Drawable's draw, alpha, color filter, opacity and bounds callbacks. The remaining methods
 * configure two effect families: ambient light calls return AmbientLightDrawable, and most of them
 * take an int index first, while border highlight calls return BorderHighLightDrawable and take no
 * index. Returning the concrete drawable lets a caller that holds this interface keep configuring
 * the typed effect. addAmbientLight and addBorderHL are documented as adding the effect instance
 * that the other methods then configure.
 */
package com.torviria.coloreffect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.MaskFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import java.util.function.Consumer;

/**
 * Describe ： 效果Drawable接口
 */
public interface IEffectDrawable {

    void dispatchIfViewNotNUll(Consumer<View> consumer);

    /**
     * Receives the Canvas from VEffectDrawable.draw, so anything the effect paints lands in the
     * host drawable's draw pass.
     */
    void dispatchDraw(Canvas canvas);

    /**
     * Receives the alpha given to VEffectDrawable.setAlpha, which is 0 to 255 by Drawable's
     * contract.
     */
    void dispatchSetAlpha(int alpha);

    void dispatchSetColorFilter(ColorFilter cf);

    /**
     * VEffectDrawable.getOpacity returns this result as it is, so it has to be one of the
     * PixelFormat opacity values that Drawable expects.
     */
    int dispatchGetOpacity();

    /**
     * Called only after Drawable's own onBoundsChange has run, with the same Rect.
     */
    void dispatchOnBoundsChange(Rect bounds);

    /**
     * 添加环境光效果实例
     *
     * @return 用于配置的Drawable实例
     */
    AmbientLightDrawable addAmbientLight();

    /**
     * Takes no index, unlike the shape, color and update methods below it.
     */
    AmbientLightDrawable enableAmbientLightVibrancy(boolean isRefreshPencentage, int vibrancyPencentage);

    AmbientLightDrawable addCircleAmbientEffect(int index, float x, float y, float radius);

    /**
     * Only this add method takes a rotation; the circle, round-rect and round-square variants have
     * no angle.
     */
    AmbientLightDrawable addOvalAmbientEffect(int index, float centerX, float centerY, float radiusX, float radiusY, float rotateDeg);

    /**
     * After the index come position, size, then four corner values in top-left, top-right,
     * bottom-left, bottom-right order.
     */
    AmbientLightDrawable addRoundRectAmbientEffect(int index, float x, float y, float width, float height, float topLeftX, float topRightX, float bottomLeftX, float bottomRightX);

    AmbientLightDrawable addRoundSquareAmbientEffect(int index, float x, float y, float size, float corner);

    /**
     * Takes one int array of colors plus two float arrays, in the order colors, percentages,
     * positions.
     */
    AmbientLightDrawable setAmbientLightEffectColors(int index, int[] colors, float[] percentages, float[] positions);

    AmbientLightDrawable setAmbientLightRotationZ(int index, float z);

    AmbientLightDrawable setAmbientLightEffectBlurRadius(int index, float mBlurRadius);

    AmbientLightDrawable setAmbientLightAnimationStartRadius(int index, float radius);

    AmbientLightDrawable setAmbientLightEffectAnimationDuration(int index, int duration);

    /**
     * Four-float overload; the sibling below takes a fifth float, rotateDeg.
     */
    AmbientLightDrawable updateAmbientLightSizeAndPosition(int index, float onLayoutLeft, float onLayoutRight, float onLayoutTop, float onLayoutBottom);

    AmbientLightDrawable updateAmbientLightSizeAndPosition(int index, float x, float y, float radiusX, float radiusY, float rotateDeg);

    /**
     * The target ratio comes first and the starting ratio second.
     */
    AmbientLightDrawable updateAmbientLightRadius(int index, float radiusRatioTo, float radiusRatioFrom);

    /**
     * The callback is handed over together with the target value radioTo for the indexed effect.
     */
    AmbientLightDrawable setAmbientLightEffectHdrRadio(int index, float radioTo, IAmbientLightEffectHDRCallback callback);

    /**
     * Paired with hideAmbientLightEffect below, and both take the same index.
     */
    AmbientLightDrawable showAmbientEffect(int index);

    AmbientLightDrawable hideAmbientLightEffect(int index);

    /**
     * 添加边线高光效果实例
     *
     * @return 用于配置的Drawable实例
     */
    BorderHighLightDrawable addBorderHL();

    /**
     * 移除边线高光效果
     */
    BorderHighLightDrawable removeBorderHL();

    /**
     * 显示边线高光效果
     */
    BorderHighLightDrawable showBorderHL();

    /**
     * 隐藏边线高光效果
     */
    BorderHighLightDrawable hideBorderHL();

    /**
     * 设置边线高光形状
     *
     * @param shape         边线形状
     * @param cornerLength  边角半径
     * @param circleOffsetX 圆心偏移X(宽度方向)
     * @param circleOffsetY 圆心偏移Y(高度方向)
     */
    BorderHighLightDrawable setBorderHLShapeType(@EffectConfigEntity.HighLineShapeType int shape, int cornerLength, int circleOffsetX, int circleOffsetY);

    /**
     * Boolean overload; the int overload above takes a corner length and two offsets instead.
     */
    BorderHighLightDrawable setBorderHLShapeType(@EffectConfigEntity.HighLineShapeType int shape, boolean isSmallBorderRadius, boolean isBigBorderRadius);

    BorderHighLightDrawable setBorderHLG2Style(boolean G2Style);

    /**
     * 设置边线高光圆角半径
     *
     * @param radius 拐角处圆角半径
     */
    BorderHighLightDrawable setBorderHLRectRadius(float radius);

    /**
     * Adds fZoomRatio to the single-radius form above.
     */
    BorderHighLightDrawable setBorderHLRectRadius(float radius, float fZoomRatio);

    /**
     * 播放边线高光效果
     */
    BorderHighLightDrawable playBorderHL();

    /**
     * The int form of playBorderHL; the form without arguments is documented above.
     */
    BorderHighLightDrawable playBorderHL(int duration);

    /**
     * 停止边线高光效果
     */
    BorderHighLightDrawable stopBorderHL();

    /**
     * 设置外边距
     */
    BorderHighLightDrawable setBorderHLPadding(int left, int top, int right, int bottom);

    /**
     * 设置渐变颜色
     */
    BorderHighLightDrawable setBorderHLGradientColor(int top, int bottom);

    BorderHighLightDrawable setBorderHLEdgeGradientPos(float[] edgePos);

    BorderHighLightDrawable setBorderHLMaxDistance(float maxDistance);

    BorderHighLightDrawable setBorderHLMaxArcAngle(float maxAngle);

    BorderHighLightDrawable setBorderHLStrokeWidth(float strokeWidth);

    BorderHighLightDrawable setBorderHLInnerAlpha(int innerAlpha);

    BorderHighLightDrawable setBorderHLInnerColor(int innerColor);

    BorderHighLightDrawable setBorderHLInnerBlurMaskFilter(MaskFilter innerBlurMaskFilter);

    BorderHighLightDrawable setBorderHLGradientLightColorArray(int[] colors, float[] positions);

    BorderHighLightDrawable setBorderHLRotate(float rotate);

    BorderHighLightDrawable setBorderHLRotateV2(float rotate);

    BorderHighLightDrawable invalidateBorderHL();

    /**
     * Adds size and two offsets to the invalidateBorderHL form without arguments.
     */
    BorderHighLightDrawable invalidateBorderHL(int width, int height, float offsetX, float offsetY);

    BorderHighLightDrawable setBorderHLAmbientRadius(float light_ambient_radius);

    /**
     * Paired with disEnableBorderHDR, which takes no arguments.
     */
    BorderHighLightDrawable enableBorderHDR(float radio);

    BorderHighLightDrawable disEnableBorderHDR();

    BorderHighLightDrawable setBorderHLOpenClipPath(boolean open);

    BorderHighLightDrawable setBorderHLAnyShapePath(Path path);

    /**
     * Unlike setBorderHLAnyShapePath, this also takes an updateNow flag.
     */
    BorderHighLightDrawable updateBorderHLAnyShapePath(Path path, boolean updateNow);

    BorderHighLightDrawable setBorderHLInnerWidth(float strokeWidth);

    BorderHighLightDrawable enableBorderLightVibrancy(boolean isRefreshPencentage, int vibrancyPencentage);

    /**
     * The form with a duration; the overload below takes only the two corner points.
     */
    BorderHighLightDrawable updateBorderHL(PointF borderHLTopLeft, PointF borderHLBottomRight, int duration);

    BorderHighLightDrawable updateBorderHL(PointF borderHLTopLeft, PointF borderHLBottomRight);

    BorderHighLightDrawable setG2Style(boolean enableG2Style);

    BorderHighLightDrawable setBorderHLColorPosArray(int[] colors, float[] positions);

    BorderHighLightDrawable setBorderHLSize(int width, int height);

    /**
     * Adds two floats to the width-and-height form above.
     */
    BorderHighLightDrawable setBorderHLSize(int width, int height, float chameleonRadius, float chameleonHeight);

}
