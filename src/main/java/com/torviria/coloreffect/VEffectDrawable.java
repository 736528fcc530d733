/*
 * Wraps one IEffectDrawable delegate as a standard Android Drawable, so a View can host ambient
 * light and border highlight effects like any other background. builder constructs the instance
 * and calls init, which gets the delegate for the given effect type and View from
 * BaseEffectDrawable.createEffectDrawable. The Drawable overrides pass draw, alpha, color filter,
 * opacity and bounds changes to the delegate's dispatch methods. Each public effect setter passes
 * its arguments on in order, drops the typed drawable the delegate returns and returns this, so
 * calls chain on the wrapper. All of these methods dereference mEffectDrawable, so init must run
 * first.
 */
package com.torviria.coloreffect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.MaskFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Describe ： 效果 Drawable
 */
public class VEffectDrawable extends Drawable {
    private static final String TAG = "BaseDrawable";

    /**
     * Null until init assigns it; protected, so a subclass can read or replace the delegate.
     */
    protected IEffectDrawable mEffectDrawable;

    /**
     * Constructs and then initialises with the same view and type, so the returned instance
     * already has its delegate. Example: builder(view, type).addBorderHL().playBorderHL() runs
     * both calls on the delegate made for that type.
     */
    public static VEffectDrawable builder(View view, @EffectConfigEntity.EffectType int type) {
        VEffectDrawable drawable = new VEffectDrawable();
        drawable.init(view, type);
        return drawable;
    }

    /**
     * Reassigns the delegate each time it is called, so effects set up on an earlier delegate are
     * no longer reached through this drawable.
     */
    public void init(View view, @EffectConfigEntity.EffectType int type) {
        mEffectDrawable = BaseEffectDrawable.createEffectDrawable(type, view);
    }

    @Override
    public void draw(Canvas canvas) {
        // This class paints nothing itself; every pixel comes from the delegate's dispatchDraw.
        mEffectDrawable.dispatchDraw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        // No alpha is stored here; the value, 0 to 255 per Drawable's contract, goes straight to
        // the delegate.
        mEffectDrawable.dispatchSetAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mEffectDrawable.dispatchSetColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The opacity is whatever the delegate reports, with no default in this class.
        return mEffectDrawable.dispatchGetOpacity();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Drawable's own bounds handling runs first; then the delegate gets the same Rect, which
        // holds the new bounds from setBounds.
        super.onBoundsChange(bounds);
        mEffectDrawable.dispatchOnBoundsChange(bounds);
    }

    /**
     * 添加环境光效果
     */
    public VEffectDrawable addAmbientLight() {
        // The AmbientLightDrawable returned by the delegate is discarded; ambient settings after
        // this go through the indexed methods of this class.
        mEffectDrawable.addAmbientLight();
        return this;
    }

    /**
     * 启用环境光效果
     */
    public VEffectDrawable enableAmbientLightVibrancy(boolean isRefreshPencentage,
                                                      int vibrancyPencentage) {
        mEffectDrawable.enableAmbientLightVibrancy(isRefreshPencentage, vibrancyPencentage);
        return this;
    }

    /**
     * 添加圆形环境光效果
     */
    public VEffectDrawable addCircleAmbientEffect(int index, float centerX, float centerY, float radius) {
        // centerX and centerY fill the interface's x and y positions; the index and radius pass
        // through unchanged.
        mEffectDrawable.addCircleAmbientEffect(index, centerX, centerY, radius);
        return this;
    }

    /**
     * 添加椭圆形环境光效果
     */
    public VEffectDrawable addOvalAmbientEffect(int index, float centerX, float centerY, float radiusX,
                                                float radiusY, float rotateDeg) {
        mEffectDrawable.addOvalAmbientEffect(index, centerX, centerY, radiusX, radiusY, rotateDeg);
        return this;
    }

    /**
     * 添加圆角矩形环境光效果
     */
    public VEffectDrawable addRoundRectAmbientEffect(int index, float left, float top, float width, float height,
                                                     float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        // Order matters: the four corner radii go in top-left, top-right, bottom-left,
        // bottom-right order, which matches the interface's corner slots.
        mEffectDrawable.addRoundRectAmbientEffect(index, left, top, width, height, topLeftRadius, topRightRadius,
                bottomLeftRadius, bottomRightRadius);
        return this;
    }

    /**
     * 添加圆角正方形环境光效果
     */
    public VEffectDrawable addRoundSquareAmbientEffect(int index, float x, float y, float size, float cornerRadius) {
        mEffectDrawable.addRoundSquareAmbientEffect(index, x, y, size, cornerRadius);
        return this;
    }

    /**
     * 设置环境光效果颜色
     */
    public VEffectDrawable setAmbientLightEffectColors(int index, int[] colorInts, float[] colorAlphas,
                                                       float[] positions) {
        // colorAlphas fills the interface's percentages slot. All three arrays are passed by
        // reference and are not copied here.
        mEffectDrawable.setAmbientLightEffectColors(index, colorInts, colorAlphas, positions);
        return this;
    }

    public VEffectDrawable setAmbientLightRotationZ(int index, float z) {
        mEffectDrawable.setAmbientLightRotationZ(index, z);
        return this;
    }

    public VEffectDrawable setAmbientLightEffectBlurRadius(int index, float blurRadius) {
        mEffectDrawable.setAmbientLightEffectBlurRadius(index, blurRadius);
        return this;
    }

    /**
     * 设置动画起始播放大小
     */
    public VEffectDrawable setAmbientLightAnimationStartRadius(int index, float radius) {
        mEffectDrawable.setAmbientLightAnimationStartRadius(index, radius);
        return this;
    }

    public VEffectDrawable setAmbientLightEffectAnimationDuration(int index, int duration) {
        mEffectDrawable.setAmbientLightEffectAnimationDuration(index, duration);
        return this;
    }

    /**
     * 更新要展示的View的位置
     */
    public VEffectDrawable updateAmbientLightSizeAndPosition(int index, float centerX, float centerY, float mWidth,
                                                             float mHeight) {
        // With five arguments this picks the interface overload that takes four floats. centerX,
        // centerY, mWidth and mHeight go in that order into the parameters named onLayoutLeft,
        // onLayoutRight, onLayoutTop and onLayoutBottom.
        mEffectDrawable.updateAmbientLightSizeAndPosition(index, centerX, centerY, mWidth, mHeight);
        return this;
    }

    /**
     * 更新要展示的View的位置
     */
    public VEffectDrawable updateAmbientLightSizeAndPosition(int index, float centerX, float centerY, float mWidth,
                                                             float mHeight, float rotation) {
        // The extra rotation argument picks the interface overload whose last parameter is
        // rotateDeg.
        mEffectDrawable.updateAmbientLightSizeAndPosition(index, centerX, centerY, mWidth, mHeight, rotation);
        return this;
    }

    public VEffectDrawable updateAmbientLightRadius(int index, float radiusRatioTo2, float radiusRatioFrom2) {
        // The first ratio fills radiusRatioTo and the second fills radiusRatioFrom.
        mEffectDrawable.updateAmbientLightRadius(index, radiusRatioTo2, radiusRatioFrom2);
        return this;
    }

    public VEffectDrawable setAmbientLightEffectHdrRadio(int index, float radioTo, IAmbientLightEffectHDRCallback callback) {
        // The callback reference goes to the delegate as it is, together with radioTo.
        mEffectDrawable.setAmbientLightEffectHdrRadio(index, radioTo, callback);
        return this;
    }

    public VEffectDrawable showAmbientEffect(int index) {
        // Uses the same index as hideAmbientLightEffect below.
        mEffectDrawable.showAmbientEffect(index);
        return this;
    }

    public VEffectDrawable hideAmbientLightEffect(int index) {
        mEffectDrawable.hideAmbientLightEffect(index);
        return this;
    }

    /**
     * 添加选中态提边反光效果
     */
    public VEffectDrawable addBorderHL() {
        // The delegate's BorderHighLightDrawable is discarded; all border highlight settings go
        // through the border methods of this class.
        mEffectDrawable.addBorderHL();
        return this;
    }

    /**
     * 移除选中态提边反光效果
     */
    public VEffectDrawable removeBorderHL() {
        mEffectDrawable.removeBorderHL();
        return this;
    }

    public VEffectDrawable showBorderHL() {
        mEffectDrawable.showBorderHL();
        return this;
    }

    public VEffectDrawable hideBorderHL() {
        mEffectDrawable.hideBorderHL();
        return this;
    }

    public VEffectDrawable setBorderHLShapeType(@EffectConfigEntity.HighLineShapeType int shapeType, boolean isSmallAngle, boolean isBigAngle) {
        // The boolean pair picks the interface overload named isSmallBorderRadius and
        // isBigBorderRadius.
        mEffectDrawable.setBorderHLShapeType(shapeType, isSmallAngle, isBigAngle);
        return this;
    }

    public VEffectDrawable setBorderHLShapeType(@EffectConfigEntity.HighLineShapeType int shapeType, int rectCornerRadius, int mTransformBias, int ellipseLeft) {
        // The three ints fill cornerLength, circleOffsetX and circleOffsetY in that order.
        mEffectDrawable.setBorderHLShapeType(shapeType, rectCornerRadius, mTransformBias, ellipseLeft);
        return this;
    }

    public VEffectDrawable setBorderHLRectRadius(float radius) {
        mEffectDrawable.setBorderHLRectRadius(radius);
        return this;
    }

    public VEffectDrawable setBorderHLRectRadius(float radius, float heriRadiusZoom) {
        // heriRadiusZoom fills the interface's fZoomRatio.
        mEffectDrawable.setBorderHLRectRadius(radius, heriRadiusZoom);
        return this;
    }

    public VEffectDrawable setBorderHLG2Style(boolean possible) {
        mEffectDrawable.setBorderHLG2Style(possible);
        return this;
    }

    /**
     * 播放选中态提边反光效果
     */
    public VEffectDrawable playBorderHL() {
        mEffectDrawable.playBorderHL();
        return this;
    }

    public VEffectDrawable playBorderHL(int delay) {
        // The int goes to playBorderHL(int), where the interface calls it duration.
        mEffectDrawable.playBorderHL(delay);
        return this;
    }

    /**
     * 停止选中态提边反光效果
     */
    public VEffectDrawable stopBorderHL() {
        mEffectDrawable.stopBorderHL();
        return this;
    }

    /**
     * 设置效果外边距
     *
     * @param paddingLeft   左边距
     * @param paddingTop    上边距
     * @param paddingRight  右边距
     * @param paddingBottom 下边距
     */
    public VEffectDrawable setBorderHLPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // Padding is passed in left, top, right, bottom order, the same as View padding.
        mEffectDrawable.setBorderHLPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        return this;
    }

    /**
     * 设置提边渐变色
     *
     * @param topColor    上方色值
     * @param bottomColor 底部色值
     */
    public VEffectDrawable setBorderHLGradientColor(int topColor, int bottomColor) {
        // The top color comes first and the bottom color second.
        mEffectDrawable.setBorderHLGradientColor(topColor, bottomColor);
        return this;
    }

    /**
     * 设置提边渐变色临边的位置
     *
     * @param array 位置
     */
    public VEffectDrawable setBorderHLEdgeGradientPos(float[] array) {
        // The array is passed by reference, not copied.
        mEffectDrawable.setBorderHLEdgeGradientPos(array);
        return this;
    }

    /**
     * 设置提边最大距离
     *
     * @param maxDistance 最大距离
     */
    public VEffectDrawable setBorderHLMaxDistance(float maxDistance) {
        mEffectDrawable.setBorderHLMaxDistance(maxDistance);
        return this;
    }

    /**
     * 设置提边最大弧度
     *
     * @param maxAngle 最大弧度
     */
    public VEffectDrawable setBorderHLMaxArcAngle(float maxAngle) {
        mEffectDrawable.setBorderHLMaxArcAngle(maxAngle);
        return this;
    }

    /**
     * 设置提边最大宽度
     *
     * @param strokeWidth 宽度
     */
    public VEffectDrawable setBorderHLStrokeWidth(float strokeWidth) {
        mEffectDrawable.setBorderHLStrokeWidth(strokeWidth);
        return this;
    }

    /**
     * 设置提边内侧透明度
     *
     * @param strokeWidth 透明度
     */
    public VEffectDrawable setBorderHLInnerAlpha(int strokeWidth) {
        // The value goes on as the inner alpha.
        mEffectDrawable.setBorderHLInnerAlpha(strokeWidth);
        return this;
    }

    /**
     * 设置提边内测颜色
     *
     * @param color 颜色
     */
    public VEffectDrawable setBorderHLInnerColor(int color) {
        mEffectDrawable.setBorderHLInnerColor(color);
        return this;
    }

    /**
     * 设置提边内测模糊效果
     *
     * @param filter 效果
     */
    public VEffectDrawable setBorderHLInnerBlurMaskFilter(MaskFilter filter) {
        mEffectDrawable.setBorderHLInnerBlurMaskFilter(filter);
        return this;
    }

    /**
     * 设置提边渐变色界面
     *
     * @param array    颜色
     * @param posArray 位置
     */
    public VEffectDrawable setBorderHLGradientLightColorArray(int[] array, float[] posArray) {
        // The color array is passed first and the position array second, both by reference.
        mEffectDrawable.setBorderHLGradientLightColorArray(array, posArray);
        return this;
    }

    /**
     * 设置提边渐变色旋转角度
     *
     * @param rotate 旋转角度
     */
    public VEffectDrawable setBorderHLRotate(float rotate) {
        mEffectDrawable.setBorderHLRotate(rotate);
        return this;
    }

    public VEffectDrawable setBorderHLRotateV2(float rotate) {
        mEffectDrawable.setBorderHLRotateV2(rotate);
        return this;
    }

    public VEffectDrawable invalidateBorderHL() {
        mEffectDrawable.invalidateBorderHL();
        return this;
    }

    public VEffectDrawable invalidateBorderHL(int width, int height, float helixAngle, float helixRadius) {
        // The arguments are passed by position: helixAngle and helixRadius fill the interface's
        // offsetX and offsetY.
        mEffectDrawable.invalidateBorderHL(width, height, helixAngle, helixRadius);
        return this;
    }

    /**
     * 设置提边环境光半径
     *
     * @param radius 半径
     */
    public VEffectDrawable setBorderHLAmbientRadius(float radius) {
        mEffectDrawable.setBorderHLAmbientRadius(radius);
        return this;
    }

    /**
     * 启用提亮
     *
     * @param radio 倍数
     */
    public VEffectDrawable enableBorderHDR(float radio) {
        // radio is passed on as the HDR factor; disEnableBorderHDR below is the call that turns
        // HDR off.
        mEffectDrawable.enableBorderHDR(radio);
        return this;
    }

    public VEffectDrawable disEnableBorderHDR() {
        mEffectDrawable.disEnableBorderHDR();
        return this;
    }

    public VEffectDrawable setBorderHLOpenClipPath(boolean openClipPath) {
        mEffectDrawable.setBorderHLOpenClipPath(openClipPath);
        return this;
    }

    public VEffectDrawable setBorderHLAnyShapePath(Path path) {
        mEffectDrawable.setBorderHLAnyShapePath(path);
        return this;
    }

    public VEffectDrawable updateBorderHLAnyShapePath(Path path, boolean mMediaAnimated) {
        // The boolean fills the interface's updateNow flag.
        mEffectDrawable.updateBorderHLAnyShapePath(path, mMediaAnimated);
        return this;
    }

    public VEffectDrawable setBorderHLInnerWidth(float innerStrokeWidth) {
        mEffectDrawable.setBorderHLInnerWidth(innerStrokeWidth);
        return this;
    }

    public VEffectDrawable enableBorderLightVibrancy(boolean isRefreshPencentage, int vibrancyPencentage) {
        mEffectDrawable.enableBorderLightVibrancy(isRefreshPencentage, vibrancyPencentage);
        return this;
    }

    public VEffectDrawable updateBorderHL(PointF borderHLTopLeft, PointF borderHLBottomRight, int delay) {
        // The int fills the interface's duration parameter; the overload below passes only the two
        // points.
        mEffectDrawable.updateBorderHL(borderHLTopLeft, borderHLBottomRight, delay);
        return this;
    }

    public VEffectDrawable updateBorderHL(PointF borderHLTopLeft, PointF borderHLBottomRight) {
        mEffectDrawable.updateBorderHL(borderHLTopLeft, borderHLBottomRight);
        return this;
    }

    public VEffectDrawable setG2Style(boolean twoSquare) {
        // The flag goes to the interface's setG2Style, which is separate from setBorderHLG2Style
        // above.
        mEffectDrawable.setG2Style(twoSquare);
        return this;
    }

    public VEffectDrawable setBorderHLColorPosArray(int[] array, float[] posArray) {
        mEffectDrawable.setBorderHLColorPosArray(array, posArray);
        return this;
    }

    public VEffectDrawable setBorderHLSize(int w, int h) {
        mEffectDrawable.setBorderHLSize(w, h);
        return this;
    }

    public VEffectDrawable setBorderHLSize(int width, int height, float frameWidth, float bottomTopOffset) {
        // frameWidth and bottomTopOffset fill the interface's chameleonRadius and chameleonHeight
        // in that order.
        mEffectDrawable.setBorderHLSize(width, height, frameWidth, bottomTopOffset);
        return this;
    }
}
