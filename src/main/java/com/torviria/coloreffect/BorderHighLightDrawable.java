/*
 * Implements the border-highlight effect on top of BaseEffectDrawable. builder stores the host
 * view weakly. addBorderHL creates a BorderHighLightEffect, wraps it in a new EffectDrawable that
 * the base class draws, and wires its redraw and frame-update callbacks to postInvalidate on the
 * view. Most later setters pass their values to the effect through ifBorderHighlightNotNUll and
 * return this for chaining. Such calls do nothing until addBorderHL has run on a device that
 * supports system effects, and removeBorderHL stops and detaches the effect and clears the
 * reference so a later addBorderHL can build a new one.
 */
package com.torviria.coloreffect;

import android.graphics.MaskFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

import com.vivo.fastrenderengine.canvaseffect.EffectDrawable;
import com.vivo.fastrenderengine.canvaseffect.EffectUtils;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

/**
 * des: 边缘光特效Drawable
 */
public class BorderHighLightDrawable extends BaseEffectDrawable {
    private static final String TAG = "BorderHighLightDrawable";

    /**
     * Weak handle on the effect. It is null before addBorderHL and after removeBorderHL, and
     * addBorderHL checks it to avoid creating a second effect.
     */
    private WeakReference<BorderHighLightEffect> mBorderHighLightEffectRef;
    /**
     * Only records the view and creates no effect yet, so addBorderHL must come before the
     * setters, e.g. builder(v).addBorderHL().setBorderHLStrokeWidth(4f).playBorderHL().
     */
    public static BorderHighLightDrawable builder(View view) {
        BorderHighLightDrawable drawable = new BorderHighLightDrawable();
        drawable.mViewRef = new WeakReference<>(view);
        return drawable;
    }

    @Override
    public BorderHighLightDrawable addBorderHL() {
        //1.创建边缘光Effect
        ifViewNotNUll(view -> {
            // Guarded by the reference, so repeated addBorderHL calls keep the first effect and
            // its callbacks instead of stacking new ones.
            if (mBorderHighLightEffectRef == null) {
                BorderHighLightEffect borderHighLightEffect = new BorderHighLightEffect(view.getContext());
                // From here on, the base class's draw, alpha, filter and bounds forwarding act on
                // this inner drawable. Bounds set on this drawable before this point are not
                // copied to it.
                mEffectDrawable = new EffectDrawable();
                mEffectDrawable.setEffect(borderHighLightEffect);
                mBorderHighLightEffectRef = new WeakReference<>(borderHighLightEffect);
                //重绘回调
                borderHighLightEffect.setRedrawCallback(() -> {
                    View view1 = mViewRef.get();
                    if (view1 != null) {
                        view1.postInvalidate();
                    }
                });
                //动画刷新回调
                borderHighLightEffect.addFrameUpdateListener(animation -> {
                    View view1 = mViewRef.get();
                    if (view1 != null) {
                        view1.postInvalidate();
                    }
                });
            }
        });
        return this;
    }

    @Override
    public BorderHighLightDrawable removeBorderHL() {
        // Needs both the effect and the view. stop runs first, then EffectUtils.removeEffect
        // detaches the effect by its draw order. If either object is gone or support is off,
        // nothing is stopped or detached, yet the reference below is still cleared.
        ifBorderHighlightNotNUll(effect -> {
            ifViewNotNUll(view -> {
                effect.stop();
                EffectUtils.removeEffect(view, effect.getDrawOrder());
            });
        });
        // Cleared unconditionally, so every later gated setter becomes a no-op and the next
        // addBorderHL builds a fresh effect.
        mBorderHighLightEffectRef = null;

        return this;
    }

    @Override
    public BorderHighLightDrawable showBorderHL() {
        // Changes only the effect's visibility. Unlike removeBorderHL it keeps the reference, so
        // later setters still reach the same effect.
        ifBorderHighlightNotNUll(effect -> {
            effect.setVisible(true);
        });
        return this;
    }

    @Override
    public BorderHighLightDrawable hideBorderHL() {
        ifBorderHighlightNotNUll(effect -> {
            effect.setVisible(false);
        });
        return this;
    }



    @Override
    public BorderHighLightDrawable setBorderHLShapeType(int type, boolean isSquare, boolean isContinueRadiu) {
        //设置形状类型
        //isSquare 是否全直角
        //isContinueRadiu 全圆角不带拐弯
        ifBorderHighlightNotNUll(effect -> effect.setShapeType(type, isSquare, isContinueRadiu));
        return this;
    }

    @Override
    public BorderHighLightDrawable setBorderHLShapeType(int type,int leftTopCornerRadius,
                                                        int rightTopCornerRadius,int bottomCornerRadius) {
        //设置形状类型及各角圆角
        ifBorderHighlightNotNUll(effect -> effect.setShapeType(type, leftTopCornerRadius,rightTopCornerRadius,bottomCornerRadius));
        return this;
    }
    @Override
    public BorderHighLightDrawable setBorderHLRectRadius(float radius) {
        /**
         * 设置-圆角"框"的圆角系数
         * @param radius  圆角系数
         */
        ifBorderHighlightNotNUll(effect -> effect.setRectRadius(radius));
        return this;
    }

    @Override
    public BorderHighLightDrawable setBorderHLRectRadius(float radiusX, float radiusY) {
        /**
         * 设置-圆角"框"的圆角系数
         * @param radiusX  圆角系数x
         * @param radiusY  圆角系数y
         */
        ifBorderHighlightNotNUll(effect -> effect.setRectRadius(radiusX,radiusY));
        return this;
    }
    @Override
    public BorderHighLightDrawable setBorderHLG2Style(boolean isOpen) {
        /**
         * 配置G2效果
         * @param isOpen 是否打开
         */
        ifBorderHighlightNotNUll(effect -> effect.setG2Style(isOpen));
        return this;
    }
    @Override
    public BorderHighLightDrawable playBorderHL() {
        //播放边缘光
        ifBorderHighlightNotNUll(effect -> effect.play());
        return this;
    }

    @Override
    public BorderHighLightDrawable playBorderHL(int distance) {
        // Same as playBorderHL but uses the effect's play overload that takes a distance value.
        ifBorderHighlightNotNUll(effect -> effect.play(distance));
        return this;
    }

    @Override
    public BorderHighLightDrawable stopBorderHL() {
        //停止播放边缘光
        ifBorderHighlightNotNUll(effect -> effect.stop());

        return this;
    }

    @Override
    public BorderHighLightDrawable setBorderHLPadding(int padLeft, int padTop, int padRight, int padBottom) {
        //设置边缘光内边距
        ifBorderHighlightNotNUll(effect -> effect.setPadding(padLeft, padTop, padRight, padBottom));
        return this;
    }
    @Override
    public BorderHighLightDrawable setBorderHLGradientColor(int startColor, int endColor) {
        //设置渐变开始色和结束色
        ifBorderHighlightNotNUll(effect -> effect.setEdgeGradientColor(startColor, endColor));
        return this;
    }
    @Override
    public BorderHighLightDrawable setBorderHLEdgeGradientPos(float[] pos) {
        //设置渐变位置
        ifBorderHighlightNotNUll(effect -> effect.setEdgeGradientPos(pos));
        return this;
    }

    @Override
    public BorderHighLightDrawable enableBorderHDR(float hdrRatio) {
        //启用hdr
        ifBorderHighlightNotNUll(effect -> effect.enableHdr(hdrRatio));
        return this;
    }

    @Override
    public BorderHighLightDrawable disEnableBorderHDR() {
        //关闭hdr
        ifBorderHighlightNotNUll(effect -> effect.disEnableHdr());
        return this;
    }

    @Override
    public BorderHighLightDrawable setBorderHLOpenClipPath(boolean openClipPath) {
        //设置是否裁剪path
        ifBorderHighlightNotNUll(effect -> effect.setOpenClipPath(openClipPath));
        return this;
    }

    @Override
    public BorderHighLightDrawable setBorderHLMaxDistance(float maxOpacityDistance) {
        //最大渐变距离
        ifBorderHighlightNotNUll(effect -> effect.setMaxDistance(maxOpacityDistance));
        return this;
    }
    @Override
    public BorderHighLightDrawable setBorderHLMaxArcAngle(float maxArcAngle) {
        //最大圆弧范围
        ifBorderHighlightNotNUll(effect -> effect.setMaxArcAngle(maxArcAngle));
        return this;
    }
    @Override
    public BorderHighLightDrawable setBorderHLAnyShapePath(Path path) {
        //设置不规则path
        ifBorderHighlightNotNUll(effect -> effect.setPath(path));
        return this;
    }
    @Override
    public BorderHighLightDrawable updateBorderHLAnyShapePath(Path newPathShape, boolean openClipPath) {
        //更新不规则path
        ifBorderHighlightNotNUll(effect -> effect.updateAnyShapePath(newPathShape, openClipPath));

        return this;
    }

    @Override
    public BorderHighLightDrawable setBorderHLColorPosArray(int[] setEdgeGradientColorPosArr , float[] edgeGradientColorPos) {
        //设置渐变颜色、位置数组
        ifBorderHighlightNotNUll(effect -> effect.setEdgeGradientColorPosArr(setEdgeGradientColorPosArr , edgeGradientColorPos));
        return this;
    }
    @Override
    public BorderHighLightDrawable invalidateBorderHL() {
        /**
         * 逐帧运行effect
         */
        ifBorderHighlightNotNUll(effect -> effect.invalidateEffect());
        return this;
    }

    /**
     * Passes all four values unchanged to the effect's invalidateEffect overload. The base
     * interface names the last parameter loopTime, but here it is forwarded as given.
     */
    @Override
    public BorderHighLightDrawable invalidateBorderHL(int width, int height, float cornerRadius, float gradientOpacityVar) {
        ifBorderHighlightNotNUll(effect -> effect.invalidateEffect(width, height, cornerRadius, gradientOpacityVar));
        return this;
    }

    @Override
    public BorderHighLightDrawable setBorderHLRotate(float dirIsRight) {
        //设置边缘光的旋转角度
        ifBorderHighlightNotNUll(effect -> effect.setRotate(dirIsRight));
        return this;
    }
    @Override
    public BorderHighLightDrawable setBorderHLRotateV2(float angle) {
         /*
         * 设置边缘光的旋转角度V2
         * @param angle 旋转角度
         */
        ifBorderHighlightNotNUll(effect -> effect.setRotateV2(angle));
        return this;
    }
    @Override
    public BorderHighLightDrawable updateBorderHL(PointF startP, PointF endP) {
        return this;
    }

    @Override
    public BorderHighLightDrawable updateBorderHL(PointF startP, PointF endP,int vibrationAmplitudeId) {
        return this;
    }
    @Override
    public BorderHighLightDrawable setBorderHLStrokeWidth(float strokeWidth) {
        //设置边缘光宽度
        ifBorderHighlightNotNUll(effect -> effect.setStrokeWidth(strokeWidth));
        return this;
    }
    @Override
    public BorderHighLightDrawable setBorderHLInnerAlpha(int alpha) {
        //设置内发光边缘光不透明度
        ifBorderHighlightNotNUll(effect -> effect.setInnerAlpha(alpha));
        return this;
    }

    @Override
    public BorderHighLightDrawable setBorderHLInnerColor(int innerColor) {
        //设置内发光颜色
        ifBorderHighlightNotNUll(effect -> effect.setInnerColor(innerColor));
        return this;
    }

    @Override
    public BorderHighLightDrawable setBorderHLInnerWidth(float innerWidth) {
         //设置内发光宽度
        ifBorderHighlightNotNUll(effect -> effect.setInnerStrokeWidth(innerWidth));
        return this;
    }

    @Override
    public BorderHighLightDrawable setBorderHLInnerBlurMaskFilter(MaskFilter blurMaskFilter) {
        //设置内发光模糊
        ifBorderHighlightNotNUll(effect -> effect.setInnerBlurMaskFilter(blurMaskFilter));
        return this;
    }

    @Override
    public BorderHighLightDrawable setBorderHLGradientLightColorArray(int[] lightInColorArray, float[] lightInPosArray) {
        //设置渐变颜色和偏移系数数组

        ifBorderHighlightNotNUll(effect -> effect.setGradientLightColorArray(lightInColorArray, lightInPosArray));
        return this;
    }


    /**
     * Uses the four-argument sizeChange with 0 for the last two values. For example,
     * setBorderHLSize(300, 200) calls sizeChange(300, 200, 0, 0).
     */
    @Override
    public BorderHighLightDrawable setBorderHLSize(int width, int height) {
        /**
         * 设置边缘光尺寸
         * @param width   边缘光宽
         * @param height  边缘光高
         */
        ifBorderHighlightNotNUll(effect -> effect.sizeChange(width, height, 0,0));
        return this;
    }

    /**
     * Passes width, height, corner radius and the last value straight to sizeChange, so a caller
     * can set the shape together with the size in one call.
     */
    @Override
    public BorderHighLightDrawable setBorderHLSize(int width, int height, float cornerRadius, float gradientOpacityVar) {
        /**
         * 设置边缘光尺寸
         * @param width   边缘光宽
         * @param height  边缘光高
         */
        ifBorderHighlightNotNUll(effect -> effect.sizeChange(width, height, cornerRadius,gradientOpacityVar));
        return this;
    }

    @Override
    public BorderHighLightDrawable setBorderHLAmbientRadius(float ambientRadius) {
        /**
         * 设置环境光阴影半径
         * @param ambientRadius   环境光阴影半径
         */
        ifBorderHighlightNotNUll(effect -> effect.setAmbientRadius(ambientRadius));
        return this;
    }


    /**
     * Alias that routes through setBorderHLG2Style, so both names apply the same G2 setting under
     * the same guard.
     */
    @Override
    public BorderHighLightDrawable setG2Style(boolean isOpen) {
        setBorderHLG2Style(isOpen);
        return this;
    }

    /**
     * Gate used by the setters. It runs the consumer only when addBorderHL has set the reference,
     * the device reports system-effect support and the effect has not been collected. Unlike
     * ifViewNotNUll it logs nothing when it skips.
     */
    private void ifBorderHighlightNotNUll(Consumer<BorderHighLightEffect> consumer) {
        if (mBorderHighLightEffectRef != null && DeviceUtils.getInstance().isSupportSystemEffect()) {
            BorderHighLightEffect borderHighLightEffect = mBorderHighLightEffectRef.get();
            if (borderHighLightEffect != null) {
                consumer.accept(borderHighLightEffect);
            }
        }
    }

    @Override
    public BorderHighLightDrawable enableBorderLightVibrancy(boolean isEnable, int alpha) {
        // Passes the enable flag and the int to the effect's setVibrancy; the base interface names
        // that int percent.
        ifBorderHighlightNotNUll(effect -> effect.setVibrancy(isEnable,alpha));
        return this;
    }
}
