/*
 * Renders a blurred, color-plate-shaded light layer clipped to the view's outline, with an
 * optional diffusion-in node and an optional feathered foreground mask drawn in the same clip.
 * initSurfaceLight builds the blur node around a rect node painted by the shader and installs a
 * shape listener that resizes every node, the shader and the clip path whenever the bounds change.
 * startAnimation maps numeric ids onto play, playTogether and stop calls. It keeps mCurrentAlpha
 * and two running flags consistent between the alpha enter, alpha exit and diffusion animations.
 * onDebug routes tuning commands to the shader, the blur node or the diffusion node.
 */
package com.vivo.systemlighteffect.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasParticleEmitter;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.node.IEffectNode;
import com.vivo.systemlighteffect.panellight.DiffusionInNode;
import com.vivo.systemlighteffect.panellight.ForegroundMaskNode;
import com.vivo.systemlighteffect.shader.BaseColorPlateShader;
import com.vivo.systemlighteffect.shader.CircleGradient;

import java.util.ArrayList;
import java.util.List;

/**
 * [表皮流光动效基类] <br/>
 */
public abstract class BaseSurfaceLightEffect extends BaseLightEffect implements BaseLightEffect.OnPositionChangedListener {
    private static final String TAG = "BaseSurfaceLightEffect";

    /**
     * Created only in createLightNode, so it is null until initSurfaceLight runs; it is both the
     * light paint's shader and the object the flowing-light animation updates each frame.
     */
    protected BaseColorPlateShader mColorPanelShader;
    protected Paint mLightPaint;

    /**
     * Still 0 when createBlurNode passes it to the BlurNode constructor, unless setBlurRadius ran
     * first; updateBlurInfoByColorPlate then overwrites it from the shader.
     */
    private float mBlurRadius;

    /**
     * 模糊缩放倍数
     */
    protected float mBlurScale = 16;

    /**
     * 模糊偏移，偏移后的大小在绘制前进行裁剪，避免模糊出现白边给外层带来影响
     */
    protected float mBlurOffset;

    /**
     * 裁剪区域
     */
    protected final Path mClipPath = new Path();

    /**
     * Parent of mLightNode; it is placed and sized mBlurOffset beyond the view on every side so
     * the blur has room to spread.
     */
    protected CanvasRender.BlurNode mBlurNode;
    protected CanvasRender.RectNode mLightNode;

    /** 最大不透明度 */
    protected float mTargetAlpha = 1f;

    /** 当前推进到的不透明度 */
    private float mCurrentAlpha = 1;

    /**
     * 屏幕边缘蒙版宽度占比
     */
    protected float mMaskWidthRatio = 0.85F;

    /**
     * 屏幕边缘蒙版高度占比
     */
    protected float mMaskHeightRatio = 0.9F;

    /**
     * When isUseRatio is true, the shape listener recomputes these four values from the ratios;
     * otherwise they keep the pixels given to setMaskNodeSizeAndPosition.
     */
    protected float mMaskWidth = 0;
    protected float mMaskHeight = 0;
    protected float mPosX = 0;
    protected float mPosY = 0;


    /**
     * 是否使用长宽比例去设置蒙版的大小和位置
     */
    protected boolean isUseRatio = true;

    /**
     * 屏幕边缘蒙版边缘宽度（羽化系数）
     */
    protected float mMaskFeather = 300f;

    /**
     * 屏幕边缘蒙版圆角大小
     */
    protected float mMaskRadius = 30f;

    /**
     * 最小精度
     */
    protected final float MASK_FEATHER_MIN = 1f;
    /**
     * Lower bounds applied to feather and corner radius by both mask setters.
     */
    protected final float MASK_RADIUS_MIN = 0f;

    protected DiffusionInNode mDiffusionInNode;
    protected ForegroundMaskNode mForegroundMaskNode;
    /**
     * When true, draw wraps the whole tree in a saveLayer.
     */
    private boolean mEnableOffscreenRender = true;

    /**
     * Its callback reads mColorPanelShader, so this animation must not run before initSurfaceLight
     * has created the shader.
     */
    private final Animation mSurfaceLightAnimation;
    private Animation mAlphaExitAnimation;
    /**
     * Blocks re-entry into id 1003. It is cleared by the diffusion end callback, by the exit
     * animation's end, and by starting ids 2000 or 1001.
     */
    private boolean mIsDiffusionInAnimRunning;
    /**
     * Nodes that receive every shape change and every animation id that startAnimation does not
     * handle itself.
     */
    private final List<IEffectNode> mEffectNodes = new ArrayList<>();
    /**
     * Set when id 1002 starts and cleared when the exit ends or when 1001, 2000 or 1003 starts; id
     * 1003 reads it to decide the diffusion's starting outer alpha.
     */
    private boolean mIsAlphaExitAnimRunning;

    public BaseSurfaceLightEffect(Context context, int colorPlateId, float colorPlateScale) {
        super(context);
        mSurfaceLightAnimation = new Animation(0, 1000000, progress -> mColorPanelShader.update());
        mColorPlateId = colorPlateId;
        mColorPlateScale = colorPlateScale;
    }

    public BaseSurfaceLightEffect(Context context) {
        this(context, 201, 1f);
    }

    /**
     * Null is ignored, but duplicates are not, so a handler added twice gets every callback twice.
     */
    protected void registerNodeHandler(IEffectNode nodeHandler) {
        if (nodeHandler != null) {
            mEffectNodes.add(nodeHandler);
        }
    }

    protected void unregisterNodeHandler(IEffectNode nodeHandler) {
        // Removes only the first matching entry.
        mEffectNodes.remove(nodeHandler);
    }

    /**
     * Order matters: createBlurNode must run first because createLightNode attaches the light node
     * to mBlurNode. Animation id 2000 is only registered here; it starts when startAnimation plays
     * it.
     */
    protected void initSurfaceLight() {
        createBlurNode();
        createLightNode();
        setOnShapeChangedListener(() -> {
            // The node is grown by mBlurOffset on every side; with an offset of 112, a view at
            // left 0 and width 500 gives a node at -112 that is 724 wide.
            mBlurNode.setPosition(getLeft() - mBlurOffset, getTop() - mBlurOffset);
            mBlurNode.setSize(getWidth() + mBlurOffset * 2f, getHeight() + mBlurOffset * 2f);

            mLightNode.setSize(getWidth() + mBlurOffset * 2f, getHeight() + mBlurOffset * 2f);

            mColorPanelShader.setViewSize(getWidth() + mBlurOffset * 2f, getHeight() + mBlurOffset * 2f);
            mColorPanelShader.onDisplaySizeChanged(getScreenWidth(), getScreeHeight());
            mColorPanelShader.update();

            // ui加载完成后，设置裁剪区域
            getClipPath(mClipPath, 0f);
            for (IEffectNode iEffectNode : mEffectNodes) {
                // Registered nodes get the plain view bounds, not the blur-enlarged ones.
                iEffectNode.onShapeChanged(getLeft(), getTop(), getWidth(), getHeight());
            }

            if (mDiffusionInNode != null) {
                mDiffusionInNode.setDiffusionPosition(0f, 0f);
                mDiffusionInNode.setDiffusionSize(getWidth(), getHeight());
                mDiffusionInNode.setPosition(getLeft(), getTop());
                mDiffusionInNode.setSize(getWidth(), getHeight());
            }

            if (mForegroundMaskNode != null) {
                // Centers the mask inside the view: width 1000 with ratio 0.85 gives a mask 850
                // wide starting at left + 75.
                if(isUseRatio) {
                    mMaskWidth = getWidth() * mMaskWidthRatio;
                    mMaskHeight = getHeight() * mMaskHeightRatio;
                    mPosX = getLeft() + getWidth() * (1 - mMaskWidthRatio) / 2;
                    mPosY = getTop() + getHeight() * (1 - mMaskHeightRatio) / 2;
                }

                mForegroundMaskNode.setSize(mMaskWidth, mMaskHeight);
                mForegroundMaskNode.setPosition(mPosX, mPosY);
                mForegroundMaskNode.setFeather(mMaskFeather);
                mForegroundMaskNode.setCornerRadius(mMaskRadius, mMaskRadius);
            }
        });
        setOnPositionChangedListener(this);

        // 添加流光动画
        mSurfaceLightAnimation.setRepeat(1, -1);
        addAnimation(2000, mSurfaceLightAnimation);
    }

    @Override
    public void onPositionChanged(int x, int y) {
        // Divides by the plate scale and shifts by the blur offset so shader coordinates match the
        // enlarged light node; x 300, scale 2 and offset 112 give 38.
        mColorPanelShader.setGlobalPos(x / mColorPlateScale - mBlurOffset, y / mColorPlateScale - mBlurOffset);
    }

    private void createLightNode() {
        mColorPanelShader = new BaseColorPlateShader(mContext, mColorPlateId, mColorPlateScale);
        mLightPaint = new Paint();
        mLightPaint.setShader(mColorPanelShader);
        mLightNode = new CanvasRender.RectNode(mLightPaint);
        // Must follow the shader's creation because it reads the blur radius from it; this sets
        // mBlurOffset before the first shape callback uses it.
        updateBlurInfoByColorPlate();
        mBlurNode.addNode(mLightNode);
    }

    private void createBlurNode() {
        mBlurNode = new CanvasRender.BlurNode(mBlurScale, mBlurRadius);
        // Restricts blur drawing to mClipPath, which the shape listener refills on each shape
        // change.
        mBlurNode.setOnPreDrawListener(canvas -> canvas.clipPath(mClipPath));
        addNode(mBlurNode);
    }

    protected void initAlphaAnimation() {
        // 不透明度进入动画
        addAnimation(1001, new Animation(0, 350, new PathInterpolator(0.33f, 0f, 0.67f, 1f),
                (progress, elapsedTimeMillis) -> {
                    // Each callback adds elapsedTimeMillis / 350 of the target alpha to the
                    // current value, so the fade resumes from wherever alpha stands. With a target
                    // of 1, a 16 ms step adds about 0.046. The result is capped at the target alpha.
                    mCurrentAlpha = Math.min(mTargetAlpha, mCurrentAlpha + elapsedTimeMillis / 350f * mTargetAlpha);
                    setAlpha(mCurrentAlpha);
                    if (mForegroundMaskNode != null) {
                        mForegroundMaskNode.setAlpha(mCurrentAlpha);
                    }
                }));

        // 不透明度退出动画
        mAlphaExitAnimation = new Animation(0, 1000, new Animation.StartCallback() {
            @Override
            public void onStart() {
                LogUtils.d(TAG, "alpha exit anim start; id:" + getTargetId());
            }
        }, (progress, elapsedTimeMillis) -> {
            // Each frame removes elapsed/duration of the target alpha and floors the result at 0;
            // with a duration of 1000 ms and a target of 1, a 16 ms frame removes 0.016.
            mCurrentAlpha = Math.max(0, mCurrentAlpha - (float) elapsedTimeMillis / mAlphaExitAnimation.getDuration() * mTargetAlpha);
            setAlpha(mCurrentAlpha);
            if (mForegroundMaskNode != null) {
                mForegroundMaskNode.setAlpha(mCurrentAlpha);
            }
        }, () -> {
            LogUtils.d(TAG, "alpha exit anim end; id:" + getTargetId());
            mIsAlphaExitAnimRunning = false;
            stop(2000);
            mIsDiffusionInAnimRunning = false;
        });
        addAnimation(1002, mAlphaExitAnimation);
    }

    protected void initDiffusionInAnimation(Animation.EndCallback endCallback) {
        // Shares the clip path with the other nodes; its end callback restores the dispatcher to
        // 30 fps and clears the running flag before calling the caller's callback, which may be
        // null.
        mDiffusionInNode = new DiffusionInNode(mContext);
        mDiffusionInNode.setDiffusionWidthScale(1f);
        mDiffusionInNode.setDiffusionHeightScale(1f);
        mDiffusionInNode.setOnPreDrawListener(canvas -> canvas.clipPath(mClipPath));
        addNode(mDiffusionInNode);
        Animation.EndCallback callback = () -> {
            // 恢复动画FPS，以释放刷新率
            LogUtils.d(TAG, "diffusion in animation end; id:" + getTargetId());
            mIsDiffusionInAnimRunning = false;
            getAnimationDispatcher().setFPS(30);
            if (endCallback != null) {
                endCallback.onEnd();
            }
        };
        mDiffusionInNode.initDiffusionInAnimation(this, callback);
    }

    protected void initForegroundMaskNode() {
        // Does nothing if a mask node already exists. A new node starts at alpha 0 and stays
        // invisible until the enter animation raises it.
        if (mForegroundMaskNode == null) {
            mForegroundMaskNode = new ForegroundMaskNode(mContext);
            mForegroundMaskNode.setOnPreDrawListener(canvas -> canvas.clipPath(mClipPath));
            addNode(mForegroundMaskNode);
            mForegroundMaskNode.setAlpha(0);
        }
    }

    protected void enableOffscreenRender(boolean enable) {
        mEnableOffscreenRender = enable;
    }

    @Override
    public void draw(Canvas canvas) {
        // Renders the whole tree into one canvas-sized offscreen layer and composites it once; the
        // save and the restore must stay paired under the same flag.
        if (mEnableOffscreenRender) {
            canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null);
        }
        super.draw(canvas);
        if (mEnableOffscreenRender) {
            canvas.restore();
        }
    }

    @Override
    public void startAnimation(int animationId) {
        switch (animationId){
            case 2000:
                mIsAlphaExitAnimRunning = false;
                mIsDiffusionInAnimRunning = false;
                play(2000);
                break;
            case 1001:
                mIsAlphaExitAnimRunning = false;
                mIsDiffusionInAnimRunning = false;
                play(1001);
                // 启动同时允许流光动画与不透明度动画
                playTogether(2000);
                break;
            case 1002:
                // Flagged before the fade-in is stopped, so a later 1003 sees that an exit is in
                // progress.
                mIsAlphaExitAnimRunning = true;
                stop(1001);
                playTogether(1002);
                break;
            case 1003:
                // A second diffusion request is ignored until the running one ends.
                if (mIsDiffusionInAnimRunning) {
                    return;
                }

                // 初始化参数
                if (mDiffusionInNode != null) {
                    mDiffusionInNode.setDiffusionWidthScale(0f);
                    mDiffusionInNode.setDiffusionHeightScale(0f);
                    // 组件是否是退出动效
                    if (mIsAlphaExitAnimRunning) {
                        mDiffusionInNode.setOuterAlpha(mCurrentAlpha);
                    } else {
                        mDiffusionInNode.setOuterAlpha(0);
                    }
                }

                // Raised to 60 fps for the diffusion; its end callback drops back to 30.
                getAnimationDispatcher().setFPS(60);
                mIsDiffusionInAnimRunning = true;

                // Jumps the light paint straight to the target alpha, since the diffusion node
                // handles the visible reveal.
                setAlpha(mTargetAlpha);
                play(1003);

                mIsAlphaExitAnimRunning = false;

                // 启动同时允许流光动画与不透明度动画
                playTogether(2000);
                break;
            case 1004:
                // Ids 1004 and 1005 do not touch the running flags.
                setAlpha(mTargetAlpha);
                playTogether(1004);
                playTogether(2000);
                break;
            case 1005: {
                playTogether(1005);
                break;
            }
            default:
                // 事件交给Node进行处理
                for (IEffectNode iEffectNode : mEffectNodes) {
                    iEffectNode.handleAnimation(animationId);
                }
                break;
        }
    }

    public void setAlpha(float alpha) {
        // Also rewrites mCurrentAlpha, so later fades continue from this value. The paint alpha
        // truncates: 0.5 becomes 127. The mask node is not updated here.
        mCurrentAlpha = alpha;
        if (mLightPaint != null) {
            mLightPaint.setAlpha((int) (alpha * 255f));
        }
    }

    /**
     * 添加粒子发射器
     */
    protected void addParticleEmitter() {
        // The emitter is added with an animation that has no id, so startAnimation ids never
        // control it.
        CircleGradient linearGradient = new CircleGradient(mContext);
        ViewHdrUtils.setHdrInfo(linearGradient, true, 5f);
        Paint linearPaint = new Paint();
        ViewHdrUtils.setHdrInfo(linearPaint, true, 5f);
        linearPaint.setShader(linearGradient);
        CanvasParticleEmitter particleEmitter = new CanvasParticleEmitter(linearPaint);

        particleEmitter.enableDebug(false);
        particleEmitter.setDuration(5.0f); // 持续时间
        particleEmitter.setLooping(true);
        particleEmitter.setEmittedCountPerSec(10); // 每秒发射数量
        particleEmitter.setMaxParticles(1000); // 最大粒子数量

        particleEmitter.setEmitterShape(CanvasParticleEmitter.ARC_EMITTER_SHAPE);
        particleEmitter.setArcEmitterAngle(0f, 360f);
        particleEmitter.setArcEmitterRadius(50f);

        particleEmitter.setParticleLifetime(5f); // 粒子生命周期
        particleEmitter.setParticleMotionSpace(CanvasParticleEmitter.WORLD_SPACE);
        particleEmitter.setParticleSpeed(25f); // 粒子速度
        particleEmitter.setParticleSize(3f, 3f);

        particleEmitter.setParticleStartScale(0.5f, 1f);
        particleEmitter.setParticleEndScale(0.5f, 1f);

        particleEmitter.setParticleStartColor(1f, 1f, 1f, 1f, 0f, 0f, 0f, 0f);
        particleEmitter.setParticleEndColor(1f, 1f, 1f, 0f, 0f, 0f, 0f, 0f);
        particleEmitter.setRotationZ(120f);
        addNode(particleEmitter);
        Animation particleAnim = new Animation(0, 1000000, progress-> {
            // The value passed to update is the progress scaled by the 1000000 duration, not a
            // per-frame difference.
            long dt = (long) (1000000f * progress);
            particleEmitter.update(dt);

            // In progress units, phaseRate1 repeats every 0.04 and phaseRate2 every 0.01; both lie
            // in 0..1, so the emitter moves within x 0..800 and y 0..400.
            float phaseRate1 = ((float) Math.sin(2 * Math.PI / 40 * progress * 1000) + 1.0f) / 2;
            float phaseRate2 = ((float) Math.sin(progress * (2 * Math.PI / 10) * 1000) + 1.0f) / 2;
            float emitterPosX = 800f * phaseRate1;
            float emitterPosY = phaseRate2 * 400f;

            particleEmitter.setPosition(emitterPosX, emitterPosY);
            particleEmitter.setRotationZ(phaseRate1 * 360f);
        });
        addAnimation(particleAnim);
    }

    /**
     * 根据当前的色板配置更新模糊半径和模糊偏移
     */
    private void updateBlurInfoByColorPlate() {
        if (mColorPanelShader != null) {
            mBlurRadius = mColorPanelShader.getBlurRadius();
            // 模糊边界确保足够，避免在边界出现明显白边，偏移量为模糊半径*模糊缩放倍数*0.7
            float blurMapSize = mBlurRadius * mBlurScale;
            mBlurOffset = blurMapSize * 0.7f;
        }
        // The new offset reaches the node bounds and the shader position only at the next shape or
        // position callback.
        if (mBlurNode != null) {
            mBlurNode.setBlurRadius(mBlurRadius);
        }
    }

    @Override
    public void setColorMode(int colorMode) {
        LogUtils.d(TAG, "[setColorMode] mode: " + colorMode);
        super.setColorMode(colorMode);

        if (mColorPanelShader != null) {
            // The plate is changed without animation and redrawn at once, then the blur radius and
            // offset are recomputed from the new plate.
            mColorPanelShader.changeColorPlate(colorMode, false);
            mColorPanelShader.update();
            updateBlurInfoByColorPlate();
        }
    }

    @Override
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr + ", requestScene:" + requestScene);
        if (mColorPanelShader != null) {
            mColorPanelShader.setEffectEnv(isNightMode, enableHdr, requestScene);
        }
    }

    public void setAlphaExitAnimDuration(int duration) {
        // Does nothing before initAlphaAnimation; during an exit, the new duration changes the
        // per-frame step immediately.
        if (mAlphaExitAnimation != null) {
            mAlphaExitAnimation.setDuration(duration);
        }
    }

    protected void setHdr(float hdr) {
        if (null != mBlurNode) {
            mBlurNode.setRenderNodeHdr(hdr);
            LogUtils.d(TAG, "setHdr:" + hdr);
        } else {
            LogUtils.w(TAG, "setHdr but mBlurNode is null");
        }
    }

    protected void setRenderNodeLinearBrightness(float brightness) {
        // No null check, so initSurfaceLight must have run first.
        mBlurNode.setRenderNodeLinearBrightness(brightness);
    }

    @Override
    public void playColorModeChangeAnim(int colorMode) {
        LogUtils.d(TAG, "[playColorModeChangeAnim] mode: " + colorMode);
        super.playColorModeChangeAnim(colorMode);

        if (mColorPanelShader != null) {
            // Animated change with no immediate update, unlike setColorMode; the flowing-light
            // frames pick it up.
            mColorPanelShader.changeColorPlate(colorMode, true);
            updateBlurInfoByColorPlate();
        }
    }

    @Override
    public void setColorPlateScale(float scale) {
        LogUtils.d(TAG, "[setColorPlateScale] colorPlateScale: " + scale);
        super.setColorPlateScale(scale);

        if (mColorPanelShader != null) {
            mColorPanelShader.setCurrentColorPlateScale(scale);
            mColorPanelShader.update();
        }
    }

    public void setBlurRadius(float radius) {
        // Does not recompute mBlurOffset, so the node margins keep the value derived from the
        // color plate.
        mBlurRadius = radius;
        if (mBlurNode != null) {
            mBlurNode.setBlurRadius(radius);
        }
    }

    @Override
    public void onDebug(int what, Object... objects) {
        // Unlisted ids are ignored silently.
        switch (what) {
            case 4001:
                debugSurfaceLightBlurRadius(objects);
                break;
            case 4002:
                debugSurfaceLightBallColor(objects);
                break;
            case 4003:
                debugSurfaceLightBallBgColor(objects);
                break;
            case 4004:
                debugParticleEmitter(objects);
                break;
            case 4006:
                debugSurfaceLightAlpha(objects);
                break;
            case 4007:
                debugSurfaceLightAddBallConfig(objects);
                break;
            case 4011:
                debugSurfaceLightHdr(objects);
                break;
            case 4012:
                debugSurfaceLightBrightness(objects);
                break;
            case 4013:
                debugSurfaceLightSaturation(objects);
                break;
            case 4009:
                debugSurfaceLightBallActualNum(objects);
                break;
            case 4008:
                if (mDiffusionInNode != null) {
                    mDiffusionInNode.debug(objects);
                }
                break;
            default:
        }
    }

    private void debugSurfaceLightBlurRadius(Object... objects) {
        if (mColorPanelShader != null) {
            try {
                // Casting to float unboxes a Float; any other type or an empty array throws, and
                // the exception is caught and logged.
                float blurRadius = (float) objects[0];
                // Non-positive radii are replaced by 0.01.
                blurRadius = blurRadius <= 0f ? 0.01f : blurRadius;
                setBlurRadius(blurRadius);
            } catch (Exception e) {
                LogUtils.w(TAG, "debugSurfaceLightBlurRadius: " + e);
            }
        }
    }

    private void debugSurfaceLightAlpha(Object... objects) {
        try {
            float alpha = (float) objects[0];
            // Setting both values makes the change visible at once and makes later fades use it.
            setTargetAlpha(alpha);
            setAlpha(alpha);
        } catch (Exception e) {
            LogUtils.w(TAG, "debugSurfaceLightAlpha: " + e);
        }
    }

    private void debugSurfaceLightHdr(Object... objects) {
        try {
            float hdr = (float) objects[0];
            setHdr(hdr);
        } catch (Exception e) {
            LogUtils.w(TAG, "debugSurfaceLightHdr: " + e);
        }
    }

    private void debugSurfaceLightBallBgColor(Object... objects) {
        if (mColorPanelShader != null) {
            mColorPanelShader.debugSurfaceLightBallBgColor(objects);
        }
    }

    private void debugSurfaceLightAddBallConfig(Object... objects) {
        if (mColorPanelShader != null) {
            mColorPanelShader.debugSurfaceLightAddBallConfig(objects);
        }
    }

    private void debugSurfaceLightBallColor(Object... objects) {
        if (mColorPanelShader != null) {
            mColorPanelShader.debugSurfaceLightBallColor(objects);
        }
    }

    private void debugSurfaceLightBallActualNum(Object... objects) {
        if (mColorPanelShader != null) {
            mColorPanelShader.debugSurfaceLightBallActualNum(objects);
        }
    }

    private void debugParticleEmitter(Object... objects) {
        try {
            // Expects a node at index 0 and an animation at index 1.
            CanvasRender.CanvasNode displayNode = (CanvasRender.CanvasNode) objects[0];
            Animation particleAnim = (Animation) objects[1];
            addNode(displayNode);
            addAnimation(particleAnim);
        } catch (Exception e) {
            LogUtils.e(TAG, "[debugParticleEmitter] error: " + e.getMessage());
        }
    }

    protected void debugSurfaceLightSaturation(Object... objects) {
        try {
            // The value is read only to check its type and log it; the shader receives the whole
            // array.
            float saturation = (float) objects[0];
            if (mColorPanelShader != null) {
                mColorPanelShader.debugSurfaceLightSaturation(objects);
                LogUtils.d(TAG, "debugSurfaceLightSaturation: " + saturation);
            } else {
                LogUtils.w(TAG, "debugSurfaceLightSaturation but mColorPanelShader is null");
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "debugSurfaceLightSaturation error: " + e);
        }
    }

    protected void debugSurfaceLightBrightness(Object... objects) {
        try {
            float brightness = (float) objects[0];
            if (mColorPanelShader != null) {
                mColorPanelShader.debugSurfaceLightBrightness(objects);
                LogUtils.d(TAG, "debugSurfaceLightBrightness: " + brightness);
            } else {
                LogUtils.w(TAG, "debugSurfaceLightBrightness but mColorPanelShader is null");
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "debugSurfaceLightBrightness error: " + e);
        }
    }

    /**
     * 设置蒙版样式
     * @param openMask 是否打开蒙板
     */
    public void setMaskNodeEnable(boolean openMask) {
        // Reapplies the stored ratios, feather and radius, changing only whether the mask is
        // present.
        setMaskNodeEnable(openMask, mMaskWidthRatio, mMaskHeightRatio, mMaskFeather, mMaskRadius);
    }
    /**
     * 片段消失蒙版只调整
     * @param openMask 是否打开蒙板
     * @param feather 羽化
     * @param radius 圆角
     */
    public void setMaskNodeEnable(boolean openMask, float feather, float radius) {
        setMaskNodeEnable(openMask, mMaskWidthRatio, mMaskHeightRatio, feather, radius);
    }

    public void setMaskNodeEnable(boolean openMask, float widthRatio, float heightRatio, float feather, float radius) {
        // Ratios are clamped to 0..1 (1.2 becomes 1, -0.1 becomes 0). Geometry reaches the node
        // only at the next shape change.
        mMaskWidthRatio = Math.max(0, Math.min(1, widthRatio));
        mMaskHeightRatio = Math.max(0, Math.min(1, heightRatio));
        mMaskFeather = Math.max(MASK_FEATHER_MIN, feather);
        mMaskRadius = Math.max(MASK_RADIUS_MIN, radius);
        isUseRatio = true;
        if (openMask) {
            initForegroundMaskNode();
        }
        else if (mForegroundMaskNode != null) {
            // Disabling drops the node, so re-enabling creates a fresh one at alpha 0.
            removeNode(mForegroundMaskNode);
            mForegroundMaskNode = null;
        }
    }
    /**
     * 设置蒙版样式
     * @param openMask 是否打开蒙板
     * @param width 蒙版宽度（单位px）
     * @param height 蒙版高度（单位px）
     * @param posX 蒙版起始位置x坐标（单位px）
     * @param posY 蒙版起始位置y坐标（单位px）
     * @param feather 蒙版羽化系数
     * @param radius 蒙版圆角系数
     */
    public void setMaskNodeSizeAndPosition(boolean openMask, float width, float height, float posX, float posY, float feather, float radius) {
        // Pixel values are stored without clamping; with isUseRatio false, shape changes keep them
        // instead of recomputing from ratios.
        mMaskWidth = width;
        mMaskHeight = height;
        mPosX = posX;
        mPosY = posY;
        mMaskFeather = Math.max(MASK_FEATHER_MIN, feather);
        mMaskRadius = Math.max(MASK_RADIUS_MIN, radius);
        isUseRatio = false;
        if (openMask) {
            initForegroundMaskNode();
        }
        else if (mForegroundMaskNode != null) {
            removeNode(mForegroundMaskNode);
            mForegroundMaskNode = null;
        }
    }

    public float getTargetAlpha() {
        return mTargetAlpha;
    }

    public void setTargetAlpha(float targetAlpha) {
        LogUtils.d(TAG, this + " setTargetAlpha: " + targetAlpha);
        // Only the cap is stored; the visible alpha changes at the next fade or setAlpha.
        mTargetAlpha = targetAlpha;
    }
}
