/*
 * Draws a keyboard-panel light effect made of up to three optional layers: a gradient mask whose
 * band widths follow a spring-animated voice amplitude, a looping particle emitter around the
 * input box, and a one-shot scanning particle emitter. The constructor chooses which layers exist,
 * so every method checks its emitter or shader for null before using it. Layout is applied in
 * onSizeChanged from state set beforehand: the scene type from setEffectEnv, expand state,
 * gradient direction, blank width and alphas. Voice calls then only move the split between the
 * gradient and blank widths. The particle emitters are driven by Animation ticks registered under
 * ids 4001 and 4003.
 */
package com.vivo.systemlighteffect.panellight;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.torviria.animation.interpolator.SpringInterpolator;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasParticleEmitter;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.shader.CircleGradient;
import com.vivo.systemlighteffect.shader.FluctuateBoardShader;

import java.util.Arrays;

/**
 * 键盘面板渐变-语音涟漪效果
 */
public class KeyboardSurfaceLightEffect extends BaseSurfaceLightEffect {

    private static final String TAG = "KeyboardSurfaceLightEffect";

    /**
     * Content size in pixels after padding is removed; set in onSizeChanged and zero until then.
     */
    private float mWidth, mHeight;

    /**
     * Instance initializers run after the super constructor returns, so these dp conversions read
     * whatever mContext the base class stored; e.g. on a density-3 screen they give 150 px and 120
     * px.
     */
    private final float DEFAULT_GRADIENT_WIDTH_PX = dpToPx(50);
    private final float DEFAULT_BLANK_WIDTH_PX = dpToPx(40);
    /**
     * Passed straight to the shader; replaced by {1, 0, 0, 0} at the first size change if still
     * null.
     */
    private float[] mGradientDir;

    private FluctuateBoardShader mFluctuateShader;
    private CanvasRender.RoundRectNode mFluctuateRoundRectNode;
    private Paint mFluctuatePaint;

    // 语音振幅对应键盘渐变效果
    private float mLastVoiceAmplitude;
    /**
     * Spring velocities captured when an amplitude animator is cancelled, used as the start
     * velocity of the next animator in the same direction.
     */
    private float mLastUpVelocity;
    private float mLastDownVelocity;
    /**
     * Wall-clock time of the first input-box tick; 0 means not yet started. Only the 4002 stop
     * resets it.
     */
    private long mStartTime = 0;
    private ValueAnimator mVoiceAmplitudeAnimator;
    /**
     * Rising amplitudes use the up spring, falling or equal ones the down spring; onDebug
     * 5001/5002 retune them.
     */
    private SpringInterpolator mSpringUpInterpolator = new SpringInterpolator(0, 1f, 0.3f, 1.0f, 1);
    private SpringInterpolator mSpringDownInterpolator = new SpringInterpolator(0, 1f, 1f, 1.0f, 1);
    private final long VOICE_AMPLITUDE_DURATION = 600;

    /**
     * Scene id from setEffectEnv. Only 1000 and 3000 get shader layout; any other value skips
     * those branches.
     */
    private int mKeyBoardSurfaceType = 1000;
    private boolean mIsExpandKeyboard = true;
    /**
     * Band width that the amplitude shrinks: at amplitude v the blank part is mBlankWidth * (1 -
     * v).
     */
    private float mBlankWidth = DEFAULT_BLANK_WIDTH_PX;

    /**
     * Zero or negative means use the defaults; these are read only in onSizeChanged, so a new
     * value shows at the next size change.
     */
    private float mKeyboardSurfaceAlpha = 0f, mKeyboardSurfaceArea2BottomAlpha = 0f;
    private float mKeyboardSurfaceArea3BottomAlpha = 0f, mKeyboardSurfaceArea4BottomAlpha = 0f;

    // 输入框状态效果
    private CanvasParticleEmitter mInputBoxEmitter;
    private CanvasParticleEmitter mScanEmitter;
    private Paint mInputBoxEmitterPaint;
    private Paint mScanParticlePaint;
    private final float VOICE_INPUT_BOX_PS = 120f;
    private final float DEFAULT_INPUT_BOX_PS = 40f;

    private final float DEFAULT_JOVI_EXPAND_ALPHA = 1f;
    private final float DEFAULT_JOVI_NO_EXPAND_ALPHA = 1f;
    private final float DEFAULT_WRITING_AREA_2_BOTTOM_ALPHA = 0.78f;
    private final float DEFAULT_WRITING_AREA_3_BOTTOM_ALPHA = 0.5f;
    private final float DEFAULT_WRITING_AREA_4_BOTTOMALPHA = 0.3f;
    /**
     * Feeds the emitter the milliseconds elapsed since its first tick rather than per-frame
     * deltas. Because mStartTime stays set until the 4002 stop, restarting 4001 without that stop
     * continues the old timeline.
     */
    private Animation mInputBoxAnimation = new Animation(0, Integer.MAX_VALUE, progress -> {
        if (mInputBoxEmitter != null) {
            long currentTime = System.currentTimeMillis();
            if (mStartTime == 0) {
                mStartTime = currentTime;
            }
            long deltaTime = currentTime - mStartTime;
            mInputBoxEmitter.update(deltaTime);
        }
    });

    /**
     * Converts progress into milliseconds by multiplying by 3000; the second callback resets the
     * scan emitter.
     */
    private Animation mScanAnimation = new Animation(350, 3000, progress -> {
        if (mScanEmitter != null) {
            long deltaTime = (long) (progress * 3000);
            mScanEmitter.update(deltaTime);
        }
    }, () -> {
        if (mScanEmitter != null) {
            mScanEmitter.reset();
        }
    });

    public KeyboardSurfaceLightEffect(Context context, boolean isNeedSurfaceGradient,
                                      boolean isNeedScanParticle, boolean isNeedInputBoxParticle) {
        // Order matters: emitters are added as nodes before the fluctuate mask node, and each add
        // is skipped when its flag is false.
        super(context, 205, 1f);
        LogUtils.d(TAG, "[KeyboardSurfaceLightEffect]  isNeedSurfaceGradient="
                + isNeedSurfaceGradient + ", isNeedScanParticle:" + isNeedScanParticle
                + ", isNeedInputBoxParticle:" + isNeedInputBoxParticle);
        initSurfaceLight();
        setHdr(1.6f);

        if (isNeedScanParticle) {
            addScanParticleEmitter();
        }

        if (isNeedInputBoxParticle) {
            addInputBoxParticleEmitter();
        }

        if (isNeedSurfaceGradient) {
            initVoiceAmplitudeLight(context);
        }
    }

    /**
     * The stored amplitude is updated only after the animation is built, because
     * updateAmplitudeAnimation uses the previous value as the start point and to choose the spring
     * direction.
     */
    public void setKeyboardVoiceAmplitude(float voiceAmplitude) {
        LogUtils.d(TAG, "[setKeyboardVoiceAmplitude]  amplitude=" + voiceAmplitude);
        updateAmplitudeAnimation(voiceAmplitude);
        mLastVoiceAmplitude = voiceAmplitude;
    }

    public void startVolumeKeyboardLight() {
        LogUtils.d(TAG, "[startVolumeKeyboardLight]");
        setInputBoxParticleSpeed(VOICE_INPUT_BOX_PS);
    }

    /**
     * Ties go to the down spring, since isUp requires a strict increase.
     */
    private void updateAmplitudeAnimation(float voiceAmplitude) {
        boolean isUp = voiceAmplitude > mLastVoiceAmplitude;
        LogUtils.d(TAG, "[updateAmplitudeAnimation] mLastVoiceAmplitude=" + mLastVoiceAmplitude
                + ", amplitude=" + voiceAmplitude + ", isUp:" + isUp);
        // Cancelling fires the old animator's onAnimationCancel, which saves its spring velocity
        // before the new start velocity is read below.
        if (mVoiceAmplitudeAnimator != null && mVoiceAmplitudeAnimator.isRunning()) {
            LogUtils.w(TAG, "[updateAmplitudeAnimation] cancel");
            mVoiceAmplitudeAnimator.cancel();
        }
        // The new run starts from the previous target, not from the value shown at the moment of
        // cancel.
        mVoiceAmplitudeAnimator = ValueAnimator.ofFloat(mLastVoiceAmplitude, voiceAmplitude);
        mVoiceAmplitudeAnimator.setDuration(VOICE_AMPLITUDE_DURATION);
        if (isUp) {
            mSpringUpInterpolator.setStartVelocity(mLastUpVelocity, true);
        } else {
            mSpringDownInterpolator.setStartVelocity(mLastDownVelocity, true);
        }
        mVoiceAmplitudeAnimator.setInterpolator(isUp ? mSpringUpInterpolator : mSpringDownInterpolator);
        mVoiceAmplitudeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float animationValue = (Float) animation.getAnimatedValue();
                // The two widths always sum to DEFAULT_GRADIENT_WIDTH_PX + mBlankWidth; with 150
                // px gradient, 120 px blank and v = 0.25 they are 180 and 90, a total of 270.
                float gradientWidth1 = DEFAULT_GRADIENT_WIDTH_PX + (mBlankWidth * animationValue);
                float gradientWidth2 = mBlankWidth * (1 - animationValue);
                if (null != mFluctuateShader) {
                    mFluctuateShader.setGradientWidth(gradientWidth1);
                    mFluctuateShader.setBlankWidth(gradientWidth2);
                    // Scene 3000 expanded uses the height-based layout, and scene 3000 collapsed
                    // uses the same single-area call as scene 1000.
                    if (mKeyBoardSurfaceType == 3000) {
                        if (mIsExpandKeyboard) {
                            mFluctuateShader.setGradientAreaBottom(mHeight, gradientWidth2, gradientWidth1);
                        } else{
                            mFluctuateShader.setGradientAreaBottom1(gradientWidth2, gradientWidth1);
                        }
                    } else if (mKeyBoardSurfaceType == 1000) {
                        mFluctuateShader.setGradientAreaBottom1(gradientWidth2, gradientWidth1);
                    }
                }
                LogUtils.d(TAG, "[onAnimationUpdate] animationValue:" + animationValue
                        + ", gradientWidth:" + gradientWidth1 + "," + gradientWidth2 + ", mBlankWidth:" + mBlankWidth
                        + ", mIsExpandKeyboardView:" + mIsExpandKeyboard);
            }
        });
        mVoiceAmplitudeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.d(TAG, "[onAnimationStart]");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.d(TAG, "[onAnimationEnd]");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // isUp is captured from the run being cancelled, so the saved velocity belongs to
                // that spring even if the next run goes the other way.
                if (isUp) {
                    mLastUpVelocity = (int) mSpringUpInterpolator.getCurrentVelocity();
                } else {
                    mLastDownVelocity = (int) mSpringDownInterpolator.getCurrentVelocity();
                }
                LogUtils.d(TAG, "[onAnimationCancel] lastUpVelocity:" + mLastUpVelocity + ", lastDownVelocity:" + mLastDownVelocity);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                LogUtils.d(TAG, "[onAnimationRepeat]");
            }
        });
        mVoiceAmplitudeAnimator.start();
    }

    public void endVolumeKeyboardLight() {
        LogUtils.d(TAG, "[endVolumeKeyboardLight]");
        // Animates from the last amplitude down to 0 before the amplitude and velocities are
        // cleared, so this final run still uses the saved velocity.
        updateAmplitudeAnimation(0);
        setInputBoxParticleSpeed(DEFAULT_INPUT_BOX_PS);
        mLastVoiceAmplitude = 0;
        mLastUpVelocity = 0;
        mLastDownVelocity = 0;
    }

    /**
     * The array reference is kept, not copied. It reaches the shader on the next
     * setGradientBlankWidth or onSizeChanged.
     */
    public void setGradientDir(float[] gradientDir) {
        LogUtils.d(TAG, "[setGradientDir]:" + Arrays.toString(gradientDir));
        mGradientDir = gradientDir;
    }

    public void setKeyboardExpand(boolean isExpand) {
        LogUtils.d(TAG, "[setKeyboardExpand]:" + isExpand);
        mIsExpandKeyboard = isExpand;
    }

    /**
     * Resets the shader to the resting layout with no amplitude, using the full default gradient
     * width. A negative width is logged and ignored, but the shader is still refreshed with the
     * previous width.
     */
    public void setGradientBlankWidth(float blankWidth) {
        LogUtils.i(TAG, "[setGradientBlankWidth] blankWidth:" + blankWidth);
        if (blankWidth >= 0) {
            mBlankWidth = blankWidth;
        } else {
            LogUtils.e(TAG, "setGradientBlankWidth blankWidth Must not be less than 0.");
        }

        if (mFluctuateShader != null) {
            mFluctuateShader.setGradientDir(mGradientDir);
            mFluctuateShader.setBlankWidth(mBlankWidth);
            mFluctuateShader.setGradientWidth(DEFAULT_GRADIENT_WIDTH_PX);
            if (mKeyBoardSurfaceType == 3000) {
                mFluctuateShader.setGradientType(1);
                if (mIsExpandKeyboard) {
                    mFluctuateShader.setGradientAreaBottom(mHeight, mBlankWidth, DEFAULT_GRADIENT_WIDTH_PX);
                } else {
                    mFluctuateShader.setGradientAreaBottom1(mBlankWidth, DEFAULT_GRADIENT_WIDTH_PX);
                }
            } else if (mKeyBoardSurfaceType == 1000) {
                mFluctuateShader.setGradientType(0);
                mFluctuateShader.setGradientAreaBottom1(mBlankWidth, DEFAULT_GRADIENT_WIDTH_PX);
            }
        }
    }

    /**
     * The three areas are used only in scene 3000 with the keyboard expanded, and only if all
     * three are above 0.
     */
    public void setKeyboardSurfaceAlpha(float alpha1, float alpha2, float alpha3) {
        LogUtils.i(TAG, "[setKeyboardSurfaceAlpha] area2BottomAlpha:" + alpha1
                + ", area3BottomAlpha:" + alpha2 + ", area4BottomAlpha:" + alpha3);
        mKeyboardSurfaceArea2BottomAlpha = alpha1;
        mKeyboardSurfaceArea3BottomAlpha = alpha2;
        mKeyboardSurfaceArea4BottomAlpha = alpha3;
    }


    /**
     * Used in scene 1000 when above 0; otherwise the expand-dependent default applies.
     */
    public void setKeyboardSurfaceAlpha(float alpha) {
        LogUtils.i(TAG, "[setKeyboardSurfaceAlpha] alpha:" + alpha);
        mKeyboardSurfaceAlpha = alpha;
    }

    /**
     * Multiplies by the display density; e.g. 50 dp at density 2.75 gives 137.5 px.
     */
    private float dpToPx(float dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return dp * density;
    }

    /**
     * Builds a looping emitter whose paint overlays a feathered circle gradient with HDR 3. It
     * emits 80 particles per second, caps them at 500, and gives each a 2 s lifetime plus up to 2
     * s random extra. The emitter is ticked by mInputBoxAnimation under id 4001.
     */
    protected void addInputBoxParticleEmitter() {
        LogUtils.d(TAG, "addInputBoxParticleEmitter");
        CircleGradient circleFillGradient = new CircleGradient(mContext);
        circleFillGradient.setFeather(0.9f);
        mInputBoxEmitterPaint = new Paint();
        mInputBoxEmitterPaint.setBlendMode(BlendMode.OVERLAY);
        ViewHdrUtils.setHdrInfo(mInputBoxEmitterPaint, true, 3f);
        mInputBoxEmitterPaint.setShader(circleFillGradient);
        mInputBoxEmitter = new CanvasParticleEmitter(mInputBoxEmitterPaint);
        mInputBoxEmitter.enableDebug(false);
        mInputBoxEmitter.setDuration(2);
        mInputBoxEmitter.setLooping(true);
        mInputBoxEmitter.setEmittedCountPerSec(80);
        mInputBoxEmitter.setMaxParticles(500);
        // Resting speed; startVolumeKeyboardLight raises it to 120 and endVolumeKeyboardLight
        // restores 40.
        mInputBoxEmitter.setParticleSpeed(DEFAULT_INPUT_BOX_PS);
        mInputBoxEmitter.setEmitterShape(CanvasParticleEmitter.RECT_EMITTER_SHAPE);
        mInputBoxEmitter.setParticleLifetime(2f);
        mInputBoxEmitter.setLifeTimeRandom(2f);
        mInputBoxEmitter.setParticleMotionSpace(CanvasParticleEmitter.WORLD_SPACE);
        mInputBoxEmitter.setParticleSize(2, 2);
        mInputBoxEmitter.setOffsetByStartPos(true);
        mInputBoxEmitter.setParticleStartScale(0.5f, 1f);
        mInputBoxEmitter.setParticleEndScale(0.5f, 1f);
        mInputBoxEmitter.setParticleStartColor(0.3f, 0.3f, 0.3f, 1f, 0.7f, 0.7f, 0.7f, 0f);
        mInputBoxEmitter.setParticleEndColor(0.3f, 0.3f, 0.3f, 0f, 0.7f, 0.7f, 0.7f, 0f);
        addNode(mInputBoxEmitter);
        addAnimation(4001, mInputBoxAnimation);
    }


    /**
     * Same paint setup as the input-box emitter, but non-looping with a 1 s duration and 120 per
     * second, capped at 2000. It is positioned by updateScanRegionCoordinates and ticked under id
     * 4003.
     */
    protected void addScanParticleEmitter() {
        LogUtils.d(TAG, "addScanParticleEmitter");
        CircleGradient circleFillGradient = new CircleGradient(mContext);
        circleFillGradient.setFeather(1f);
        mScanParticlePaint = new Paint();
        mScanParticlePaint.setBlendMode(BlendMode.OVERLAY);
        ViewHdrUtils.setHdrInfo(mScanParticlePaint, true, 3f);
        mScanParticlePaint.setShader(circleFillGradient);
        mScanEmitter = new CanvasParticleEmitter(mScanParticlePaint);
        mScanEmitter.enableDebug(false);
        mScanEmitter.setDuration(1);
        mScanEmitter.setLooping(false);
        mScanEmitter.setEmittedCountPerSec(120);
        mScanEmitter.setMaxParticles(2000);
        mScanEmitter.setParticleSpeed(80);
        mScanEmitter.setEmitterShape(CanvasParticleEmitter.RECT_EMITTER_SHAPE);
        mScanEmitter.setParticleLifetime(1f);
        mScanEmitter.setLifeTimeRandom(0.5f);
        mScanEmitter.setParticleMotionSpace(CanvasParticleEmitter.WORLD_SPACE);
        mScanEmitter.setParticleSize(2, 2);
        mScanEmitter.setOffsetByStartPos(true);
        mScanEmitter.setParticleStartScale(0.5f, 1f);
        mScanEmitter.setParticleEndScale(0.5f, 1f);
        mScanEmitter.setParticleStartColor(1f, 1f, 1f, 1f, 0f, 0f, 0f, 0f);
        mScanEmitter.setParticleEndColor(1f, 1f, 1f, 1f, 0f, 0f, 0f, 0f);
        addNode(mScanEmitter);
        addAnimation(4003, mScanAnimation);
    }

    /**
     * DST_IN keeps what is already in the destination, scaled by this paint's alpha, so the
     * shader's gradient acts as an alpha mask rather than drawing colour.
     */
    private void initVoiceAmplitudeLight(Context context) {
        mFluctuatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFluctuatePaint.setStyle(Paint.Style.FILL);
        mFluctuatePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mFluctuateShader = new FluctuateBoardShader(context);
        mFluctuatePaint.setShader(mFluctuateShader);
        mFluctuateRoundRectNode = new CanvasRender.RoundRectNode(mFluctuatePaint);
        addNode(mFluctuateRoundRectNode);
    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer limits the DST_IN mask to content drawn by this effect, so pixels
        // already on the canvas outside it are not cut; restore then composites the result.
        if (mFluctuateRoundRectNode != null) {
            canvas.saveLayer(0, 0,
                    mFluctuateRoundRectNode.getWidth(), mFluctuateRoundRectNode.getHeight(), null);
        }
        super.draw(canvas);
        if (mFluctuateRoundRectNode != null) {
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.d(TAG, "[onSizeChanged] w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh
                + ", Padding: [" + mPaddingLeft + ", " + mPaddingTop + ", " + mPaddingRight
                + ", " + mPaddingBottom + "], mIsExpandKeyboardView:" + mIsExpandKeyboard);

        // E.g. w = 1080 with 24 px left and right padding gives 1032.
        mWidth = w - mPaddingLeft - mPaddingRight;
        mHeight = h - mPaddingTop - mPaddingBottom;
        if (mFluctuateRoundRectNode != null) {
            mFluctuateRoundRectNode.setSize(mWidth, mHeight);
            mFluctuateRoundRectNode.setRound(0, 0);
        }

        if (mFluctuateShader != null) {
            mFluctuateShader.setSize(mWidth, mHeight);

            if (mGradientDir == null) {
                mGradientDir = new float[]{1, 0, 0, 0};
            }
            mFluctuateShader.setGradientDir(mGradientDir);
            mFluctuateShader.setBlankWidth(mBlankWidth);
            mFluctuateShader.setGradientWidth(DEFAULT_GRADIENT_WIDTH_PX);
            // Reapplies the full resting layout for the current scene, the same as
            // setGradientBlankWidth, plus size and alpha selection.
            if (mKeyBoardSurfaceType == 3000) {
                mFluctuateShader.setGradientType(1);
                if (mIsExpandKeyboard) {
                    // All three custom alphas must be positive; if any one is 0, all three fall
                    // back, e.g. (0.9, 0, 0.4) becomes 0.78, 0.5, 0.3.
                    if (mKeyboardSurfaceArea2BottomAlpha > 0 && mKeyboardSurfaceArea3BottomAlpha > 0
                            && mKeyboardSurfaceArea4BottomAlpha > 0) {
                        mFluctuateShader.setMultiAreaAlpha(mKeyboardSurfaceArea2BottomAlpha,
                                mKeyboardSurfaceArea3BottomAlpha, mKeyboardSurfaceArea4BottomAlpha);
                    } else {
                        float a1 = DEFAULT_WRITING_AREA_2_BOTTOM_ALPHA;
                        float a2 = DEFAULT_WRITING_AREA_3_BOTTOM_ALPHA;
                        float a3 = DEFAULT_WRITING_AREA_4_BOTTOMALPHA;
                        mFluctuateShader.setMultiAreaAlpha(a1, a2, a3);
                    }
                    mFluctuateShader.setGradientAreaBottom(mHeight, mBlankWidth, DEFAULT_GRADIENT_WIDTH_PX);
                } else {
                    if (mKeyboardSurfaceArea2BottomAlpha > 0) {
                        mFluctuateShader.setSingleAreaAlpha(mKeyboardSurfaceArea2BottomAlpha);
                    } else {
                        mFluctuateShader.setSingleAreaAlpha(DEFAULT_WRITING_AREA_2_BOTTOM_ALPHA);
                    }
                    mFluctuateShader.setGradientAreaBottom1(mBlankWidth, DEFAULT_GRADIENT_WIDTH_PX);
                }
            } else if (mKeyBoardSurfaceType == 1000) {
                mFluctuateShader.setGradientType(0);
                if (mKeyboardSurfaceAlpha > 0) {
                    mFluctuateShader.setSingleAreaAlpha(mKeyboardSurfaceAlpha);
                } else {
                    if (mIsExpandKeyboard) {
                        mFluctuateShader.setSingleAreaAlpha(DEFAULT_JOVI_EXPAND_ALPHA);
                    } else {
                        mFluctuateShader.setSingleAreaAlpha(DEFAULT_JOVI_NO_EXPAND_ALPHA);
                    }
                }
                mFluctuateShader.setGradientAreaBottom1(mBlankWidth, DEFAULT_GRADIENT_WIDTH_PX);
            }
        }

        // The scan band is always 300 px tall and spans the full content width.
        updateScanRegionCoordinates(mWidth, 300);
    }

    /**
     * setPosition takes the centre, so the band's centre lies half its height plus the default
     * blank width down from the top; e.g. width 1032, height 300 at density 3 gives (516, 270).
     */
    private void updateScanRegionCoordinates(float width, float height) {
        if (mScanEmitter != null) {
            mScanEmitter.setRectEmitterSize(width, height);
            mScanEmitter.setPosition(width / 2.0f, (height / 2.0f) + (DEFAULT_BLANK_WIDTH_PX));
        }
    }

    private void setInputBoxParticleSpeed(float speed) {
        LogUtils.i(TAG, "[setInputBoxParticleSpeed] speed:" + speed);
        if (mInputBoxEmitter != null) {
            mInputBoxEmitter.setParticleSpeed(speed);
        }
    }

    /**
     * Converts the top-left corner to the centre that setPosition takes; e.g. (40, 100) with
     * 200x60 gives (140, 130).
     */
    public void updateInputBoxCoordinates(PointF topLeftPoint, float width, float height) {
        LogUtils.d(TAG, "[updateInputBoxCoordinates] X:" + topLeftPoint.x + ", Y:" + topLeftPoint.y
                + ", width:" + width + ", height:" + height);
        if (mInputBoxEmitter != null) {
            mInputBoxEmitter.setRectEmitterSize(width, height);
            mInputBoxEmitter.setPosition(topLeftPoint.x + (width / 2.0f), topLeftPoint.y + (height / 2.0f));
        }
    }

    @Override
    public void setEffectEnv(boolean isNight, boolean enableHdr, int requestScene) {
        super.setEffectEnv(isNight, enableHdr, requestScene);
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNight
                + ", enableHdr:" + enableHdr + ", requestScene:" + requestScene);
        // Only stored here; the new scene takes effect at the next onSizeChanged,
        // setGradientBlankWidth or amplitude tick.
        mKeyBoardSurfaceType = requestScene;
    }

    @Override
    public void startAnimation(int animationId) {
        super.startAnimation(animationId);
        switch (animationId) {
            // Stops, then plays, so a repeated enter restarts the input-box animation. mStartTime
            // is not cleared here, so elapsed time keeps counting.
            case 4001: {
                LogUtils.i(TAG, "[startAnimation] INPUT_BOX_PARTICLE_ENTER");
                stopAnimation(4001);
                playTogether(4001);
            }
            break;
            case 4003: {
                LogUtils.i(TAG, "[startAnimation] WAVE_SCAN_PARTICLE_ENTER");
                // Played without a prior stop, unlike 4001.
                playTogether(4003);
            }
            break;
        }
    }

    @Override
    public void stopAnimation(int animationId) {
        super.stopAnimation(animationId);
        switch (animationId) {
            // 4002 has no animation of its own; it clears the elapsed-time origin and stops 4001.
            case 4002: {
                LogUtils.i(TAG, "[startAnimation] INPUT_BOX_PARTICLE_EXIT");
                mStartTime = 0;
                stop(4001);
            }
            break;
        }
    }

    @Override
    public void onDebug(int dm, Object... p) {
        super.onDebug(dm, p);
        LogUtils.d(TAG, "[onDebug] op=" + dm + ", p=" + Arrays.toString(p));
        switch (dm) {
            case 5001: {
                // Casting an Object to float needs a boxed Float here; any other type throws
                // ClassCastException, which is not caught in 5001 or 5002.
                float damping = (float) p[0];
                float response = (float) p[1];
                mSpringUpInterpolator.setDurationParams(damping, response);
            }
            break;
            case 5002: {
                float damping = (float) p[0];
                float response = (float) p[1];
                mSpringDownInterpolator.setDurationParams(damping, response);
            }
            break;
            case 5003: {
                // p holds duration, speed, emitted count as an Integer, size x and y, lifetime,
                // lifetime random, HDR value, and start and end colours as ARGB ints. Wrong types
                // or fewer than 10 entries end in the catch, and any settings already applied stay
                // in place.
                try {
                    if (mInputBoxEmitter != null) {
                        // A non-positive value leaves the matching setting unchanged. The colours,
                        // by contrast, are always applied, with the second group of four zeroed.
                        if ((float) p[0] > 0) {
                            mInputBoxEmitter.setDuration((float) p[0]);
                        }
                        if ((float) p[1] > 0) {
                            mInputBoxEmitter.setParticleSpeed((float) p[1]);
                        }
                        if ((int) p[2] > 0) {
                            mInputBoxEmitter.setEmittedCountPerSec((int) p[2]);
                        }
                        if ((float) p[3] > 0 && (float) p[4] > 0) {
                            mInputBoxEmitter.setParticleSize((float) p[3], (float) p[4]);
                        }
                        if ((float) p[5] > 0) {
                            mInputBoxEmitter.setParticleLifetime((float) p[5]);
                        }
                        if ((float) p[6] > 0) {
                            mInputBoxEmitter.setLifeTimeRandom((float) p[6]);
                        }
                        float[] startColor = toFloat4((int) p[8]);
                        float[] endColor = toFloat4((int) p[9]);
                        mInputBoxEmitter.setParticleStartColor(startColor[0], startColor[1], startColor[2], startColor[3], 0f, 0f, 0f, 0f);
                        mInputBoxEmitter.setParticleEndColor(endColor[0], endColor[1], endColor[2], endColor[3], 0, 0, 0, 0);
                    }
                    // A positive p[7] enables HDR with that value; anything else disables HDR.
                    if (mInputBoxEmitterPaint != null && ((float) p[7]) > 0f) {
                        ViewHdrUtils.setHdrInfo(mInputBoxEmitterPaint, true, (float) p[7]);
                    } else {
                        ViewHdrUtils.setHdrInfo(mInputBoxEmitterPaint, false, 0);
                    }
                } catch (Exception exception) {
                    LogUtils.e(TAG, "[onDebug] INPUT_BOX_PARTICLE_EMITTER Exception:", exception);
                }
            }
            break;
            case 6007: {
                try {
                    // Same layout and rules as 5003, applied to the scan emitter and its paint.
                    if (mScanEmitter != null) {
                        if ((float) p[0] > 0) {
                            mScanEmitter.setDuration((float) p[0]);
                        }
                        if ((float) p[1] > 0) {
                            mScanEmitter.setParticleSpeed((float) p[1]);
                        }
                        if ((int) p[2] > 0) {
                            mScanEmitter.setEmittedCountPerSec((int) p[2]);
                        }
                        if ((float) p[3] > 0 && (float) p[4] > 0) {
                            mScanEmitter.setParticleSize((float) p[3], (float) p[4]);
                        }
                        if ((float) p[5] > 0) {
                            mScanEmitter.setParticleLifetime((float) p[5]);
                        }
                        if ((float) p[6] > 0) {
                            mScanEmitter.setLifeTimeRandom((float) p[6]);
                        }
                        float[] startColor = toFloat4((int) p[8]);
                        float[] endColor = toFloat4((int) p[9]);
                        mScanEmitter.setParticleStartColor(startColor[0], startColor[1], startColor[2], startColor[3], 0f, 0f, 0f, 0f);
                        mScanEmitter.setParticleEndColor(endColor[0], endColor[1], endColor[2], endColor[3], 0, 0, 0, 0);
                    }
                    if (mScanParticlePaint != null && ((float) p[7]) > 0f) {
                        ViewHdrUtils.setHdrInfo(mScanParticlePaint, true, (float) p[7]);
                    } else {
                        ViewHdrUtils.setHdrInfo(mScanParticlePaint, false, 0);
                    }
                } catch (Exception exception) {
                    LogUtils.e(TAG, "[onDebug] KEYGUARD_SCAN_PARTICLE_EMITTER Exception:", exception);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Splits an ARGB int into {r, g, b, a} in 0..1. Masking with 0xff makes the sign-extending
     * shift harmless; e.g. 0x80FF0000 gives {1, 0, 0, 0.502}.
     */
    private float[] toFloat4(int color) {
        float[] fs = new float[4];
        fs[0] = ((color >> 16) & 0xff) / 255f;
        fs[1] = ((color >> 8) & 0xff) / 255f;
        fs[2] = (color & 0xff) / 255f;
        fs[3] = ((color >> 24) & 0xff) / 255f;
        return fs;
    }
}
