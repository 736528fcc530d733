/*
 * Draws a diffuse light effect as a rounded-rect canvas node whose paint carries a runtime shader,
 * and fades that effect in, out, or pulses it. The constructor picks a default parameter set by
 * effect type (small or big), builds the node and routes node size changes into the shader's size
 * uniform. generatePaint then loads the matching shader source, pushes every uniform and leaves
 * the paint transparent. The appear, hide and SOS animations all write the same two outputs, paint
 * alpha and the uAlpha uniform, and share mLastAppearAnimationValue so a hide starts from where
 * the appear or SOS left off. Every animation callback uses mShader directly, so generatePaint
 * must run before any animation starts.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RuntimeShader;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.utils.ColorUtils;

import java.math.BigDecimal;

public class DiffuseEffectNode {
    private static final String TAG = "DiffuseEffectNode";
    private CanvasRender.CanvasNode mCanvasNode;
    // 画笔，系统自绘的统一用Paint
    private Paint mPaint = new Paint();

    // 渲染shader
    private RuntimeShader mShader;

    // shader 效果参数
    public static final int SMALL_DIFFUSE_EFFECT = 1;
    public static final int BIG_DIFFUSE_EFFECT = 2;
    /**
     * Fixed at construction. It selects both the default parameter set and, in generatePaint,
     * which shader source is loaded. A value other than the two constants leaves mShader null.
     */
    private int islandEffectType;
    private float mLinearMidOffset;
    /**
     * Four-float colors for the small shader. They stay zeroed until setSmallDiffuseShaderParams
     * replaces them, and they reach the shader only through updateShaderParams.
     */
    private float[] mLinearStartColor = new float[4];
    private float[] mLinearMiddleColor = new float[4];
    private float[] mLinearEndColor = new float[4];
    private float[] center = new float[2];
    private float[] mOvalGradientColor = new float[4];
    private float mOvalMidOffset1;
    private float mOvalMidOffset2;
    private float mStrokeWidth;
    private float[] mStrokeColorBlur = new float[4];
    private float[] mStrokeColorSharp = new float[4];
    private float glowIntensity;
    private float glowRadius;
    /**
     * Sent as int uniforms rather than floats; initBigIslandShaderParams sets both to 1.
     */
    private int enableOval;
    /**
     * Four-float colors for the big shader. They are zeroed until setBigDiffuseShaderParams
     * replaces them.
     */
    private float[] mOvalColor1 = new float[4];
    private float[] mOvalColor2 = new float[4];
    private float[] mStrokeColorLeftBottom = new float[4];
    private float[] mStrokeColorRightBottom = new float[4];
    private float[] mShadowColor = new float[4];
    private int enableRect;

    // 角度
    private float mRoundX;
    private float mRoundY;
    /**
     * Holds only the x round value; both shaders receive it as cornerRadius.
     */
    private float mRadius;

    private float positionX;
    private float positionY;
    private int effectId;
    private Context mContext;

    // 动画曲线
    public static final Interpolator DEFAULT_INTERPOLATOR = new LinearInterpolator();
    /**
     * Cubic Bezier curves given by their two inner control points. The first curve drives the big
     * effect's appear and hide outside the big-to-small case; the second drives SOS.
     */
    public static final PathInterpolator CARD_PLAY_PAUSE_INTERPOLATOR = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    public static final PathInterpolator SOS_INTERPOLATOR = new PathInterpolator(0.4f, 0.0f, 0.6f, 1.0f);
    // 默认动画时间
    public static final int DEFAULT_ANIME_DURATION = 400;
    // 卡片小岛-小岛效果动画持续时间(出现和隐藏的休眠时间)
    public static final int ISLAND_SHOW_HIDE_ALPHA_DURATION = 400;
    // 卡片播放暂停出现动画的休眠时间
    public static final int CARD_PLAY_PAUSE_ALPHA_DURATION = 400;
    // 小岛->大卡片动画设置(出现和隐藏的休眠时间)
    public static final int CARD_TO_ISLAND_CARD_DURATION = 150;
    public static final int CARD_TO_ISLAND_ISLAND_DURATION = 400;
    // 大卡片->小岛的动画设置(出现和隐藏的休眠时间)
    public static final int ISLAND_TO_CARD_ISLAND_DURATION = 300;
    // 到大卡的卡片休眠
    public static final int ISLAND_TO_CARD_CARD_DURATION = 400;
    /**
     * Used only as the big effect's appear delay when it comes from big to small.
     */
    public static final int ISLAND_TO_CARD_CARD_DELAY = 50;
    // SOS动画
    public static final int SOS_ANIMATION_DURATION = 800;

    // 动画监听
    private AnimationListener mAppearAnimationListener;
    private AnimationListener mHideAnimationListener;
    private AnimationListener mSosAnimationListener;
    /**
     * Last alpha fraction, 0 to 1, written by an appear or SOS frame. The hide scales down from
     * it, and getHideAnimation shortens the hide by it.
     */
    private float mLastAppearAnimationValue;
    /**
     * When false, node resizes no longer reach mSize or the shader's size uniform.
     */
    private boolean useOriginSize = true;
    /**
     * Width and height, used both as the size uniform and to center the node in
     * showEffectAtLocation.
     */
    private float[] mSize;

    /**
     * Declared before the animation fields, so its 400 is already set when their initializers read
     * mDuration.
     */
    private int mDuration = DEFAULT_ANIME_DURATION;
    /**
     * Full hide length before any shortening; getHideAnimation multiplies this value, not the
     * current hide duration.
     */
    private int mHideDuration = DEFAULT_ANIME_DURATION;

    // 出现动画
    private final Animation mAppearAnimation = new Animation(
            0,
            mDuration,
            t -> {
                // A frame at 0 is skipped, so paint alpha and mLastAppearAnimationValue keep their
                // values until the fade has begun.
                if (t > 0F) {
                    doAppearAnimation(t);
                }
            },
            () -> {
                if (mAppearAnimationListener != null) {
                    mAppearAnimationListener.onAnimationEnd();
                }
            });

    // 消失动画
    private final Animation mHideAnimation = new Animation(
            0,
            mDuration,
            this::doHideAnimation,
            () -> {
                if (mHideAnimationListener != null) {
                    mHideAnimationListener.onAnimationEnd();
                }
            });

    // SOS动画
    private final Animation mSosAnimation = new Animation(
            0,
            SOS_ANIMATION_DURATION,
            SOS_INTERPOLATOR,
            t -> {
                if (t > 0F) {
                    // Maps progress into a dip and a recovery. t 0.2 gives 0.8, t 0.5 gives 0.5,
                    // and t 0.8 gives (0.3 + 0.5) = 0.8. Alpha therefore falls from 1 to half and
                    // climbs back to 1.
                    if (t <= 0.5F) {
                        doSosAnimation(1 - t);
                    } else {
                        doSosAnimation((t - 0.5F) + 0.5F);
                    }
                }
            },
            () -> {
                if (mSosAnimationListener != null) {
                    mSosAnimationListener.onAnimationEnd();
                }
            });

    /**
     * Each animation's end callback forwards to its own listener when one is set.
     */
    public interface AnimationListener {
        void onAnimationEnd();
    }

    public DiffuseEffectNode(int effectType, Context context) {
        this.islandEffectType = effectType;
        this.mContext = context;
        this.mCanvasNode = new CanvasRender.RoundRectNode(mPaint);
        // 初始化shader参数
        if (effectType == SMALL_DIFFUSE_EFFECT) {
            initSmallIslandShaderParams();
        } else if (effectType == BIG_DIFFUSE_EFFECT) {
            initBigIslandShaderParams();
        }

        // Snapshot of the node size taken before any shader exists. generatePaint pushes this
        // value unless a resize or setSize replaces it first.
        mSize = new float[]{mCanvasNode.getWidth(), mCanvasNode.getHeight()};
        mCanvasNode.setOnSizeChangedListener((width, height, prevWidth, prevHeight) -> {
            LogUtils.d(TAG, "onSizeChanged, width: " + width + ", height: " + height);
            if (!useOriginSize) return;

            // Before generatePaint there is no shader, so early resizes are not stored in mSize
            // either, and the constructor's snapshot remains.
            if (mShader != null) {
                mSize = new float[]{width, height};
                setSize(mSize);
            }
        });
        // Starts with the timings for the case that is not big-to-small; calling
        // initAnimationParams again switches them.
        initAnimationParams(effectType, false);
    }

    /**
     * Replaces the array references only. The shader sees the new colors after the next
     * updateShaderParams or generatePaint.
     */
    protected void setSmallDiffuseShaderParams(int startCol, int mediumCol, int endCol, int strokeColBlur,
                                               int strokeColSharp) {
        mLinearStartColor = ColorUtils.intColorToFloatArray(startCol);
        mLinearMiddleColor = ColorUtils.intColorToFloatArray(mediumCol);
        mLinearEndColor = ColorUtils.intColorToFloatArray(endCol);
        mStrokeColorBlur = ColorUtils.intColorToFloatArray(strokeColBlur);
        mStrokeColorSharp = ColorUtils.intColorToFloatArray(strokeColSharp);
    }

    /**
     * Same as the small setter: the values are stored only and are pushed to the shader later by
     * updateShaderParams.
     */
    protected void setBigDiffuseShaderParams(int ovalColor1, int ovalColor2, int leftStrokeColor, int rightStrokeColor,
                                             int shadowColor) {
        mOvalColor1 = ColorUtils.intColorToFloatArray(ovalColor1);
        mOvalColor2 = ColorUtils.intColorToFloatArray(ovalColor2);
        mStrokeColorLeftBottom = ColorUtils.intColorToFloatArray(leftStrokeColor);
        mStrokeColorRightBottom = ColorUtils.intColorToFloatArray(rightStrokeColor);
        mShadowColor = ColorUtils.intColorToFloatArray(shadowColor);
    }

    /**
     * 静通过设置系统的一些默认动画时间和动画曲线初始化动画参数
     *
     * @param effectType     具体是小岛还是大卡片效果，需说明一下这里指的类型不是大卡片的类型即是指SMALL还是BIG的效果
     * @param isFromBigToSmall 从大卡片到小岛的  动画和从小岛到大卡片的  动画是不一样的
     * 从小岛到小岛的  动画和从小岛到大卡片的  动画是一样的
     */
    protected void initAnimationParams(int effectType, boolean isFromBigToSmall) {
        // Small effect: both animations are linear, at 400/300 ms (appear/hide) from big to small,
        // otherwise 400/400. Big effect: linear from big to small, with a 400 ms appear after a 50
        // ms delay and a 150 ms hide; otherwise the play-pause curve at 400/400.
        if (effectType == SMALL_DIFFUSE_EFFECT) {
            // 出现动画和隐藏动画曲线相同
            mAppearAnimation.mInterpolator = DEFAULT_INTERPOLATOR;
            mHideAnimation.mInterpolator = DEFAULT_INTERPOLATOR;
            if (isFromBigToSmall) {
                mAppearAnimation.mDuration = ISLAND_TO_CARD_CARD_DURATION;
                mHideAnimation.mDuration = ISLAND_TO_CARD_ISLAND_DURATION;
            } else {
                mAppearAnimation.mDuration = ISLAND_SHOW_HIDE_ALPHA_DURATION;
                mHideAnimation.mDuration = ISLAND_SHOW_HIDE_ALPHA_DURATION;
            }
        } else if (effectType == BIG_DIFFUSE_EFFECT) {
            if (isFromBigToSmall) {
                mAppearAnimation.mInterpolator = DEFAULT_INTERPOLATOR;
                mHideAnimation.mInterpolator = DEFAULT_INTERPOLATOR;
            } else {
                mAppearAnimation.mInterpolator = CARD_PLAY_PAUSE_INTERPOLATOR;
                mHideAnimation.mInterpolator = CARD_PLAY_PAUSE_INTERPOLATOR;
            }
            if (isFromBigToSmall) {
                mAppearAnimation.mDuration = ISLAND_TO_CARD_CARD_DURATION;
                mAppearAnimation.mDelay = ISLAND_TO_CARD_CARD_DELAY;
                mHideAnimation.mDuration = CARD_TO_ISLAND_CARD_DURATION;
            } else {
                mAppearAnimation.mDuration = CARD_PLAY_PAUSE_ALPHA_DURATION;
                mHideAnimation.mDuration = CARD_PLAY_PAUSE_ALPHA_DURATION;
            }
        }
        // Any effect type records the current hide length as the baseline, even when neither
        // branch changed it.
        mHideDuration = mHideAnimation.mDuration;
    }

    protected void initSosAnimationParams(int repeatCount) {
        // repeatCount goes to the SOS animation's repeat setting together with the fixed value 2.
        mSosAnimation.setRepeat(2, repeatCount);
    }

    /**
     * Each call builds a new shader and resets every uniform, uAlpha included, so calling it
     * during an animation restarts visibility from zero.
     */
    protected void generatePaint() {
        if (islandEffectType == SMALL_DIFFUSE_EFFECT) {
            mShader = getSmallIslandShader();
        } else if (islandEffectType == BIG_DIFFUSE_EFFECT) {
            mShader = getBigIslandShader();
        }
        updateShaderParams(islandEffectType);
        mPaint.setShader(mShader);
        // Paint alpha 0 matches the uAlpha of 0 just pushed.
        mPaint.setAlpha(0);
    }

    private RuntimeShader getSmallIslandShader() {
        // Reads the source text from the raw resource on every call, and the RuntimeShader
        // constructor compiles it anew.
        String shaderSource = FileUtils.readTextFileFromRawResource(mContext, R.raw.small_island_diffuse_light);
        return new RuntimeShader(shaderSource);
    }

    private RuntimeShader getBigIslandShader() {
        String shaderSource = FileUtils.readTextFileFromRawResource(mContext, R.raw.big_island_diffuse_light);
        return new RuntimeShader(shaderSource);
    }

    private void initSmallIslandShaderParams() {
        mLinearMidOffset = 0.36f;
        center = new float[]{0.5f, 0.23f};
        mOvalGradientColor = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
        mOvalMidOffset1 = 0.28f;
        mOvalMidOffset2 = 0.34f;
    }

    private void initBigIslandShaderParams() {
        mStrokeWidth = 2.0f;
        glowIntensity = 0.8f;
        glowRadius = 14;
        enableOval = 1;
        enableRect = 1;
    }

    /**
     * Uniform names must match those declared in the matching raw shader source. Each branch
     * pushes only its own effect's set, and neither branch touches paint alpha.
     */
    protected void updateShaderParams(int effectType) {
        if (mShader == null) {
            LogUtils.d(TAG, "shader is null");
            return;
        }

        LogUtils.d(TAG, "updateIslandShaderParams:" + effectType);

        if (effectType == SMALL_DIFFUSE_EFFECT) {
            // mSize is passed as the array last stored, so its current width and height are sent.
            mShader.setFloatUniform("size", mSize);
            mShader.setFloatUniform("LinearColorLeft", mLinearStartColor);
            mShader.setFloatUniform("LinearColorMiddle", mLinearMiddleColor);
            mShader.setFloatUniform("LinearColorRight", mLinearEndColor);
            mShader.setFloatUniform("LinearMidOffset", mLinearMidOffset);
            mShader.setFloatUniform("center", center);
            mShader.setFloatUniform("ovalGradientColor", mOvalGradientColor);
            mShader.setFloatUniform("ovalMidOffset1", mOvalMidOffset1);
            mShader.setFloatUniform("ovalMidOffset2", mOvalMidOffset2);
            mShader.setFloatUniform("cornerRadius", mRadius);
            mShader.setFloatUniform("strokeColor1", mStrokeColorBlur);
            mShader.setFloatUniform("strokeColor2", mStrokeColorSharp);
            mShader.setFloatUniform("uAlpha", 0.0f); // 初始化透明度
        } else if (effectType == BIG_DIFFUSE_EFFECT) {
            mShader.setFloatUniform("size", mSize);
            mShader.setFloatUniform("ovalColor1", mOvalColor1);
            mShader.setFloatUniform("ovalColor2", mOvalColor2);
            mShader.setIntUniform("enableOval", enableOval);
            mShader.setFloatUniform("cornerRadius", mRadius);
            mShader.setFloatUniform("strokeWidth", mStrokeWidth);
            mShader.setFloatUniform("strokeColor1", mStrokeColorLeftBottom);
            mShader.setFloatUniform("strokeColor2", mStrokeColorRightBottom);
            mShader.setFloatUniform("shadowColor", mShadowColor);
            mShader.setFloatUniform("glowIntensity", glowIntensity);
            mShader.setFloatUniform("glowRadius", glowRadius);
            mShader.setIntUniform("enableRect", enableRect);
            mShader.setFloatUniform("uAlpha", 0.0f); // 初始化透明度
        }
    }

    /**
     * Only x becomes cornerRadius; y reaches only the node's rounding. Before generatePaint the
     * radius is just stored, and updateShaderParams sends it later.
     */
    protected void setRound(float x, float y) {
        this.mRoundX = x;
        this.mRoundY = y;
        this.mRadius = x;
        if (mCanvasNode instanceof CanvasRender.RoundRectNode) {
            ((CanvasRender.RoundRectNode) mCanvasNode).setRound(x, y);
        }
        if (mShader != null) {
            mShader.setFloatUniform("cornerRadius", mRadius);
        }
    }

    protected void setSize(float[] size) {
        LogUtils.d(TAG, "setSize: width: " + size[0] + ", height: " + size[1]);
        // The caller's array is stored itself, so later writes to it by the caller change mSize
        // too.
        mSize = size; // 更新 mSize
        mCanvasNode.setSize(size[0], size[1]);
        if (mShader != null) {
            mShader.setFloatUniform("size", size);
        }
    }

    // view坐标系
    protected void showEffectAtLocation(float px, float py) {
        float width = mSize[0];
        float height = mSize[1];
        // Centers the node on the point: a 200 x 100 effect at (500, 300) is placed at (400, 250).
        // The current mSize is used, so setSize should come first.
        this.positionX = px - (width / 2f);
        this.positionY = py - (height / 2f);
        mCanvasNode.setPosition(positionX, positionY);
    }

    private void doAppearAnimation(float t) {
        LogUtils.d(TAG, "doAppearAnimation effectId: " + effectId + "; t = " + t + ", size, width: " + mSize[0] +
                ", height: " + mSize[1] + "; appearAnimation:" + mAppearAnimation.hashCode());
        if (t == 0F) return;
        // Recorded so a following hide fades from this level.
        mLastAppearAnimationValue = t;
        // Linear mapping to 0–255: t 0.5 gives (int) 127.5, which is 127.
        mPaint.setAlpha((int) (t * 255F));
        mShader.setFloatUniform("uAlpha", t);
    }

    private void doHideAnimation(float t) {
        LogUtils.d(TAG, effectId + "doHideAnimation value = " + t + " mLastAppearAnimationValue= " + mLastAppearAnimationValue + " animation:" + mHideAnimation.hashCode());
        if (t == Float.NaN) {
            LogUtils.e(TAG, effectId + "doHideAnimation end");
            if (mHideAnimationListener != null) {
                mHideAnimationListener.onAnimationEnd();
            }
            return;
        }
        // Fades from the last appear level down to zero. With a last value of 0.6 and t 0.5, the
        // alpha fraction is 0.3, which gives paint alpha (int) 76.5, or 76.
        mPaint.setAlpha((int) ((mLastAppearAnimationValue * (1F - t)) * 255F));
        mShader.setFloatUniform("uAlpha", mLastAppearAnimationValue * (1F - t));

    }

    private void doSosAnimation(float t) {
        LogUtils.d(TAG, "doSosAnimation effectId: " + effectId + "; t = " + t +
                "; appearAnimation:" + mSosAnimation.hashCode());
        if (t == 0F) return;
        // Overwrites the shared value, so a hide started after SOS fades from the SOS level.
        mLastAppearAnimationValue = t;
        mPaint.setAlpha((int) (t * 255F));
        mShader.setFloatUniform("uAlpha", t);
    }

    protected int getEffectId() {
        return effectId;
    }

    protected void setEffectId(int id) {
        this.effectId = id;
    }

    protected CanvasRender.CanvasNode getCanvasNode() {
        return mCanvasNode;
    }

    protected int getEffectType() {
        return this.islandEffectType;
    }

    // 是否使用原始渲染尺寸
    protected void setUseOriginSize(boolean useOriginSize) {
        this.useOriginSize = useOriginSize;
    }

    /**
     * Sets appear and hide to the same length and resets the hide baseline used by
     * getHideAnimation. Delay and interpolators are left unchanged.
     */
    protected void setDuration(int t) {
        this.mDuration = t;
        this.mHideAnimation.mDuration = t;
        this.mHideDuration = t;
        this.mAppearAnimation.mDuration = mDuration;
        // A zero duration makes the paint fully opaque at once, with no appear frame.
        if (mDuration == 0) {
            mPaint.setAlpha(255);
        }
    }

    protected int getDuration() {
        return this.mDuration;
    }

    protected int getEffectAlpha() {
        // Paint alpha on the 0–255 scale, as last written by an animation frame, generatePaint or
        // setDuration.
        return mPaint.getAlpha();
    }

    public void setAppearAnimationListener(AnimationListener listener) {
        this.mAppearAnimationListener = listener;
    }

    protected void setHideAnimationListener(AnimationListener listener) {
        this.mHideAnimationListener = listener;
    }

    protected void setSosAnimationListener(AnimationListener listener) {
        this.mSosAnimationListener = listener;
    }

    public void setLastAppearAnimationValue0() {
        // With zero, getHideAnimation skips shortening, and every hide frame writes alpha 0,
        // because 0 times (1 - t) is 0.
        this.mLastAppearAnimationValue = 0f;
    }

    protected Animation getAppearAnimation() {
        return this.mAppearAnimation;
    }

    /**
     * Shortening happens only when the appear stopped strictly between 0 and 1. At exactly 0 or 1
     * the hide keeps whatever duration it last had.
     */
    protected Animation getHideAnimation() {
        // 出现动画不到100%时，跳过动画，获取该时刻动画alpha值，算出剩余时间，隐藏
        if (mLastAppearAnimationValue < 1F && mLastAppearAnimationValue > 0F) {
            // Shortens the hide to match how far the appear got. For example, a 400 ms hide with
            // appear stopped at 0.6 gives 240 ms (intValue truncates). The shortened value stays
            // on mHideAnimation until setDuration or initAnimationParams sets it again.
            int remainDuration = BigDecimal.valueOf(this.mHideDuration).multiply(BigDecimal.valueOf(mLastAppearAnimationValue)).intValue();
            mHideAnimation.mDuration = remainDuration;
        }
        return this.mHideAnimation;
    }

    /**
     * The same instance on every call; its repeat settings come from initSosAnimationParams.
     */
    protected Animation getSosAnimation() {
        return this.mSosAnimation;
    }
}
