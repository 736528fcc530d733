/*
 * Masks whatever is already drawn on the canvas with a black circular shader whose radius, feather
 * and alpha animate, so the canvas shows through only where the circle is. LoadingDiffusionConfig
 * collects the circle center, radius and feather ranges and the alpha parameters, and applyConfig
 * copies them into the shader and this node. initCompleteGenerationAnimation registers three
 * animations on an effect. 6001 grows the circle, 6002 only fades it out, and 6003 shrinks it back
 * while fading. Their start and end callbacks keep mState current, and callers read it to pick
 * which animation may run next.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.systemlighteffect.shader.LoadingDiffusionShader;

/**
 * Description: 加载页面的扩散光效节点
 */
public class LoadingDiffusionNode extends CanvasRender.RectNode {
    /**
     * Shared by all three animations, which change only its alpha and diffusion progress; geometry
     * is set solely through applyConfig.
     */
    private final LoadingDiffusionShader mCircleShader;

    /**
     * Written only by animation callbacks, so it reflects the last animation that started or ended
     * rather than any direct call.
     */
    private int mState = EMPTY;

    // 灵波扩散动画进度
    private float mGenerateProgress;

    // 生成过程中透明度调整起始值
    private float mBaseAlpha;
    // 生成过程中透明度初始偏移量
    private float mAlphaOffset;

    /**
     * GENERATING and GENERATED mark the start and end of 6001, ALPHA_DISAPPEARING and
     * BACK_DISAPPEARING the starts of 6002 and 6003, and EMPTY the end of either disappearing
     * animation.
     */
    public static final int EMPTY = 0;
    public static final int GENERATING = 1;
    public static final int GENERATED = 2;
    public static final int ALPHA_DISAPPEARING = 3;
    public static final int BACK_DISAPPEARING = 4;

    /**
     * Builder whose setters return this for chaining; center and radius stay 0 unless
     * setCircleCenter and setRadiusRange are called.
     */
    public static class LoadingDiffusionConfig {
        /**
         * Feather defaults are in dp and converted to pixels in the constructor; the alpha
         * defaults are used unchanged.
         */
        public static final float DEFAULT_INIT_FEATHER = 29f;
        public static final float DEFAULT_TARGET_FEATHER = 190f;
        public static final float DEFAULT_BASE_ALPHA = 0.4f;
        public static final float DEFAULT_OFFSET_ALPHA = 0.24f;

        private float mCenterX;
        private float mCenterY;
        private float mInitialRadius;
        private float mTargetRadius;
        private float mInitialFeather;
        private float mTargetFeather;
        private float mBaseAlpha;
        private float mAlphaOffset;

        /**
         * setFeatherRange stores its arguments as given, without the dp conversion applied here to
         * the defaults.
         */
        public LoadingDiffusionConfig(Context context) {
            mInitialFeather = ScreenUtils.dp2px(context, DEFAULT_INIT_FEATHER);
            mTargetFeather = ScreenUtils.dp2px(context, DEFAULT_TARGET_FEATHER);
            mBaseAlpha = DEFAULT_BASE_ALPHA;
            mAlphaOffset = DEFAULT_OFFSET_ALPHA;
        }

        public LoadingDiffusionConfig setCircleCenter(float centerX, float centerY) {
            mCenterX = centerX;
            mCenterY = centerY;
            return this;
        }

        public LoadingDiffusionConfig setRadiusRange(float initialRadius, float targetRadius) {
            mInitialRadius = initialRadius;
            mTargetRadius = targetRadius;
            return this;
        }

        public LoadingDiffusionConfig setFeatherRange(float initialFeather, float targetFeather) {
            mInitialFeather = initialFeather;
            mTargetFeather = targetFeather;
            return this;
        }

        public LoadingDiffusionConfig setAlphaParams(float baseAlpha, float alphaOffset) {
            mBaseAlpha = baseAlpha;
            mAlphaOffset = alphaOffset;
            return this;
        }

        public float getCenterX() {
            return mCenterX;
        }

        public float getCenterY() {
            return mCenterY;
        }

        public float getInitialRadius() {
            return mInitialRadius;
        }

        public float getTargetRadius() {
            return mTargetRadius;
        }

        public float getInitialFeather() {
            return mInitialFeather;
        }

        public float getTargetFeather() {
            return mTargetFeather;
        }

        public float getBaseAlpha() {
            return mBaseAlpha;
        }

        public float getAlphaOffset() {
            return mAlphaOffset;
        }
    }

    public LoadingDiffusionNode(Context context) {
        super(new Paint());
        // 创建灵波Shader并设置黑色
        mCircleShader = new LoadingDiffusionShader(context);
        mCircleShader.setColor(Color.BLACK);
        mPaint.setShader(mCircleShader);
        // 设置DST_IN模式，保留画布原始像素，按Shader的alpha值进行裁剪
        mPaint.setBlendMode(BlendMode.DST_IN);
    }

    /**
     * Geometry reaches the shader at once, but the alpha parameters are only kept on the node and
     * take effect at the next animation update.
     */
    public void applyConfig(LoadingDiffusionConfig config) {
        mCircleShader.setCircleCenter(config.getCenterX(), config.getCenterY());
        mCircleShader.setInitialRadius(config.getInitialRadius());
        mCircleShader.setTargetRadius(config.getTargetRadius());
        mCircleShader.setInitialFeather(config.getInitialFeather());
        mCircleShader.setTargetFeather(config.getTargetFeather());
        mBaseAlpha = config.getBaseAlpha();
        mAlphaOffset = config.getAlphaOffset();
    }

    public int getState() {
        return mState;
    }

    private void setDiffusionProgress(float progress) {
        mCircleShader.setDiffusionProgress(progress);
    }

    private void setAlpha(float alpha) {
        mCircleShader.setAlpha(alpha);
    }

    /**
     * Sets the shader alpha directly, outside any animation, so the next animation update
     * overwrites it.
     */
    public void debugAlpha(float alpha) {
        setAlpha(alpha);
    }

    /**
     * Must be called once before the effect plays ids 6001, 6002 or 6003, since it is what
     * registers them.
     */
    public void initCompleteGenerationAnimation(BaseCanvasEffect effect) {
        PathInterpolator pathInterpolator1 = new PathInterpolator(0, 0.43f, 0.2f, 1);
        // 6001 runs for 950 ms and, on start, also calls playTogether on the effect with 2000.
        effect.addAnimation(6001, new Animation(0, 950, pathInterpolator1, new Animation.StartCallback() {
            @Override
            public void onStart() {
                mState = GENERATING;
                effect.playTogether(2000);
            }
        }, new Animation.UpdateCallback() {
            @Override
            public void onUpdate(float value) {
                // Saved so that 6003 can shrink from wherever the growth had reached, even if 6001
                // was cut short.
                mGenerateProgress = value;
                // Fades from base plus offset down to base; with the defaults 0.4 and 0.24, value
                // 0 gives 0.64, 0.5 gives 0.52 and 1 gives 0.4.
                float alpha = mBaseAlpha + mAlphaOffset - mAlphaOffset * value;
                setAlpha(alpha);
                setDiffusionProgress(value);
            }
        }, new Animation.EndCallback() {
            @Override
            public void onEnd() {
                mState = GENERATED;
            }
        }));

        PathInterpolator pathInterpolator2 = new PathInterpolator(0.25f, 0.1f, 0.25f, 1);
        effect.addAnimation(6002, new Animation(0, 550, pathInterpolator2, new Animation.StartCallback() {
            @Override
            public void onStart() {
                mState = ALPHA_DISAPPEARING;
            }
        }, new Animation.UpdateCallback() {
            @Override
            public void onUpdate(float value) {
                // Starts from mBaseAlpha regardless of the alpha 6001 left; with base 0.4, value
                // 0.5 gives 0.2 and value 1 gives 0.
                float alpha = mBaseAlpha * (1 - value);
                setAlpha(alpha);
            }
        }, new Animation.EndCallback() {
            @Override
            public void onEnd() {
                mState = EMPTY;
                // Reset so that a later 6003 does not shrink from progress left by an earlier
                // cycle.
                mGenerateProgress = 0;
                effect.stop(2000);
            }
        }));

        PathInterpolator pathInterpolator3 = new PathInterpolator(0.15f, 0.22f, 0.57f, 1);
        effect.addAnimation(6003, new Animation(0, 950, pathInterpolator3, new Animation.StartCallback() {
            @Override
            public void onStart() {
                mState = BACK_DISAPPEARING;
            }
        }, new Animation.UpdateCallback() {
            @Override
            public void onUpdate(float value) {
                // Scales the saved progress toward zero; with mGenerateProgress 0.6, value 0.5
                // gives 0.3.
                setDiffusionProgress(mGenerateProgress * (1 - value));
                float alpha = mBaseAlpha * (1 - value);
                setAlpha(alpha);
            }
        }, new Animation.EndCallback() {
            @Override
            public void onEnd() {
                mState = EMPTY;
                // Same reset and stop as the end of 6002, so both disappearing paths leave the
                // node in the same EMPTY state.
                mGenerateProgress = 0;
                effect.stop(2000);
            }
        }));
    }
}
