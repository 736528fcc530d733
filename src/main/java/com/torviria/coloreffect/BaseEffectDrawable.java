/*
 * Defines a Drawable that hands drawing, alpha, color filter, opacity and bounds to an optional
 * inner EffectDrawable, and gives a default for every border-highlight and ambient-light method of
 * IEffectDrawable. createEffectDrawable picks an implementation by effect type. Subclasses fill
 * mViewRef and mEffectDrawable. The dispatch methods route interface calls back into the Drawable
 * overrides. While mEffectDrawable is null the drawable draws nothing and reports
 * PixelFormat.UNKNOWN, and every effect setter declared here returns null, so chaining works only
 * on subclasses that override them.
 */
package com.torviria.coloreffect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.MaskFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.vivo.fastrenderengine.canvaseffect.EffectDrawable;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

/**
 * des: 特效BaseEffectDrawable
 */
public class BaseEffectDrawable extends Drawable implements IEffectDrawable {
    private static final String TAG = "BaseEffectDrawable";
    /**
     * Weak so the drawable does not keep its host view alive. BorderHighLightDrawable sets it in
     * its builder, and it is read only through ifViewNotNUll and the redraw callbacks.
     */
    protected WeakReference<View> mViewRef;
    /**
     * Inner drawable that does the real rendering. It stays null until a subclass creates one,
     * which is why each forwarding method checks it first.
     */
    protected EffectDrawable mEffectDrawable;

    /**
     * Maps an EffectConstant type to an implementation. 0 gives AmbientLightDrawable.builder(view)
     * and 1 gives BorderHighLightDrawable.builder(view). Any other value, for example 2, gives a
     * bare BaseEffectDrawable that ignores the view, has no inner drawable and returns null from
     * every effect setter.
     */
    public static IEffectDrawable createEffectDrawable(int type, View view) {
        if (type == EffectConstant.TYPT_EFFECT_AMBIENT_LIGHT) {
            return AmbientLightDrawable.builder(view);
        } else if (type == EffectConstant.TYPT_EFFECT_BORDER_HIGH_LIGHT) {
            return BorderHighLightDrawable.builder(view);
        } else {
            return new BaseEffectDrawable();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Skips drawing entirely while no subclass has created an inner drawable.
        if (mEffectDrawable != null) {
            mEffectDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (mEffectDrawable != null) {
            mEffectDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (mEffectDrawable != null) {
            mEffectDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        if (mEffectDrawable != null) {
            return mEffectDrawable.getOpacity();
        }
        // UNKNOWN is returned when there is no inner drawable to ask, since this class paints
        // nothing of its own.
        return PixelFormat.UNKNOWN;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Calls super first, then copies the new rectangle to the inner drawable so both render in
        // the same area. Because this runs only on a bounds change, an inner drawable created
        // later does not receive bounds that were set before it existed.
        super.onBoundsChange(bounds);
        if (mEffectDrawable != null) {
            mEffectDrawable.setBounds(bounds);
        }
    }

    /**
     * Runs the consumer with the host view only when a reference was set, the device reports
     * system-effect support and the view has not been collected. Otherwise it does nothing. It
     * logs only when the reference is missing or support is off, not when the view was collected.
     */
    protected void ifViewNotNUll(Consumer<View> consumer) {
        if (mViewRef != null && DeviceUtils.getInstance().isSupportSystemEffect()) {
            View view = mViewRef.get();
            if (view != null) {
                consumer.accept(view);
            }
        } else {
            LogUtils.i(TAG, "ifViewNotNUll: mViewRef is null");
        }
    }


    /**
     * The dispatch methods expose this Drawable's own overrides through IEffectDrawable, so
     * callers that hold only the interface reach the same draw, alpha, filter and opacity logic.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        draw(canvas);
    }

    @Override
    public void dispatchSetAlpha(int alpha) {
        setAlpha(alpha);
    }

    @Override
    public void dispatchSetColorFilter(ColorFilter colorFilter) {
        setColorFilter(colorFilter);
    }

    @Override
    public int dispatchGetOpacity() {
        return getOpacity();
    }

    /**
     * Gives interface callers the same view gate, including the support check and the
     * weak-reference lookup.
     */
    @Override
    public void dispatchIfViewNotNUll(Consumer<View> consumer) {
        ifViewNotNUll(consumer);
    }

    /**
     * Calls onBoundsChange directly instead of setBounds. The inner drawable gets the rectangle,
     * but this drawable's own getBounds() is left as it was and no changed-or-not check is made.
     */
    @Override
    public void dispatchOnBoundsChange(Rect bounds) {
        onBoundsChange(bounds);
    }

    /**
     * Border-highlight methods from here on do nothing and return null. BorderHighLightDrawable
     * overrides them to act on its effect and return itself, so a caller chaining on any other
     * instance must check each result for null.
     */
    @Override
    public BorderHighLightDrawable addBorderHL() {
        return null;
    }

    @Override
    public BorderHighLightDrawable removeBorderHL() {
        return null;
    }

    @Override
    public BorderHighLightDrawable showBorderHL() {
        return null;
    }

    @Override
    public BorderHighLightDrawable hideBorderHL() {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLPadding(int padLeft, int padTop, int padRight, int padBottom) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLShapeType(int type, boolean isSquare, boolean isContinueRadiu) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLShapeType(int type, int topLeftRadius, int topRightRadius, int bottomRadius) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLRectRadius(float radius) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLRectRadius(float topRadius, float bottomRadius) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLG2Style(boolean open) {
        return null;
    }

    /**
     * setG2Style mirrors setBorderHLG2Style. In BorderHighLightDrawable it forwards to that
     * method.
     */
    @Override
    public BorderHighLightDrawable setG2Style(boolean open) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLOpenClipPath(boolean enable) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLEdgeGradientPos(float[] pos) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLGradientColor(int start, int end) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLGradientLightColorArray(int[] lightInColorArray, float[] lightInPosArray) {
        return null;
    }

    @Override
    public BorderHighLightDrawable playBorderHL() {
        return null;
    }

    @Override
    public BorderHighLightDrawable playBorderHL(int distance) {
        return null;
    }

    @Override
    public BorderHighLightDrawable stopBorderHL() {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLMaxDistance(float maxOpacityDistance) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLMaxArcAngle(float maxArcAngle) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLAnyShapePath(Path path) {
        return null;
    }

    @Override
    public BorderHighLightDrawable updateBorderHLAnyShapePath(Path newPathShape, boolean openClipPath) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLColorPosArray(int[] setEdgeGradientColorPosArr, float[] edgeGradientColorPos) {
        return null;
    }

    @Override
    public BorderHighLightDrawable invalidateBorderHL() {
        return null;
    }

    @Override
    public BorderHighLightDrawable invalidateBorderHL(int width, int height, float cornerRadius, float loopTime) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLRotate(float dirIsRight) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLRotateV2(float angle) {
        return null;
    }

    @Override
    public BorderHighLightDrawable updateBorderHL(PointF startP, PointF endP) {
        return null;
    }


    @Override
    public BorderHighLightDrawable updateBorderHL(PointF startP, PointF endP, int vibrationAmplitudeId) {
        return null;
    }


    @Override
    public BorderHighLightDrawable setBorderHLStrokeWidth(float strokeWidth) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLInnerAlpha(int alpha) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLInnerColor(int innerColor) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLInnerWidth(float innerWidth) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLInnerBlurMaskFilter(MaskFilter blurMaskFilter) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLSize(int width, int height) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLSize(int width, int height, float cornerRadius, float loopTime) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setBorderHLAmbientRadius(float ambientRadius) {
        return null;
    }

    @Override
    public BorderHighLightDrawable enableBorderHDR(float hdrRatio) {
        return null;
    }

    @Override
    public BorderHighLightDrawable disEnableBorderHDR() {
        return null;
    }
    @Override
    public BorderHighLightDrawable enableBorderLightVibrancy(boolean isEnable,int percent) {
        return null;
    }

    //AmbientLightDrawable
    @Override
    public AmbientLightDrawable addAmbientLight() {
        return null;
    }


    /**
     * Ambient-light methods, like the border ones, are no-op defaults returning null, so chaining
     * them means something only on a subclass that overrides them.
     */
    @Override
    public AmbientLightDrawable addRoundRectAmbientEffect(int tag, float width, float height, float cornerRadius, float ambientRadius, float blurRadius,
                                                          float vibratorIntensity, float layoutFrameLeft, float layoutFrameTop) {
        return null;
    }

    @Override
    public AmbientLightDrawable addOvalAmbientEffect(int tag, float width, float height, float posX, float posY, float ambientRadius) {
        return null;
    }

    @Override
    public AmbientLightDrawable addCircleAmbientEffect(int tag, float posX, float posY, float ambientRadius) {
        return null;
    }

    @Override
    public AmbientLightDrawable addRoundSquareAmbientEffect(int shapeId, float shapeRadius, float width, float height, float scale) {
        return null;
    }

    @Override
    public AmbientLightDrawable hideAmbientLightEffect(int tag) {
        return null;
    }

    @Override
    public AmbientLightDrawable updateAmbientLightSizeAndPosition(int tag, float startX, float startY, float endX, float endY) {
        return null;
    }

    @Override
    public AmbientLightDrawable updateAmbientLightSizeAndPosition(int tag, float width, float height, float posX, float posY, float shapeRadius) {
        return null;
    }

    @Override
    public AmbientLightDrawable setAmbientLightRotationZ(int tag, float vibratorIntensity) {
        return null;
    }

    @Override
    public AmbientLightDrawable setAmbientLightEffectBlurRadius(int tag, float blurRadius) {
        return null;
    }

    @Override
    public AmbientLightDrawable setAmbientLightEffectColors(int tag, int[] colors, float[] colorIntensities, float[] bloomIntensities) {
        return null;
    }

    @Override
    public AmbientLightDrawable setAmbientLightEffectAnimationDuration(int tag, int duration) {
        return null;
    }

    @Override
    public AmbientLightDrawable setAmbientLightAnimationStartRadius(int tag, float startRadius) {
        return null;
    }

    @Override
    public AmbientLightDrawable updateAmbientLightRadius(int tag, float innerBloomRadius, float maxBloomRadius) {
        return null;
    }

    @Override
    public AmbientLightDrawable enableAmbientLightVibrancy(boolean isEnable,int alpha) {
        return null;
    }

    /**
     * The HDR callback is accepted but not stored or called at this level.
     */
    @Override
    public AmbientLightDrawable setAmbientLightEffectHdrRadio(int tag, float itensity, IAmbientLightEffectHDRCallback callback) {
        return null;
    }

    @Override
    public AmbientLightDrawable showAmbientEffect(int tag) {
        return null;
    }
}
