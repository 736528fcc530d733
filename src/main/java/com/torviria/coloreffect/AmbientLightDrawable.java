/*
 * A chainable front end for an ambient-light effect tied to one View, holding both through weak
 * references. builder records the view, and addAmbientLight creates the effect once if the view's
 * context supports it. Every other setter forwards through ifAmbientLightEffectNotNUll, so calls
 * made before addAmbientLight, after the effect is collected or on an unsupported device do
 * nothing. The effect's redraw and frame callbacks invalidate the view. Showing or hiding a shape
 * also sets or clears the vibrancy effect on the view.
 */
package com.torviria.coloreffect;

import android.view.View;

import com.vivo.fastrenderengine.canvaseffect.EffectDrawable;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.ambientlight.AmbientEffectNode;
import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.interfaces.IAmbientLightEffectCallback;
import com.vivo.systemlighteffect.utils.AmbientLightUtils;
import com.vivo.systemlighteffect.utils.VibrancyUtils;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

/**
 * @Description 环境光效果的drawable
 **/
public class AmbientLightDrawable extends BaseEffectDrawable {
    private static final String TAG = "AmbientLightDrawable";

    /**
     * Weak, so this reference alone does not keep the effect alive; this class never resets it,
     * which stops addAmbientLight from creating a second effect.
     */
    protected WeakReference<AmbientLightEffect> mAmbientEffectRef;

    public static AmbientLightDrawable builder(View view) {
        AmbientLightDrawable ambientLightDrawable = new AmbientLightDrawable();
        // Only the view is recorded; no effect exists until addAmbientLight is called.
        ambientLightDrawable.mViewRef = new WeakReference<>(view);
        return ambientLightDrawable;
    }

    @Override
    public AmbientLightDrawable addAmbientLight() {
        ifViewNotNUll(view -> {
            // Repeat calls keep the first effect, and an unsupported context creates nothing, so
            // every forwarding method stays a no-op.
            if (mAmbientEffectRef == null) {
                if (AmbientLightUtils.isSupportAmbientLight(view.getContext())) {
                    AmbientLightEffect ambientLightEffect = new AmbientLightEffect(view.getContext());
                    // Assigned only on the supported path, together with the weak reference below.
                    mEffectDrawable = new EffectDrawable();
                    mEffectDrawable.setEffect(ambientLightEffect);
                    mAmbientEffectRef = new WeakReference<>(ambientLightEffect);
                    // Both callbacks re-read the weak view reference when they fire and do nothing
                    // if the view is gone; postInvalidate schedules the redraw on the view's UI
                    // thread, whatever thread the callback runs on.
                    ambientLightEffect.setRedrawCallback(() -> {
                        View redrawTargetView = mViewRef.get();
                        if (null != redrawTargetView) {
                            redrawTargetView.postInvalidate();
                        }
                    });
                    // Invalidates on every frame update, whatever the vsyncId.
                    ambientLightEffect.addFrameUpdateListener(vsyncId -> {
                        View redrawTargetView = mViewRef.get();
                        if (null != redrawTargetView) {
                            redrawTargetView.postInvalidate();
                        }
                    });
                } else {
                    LogUtils.d(TAG, "addAmbientLight: 当前环境不支持环境光");
                }
            }
        });

        return this;
    }

    /**
     * 启用/关闭ambient的Vibrancy模式
     *
     * @param isEnabled   是否启用
     * @param indexOfView 若不是NavigationBar传0, 若是NavigationBar传1
     * @return 当前drawable
     */
    @Override
    public AmbientLightDrawable enableAmbientLightVibrancy(boolean isEnabled, int indexOfView) {
        // Checked before the effect guard, so on a device without vibrancy support the flag is
        // ignored and nothing is logged.
        if (AmbientLightUtils.isSupportVibrancy()) {
            ifAmbientLightEffectNotNUll(ambientLightEffect -> {
                ambientLightEffect.setVibrancy(isEnabled, indexOfView);
            });
        }
        return this;
    }

    @Override
    public AmbientLightDrawable addCircleAmbientEffect(int shapeIndex, float centerX, float centerY, float radius) {
        // This and the add, set and update methods below pass shapeIndex and geometry through
        // unchanged; this class checks no ranges.
        ifAmbientLightEffectNotNUll(ambientLightEffect -> ambientLightEffect.addCircleAmbientEffect(shapeIndex, centerX, centerY, radius));
        return this;
    }

    @Override
    public AmbientLightDrawable addOvalAmbientEffect(int shapeIndex, float centerX, float centerY, float radiusX, float radiusY, float rotationZDegrees) {
        ifAmbientLightEffectNotNUll(ambientLightEffect -> ambientLightEffect.addOvalAmbientEffect(shapeIndex, centerX, centerY, radiusX, radiusY, rotationZDegrees));
        return this;
    }

    @Override
    public AmbientLightDrawable addRoundRectAmbientEffect(int shapeIndex, float left, float top, float right, float bottom, float xRadius, float yRadius, float minRadius, float rotationZDegrees) {
        ifAmbientLightEffectNotNUll(ambientLightEffect -> ambientLightEffect.addRoundRectAmbientEffect(shapeIndex, left, top, right, bottom, xRadius, yRadius, minRadius, rotationZDegrees));
        return this;
    }

    @Override
    public AmbientLightDrawable addRoundSquareAmbientEffect(int shapeIndex, float centerX, float centerY, float length, float rotationZDegrees) {
        ifAmbientLightEffectNotNUll(ambientLightEffect -> ambientLightEffect.addRoundSquareAmbientEffect(shapeIndex, centerX, centerY, length, rotationZDegrees));
        return this;
    }

    @Override
    public AmbientLightDrawable setAmbientLightEffectColors(int shapeIndex, int[] colors, float[] gradientPosition, float[] colorGradientMixFactor) {
        ifAmbientLightEffectNotNUll(ambientLightEffect -> ambientLightEffect.setColors(shapeIndex, colors, gradientPosition, colorGradientMixFactor));
        return this;
    }


    @Override
    public AmbientLightDrawable setAmbientLightRotationZ(int shapeIndex, float rotationZDegrees) {
        ifAmbientLightEffectNotNUll(ambientLightEffect -> ambientLightEffect.setRotationZ(shapeIndex, rotationZDegrees));
        return this;
    }

    @Override
    public AmbientLightDrawable setAmbientLightEffectBlurRadius(int shapeIndex, float blurRadius) {
        ifAmbientLightEffectNotNUll(ambientLightEffect -> ambientLightEffect.setBlurRadius(shapeIndex, blurRadius));
        return this;
    }

    @Override
    public AmbientLightDrawable setAmbientLightAnimationStartRadius(int shapeIndex, float startRadius) {
        ifAmbientLightEffectNotNUll(ambientLightEffect -> ambientLightEffect.setAnimationStartRadius(shapeIndex, startRadius));
        return this;
    }

    @Override
    public AmbientLightDrawable setAmbientLightEffectAnimationDuration(int shapeIndex, int durationMillis) {
        ifAmbientLightEffectNotNUll(ambientLightEffect -> ambientLightEffect.setAnimationDuration(shapeIndex, durationMillis));
        return this;
    }

    @Override
    public AmbientLightDrawable updateAmbientLightSizeAndPosition(int shapeIndex, float x, float y, float width, float height) {
        ifAmbientLightEffectNotNUll(ambientLightEffect -> ambientLightEffect.updateAmbientLightSizeAndPosition(shapeIndex, x, y, width, height));
        return this;
    }

    @Override
    public AmbientLightDrawable updateAmbientLightSizeAndPosition(int shapeIndex, float left, float top, float right, float bottom, float blurRadius) {
        ifAmbientLightEffectNotNUll(ambientLightEffect -> ambientLightEffect.updateAmbientLightSizeAndPosition(shapeIndex, left, top, right, bottom, blurRadius));
        return this;
    }

    @Override
    public AmbientLightDrawable updateAmbientLightRadius(int shapeIndex, float radiusX, float radiusY) {
        ifAmbientLightEffectNotNUll(ambientLightEffect -> ambientLightEffect.updateAmbientLightRadius(shapeIndex, radiusX, radiusY));
        return this;
    }

    @Override
    public AmbientLightDrawable setAmbientLightEffectHdrRadio(int shapeIndex, float ratio, IAmbientLightEffectHDRCallback callback) {
        // The caller's IAmbientLightEffectHDRCallback is adapted into the library's
        // IAmbientLightEffectCallback, forwarding each desired headroom value; a null callback is
        // passed on as null rather than wrapped.
        if (callback != null) {
            IAmbientLightEffectCallback ambientLightEffectCallback = new IAmbientLightEffectCallback() {
                @Override
                public void setDesiredHdrHeadroom(float desiredHeadroom) {
                    callback.setDesiredHdrHeadroom(desiredHeadroom);
                }
            };
            ifAmbientLightEffectNotNUll(ambientLightEffect -> ambientLightEffect.setHdrRadio(shapeIndex, ratio, ambientLightEffectCallback));
        } else {
            ifAmbientLightEffectNotNUll(ambientLightEffect -> ambientLightEffect.setHdrRadio(shapeIndex, ratio, null));
        }
        return this;
    }


    @Override
    public AmbientLightDrawable showAmbientEffect(int shapeIndex) {
        ifAmbientLightEffectNotNUll(ambientLightEffect -> {
            ifViewNotNUll(view -> {
                // Vibrancy is applied before the shape is shown, and only if the effect reports
                // vibrancy support and the view is still alive; the shape is shown either way.
                if (ambientLightEffect.getSupportVibrancy()) {
                    VibrancyUtils.setVibrancyEffect(view, ambientLightEffect.getBlurContentType(), 2, 1);
                }
            });
            ambientLightEffect.showAmbientEffect(shapeIndex);
        });
        return this;
    }

    @Override
    public AmbientLightDrawable hideAmbientLightEffect(int shapeIndex) {
        ifAmbientLightEffectNotNUll(ambientLightEffect -> {
            // Vibrancy is cleared only when the hide animation ends, using the same trailing
            // arguments as the set call in showAmbientEffect; the view is looked up at that
            // moment, so if it is gone nothing is cleared.
            ambientLightEffect.hideAmbientLightEffect(shapeIndex, new AmbientEffectNode.AnimationListener() {
                @Override
                public void onAnimationEnd() {
                    if (ambientLightEffect.getSupportVibrancy()) {
                        ifViewNotNUll(view -> VibrancyUtils.clearVibrancyEffect(view, 2, 1));
                    }
                }

            });
        });
        return this;
    }

    /**
     * Runs the callback only when addAmbientLight has created an effect, the device supports
     * system effects and the effect is still alive. A collected effect is skipped silently. A
     * missing reference or an unsupported device is logged at info level.
     */
    private void ifAmbientLightEffectNotNUll(Consumer<AmbientLightEffect> onEventCallback) {
        if (mAmbientEffectRef != null && DeviceUtils.getInstance().isSupportSystemEffect()) {
            AmbientLightEffect ambientLightEffect = mAmbientEffectRef.get();
            if (ambientLightEffect != null) {
                onEventCallback.accept(ambientLightEffect);
            }
        } else {
            LogUtils.i(TAG, "ifAmbientLightEffectNotNUll: mMultipleAmbientEffectRef is null");
        }
    }

}
