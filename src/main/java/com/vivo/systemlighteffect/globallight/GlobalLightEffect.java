/*
 * Runs a full-screen edge-light effect as a state machine over one long render animation. onInit
 * builds a shader-driven light node and a colour mask node, then registers a single frame callback
 * that turns animation progress into a millisecond clock, mCurrentTime, and updates uniforms for
 * whichever GlobalLightStatus is current. The public start* methods switch the status, stamp a
 * start time on that clock and copy the live values into the mCurrent* fields, so the callback can
 * blend from those copies towards each state's targets. onResize rebuilds the projection and the
 * size-dependent uniforms, and updateAmplitude feeds voice levels in through short ValueAnimators.
 * During wake-up a mesh warp is mirrored to SurfaceFlinger through SFSystemEffectControl, and
 * GlobalLightAnimCallBack reports when wake-up, backgrounding and disappearing end.
 */
package com.vivo.systemlighteffect.globallight;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.RoundedCorner;
import android.view.animation.PathInterpolator;

import com.torviria.animation.interpolator.SpringInterpolator;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.gleffect.BaseGLEffect;
import com.vivo.fastrenderengine.glrender.GLRenderView;
import com.vivo.fastrenderengine.glrender.Material;
import com.vivo.fastrenderengine.glrender.MatrixManager;
import com.vivo.fastrenderengine.glrender.NodeConfig;
import com.vivo.fastrenderengine.glrender.Texture2D;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.GLUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.PathWrap;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.bean.MeshWarpData;
import com.vivo.systemlighteffect.sdk.SFSystemEffectControl;
import com.vivo.systemlighteffect.utils.ScreenRotationHelper;

import java.util.HashMap;

/**
 * Every start* method and onResize dereference the nodes created in onInit, so onInit must run
 * first. onResize also reads mGLRenderView, so setGLRenderView must be called before the first
 * resize.
 */
public class GlobalLightEffect extends BaseGLEffect{
    private static final String TAG = "GlobalLightEffect";
    private static final String SYNC_MODE_DEBUG_SWITCH = "sync_mode_debug_switch";

    // 实现尺寸适配的参考值
    private static final float DESIGN_WIDTH = 1080.f;
    /**
     * Design-space size that the shader's resolution and the orthographic projection are expressed
     * in; onResize maps it onto real pixels.
     */
    private static final float DESIGN_HEIGHT = 2400.f;
    /**
     * Base width for the SurfaceFlinger mesh scale on ordinary screens: a 1440 px wide phone gives
     * a mesh scale of 1440 / 1080 ≈ 1.333.
     */
    private static final float DESIGN_SIZE = 1080.f;

    // 镭射效果时间
    private static final int MAX_ANIMATION_TIME = 6000000;
    /**
     * Passed to every SFSystemEffectControl call and read for the view size in onResize.
     */
    private GLRenderView mGLRenderView;
    // 唤醒动画时长
    private static final int WAKE_UP_TIME = 1500;
    // 网格信息
    private MeshWarpData mMeshWarpData;
    // 网格动画参数
    private int mMeshWarpAnimStartTime = 0;
    /**
     * The warp window is (start, end] on the effect clock. startWakeupStatus sets it to 983 ms for
     * wake-up type 0 and to 1225 ms otherwise.
     */
    private int mMeshWarpAnimEndTime = 983;
    private int mMeshWarpAnimDuration = 983;
    // 用于surfaceFlinger同步动画的信息
    private float mMeshTranslateX;
    private float mMeshTranslateY;
    private float mMeshScaleX;
    private float mMeshScaleY;
    // surfaceFlinger同步动画是否在播放
    private boolean mIsSFAnimPlaying;
    // 适配不同分辨率的系数
    private float mScaleFactor = 1f;
    // 是否存在网格信息
    private boolean mIsWarp = true;
    /**
     * Smoothed voice level in 0..1, written by the voice animator and by the transition blends,
     * and pushed to the shader in onDraw.
     */
    private float mAmplitude = 0f;
    /**
     * Base ripple level pushed in onDraw. Most steady states blend it towards 0.5.
     */
    private float mDefaultAmplitude = 0.5f;
    private float mSetAmplitude = 0f;
    // 是否响应外部语音幅值
    private boolean mIsUseAmplitude = false;


    //进大图模式阈值
    private static final int SCALE_THRESHOLD = 1600;
    // 屏幕适配大图模式
    private boolean mIsScaleMode = false;
    // 是否为折叠屏内屏
    private boolean mIsFoldInnerScreen = false;
    // 是否为车机虚拟屏
    private boolean mIsCarVirtualScreen = false;
    // 上次更新幅值的时间
    private long mLastAnimationTime = System.currentTimeMillis();

    // 屏幕圆角
    private float mCornerRadius = 100;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Real display size captured in onInit. onResize compares against it to decide whether the
     * render size may need scaling.
     */
    private int mInitScreenWidth;
    private int mInitScreenHeight;
    /**
     * Once setCornerRadius has been called, onInit and onResize use mSetCornerRadius instead of
     * the display's reported corner.
     */
    private boolean mIsSetCornerRadius = false;
    private float mSetCornerRadius = 0;

    /**
     * Effect time of the previous frame. Checks of the form "now > X and last <= X" fire only on
     * the one frame that crosses X, even when frames skip over X.
     */
    private float mLastTime = 0f;
    // 默认Hdr
    private boolean mIsHdr = true;
    // 当前时间
    private int mCurrentTime = 0;
    // 主节点
    private GlobalLightRenderNode mGlobalEffectNode;
    // 灰色遮罩
    private GlobalColorMaskRenderNode mGlobalColorMaskNode;
    // 无语音幅值阈值
    private final float NO_VOICE_AMPLITUDE_THRESHOLD = 0.15f;
    // 虚化半径系数
    private float mStrokeWidthFactor = 0.9f;

    // 加载状态
    private float mLoadingingStatusStrokeWidthFactor = 1.0f;
    // 无语音状态
    private float mNoVoiceStrokeWidthFactor = 1.0f;

    // 底部留白
    private float mNavigationBarHeight = 0f;

    // 屏幕旋转角度
    private int mScreenDegree = -1;

    /**
     * HDR brightness handed to the light node. Formulas add the state constant to the baseline
     * minus 1, so baseline 1.0 with the wake-up constant gives 1.2.
     */
    private float mHdrValue = 1.0f;

    /**
     * Offset added to view time to form mCurrentTime. It is 0 for a full wake-up and WAKE_UP_TIME
     * when a state starts directly.
     */
    private long mListenStatusStartTime = 0L;
    // 是否处于唤醒后的显示中
    private boolean mIsWakeup = false;
    // 水波的夹角
    private float mSplitAngle = 0f;
    // 监听阶段的水波是否存在
    private boolean mLeftWaveExist = false;
    private boolean mRightWaveExist = false;
    private boolean mBottomWaveExist = false;

    private float mLeftWaveStartTime = 0f;
    private float mRightWaveStartTime = 0f;
    private float mBottomWaveStartTime = 0f;

    private float mLeftWavePosition = 0f;
    private float mRightWavePosition = 0f;
    private float mBottomWavePosition = 0f;

    private float mLeftWaveAmplitude = 0f;
    private float mRightWaveAmplitude = 0f;
    private float mBottomWaveAmplitude = 0f;

    private float mFlowingLightStrokeWidthFactor = 0;

    // 饱和度
    private final float NORMAL_SATURATION = 1.42f;
    private final float LISTENED_SATURATION = 1.95f;
    private float mCurrentSaturation = 0f;
    private float mSaturation = 1.42f;

    // 基线亮度（用于调试）
    private float mBaseLineBrightness = 1.0f;
    // 基线饱和度（用于调试）
    private float mBaseLineSaturation = 1.0f;

    // 唤醒高亮
    private static final float WAKEUP_STATUS_HDR = 1.2f;
    // 监听阶段的hdr
    private static final float LISTEN_STATUS_HDR = 1.6f;
    // 加载阶段的hdr
    private static final float LOADING_STATUS_HDR = 1.0f;

    /**
     * Rebuilt on every accepted updateAmplitude call. A still-running one is cancelled first so
     * that only one animator writes mAmplitude.
     */
    private ValueAnimator mVoiceAmplitudeAnimator;

    /**
     * Selects the wake-up variant. Per the inline comments in the sweep methods, 1 is the voice
     * wake-up and other values follow the power-key path.
     */
    private int mWakeupType = 0;
    /**
     * Start point of the power-key sweep, sent as startPoint. initPowerKeyPosition replaces this
     * object in onInit for known device types.
     */
    private PointF mPowerKeyPosition = new PointF(1.f, 0.44f);

    /**
     * Called on whatever thread runs the frame callback, at most once per crossing of the relevant
     * end time.
     */
    public interface GlobalLightAnimCallBack {
        void onAnimWakeupEnd();

        void onAnimToBackgroundEnd();

        void onAnimDisappearEnd();
    }

    private GlobalLightAnimCallBack mCallBack;

    /**
     * The frame callback branches on the current value. The previous value picks between entry
     * variants inside several states.
     */
    public enum GlobalLightStatus {
        WAKEUP_STATUS, // 唤醒中
        LISTENING_STATUS, // 监听中
        LOADING_STATUS, // 加载中
        DISAPPEAR_STATUS, // 退场中
        HANDREPLACE_STATUS, // 隔空手势
        TOTHEBACKGROUND_STATUS, // 退到后台中
        BRINGTOFRONT_STATUS // 从后台回到前台
    }

    // 唤醒结束后进入的状态
    private GlobalLightStatus mWakeupFinishedStartStatus = GlobalLightStatus.LISTENING_STATUS;

    /**
     * Raw surface size from the last onResize, before any scaling or rotation swap.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * mCurrentStatus drives the frame callback and mLastStatus picks entry variants. mNextStatus
     * is read only while bringing to front and names the state entered afterwards.
     */
    private GlobalLightStatus mCurrentStatus = GlobalLightStatus.DISAPPEAR_STATUS;
    private GlobalLightStatus mLastStatus = GlobalLightStatus.DISAPPEAR_STATUS;
    private GlobalLightStatus mNextStatus = GlobalLightStatus.DISAPPEAR_STATUS;

    // 退场时间
    private float mDisappearStartTime = 0f;
    private float mDisappearTransitionDuration = 600f;
    private ValueAnimator mDisappearAnimator;
    private SpringInterpolator mDisappearInterpolator;

    // 进入监听时间
    private float mListenStartTime = 0f;
    private float mListenTransitionDuration = 600f;

    // 旋转屏幕
    private int mCurrentScreenDegree;

    // 加载阶段的动画
    private float mLoadingStartTime = 0f;
    private float mLoadingTransitionDuration = 666f;

    // 隔空手势的动画
    private float mHandReplaceStartTime = 0f;
    private float mHandReplaceTransitionDuration = 600f;
    private float mHandReplaceAppearTransitionDuration = 600f;

    // 从后台回到前台
    private float mBringToFrontStartTime = 0f;
    private float mBringToFrontTransitionDuration = 833f;

    // 退到后台动画
    private float mToTheBackgroundStartTime = 0f;
    private float mToTheBackgroundTransitionDuration = 850f;

    // 第3层的动画时间
    private float THIRD_WAVE_ANIMATION_DURATION = 1000f;

    /**
     * Spring interpolators for rising and falling voice levels. Their start velocity is carried
     * over from the cancelled animator so that a new target joins smoothly.
     */
    private SpringInterpolator mScaleOutInterpolator;
    private SpringInterpolator mScaleInInterpolator;
    // 加载插值器
    private PathInterpolator mLoadingInterpolator = new PathInterpolator(0.25f, 0.10f, 0.25f, 1.00f);
    // 唤醒过充电阶段插值器
    private PathInterpolator mVoiceWakeupChargingInterpolator = new PathInterpolator(0.29f, 0.22f, 0.49f, 0.49f);
    private PathInterpolator mPowerKeyWakeupChargingInterpolator = new PathInterpolator(0.33f, 0.00f, 0.56f, 0.78f);
    // 扫光第一阶段插值器
    private PathInterpolator mSweepPhaseOneInterpolator = new PathInterpolator(0.37f, 0.22f, 0.15f, 1.00f);
    private PathInterpolator mSweepPhaseTwoInterpolator = new PathInterpolator(0.17f, 0.52f, 0.54f, 1.00f);
    // 动画过程中虚化半径变化Interpolator
    private PathInterpolator mBlurRadiusInterpolator = new PathInterpolator(0.60f, 0.00f, 0.00f, 1.00f);
    // 退到后台插值器
    private PathInterpolator mToBackgroundPosInterpolator = new PathInterpolator(0.25f, 0.04f, 0.25f, 1.00f);
    private PathInterpolator mToBackgroundSizeInterpolator = new PathInterpolator(0.23f, 0.18f, 0.25f, 1.00f);
    // 前置插值器
    private PathInterpolator mBringToFrontInterpolator = new PathInterpolator(0.25f, 0.07f, 0.25f, 1.00f);
    // 虚化半径系数插值器
    private PathInterpolator mBringToFrontStrokeFactorInterpolator = new PathInterpolator(0.41f, 0.00f, 0.58f, 1.00f);
    private PathInterpolator mLightBallInterpolator = new PathInterpolator(0.42f, 0, 0.58f, 1.00f);




    /**
     * Starting the diffusion animator goes through this main-looper handler, so the ValueAnimator
     * runs on the main thread whatever thread the frame callback uses.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the 1000 ms sweep expansion after charging. It is started from the wake-up branch on
     * the frame that crosses the charging duration.
     */
    private ValueAnimator mWakeupDiffusionAnimator;
    private SpringInterpolator mWakeupDiffusionInterpolator;

    /**
     * Snapshots taken by each start method. Blends use current - (current - target) * percent, so
     * a snapshot of 0.8 blending towards 1.0 gives 0.9 at percent 0.5.
     */
    private float mCurrentAmplitude = mAmplitude;
    private float mCurrentDefaultAmplitude = mDefaultAmplitude;

    private float mCurrentStrokeWidthFactor = mStrokeWidthFactor;
    private float mThirdLayerAlpha = 0f;
    private float mCurrentThirdLayerAlpha = 0f;

    private float mCurrentHDRValue = 1f;

    private float mCurrentFlowingLightStrokeWidthFactor = 0;
    private float mCurrentWakeupFillAlpha = 0f;

    //全局遮罩相关
    private float mBackgroundAlpha = 0f;
    private float mCurrentBackgroundAlpha = 0f;


    /**
     * Length of the wake-up charging phase: 0 for type 0, which leaves a single charging frame at
     * time 0, and 200 ms otherwise.
     */
    private int mWakeupChargingDuration = 0;
    // 粒子透明度
    private float mParticleAlpha = 0f;
    private float mCurrentParticleAlpha = 1f;
    // 唤醒阶段填充光效透明度
    private float mWakeupFillAlpha = 0f;

    /**
     * Each voice-level change animates over 500 ms.
     */
    private long AMPLITUDE_UPDATE_DURATION = 500L;

    /**
     * Unknown device types keep the current point. It runs before the node config is built, so the
     * shader's initial startPoint already matches the device.
     */
    private void initPowerKeyPosition() {
        String deviceType = DeviceUtils.getInstance().getDeviceType();
        switch (deviceType) {
            case "flip":
                mPowerKeyPosition = new PointF(1.0806f, 0.2f);
                break;
            case "tablet":
                mPowerKeyPosition = new PointF(0.5f, 0.33f);
                break;
            case "phone":
            case "foldable":
                mPowerKeyPosition = new PointF(1.0806f, 0.44f);
                break;
            default:
                break;
        }
    }

    /**
     * Screen-type flags are set only when a real Context is passed. onResize recomputes them on
     * every resize anyway.
     */
    public GlobalLightEffect(Object context) {
        super(context, "");
        if (context instanceof Context) {
            Context mContext = (Context) context;
            mIsFoldInnerScreen = ScreenUtils.isInnerScreenByFoldable(mContext.getResources().getConfiguration());
            mIsCarVirtualScreen = ScreenUtils.isCarVirtualScreen(mContext);
        }
    }

    /**
     * Builds the scene: the shader material, the mask and light nodes, the frame callback, the
     * display geometry and the disappear and diffusion animators. The start methods need all of
     * these to exist.
     */
    @Override
    public void onInit() {
        super.onInit();
        initPowerKeyPosition();
        // Background clear color
        GLUtils.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        // Holds the fragment shader source text read from the raw resource, not a path. It is
        // passed straight in as the fragment shader.
        String fragmentShaderPath = FileUtils.read(new PathWrap(mContext, R.raw.global_light_node_effect));
        // The vertex shader flips the V texture coordinate (1 - y). The property list declares
        // every uniform the code later sets, each with its starting value.
        NodeConfig nodeConfig = new NodeConfig(
                1, "global_light_node", DESIGN_WIDTH, DESIGN_HEIGHT,
                // vertex shader source
                "#version 320 es\n" +
                        "layout (location = 0) in vec4 aPosition;\n" +
                        "layout (location = 1) in vec2 aTexCoord;\n" +
                        "uniform mat4 MVP;\n" +
                        "out vec2 vTexCoord;\n" +
                        "void main()\n" +
                        "{\n" +
                        "   gl_Position = MVP * aPosition;\n" +
                        "   vTexCoord = vec2(aTexCoord.x, 1.0 - aTexCoord.y);\n" +
                        "}\n",
                // fragment shader source
                fragmentShaderPath,
                // fragment shader parameters
                new NodeConfig.MaterialProperty[] {
                new NodeConfig.MaterialProperty("time", "float", 0.0f),
                new NodeConfig.MaterialProperty("iResolution", "vec2", new float[] {DESIGN_WIDTH, DESIGN_HEIGHT}),
                new NodeConfig.MaterialProperty("defaultAmplitude", "float", 0.0f),
                new NodeConfig.MaterialProperty("amplitude", "float", 0.0f),
                new NodeConfig.MaterialProperty("startPoint", "vec2", new float[]{mPowerKeyPosition.x, mPowerKeyPosition.y}),
                new NodeConfig.MaterialProperty("blurRadiusFactor", "float", 1.f),
                new NodeConfig.MaterialProperty("showAlpha", "float", 0.f),
                new NodeConfig.MaterialProperty("sweepLightAlpha", "float", 0.f),
                new NodeConfig.MaterialProperty("thirdLayerAlpha", "float", 0.f),
                new NodeConfig.MaterialProperty("cornerRadius", "float", 100.f),
                new NodeConfig.MaterialProperty("uFirstBlurRadius", "float", 16.f),
                new NodeConfig.MaterialProperty("uSecondBlurRadius", "float", 86.f),
                new NodeConfig.MaterialProperty("waveTexture", "fbo", new Texture2D(0)),
                new NodeConfig.MaterialProperty("colorTable", "fbo", new Texture2D(0)),
                new NodeConfig.MaterialProperty("particleTexture", "fbo", new Texture2D(0)),
                new NodeConfig.MaterialProperty("particleLayerAlpha", "float", 0.f),
                new NodeConfig.MaterialProperty("sweepParam", "vec3", new float[] {0.f, 0.f, 5000.f}),
                new NodeConfig.MaterialProperty("uSplitAngle", "float", 1.f),
                new NodeConfig.MaterialProperty("screenDegree", "float", 0.f),
                new NodeConfig.MaterialProperty("hasParticle", "float", 1.f),
                new NodeConfig.MaterialProperty("uBrightness", "float", 1.f),
                new NodeConfig.MaterialProperty("isSupportHdr", "float", 1.f),
                new NodeConfig.MaterialProperty("isToBackground", "float", 0.f),
                new NodeConfig.MaterialProperty("uToBackgroundParam", "vec4", new float[]{0.f, 0.f, 1.f, 1.f}),
                new NodeConfig.MaterialProperty("edgeMoveParam", "vec2", new float[] {0.f, 0.f}),
                // 置顶圆环1
                new NodeConfig.MaterialProperty("uLeftLightPosAndSize", "vec4", new float[] {0.f, 0.f, 0.f, 0.f}),
                // 置顶圆环2
                new NodeConfig.MaterialProperty("uRightLightPosAndSize", "vec4", new float[] {0.f, 0.f, 0.f, 0.f}),
                // 隔空手势前置流动光效时间
                new NodeConfig.MaterialProperty("uFlowingLightTime", "float", 0.f),
                new NodeConfig.MaterialProperty("uFlowingLightStrokeWidthFactor", "float", 0.f),
                new NodeConfig.MaterialProperty("uEdgeBlurFactor", "float", 0.f),
                new NodeConfig.MaterialProperty("uSaturation", "float", 1.42f),
                new NodeConfig.MaterialProperty("navigationBarHeight", "float", 0.0f),
                new NodeConfig.MaterialProperty("bottomRaiseAlpha", "float", 0.0f)
                }
        );

        // 45 fps is the resting rate. Wake-up raises it to 60, listening returns to 45, and
        // loading, hand replacement and bring-to-front use 30.
        setFPS(45);
        // The mask node starts hidden and is added to the scene before the light node. Wake-up,
        // listen, loading and bring-to-front make it visible.
        mGlobalColorMaskNode = new GlobalColorMaskRenderNode(mContext, 720, 1600);
        mGlobalColorMaskNode.setVisible(false);
        mScene.addNode(mGlobalColorMaskNode);
        mGlobalEffectNode = new GlobalLightRenderNode(mContext, nodeConfig);
        mScene.addNode(mGlobalEffectNode);

        // The HDR flag may have been set before onInit, so it is applied to the new node here.
        mGlobalEffectNode.setHdr(mIsHdr);

        Material material = mGlobalEffectNode.getMaterial();
        material.set("time", 0.f);
        // 设计稿分辨率
        material.set("iResolution", DESIGN_WIDTH, DESIGN_HEIGHT);
        // 调整电源按键位置
        material.set("startPoint", mPowerKeyPosition.x, mPowerKeyPosition.y);
        // 调整镭射线半径
        material.set("uFirstBlurRadius", 16.f);
        material.set("uSecondBlurRadius", 86.f);
        // The per-frame driver: it converts progress to the effect clock, mirrors the mesh warp to
        // SurfaceFlinger, runs the branch for mCurrentStatus, then records mLastTime. State
        // changes are detected by crossing tests against mLastTime.
        Animation.UpdateCallback updateCallback = progress -> {
            // Progress exactly 0 means the animation restarted, so shared values return to their
            // defaults before anything reads them.
            if (progress == 0.f) {
                // 动画从头开始时需要重置参数
                parameterReset();
            }
            // Example: progress 0.0002 gives 1200 ms of view time. With a direct-listen offset of
            // 1500, mCurrentTime becomes 2700.
            float viewTime = progress * MAX_ANIMATION_TIME;
            mCurrentTime = (int) (mListenStatusStartTime + viewTime);
            // Wave progress values stay 0 unless a live wave is inside its 1000 ms window, so
            // setWaveParams gets 0 for idle waves.
            float lineStartPercent = 0.f;
            float lineTimePercent = 0.f;
            float particleLineTime = 0.f;
            boolean useEdgeQuads = true;

            if (mIsWarp) {
                // 判断Mesh扭曲的动画周期
                if (mMeshWarpAnimStartTime < mCurrentTime && mCurrentTime <= mMeshWarpAnimEndTime) {
                    if (mIsCarVirtualScreen){
                        mMeshScaleX = mScreenWidth / 1080f;
                        // The Y scale is kept one millionth below the X scale, here and in the
                        // other branches.
                        mMeshScaleY = mScreenWidth / 1080f - 1e-6f;
                        mMeshTranslateX = 0f;
                        mMeshTranslateY = -(2400.0f - mScreenHeight) / 2400.0f;
                    } else {
                        // For type 0 on non-tablets, the mesh moves with the power key: a key at y
                        // 0.44 gives a translate Y of -0.16. On tablets the translation keeps its
                        // earlier values.
                        if (mWakeupType == 0) {
                            String deviceType = DeviceUtils.getInstance().getDeviceType();
                            if (!"tablet".equalsIgnoreCase(deviceType)) {
                                mMeshTranslateX = 0f;
                                mMeshTranslateY = mPowerKeyPosition.y - 0.6f;
                            }
                        } else {
                            mMeshTranslateX = 0f;
                            mMeshTranslateY = 0f;
                        }

                        float meshBaseSize = DESIGN_SIZE;
                        // Foldable inner screens measure the mesh against 2200 instead of the 1080
                        // design width.
                        if (mIsFoldInnerScreen) {
                            meshBaseSize = 2200f;
                        }
                        // 横屏时surfaceFlinger的坐标系和实际的分辨率坐标系需要换算
                        if (mCurrentScreenDegree == 90 || mCurrentScreenDegree == 270) {
                            mMeshScaleX = mScreenHeight / meshBaseSize;
                            mMeshScaleY = mScreenHeight / meshBaseSize - 1e-6f;
                        } else {
                            mMeshScaleX = mScreenWidth / meshBaseSize;
                            mMeshScaleY = mScreenWidth / meshBaseSize - 1e-6f;
                        }
                    }
                    // The second argument is warp progress: type 1 at 612.5 ms gives 612.5 / 1225
                    // = 0.5.
                    SFSystemEffectControl.getInstance().setSystemLightParams(mWakeupType,
                            (viewTime + mListenStatusStartTime - mMeshWarpAnimStartTime) / mMeshWarpAnimDuration,
                            mMeshTranslateX, mMeshTranslateY,
                            mMeshScaleX, mMeshScaleY, true, mGLRenderView);
                    mIsSFAnimPlaying = true;
                } else {
                    // Outside the window this stops the SurfaceFlinger animation once. The
                    // mIsSFAnimPlaying guard makes later frames do nothing.
                    stopSFAnim();
                }
            }
            // 主流程内部时间和shader主要时间互相统一
            material.set("time", mCurrentTime);
            mGlobalEffectNode.setTime(mCurrentTime);

            // Wake-up plays fixed keyframes on the clock up to 1500 ms and ignores voice input.
            if (mCurrentStatus == GlobalLightStatus.WAKEUP_STATUS) {
                if (mCurrentTime < WAKE_UP_TIME) {
                    material.set("showAlpha", 1.f);
                    // 唤醒过程中不需要外部语音幅值
                    mAmplitude = 0.f;

                    // 设置粒子
                    mParticleAlpha = 1.0f;
                    material.set("particleLayerAlpha", 1.f);

                    // 唤醒过程中充电过程
                    if (mCurrentTime <= mWakeupChargingDuration) {
                        runWakeupStatusCharging(material, mCurrentTime);
                    } else if (mLastTime <= mWakeupChargingDuration) {
                        if (mWakeupDiffusionAnimator != null && !mWakeupDiffusionAnimator.isRunning()) {
                            mHandler.post(() -> mWakeupDiffusionAnimator.start());
                        }
                    }
                    // At the 800 ms crossing, the one-shot burst set in startWakeupStatus becomes
                    // a looping emitter with a 3 s lifetime.
                    if (mCurrentTime > 800 && mLastTime <= 800) {
                        mGlobalEffectNode.setParticleLifetime(3f);
                        mGlobalEffectNode.setParticleSpeed(50.f);
                        mGlobalEffectNode.setParticleEmitterLooping(true);
                    }
                    useEdgeQuads = false;
                } else {
                    // 唤醒->监听
                    if (mLastTime <= WAKE_UP_TIME) {
                        if (mCallBack != null) {
                            mCallBack.onAnimWakeupEnd();
                        }
                        if(mWakeupFinishedStartStatus == GlobalLightStatus.LOADING_STATUS) {
                            startLoadingStatus();
                        } else {
                            startListenStatus();
                        }
                    }
                }
                // The sweep alpha keyframes run until the end of wake-up, and the blur-radius
                // keyframes end at 1000 ms.
                if (mCurrentTime < WAKE_UP_TIME) {
                    runWakeupStatusSweepLightAlpha(material, mCurrentTime);
                }
                if (mCurrentTime < 1000) {
                    runWakeupStatusBlurRadiusChange(material, mCurrentTime);
                }
                //设置全局遮罩
                if (mCurrentTime >= 800 && mCurrentTime < 1050) {
                    mGlobalColorMaskNode.setVisible(true);
                    mBackgroundAlpha = (mCurrentTime - 800.f)/ 250.f;
                    mGlobalColorMaskNode.getMaterial().set("u_alpha", mBackgroundAlpha);
                    material.set("bottomRaiseAlpha", mBackgroundAlpha);
                } else if (mCurrentTime >= 1050 && mLastTime < 1050) {
                    mBackgroundAlpha = 1.f;
                    mGlobalColorMaskNode.getMaterial().set("u_alpha", mBackgroundAlpha);
                    material.set("bottomRaiseAlpha", 1.0f);
                }
            } else if (mCurrentStatus == GlobalLightStatus.LISTENING_STATUS) {
                // 监听状态过渡
                if (mCurrentTime >= mListenStartTime && mCurrentTime <= mListenStartTime + mListenTransitionDuration) {
                    if(!mGlobalEffectNode.hasWaveLayer()){
                        mGlobalEffectNode.addWaveRenderNode();
                        mGlobalEffectNode.setParticleParam(1.0f);
                        mGlobalEffectNode.setParticleLifetime(3f);
                        mGlobalEffectNode.setParticleSpeed(20f);
                        mGlobalEffectNode.setParticleEmitterLooping(true);
                    }
                    float listenPercent = (mCurrentTime - mListenStartTime) / mListenTransitionDuration;
                    runListenStatus(material, listenPercent);
                } else if (mCurrentTime > mListenStartTime + mListenTransitionDuration && mLastTime <= mListenStartTime + mListenTransitionDuration ) {
                    // 切换
                    mLastStatus = mCurrentStatus;
                }


                // 设置监听阶段的水波参数
                if (mLeftWaveExist || mRightWaveExist || mBottomWaveExist) {

                    if (mLeftWaveExist && mCurrentTime >= mLeftWaveStartTime && mCurrentTime < mLeftWaveStartTime + THIRD_WAVE_ANIMATION_DURATION) {
                        lineStartPercent = (mCurrentTime - mLeftWaveStartTime) / THIRD_WAVE_ANIMATION_DURATION;
                    } else if (mLeftWaveExist && mCurrentTime >= mLeftWaveStartTime + THIRD_WAVE_ANIMATION_DURATION && mLastTime <= mLeftWaveStartTime + THIRD_WAVE_ANIMATION_DURATION) {
                        mLeftWaveExist = false;
                    }

                    if (mRightWaveExist && mCurrentTime > mRightWaveStartTime && mCurrentTime < mRightWaveStartTime + THIRD_WAVE_ANIMATION_DURATION) {
                        lineTimePercent = (mCurrentTime - mRightWaveStartTime) / THIRD_WAVE_ANIMATION_DURATION;
                    } else if (mRightWaveExist && mCurrentTime > mRightWaveStartTime + THIRD_WAVE_ANIMATION_DURATION && mLastTime <= mRightWaveStartTime + THIRD_WAVE_ANIMATION_DURATION) {
                        mRightWaveExist = false;
                    }

                    if (mBottomWaveExist && mCurrentTime > mBottomWaveStartTime && mCurrentTime < mBottomWaveStartTime + THIRD_WAVE_ANIMATION_DURATION) {
                        particleLineTime = (mCurrentTime - mBottomWaveStartTime) / THIRD_WAVE_ANIMATION_DURATION;
                    } else if (mBottomWaveExist && mCurrentTime >= mBottomWaveStartTime + THIRD_WAVE_ANIMATION_DURATION && mLastTime <= mBottomWaveStartTime + THIRD_WAVE_ANIMATION_DURATION) {
                        mBottomWaveExist = false;
                    }

                    mGlobalEffectNode.setWaveParams(mSplitAngle, mLeftWavePosition, mRightWavePosition, mBottomWavePosition, lineStartPercent, lineTimePercent, particleLineTime, mLeftWaveAmplitude, mRightWaveAmplitude,mBottomWaveAmplitude);
                }

                // Any non-zero voice level keeps requesting the wave effect on every frame.
                if(mAmplitude > 0){
                    mGlobalEffectNode.startWaveEffect();
                }
                // HDR和饱和度处理
                if (mIsHdr) {
                    mHdrValue = mBaseLineBrightness - 1.0f + WAKEUP_STATUS_HDR - mAmplitude * (WAKEUP_STATUS_HDR - LISTEN_STATUS_HDR);
                } else {
                    mHdrValue = mBaseLineBrightness;
                }
                mGlobalEffectNode.setHdrValue(mHdrValue);
                // 饱和度设置
                if (mIsHdr) {
                    // Saturation rises with voice: with baseline 1.0 it is 1.42 at amplitude 0 and
                    // 1.685 at 0.5.
                    mSaturation = mBaseLineSaturation - 1.0f + NORMAL_SATURATION + mAmplitude * (LISTENED_SATURATION - NORMAL_SATURATION);
                } else {
                    mSaturation = mBaseLineSaturation;
                }
                material.set("uSaturation", mSaturation);
            } else if (mCurrentStatus == GlobalLightStatus.LOADING_STATUS) {
                // Eased 666 ms blend into loading. At its end the wave layer and all three listen
                // waves are removed.
                if (mCurrentTime >= mLoadingStartTime && mCurrentTime <= mLoadingStartTime + mLoadingTransitionDuration) {
                    runLoading(material, mLoadingInterpolator.getInterpolation((mCurrentTime - mLoadingStartTime) / mLoadingTransitionDuration));
                } else if (mCurrentTime > mLoadingStartTime + mLoadingTransitionDuration && mLastTime <= mLoadingStartTime + mLoadingTransitionDuration){
                    mLastStatus = mCurrentStatus;
                    mGlobalEffectNode.removeWaveRenderNode();
                    mBottomWaveExist = false;
                    mLeftWaveExist = false;
                    mRightWaveExist = false;
                }
            } else if (mCurrentStatus == GlobalLightStatus.DISAPPEAR_STATUS) {
                // 退场处理
                if (mCurrentTime >= mDisappearStartTime && mCurrentTime <= mDisappearStartTime + mDisappearTransitionDuration) {
                    useEdgeQuads = false;
                } else if (mCurrentTime > mDisappearStartTime + mDisappearTransitionDuration && mLastTime <= mDisappearStartTime + mDisappearTransitionDuration) {
                    // Completion: the effect is marked not awake, waves are removed, the animation
                    // stops, the listener is told, the 600 ms default is restored after an
                    // immediate disappear, and the mask is hidden.
                    mIsWakeup = false;
                    // 切换
                    mLastStatus = mCurrentStatus;
                    mGlobalEffectNode.removeWaveRenderNode();
                    mBottomWaveExist = false;
                    mLeftWaveExist = false;
                    mRightWaveExist = false;
                    material.set("showAlpha", 0.f);
                    stop();
                    if (mCallBack != null) {
                        mCallBack.onAnimDisappearEnd();
                    }
                    // 设置默认动画值
                    mDisappearTransitionDuration = 600.f;
                    mDisappearAnimator.setDuration((long) mDisappearTransitionDuration);
                    if (mGlobalColorMaskNode != null) {
                        mGlobalColorMaskNode.setVisible(false);
                    }
                }
            } else if (mCurrentStatus == GlobalLightStatus.HANDREPLACE_STATUS) {
                // 隔空手势流动光效
                if (mLastStatus == GlobalLightStatus.TOTHEBACKGROUND_STATUS) {
                    if (mCurrentTime >= mHandReplaceStartTime && mCurrentTime <= mHandReplaceStartTime + mBringToFrontTransitionDuration) {
                        float handReplacePercent = mCurrentTime - mHandReplaceStartTime;
                        runHandReplace(material, handReplacePercent);
                    } else if (mCurrentTime > mHandReplaceStartTime + mBringToFrontTransitionDuration && mLastTime <= mHandReplaceStartTime + mBringToFrontTransitionDuration) {
                        // 切换
                        mLastStatus = mCurrentStatus;
                        material.set("isToBackground", 0.f);
                    }
                } else if (mLastStatus == GlobalLightStatus.DISAPPEAR_STATUS) {
                    if (mCurrentTime >= mHandReplaceStartTime && mCurrentTime <= mHandReplaceStartTime + mHandReplaceAppearTransitionDuration) {
                        float handReplacePercent = mCurrentTime - mHandReplaceStartTime;
                        runHandReplace(material, handReplacePercent);
                    } else if (mCurrentTime > mHandReplaceStartTime + mHandReplaceAppearTransitionDuration && mLastTime <= mHandReplaceStartTime + mHandReplaceAppearTransitionDuration) {
                        // 切换
                        mLastStatus = mCurrentStatus;
                    }
                } else {
                    // From listening or loading it blends for 600 ms, then drops the waves and
                    // hides the mask.
                    if (mCurrentTime >= mHandReplaceStartTime && mCurrentTime <= mHandReplaceStartTime + mHandReplaceTransitionDuration) {
                        float handReplacingPercent = mCurrentTime - mHandReplaceStartTime;
                        runHandReplace(material, handReplacingPercent);
                    } else if (mCurrentTime > mHandReplaceStartTime + mHandReplaceTransitionDuration && mLastTime <= mHandReplaceStartTime + mHandReplaceTransitionDuration) {
                        // 切换
                        mLastStatus = mCurrentStatus;
                        mGlobalEffectNode.removeWaveRenderNode();
                        mBottomWaveExist = false;
                        mLeftWaveExist = false;
                        mRightWaveExist = false;
                        if (mGlobalColorMaskNode != null) {
                            mGlobalColorMaskNode.setVisible(false);
                        }
                    }
                }
                // The flowing light clock is in seconds since hand replacement began: 1500 ms
                // gives 1.5.
                material.set("uFlowingLightTime", (mCurrentTime - mHandReplaceStartTime) / 1000.f);
            } else if (mCurrentStatus == GlobalLightStatus.TOTHEBACKGROUND_STATUS) {
                // 退到后台动画
                if (mCurrentTime >= mToTheBackgroundStartTime && mCurrentTime <= mToTheBackgroundStartTime + mToTheBackgroundTransitionDuration) {
                    float toTheBackgroundPercent = mCurrentTime - mToTheBackgroundStartTime;
                    runToTheBackground(material, toTheBackgroundPercent / mToTheBackgroundTransitionDuration);
                } else if (mCurrentTime > mToTheBackgroundStartTime + mToTheBackgroundTransitionDuration && mLastTime <= mToTheBackgroundStartTime + mToTheBackgroundTransitionDuration) {
                    mIsWakeup = false;
                    // 切换
                    mLastStatus = GlobalLightStatus.DISAPPEAR_STATUS;
                    mGlobalEffectNode.removeWaveRenderNode();
                    mBottomWaveExist = false;
                    mLeftWaveExist = false;
                    mRightWaveExist = false;
                    material.set("isToBackground", 0.f);
                    material.set("blurRadiusFactor", 0.f);
                    material.set("edgeMoveParam", 0f, 0f);
                    material.set("uLeftLightPosAndSize", 0f, 0f, 0f, 0f);
                    material.set("uRightLightPosAndSize", 0f, 0f, 0f, 0f);
                    stop();
                    if (mCallBack != null) {
                        mCallBack.onAnimToBackgroundEnd();
                    }
                }
            } else if (mCurrentStatus == GlobalLightStatus.BRINGTOFRONT_STATUS) {
                // Bring-to-front blends over 833 ms as a fraction. At the end the pending next
                // status becomes current, and its start time was already stamped to the same
                // instant.
                if (mCurrentTime >= mBringToFrontStartTime && mCurrentTime <= mBringToFrontStartTime + mBringToFrontTransitionDuration) {
                    float percent = mCurrentTime - mBringToFrontStartTime;
                    runBringToFront(material, percent / mBringToFrontTransitionDuration);
                } else if (mCurrentTime > mBringToFrontStartTime + mBringToFrontTransitionDuration && mLastTime <= mBringToFrontStartTime + mBringToFrontTransitionDuration) {
                    mIsWakeup = false;
                    // 切换
                    mLastStatus = GlobalLightStatus.BRINGTOFRONT_STATUS;
                    mCurrentStatus = mNextStatus;
                    material.set("isToBackground", 0.f);
                    material.set("edgeMoveParam", 0f, 0f);
                    material.set("uLeftLightPosAndSize", 0f, 0f, 0f, 0f);
                    material.set("uRightLightPosAndSize", 0f, 0f, 0f, 0f);
                }
                // When hand replacement follows, its flowing light clock already runs during
                // bring-to-front, so the pattern continues without a jump.
                if (mNextStatus == GlobalLightStatus.HANDREPLACE_STATUS) {
                    material.set("uFlowingLightTime", (mCurrentTime - mHandReplaceStartTime) / 1000.f);
                }
            }

            mGlobalEffectNode.useEdgeQuads(useEdgeQuads);
            mGlobalColorMaskNode.useEdgeQuads(false);

            // Recorded last, so the next frame's crossing tests compare against this frame.
            mLastTime = mCurrentTime;
        };
        Animation animation = new Animation(0, MAX_ANIMATION_TIME, updateCallback);
        addAnimation(animation);

        // 获取屏幕圆角与尺寸
        DisplayManager mDisplayManager = (DisplayManager) ((Context) mContext).getSystemService(Context.DISPLAY_SERVICE);
        Display mCurDisplay = ScreenUtils.getCurrentDisplay((Context) mContext);
        if (mDisplayManager != null && mCurDisplay != null) {
            Display display = mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY);
            RoundedCorner topLeft = display.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
            Point size = new Point();
            mCurDisplay.getRealSize(size);
            mInitScreenWidth = size.x;
            mInitScreenHeight = size.y;
            mScreenWidth = size.x;
            mScreenHeight = size.y;
            if (mIsSetCornerRadius) {
                mCornerRadius = mSetCornerRadius;
            } else if (topLeft != null) {
                mCornerRadius = topLeft.getRadius();
            }
            LogUtils.d(TAG, "top left corner radius is :" + mCornerRadius + ", screen width:" + mScreenWidth + ", screen height:" + mScreenHeight);
        }
        material.set("cornerRadius", mCornerRadius);
        // The disappear fade runs 0..1 over 600 ms with a spring curve. Its spring timing is fixed
        // here, so startDisappearImmediately changes only the animator's duration.
        mDisappearAnimator = ValueAnimator.ofFloat(0f, 1f);
        mDisappearAnimator.setDuration((long)mDisappearTransitionDuration);
        mDisappearInterpolator = new SpringInterpolator(0f, 1f, mDisappearTransitionDuration / 1000.f, 0f, 1);
        mDisappearInterpolator.setStartVelocity(0);
        mDisappearAnimator.setInterpolator(mDisappearInterpolator);
        mDisappearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                runDisappear(mGlobalEffectNode.getMaterial(), progress);
            }
        });

        // The diffusion runs 0..1 over 1000 ms with a spring curve and moves the sweep outward
        // through runWakeupStatusDiffusion.
        mWakeupDiffusionAnimator = ValueAnimator.ofFloat(0f, 1f);
        mWakeupDiffusionAnimator.setDuration(1000);
        mWakeupDiffusionInterpolator = new SpringInterpolator(0f, 1.f, 1, 0f, 1);
        mWakeupDiffusionInterpolator.setStartVelocity(0);
        mWakeupDiffusionAnimator.setInterpolator(mWakeupDiffusionInterpolator);
        mWakeupDiffusionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                runWakeupStatusDiffusion(mGlobalEffectNode.getMaterial(), progress);
            }
        });

        // Both voice springs start at rest. updateAmplitude later seeds them with the velocity
        // left by a cancelled animator.
        mScaleOutInterpolator = new SpringInterpolator(0f, 1f, 0.3f, 1, 1);
        mScaleOutInterpolator.setStartVelocity(0);
        mScaleInInterpolator = new SpringInterpolator(0f, 1f, 1, 1, 1);
        mScaleInInterpolator.setStartVelocity(0);
    }

    /**
     * Recomputes the screen type, display size and corner, the projection and the size-dependent
     * uniforms. A resize after the effect has started stops it and falls back to DISAPPEAR without
     * calling the listener.
     */
    @Override
    public void onResize(int width, int height) {
        mWidth = width;
        mHeight = height;
        int degree = ScreenRotationHelper.getScreenRotationDegree((Context) mContext);
        mIsFoldInnerScreen = ScreenUtils.isInnerScreenByFoldable(((Context) mContext).getResources().getConfiguration());
        mIsCarVirtualScreen = ScreenUtils.isCarVirtualScreen((Context) mContext);

        DisplayManager mDisplayManager = (DisplayManager) ((Context) mContext).getSystemService(Context.DISPLAY_SERVICE);
        Display mCurDisplay = ScreenUtils.getCurrentDisplay((Context) mContext);
        if (mDisplayManager != null && mCurDisplay != null) {
            Display display = mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY);
            RoundedCorner topLeft = display.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
            Point size = new Point();
            mCurDisplay.getRealSize(size);
            mScreenWidth = size.x;
            mScreenHeight = size.y;
            if (mIsSetCornerRadius) {
                mCornerRadius = mSetCornerRadius;
            } else if (topLeft != null) {
                mCornerRadius = topLeft.getRadius();
            }
            LogUtils.d(TAG, "onResize corner radius is :" + mCornerRadius + ", screen width:" + mScreenWidth + ", screen height:" + mScreenHeight + " degree: " + degree);
        }

        MatrixManager matrixManager = new MatrixManager();
        // Half-extents are 540 * width / 1080 and 1200 * height / 2400, so one projection unit
        // equals one surface pixel: a 1440 px width gives ±720.
        float dh = mHeight / DESIGN_HEIGHT;
        float dw = mWidth / DESIGN_WIDTH;
        // 原始尺寸 1080 2400
        // eye, center, up
        matrixManager.setLookAt(
                0.f, 0.f, 10.f,
                0.f, 0.f, 0.f,
                0.f, 1.f, 0.f);
        // left, right, bottom, top, zNear, zFar
        matrixManager.setOrthogonalProjection(
                -540.f * dw, 540.f * dw,
                -1200.f * dh, 1200.f * dh,
                1.f, 1000.f);
        mGlobalEffectNode.setMatrixManager(matrixManager);
        mGlobalEffectNode.setSurfaceSize(width, height);
        mGlobalColorMaskNode.setMatrixManager(matrixManager);
        mGlobalColorMaskNode.setSurfaceSize(width, height);
        LogUtils.d(TAG, "onResize screen width:" + mGLRenderView.getWidth() + ", screen height:" + mGLRenderView.getHeight());
        // 屏幕尺寸与初始尺寸不同时，超过阈值则缩小渲染分辨率
        if (mScreenWidth != mInitScreenWidth && mScreenHeight != mInitScreenHeight) {
            float maxWidth = Math.max(mGLRenderView.getWidth(), mGLRenderView.getHeight());
            if (maxWidth > SCALE_THRESHOLD) {
                setIsUseScaleMode(true);
                float scale = (float) SCALE_THRESHOLD / maxWidth;
                width = (int) (mGLRenderView.getWidth() * scale);
                height = (int) (mGLRenderView.getHeight() * scale);
            } else {
                setIsUseScaleMode(false);
            }
        }
        int screenWidth = width;
        int screenHeight = height;
        // For 90° or 270° rotation the width and height are swapped before the scene and nodes are
        // sized.
        if (degree == 90 || degree == 270 || mScreenDegree > 0) {
            screenWidth = height;
            screenHeight = width;
        }
        LogUtils.d(TAG, "degree:" + degree + " screenWidth: " + screenWidth + " screenHeight: " + screenHeight + " width: " + width + " height: " + height);

        super.onResize(screenWidth, screenHeight);
        mGlobalEffectNode.setNodeSize(screenWidth, screenHeight, degree, mScreenWidth, mScreenHeight);
        mGlobalColorMaskNode.setNodeSize(screenWidth, screenHeight, degree);

        Material material = mGlobalEffectNode.getMaterial();
        material.set("iResolution", screenWidth, (float) screenHeight);
        // 根据分辨率进行插值
        float baseScale = Math.max(screenWidth, screenHeight) / 2400.0f;
        mScaleFactor = baseScale;
        // w / sqrt(w/h) equals sqrt(w*h), so the angle is atan(sqrt(h/w)) minus a fixed offset.
        // For 1080x2400 that is about 0.980 - 0.105 = 0.875 radians.
        mSplitAngle = (float) (Math.atan2(screenHeight, (float) (screenWidth / Math.sqrt((double) screenWidth / screenHeight))) - 0.1047197605812206);
        material.set("uSplitAngle", mSplitAngle);
        material.set("screenDegree", degree);
        material.set("navigationBarHeight", mNavigationBarHeight * mScaleFactor);
        // 分辨率发生切换，停止动画并切换到消失状态
        if (mCurrentTime > 1) {
            stop();
            mIsWakeup = false;
            mCurrentStatus = GlobalLightStatus.DISAPPEAR_STATUS;
        }

        // In scale mode the corner shrinks with the render size and density. A 1600 px render of a
        // 3200 px screen at density 3.5 gives 0.5 * 3 / 3.5 ≈ 0.43.
        if (mIsScaleMode) {
            float desity = 3.0f;
            if (mDisplayManager != null) {
                Display display = mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY);
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                desity = dm.density;
                LogUtils.d(TAG, "Density Scale: " + desity);
            }
            float scale = (float) Math.max(width, height) / Math.max(mScreenWidth, mScreenHeight) * 3.f / desity;
            LogUtils.d(TAG, "cornerRadius: " + mCornerRadius * scale);
            material.set("cornerRadius", mCornerRadius * scale);
        }
        // 由于surface会重置，参数需要重新设置
        mCurrentScreenDegree = ScreenRotationHelper.getScreenRotationDegree((Context) mContext);
        mGlobalColorMaskNode.setBackgroundColor(mBackgroundMaskRed, mBackgroundMaskGreen, mBackgroundMaskBlue, mBackgroundMaskAlpha);
        mLeftWaveExist = false;
        mRightWaveExist = false;
        mBottomWaveExist = false;
    }

    /**
     * Voice values change on animator callbacks between frames, so they are copied into the
     * material just before each draw.
     */
    @Override
    public void onDraw() {
        Material material = mGlobalEffectNode.getMaterial();
        material.set("defaultAmplitude", mDefaultAmplitude);
        material.set("amplitude", mAmplitude);
        super.onDraw();
    }

    public void setGLRenderView(GLRenderView glRenderView) {
        mGLRenderView = glRenderView;
    }

    /**
     * Accepts a raw voice level roughly in 0..1. It may spawn listen waves where the wave ring
     * peaks, maps the level onto 0..1, and animates mAmplitude towards it over 500 ms.
     */
    public void updateAmplitude(float nextAmplitude) {
        if (!mIsUseAmplitude) return;
        long now = System.currentTimeMillis();
        if (now - mLastAnimationTime < 50) {
            return;
        }
        mLastAnimationTime = now;
        float newAmplitude = nextAmplitude;
        boolean isAmplitudeAscending = false;

        // 根据不同的分贝出现镭射线
        if (newAmplitude < 0.3f && !mBottomWaveExist) {
            CompositeSineMaximum.MaximumInfo maxValueCenter = mGlobalEffectNode.getWaveMaximum((float) (Math.PI/2.f - mSplitAngle), (float) (Math.PI/2.f + mSplitAngle), 10, 0, mCurrentTime / 1000.0f);
            if (maxValueCenter.getValue() >= 0.5) {
                mBottomWaveStartTime = mCurrentTime;
                mBottomWavePosition = (float) maxValueCenter.getPoint();
                mBottomWaveAmplitude = (float) maxValueCenter.getValue();
                mBottomWaveExist = true;
            }
        }

        // Maps the raw level linearly onto 0..1 between 0.15 and 0.65: raw 0.4 gives 0.5, which is
        // not above 0.5 and so spawns no louder waves.
        if (newAmplitude < 0.15f) {
            newAmplitude = 0.f;
        } else if (newAmplitude >= 0.65f) {
            newAmplitude = 1.f;
        } else {
            newAmplitude = (newAmplitude - 0.15f) / (0.65f - 0.15f);
        }
        if (newAmplitude > 0.5) {
            // The left wave takes the stronger peak of the two ranges on either side of ±π and
            // needs at least 0.6 to start.
            if (!mLeftWaveExist) {
                CompositeSineMaximum.MaximumInfo waveMaximum = mGlobalEffectNode.getWaveMaximum((float) (-Math.PI), (float) (-Math.PI / 2 - mSplitAngle), 5, 0, mCurrentTime / 1000.0f);
                CompositeSineMaximum.MaximumInfo waveMaximum1 = mGlobalEffectNode.getWaveMaximum((float) (Math.PI / 2 + mSplitAngle), (float) (Math.PI), 5, 0, mCurrentTime / 1000.0f);
                if (waveMaximum.getValue() < waveMaximum1.getValue()) {
                    waveMaximum = waveMaximum1;
                }

                if (waveMaximum.getValue() >= 0.60) {
                    mLeftWaveStartTime = mCurrentTime;
                    mLeftWavePosition = (float) waveMaximum.getPoint();
                    mLeftWaveAmplitude = (float) waveMaximum.getValue();
                    mLeftWaveExist = true;
                }
            }

            // A right wave may start only when no left wave is live or the live one began more
            // than 200 ms ago, which staggers the two.
            if (!mRightWaveExist && (!mLeftWaveExist || (mCurrentTime - mLeftWaveStartTime) > 200)) {
                CompositeSineMaximum.MaximumInfo maxValueRight = mGlobalEffectNode.getWaveMaximum((float) (-Math.PI / 2 + mSplitAngle), (float) (Math.PI / 2 - mSplitAngle), 10, 1, mCurrentTime / 1000.0f);
                if (maxValueRight.getValue() >= 0.5) {
                    mRightWaveStartTime = mCurrentTime;
                    mRightWavePosition = (float) maxValueRight.getPoint();
                    mRightWaveAmplitude = (float) maxValueRight.getValue();
                    mRightWaveExist = true;
                }
            }

            if (!mBottomWaveExist) {
                CompositeSineMaximum.MaximumInfo maxValueCenter = mGlobalEffectNode.getWaveMaximum((float) (Math.PI/2.f - mSplitAngle), (float) (Math.PI/2.f + mSplitAngle), 10, 0, mCurrentTime / 1000.0f);
                if (maxValueCenter.getValue() >= 0.5) {
                    mBottomWaveStartTime = mCurrentTime;
                    mBottomWavePosition = (float) maxValueCenter.getPoint();
                    mBottomWaveAmplitude = (float) maxValueCenter.getValue();
                    mBottomWaveExist = true;
                }
            }
        }
        if (newAmplitude > mAmplitude) {
            isAmplitudeAscending = true;
        }

        // Particle speed follows the level: 20 at silence and 80 at full voice.
        mGlobalEffectNode.setParticleSpeed(20.f + newAmplitude * 60.f);

        // Cancelling fires that animator's cancel listener, which saves the spring's current
        // velocity for the next start.
        if (mVoiceAmplitudeAnimator != null && mVoiceAmplitudeAnimator.isRunning()) {
            mVoiceAmplitudeAnimator.cancel();
        }
        // Starting from the current mAmplitude means a new target never makes the level jump.
        mVoiceAmplitudeAnimator = ValueAnimator.ofFloat(mAmplitude, newAmplitude);
        mVoiceAmplitudeAnimator.setDuration(AMPLITUDE_UPDATE_DURATION);

        // The spring for the new direction is seeded with the velocity last stored for that
        // direction.
        if (isAmplitudeAscending) {
            mScaleOutInterpolator.setStartVelocity(mLastUpVelocity, true);
        } else {
            mScaleInInterpolator.setStartVelocity(mLastDownVelocity, true);
        }
        mVoiceAmplitudeAnimator.setInterpolator(isAmplitudeAscending ? mScaleOutInterpolator : mScaleInInterpolator);
        mVoiceAmplitudeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                mAmplitude = value;
            }
        });
        boolean finalIsAmplitudeAscending = isAmplitudeAscending;
        mVoiceAmplitudeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Stores the velocity of the spring that was driving the cancelled animator, keyed
                // by the direction captured when it was created.
                if (finalIsAmplitudeAscending) {
                    mLastUpVelocity = (int)mScaleOutInterpolator.getCurrentVelocity();
                } else {
                    mLastDownVelocity = (int)mScaleInInterpolator.getCurrentVelocity();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                LogUtils.d(TAG, "[onAnimationRepeat]");
            }
        });
        mVoiceAmplitudeAnimator.start();
        // Records the latest mapped target level.
        mSetAmplitude = newAmplitude;
    }

    /**
     * Velocities carried between voice animators, one per direction.
     */
    private float mLastDownVelocity;
    private float mLastUpVelocity;

    public void setIsUseScaleMode(boolean isUse) {
        mIsScaleMode = isUse;
    }

    /**
     * Turning HDR off sets the baselines to 1.8 brightness and 3 saturation. Turning it back on
     * restores the HDR baselines of 1.
     */
    public void setHdr(boolean isOpen) {
        if (!isOpen) {
            mBaseLineBrightness = 1.8f;
            mBaseLineSaturation = 3.f;
        } else if (!mIsHdr) {
            mBaseLineBrightness = 1.0f;
            mBaseLineSaturation = 1.0f;
        }
        // mIsHdr is read by every brightness and saturation formula from the next blend or state
        // start onward.
        mIsHdr = isOpen;
        ViewHdrUtils.setSupportEffectHdr(isOpen);
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.setHdr(isOpen);
        }
    }

    public void setParticleLevel(int level){
        if(mGlobalEffectNode != null){
            mGlobalEffectNode.setParticleLevel(level);
        }
    }

    /**
     * Swaps the colour plate with false as the second argument, the same argument the wake-up
     * start uses.
     */
    public void setColorPlate(int colorPlate){
        if(mGlobalEffectNode != null){
            mGlobalEffectNode.setColorPlateId(colorPlate, false);
        }
    }

    public void setWarpExist(boolean isWarp) {
        mIsWarp = isWarp;
    }

    public void setNavigationBarHeight(float height) {
        LogUtils.d(TAG, "setNavigationBarHeight:" + height);
        mNavigationBarHeight = height;
    }

    public void setWakeupType(int wakeupType) {
        mWakeupType = wakeupType;
    }

    /**
     * Mutates the current point in place. Calls made before onInit can be overwritten for known
     * device types, and the value is read at type-0 wake-up starts and by the warp.
     */
    public void setPowerKeyPosition(float powerKeyX, float powerKeyY) {
        mPowerKeyPosition.x = powerKeyX;
        mPowerKeyPosition.y = powerKeyY;
    }

    /**
     * A null argument leaves the previous mesh data in place.
     */
    public void setMeshWarpData(MeshWarpData meshWarpData) {
        if (meshWarpData != null) {
            mMeshWarpData = meshWarpData;
        }
    }

    /**
     * Plays the wake-up from time 0. The warp timings are set on every call, but when the effect
     * is already awake nothing else changes.
     */
    public void startWakeupStatus() {
        LogUtils.i(TAG, "startWakeupStatus current time : " + mCurrentTime);
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG, "Unsupported ROM version!");
            return;
        }
        // Type 0 has no charging phase and a 983 ms warp. Other types charge for 200 ms and warp
        // for 1225 ms.
        if (mWakeupType == 0) {
            mWakeupChargingDuration = 0;
            mMeshWarpAnimStartTime = 0;
            mMeshWarpAnimEndTime = 983;
            mMeshWarpAnimDuration = 983;
        } else {
            mWakeupChargingDuration = 200;
            mMeshWarpAnimStartTime = 0;
            mMeshWarpAnimEndTime = 1225;
            mMeshWarpAnimDuration = 1225;
        }

        // 唤醒时一直都在动画需要判断一下
        if (!mIsWakeup) {
            mCurrentStatus = GlobalLightStatus.WAKEUP_STATUS;
            if (mIsWarp) {
                startSFAnim();
            }
            setFPS(60);
            // The reset comes after play so the clock, mDefaultAmplitude and the blur factor start
            // from defaults. The list offset is then zeroed for a full wake-up.
            play();
            mIsWakeup = true;
            parameterReset();
            mLastStatus = mCurrentStatus;
            mListenStatusStartTime = 0;
            mIsUseAmplitude = false;
            // Wake-up HDR is the baseline minus 1 plus 1.2, so baseline 1.0 gives 1.2. Without HDR
            // the baseline is used as is.
            if (mIsHdr) {
                mHdrValue = mBaseLineBrightness - 1.0f + WAKEUP_STATUS_HDR;
            } else {
                mHdrValue = mBaseLineBrightness;
            }
            mThirdLayerAlpha = 0.f;
            mStrokeWidthFactor = mNoVoiceStrokeWidthFactor;
            mParticleAlpha = 1.f;
            if (mIsHdr) {
                mSaturation = mBaseLineSaturation - 1.0f + NORMAL_SATURATION;
            } else {
                mSaturation = mBaseLineSaturation;
            }
            mDefaultAmplitude = 0.f;
            if (mGlobalEffectNode != null) {
                // Colour plate 105 and a non-looping 1.5 s particle burst are used until the 800
                // ms crossing switches to looping.
                mGlobalEffectNode.setColorPlateId(105, false);
                mGlobalEffectNode.setHdrValue(mHdrValue);
                mGlobalEffectNode.setParticleLifetime(1.5f);
                mGlobalEffectNode.setParticleSpeed(90f);
                mGlobalEffectNode.setParticleEmitterLooping(false);
                Material material = mGlobalEffectNode.getMaterial();
                if (material != null) {
                    // Type 0 starts the sweep at the power key. Other types use a fixed point
                    // centred horizontally.
                    if (mWakeupType == 0) {
                        material.set("startPoint", mPowerKeyPosition.x, mPowerKeyPosition.y);
                    } else {
                        material.set("startPoint", 0.5f, 1.1112f);
                    }
                    material.set("thirdLayerAlpha", mThirdLayerAlpha);
                    material.set("blurRadiusFactor", mStrokeWidthFactor);
                    material.set("uSaturation", mSaturation);
                    material.set("bottomRaiseAlpha", 0.0f);
                }
            }
        }
    }

    /**
     * Mesh data is included under key 10000 only when it has at least one entry. Warp parameters
     * are zeroed before the sync animation starts, so no earlier frame's values carry over.
     */
    private void startSFAnim() {
        LogUtils.d(TAG, "startSFAnim");
        HashMap<Integer, Object> datas = new HashMap<>();
        // 唤醒镭射网格
        if (mMeshWarpData != null && (mMeshWarpData.getData() != null && mMeshWarpData.getData().length > 0)) {
            datas.put(10000, mMeshWarpData);
        }
        SFSystemEffectControl.getInstance().setSystemLightParams(0, 0f, 0f,
                0f, 0f, 0f, false, mGLRenderView);
        SFSystemEffectControl.getInstance().startSyncAnim(datas);
    }

    /**
     * Zeroes the warp parameters, then stops the SurfaceFlinger animation, and does nothing unless
     * one is running.
     */
    private void stopSFAnim() {
        if (mIsSFAnimPlaying) {
            LogUtils.d(TAG, "stopSFAnim");
            SFSystemEffectControl.getInstance().setSystemLightParams(0, 0f, 0f, 0f, 0f, 0f,
                    false, mGLRenderView);
            HashMap<Integer, Object> datas = new HashMap<>();
            SFSystemEffectControl.getInstance().stopAnim(datas);
            mIsSFAnimPlaying = false;
        }
    }


    /**
     * Places the sweep during charging. Type 1 with a 200 ms charge at 100 ms uses the eased value
     * of 0.5; when the charge duration is 0 only the radius is set.
     */
    private void runWakeupStatusCharging(final Material material, float viewTime) {
        float uxPosP = 0f, uyPosq = 0f;
        float r = 0f;
        if (mWakeupType == 1) { // 语音唤醒-从屏幕下方中部开始，向上扩散
            if (viewTime < mWakeupChargingDuration) {
                float percent = mVoiceWakeupChargingInterpolator.getInterpolation(viewTime / (float)mWakeupChargingDuration);
                uxPosP = 500 * percent * mScaleFactor / 2.f;
                uyPosq = 400 * percent * mScaleFactor / 2.f;
            }
            // Charging ends where diffusion begins. At eased progress 1, type 1 reaches (250, 200)
            // * scale and the power-key path (50, 250) * scale, which are the diffusion start
            // values.
            r = 3000 * 2 * mScaleFactor / 2.f;
        } else { // 电源键唤醒
            if (viewTime < mWakeupChargingDuration) {
                float percent = mPowerKeyWakeupChargingInterpolator.getInterpolation(viewTime / (float)mWakeupChargingDuration);
                uxPosP = 100 * percent * mScaleFactor / 2.f;
                uyPosq = 500 * percent * mScaleFactor / 2.f;
            }
            r = 2140 * 2 * mScaleFactor / 2.f;
        }
        material.set("sweepParam", uxPosP, uyPosq, r);
    }

    /**
     * Expands the sweep as the spring progress goes from 0 to 1. Type 1 moves from (250, 200) to
     * (3000, 3000) times the scale factor with a radius of 3000 times the scale factor.
     */
    private void runWakeupStatusDiffusion(final Material material, float percent) {
        float uxPosP = 0f, uyPosq = 0f;
        float r = 0f;
        if (mWakeupType == 1) { // 语音唤醒-从屏幕下方中部开始，向上扩散
            uxPosP = (500 * mScaleFactor + 5500 * percent * mScaleFactor) / 2.f;
            uyPosq = (400 * mScaleFactor + percent * 5600 * mScaleFactor) / 2.f;
            r = mScaleFactor * 6000 / 2.f;
        } else { // 电源键唤醒
            // 大尺寸折叠屏使用更大的扩散半径
            String deviceType = DeviceUtils.getInstance().getDeviceType();
            float r_scale = 4280f;
            // Large foldables widen the target: with r_scale 4280, progress 1 gives a horizontal
            // extent of (100 + 4180) / 2 = 2140, equal to the radius.
            if (deviceType.equals("foldable") && Math.sqrt(mWidth * mHeight) > mScaleFactor * 2090.0) {
                r_scale = 6000f;
            }
            r = r_scale * mScaleFactor / 2.f;
            uxPosP = (mScaleFactor * 100 + (r_scale - 100) * percent * mScaleFactor) / 2.f;
            uyPosq = (mScaleFactor * 500 + percent * (r_scale - 500) * mScaleFactor) / 2.f;
        }
        material.set("sweepParam", uxPosP, uyPosq, r);
    }

    // 唤醒阶段扫光的变化
    private void runWakeupStatusSweepLightAlpha(final Material material, float viewTime) {
        float sweepLightAlpha = 0f;
        float startDelayTime = 50f;
        if (mWakeupType == 1) { // 语音动画
            startDelayTime = 400f;
        }
        if (viewTime < startDelayTime) {
            sweepLightAlpha = 0.7f;
        } else if (viewTime < startDelayTime + 833f) {
            float alphaPercent = (viewTime - startDelayTime) / 833f;
            sweepLightAlpha = -0.6f * mSweepPhaseOneInterpolator.getInterpolation(alphaPercent) + 0.6f;
        } else {
            sweepLightAlpha = 0f;
        }
        mWakeupFillAlpha = sweepLightAlpha;
        material.set("sweepLightAlpha", sweepLightAlpha);
        // The base ripple climbs linearly with time: below 0 before 700 ms, 0.25 at 1100 ms and
        // 0.5 at 1500 ms.
        mDefaultAmplitude = (viewTime - 700.f) / 800.f * 0.5f;
    }

    /**
     * The blur radii hold at 166 until the delay (0 ms for type 1), ease from 266 down to 16 and
     * 86 over 700 ms, then stay at 16 and 86.
     */
    private void runWakeupStatusBlurRadiusChange(final Material material, float viewTime) {
        float firstBlurRadius = 0f;
        float secondBlurRadius = 0f;
        float startDelayTime = 50f;
        if (mWakeupType == 1) { // 语音动画
            startDelayTime = 0f;
        }
        if (viewTime < startDelayTime) {
            firstBlurRadius = 166.f;
            secondBlurRadius = 166.f;
        } else if (viewTime < startDelayTime + 700.f) {
            float alphaPercent = (viewTime - startDelayTime) / 700f;
            alphaPercent = mBlurRadiusInterpolator.getInterpolation(alphaPercent);
            secondBlurRadius = 266.f - 180.f * alphaPercent;
            firstBlurRadius = 266.f - 250.f * alphaPercent;
        } else {
            firstBlurRadius = 16.f;
            secondBlurRadius = 86.f;
        }
        material.set("uFirstBlurRadius", firstBlurRadius);
        material.set("uSecondBlurRadius", secondBlurRadius);
    }

    /**
     * Enters listening. A call made during the first 1500 ms of wake-up only records the request,
     * and a call when not awake restarts the clock at 1500 ms before blending.
     */
    public void startListenStatus() {
        LogUtils.i(TAG, "startListenStatus current time : " + mCurrentTime);

        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG, "Unsupported ROM version!");
            return;
        }


        if (mCurrentStatus == GlobalLightStatus.WAKEUP_STATUS) {
            if (mCurrentTime < WAKE_UP_TIME ) {
                mWakeupFinishedStartStatus = GlobalLightStatus.LISTENING_STATUS;
                return;
            }
        }
        // Restart path: reset, move the clock to the end of wake-up, apply wake-up HDR and looping
        // particles, start from zero blur and play.
        if (!mIsWakeup) {
            parameterReset();
            mListenStatusStartTime = WAKE_UP_TIME;
            mCurrentTime = (int) mListenStatusStartTime;
            mLastTime = mListenStatusStartTime;

            if (mIsHdr) {
                mHdrValue = mBaseLineBrightness - 1.0f + WAKEUP_STATUS_HDR;
            } else {
                mHdrValue = mBaseLineBrightness;
            }

            if (mGlobalEffectNode != null) {
                mGlobalEffectNode.setHdrValue(mHdrValue);
                mGlobalEffectNode.setParticleLifetime(3f);
                mGlobalEffectNode.setParticleSpeed(20.f);
                mGlobalEffectNode.setParticleEmitterLooping(true);
            }

            mStrokeWidthFactor = 0f;
            play();
            mIsWakeup = true;
        }

        setFPS(45);

        // Snapshots of the live values become the blend origins that runListenStatus reads, and
        // the blend starts at the current time.
        mCurrentStatus = GlobalLightStatus.LISTENING_STATUS;
        mIsUseAmplitude = true;
        mCurrentDefaultAmplitude = mDefaultAmplitude;

        mCurrentStrokeWidthFactor = mStrokeWidthFactor;
        mCurrentThirdLayerAlpha = mThirdLayerAlpha;
        mListenStartTime = mCurrentTime;
        mCurrentParticleAlpha = mParticleAlpha;

        mCurrentHDRValue = mHdrValue;
        mCurrentFlowingLightStrokeWidthFactor = mFlowingLightStrokeWidthFactor;

        mCurrentBackgroundAlpha = mBackgroundAlpha;

        if (mGlobalEffectNode != null) {
            // Colour plate 101 is applied with true as the second argument, unlike the restart
            // paths of loading and hand replacement.
            mGlobalEffectNode.setColorPlateId(101, true);
            Material material  = mGlobalEffectNode.getMaterial();
            material.set("uFirstBlurRadius", 16.f);
            material.set("uSecondBlurRadius", 86.f);
            material.set("sweepLightAlpha", 0.0f);
        }
        if (mGlobalColorMaskNode != null) {
            mGlobalColorMaskNode.setVisible(true);
        }
    }

    /**
     * Blends towards the listen targets: ripple 0.5, third layer 1, blur factor 1, particles 1,
     * mask 1. Coming from loading, visibility and flowing light are left as they are.
     */
    private void runListenStatus(final Material material, float percent) {
        if(mLastStatus == GlobalLightStatus.LOADING_STATUS) {
            mDefaultAmplitude = mCurrentDefaultAmplitude - (mCurrentDefaultAmplitude - 0.5f) * percent;
        } else {
            mDefaultAmplitude = mCurrentDefaultAmplitude - (mCurrentDefaultAmplitude - 0.5f) * percent;
            material.set("showAlpha", 1.f);

            mFlowingLightStrokeWidthFactor = mCurrentFlowingLightStrokeWidthFactor - (mCurrentFlowingLightStrokeWidthFactor - 0f) * percent;
            material.set("uFlowingLightStrokeWidthFactor", mFlowingLightStrokeWidthFactor);
        }

        mThirdLayerAlpha = mCurrentThirdLayerAlpha - (mCurrentThirdLayerAlpha - 1.f) * percent;
        material.set("thirdLayerAlpha", mThirdLayerAlpha);

        mStrokeWidthFactor = mCurrentStrokeWidthFactor - (mCurrentStrokeWidthFactor - mNoVoiceStrokeWidthFactor) * percent;
        material.set("blurRadiusFactor", mStrokeWidthFactor);

        // 粒子效果变化
        mParticleAlpha = mCurrentParticleAlpha - (mCurrentParticleAlpha - 1.f) * percent;
        material.set("particleLayerAlpha", mParticleAlpha);
        material.set("sweepLightAlpha", 0.f);
        mBackgroundAlpha = mCurrentBackgroundAlpha - (mCurrentBackgroundAlpha - 1.f) * percent;
        mGlobalColorMaskNode.getMaterial().set("u_alpha", mBackgroundAlpha);
        material.set("bottomRaiseAlpha", 1.0f);
    }

    /**
     * Enters loading, with the same deferral and restart rules as listening. A repeated call while
     * loading is ignored, and voice input is frozen by cancelling the voice animator.
     */
    public void startLoadingStatus() {
        LogUtils.i(TAG, "startLoadingStatus current time : " + mCurrentTime);
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG, "Unsupported ROM version!");
            return;
        }

        if (mCurrentStatus == GlobalLightStatus.LOADING_STATUS) {
            LogUtils.i(TAG, "currentStatus is LOADING_STATUS!");
            return;
        }
        if (mCurrentStatus == GlobalLightStatus.WAKEUP_STATUS) {
            if (mCurrentTime < WAKE_UP_TIME) {
                mWakeupFinishedStartStatus = GlobalLightStatus.LOADING_STATUS;
                return;
            }
        }

        if (!mIsWakeup) {
            parameterReset();
            mListenStatusStartTime = WAKE_UP_TIME;
            mCurrentTime = (int) mListenStatusStartTime;
            mLastTime = mListenStatusStartTime;

            // Loading uses the lower loading HDR: baseline minus 1 plus 1.0.
            if (mIsHdr) {
                mHdrValue = mBaseLineBrightness - 1.0f + LOADING_STATUS_HDR;
            } else {
                mHdrValue = mBaseLineBrightness;
            }
            if (mIsHdr) {
                mSaturation = mBaseLineSaturation - 1.0f + NORMAL_SATURATION;
            } else {
                mSaturation = mBaseLineSaturation;
            }

            if (mGlobalEffectNode != null) {
                mGlobalEffectNode.setHdrValue(mHdrValue);
                mGlobalEffectNode.setParticleLifetime(3f);
                mGlobalEffectNode.setParticleSpeed(20.f);
                mGlobalEffectNode.setParticleEmitterLooping(true);
            }
            mStrokeWidthFactor = 0f;
            play();
            mIsWakeup = true;
        }
        setFPS(30);
        mIsUseAmplitude = false;
        mCurrentDefaultAmplitude = mDefaultAmplitude;
        mCurrentAmplitude = mAmplitude;
        mCurrentStrokeWidthFactor = mStrokeWidthFactor;
        mCurrentStatus = GlobalLightStatus.LOADING_STATUS;

        mCurrentThirdLayerAlpha = mThirdLayerAlpha;
        mCurrentParticleAlpha = mParticleAlpha;
        mLoadingStartTime = mCurrentTime;
        mCurrentHDRValue = mHdrValue;
        mCurrentBackgroundAlpha = mBackgroundAlpha;
        mCurrentSaturation = mSaturation;
        mCurrentFlowingLightStrokeWidthFactor = mFlowingLightStrokeWidthFactor;

        if (mVoiceAmplitudeAnimator != null) {
            mVoiceAmplitudeAnimator.cancel();
        }
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.setParticleParam(0f);
            mGlobalEffectNode.setParticleLifetime(3f);
            mGlobalEffectNode.setParticleSpeed(20.f);
            mGlobalEffectNode.setParticleEmitterLooping(true);
            boolean usePlate = true;
            // The plate is applied with false as the second argument when coming from a
            // disappeared or backgrounded state, and with true otherwise.
            if (mLastStatus == GlobalLightStatus.DISAPPEAR_STATUS || mLastStatus == GlobalLightStatus.TOTHEBACKGROUND_STATUS ) {
                usePlate = false;
            }
            mGlobalEffectNode.setColorPlateId(101, usePlate);
            Material material  = mGlobalEffectNode.getMaterial();
            material.set("uFirstBlurRadius", 16.f);
            material.set("uSecondBlurRadius", 86.f);
            material.set("sweepLightAlpha", 0.0f);
        }
        if (mGlobalColorMaskNode != null) {
            mGlobalColorMaskNode.setVisible(true);
        }
    }

    /**
     * Blends into loading along one of three paths chosen by mLastStatus, then moves HDR to the
     * loading level and the mask to full alpha.
     */
    private void runLoading(final Material material, float percent) {
        if(mLastStatus == GlobalLightStatus.DISAPPEAR_STATUS) {
            // From a disappeared state the glow grows from nothing: at eased progress 0.5 the blur
            // factor is 0.5.
            mStrokeWidthFactor = mLoadingingStatusStrokeWidthFactor * percent;
            material.set("blurRadiusFactor", mStrokeWidthFactor);
            material.set("showAlpha", 1.f);

            mThirdLayerAlpha = mCurrentThirdLayerAlpha - (mCurrentThirdLayerAlpha - 0.f) * percent;
            material.set("thirdLayerAlpha", mThirdLayerAlpha);

            mDefaultAmplitude = mCurrentDefaultAmplitude - (mCurrentDefaultAmplitude - 0.5f) * percent;
            mParticleAlpha = mCurrentParticleAlpha - (mCurrentParticleAlpha - 1.f) * percent;
            // 粒子效果变化
            material.set("particleLayerAlpha", mParticleAlpha);
        } else if (mLastStatus == GlobalLightStatus.HANDREPLACE_STATUS) {
            // 调整粒子效果
            mParticleAlpha = mCurrentParticleAlpha - (mCurrentParticleAlpha - 1.f) * percent;
            material.set("particleLayerAlpha", mParticleAlpha);
            float factor = mCurrentFlowingLightStrokeWidthFactor - (mCurrentFlowingLightStrokeWidthFactor - 0f) * percent;
            mFlowingLightStrokeWidthFactor = factor;
            material.set("uFlowingLightStrokeWidthFactor", mFlowingLightStrokeWidthFactor);

            mStrokeWidthFactor = mCurrentStrokeWidthFactor - (mCurrentStrokeWidthFactor - mLoadingingStatusStrokeWidthFactor) * percent;
            material.set("blurRadiusFactor", mStrokeWidthFactor);
        } else {
            // From listening or wake-up, voice and third layer fade to 0, the ripple settles at
            // 0.5 and saturation returns to normal.
            mDefaultAmplitude = mCurrentDefaultAmplitude - (mCurrentDefaultAmplitude - 0.5f) * percent;
            mAmplitude = mCurrentAmplitude - mCurrentAmplitude * percent;
            if (mIsHdr) {
                mSaturation = mCurrentSaturation - (mCurrentSaturation - (mBaseLineSaturation - 1.0f + NORMAL_SATURATION)) * percent;
            } else {
                mSaturation = mBaseLineSaturation;
            }
            material.set("uSaturation", mSaturation);
            mStrokeWidthFactor = mCurrentStrokeWidthFactor - (mCurrentStrokeWidthFactor - mLoadingingStatusStrokeWidthFactor) * percent;
            material.set("blurRadiusFactor", mStrokeWidthFactor);
            mThirdLayerAlpha = mCurrentThirdLayerAlpha - (mCurrentThirdLayerAlpha - 0.f) * percent;
            material.set("thirdLayerAlpha", mThirdLayerAlpha);
            material.set("sweepLightAlpha", 0.f);
            material.set("bottomRaiseAlpha", 1.0f);
        }

        if (mIsHdr) {
            mHdrValue = mCurrentHDRValue - (mCurrentHDRValue - (mBaseLineBrightness - 1.0f + LOADING_STATUS_HDR)) * percent;
        } else {
            mHdrValue = mBaseLineBrightness;
        }
        mGlobalEffectNode.setHdrValue(mHdrValue);
        mBackgroundAlpha = mCurrentBackgroundAlpha - (mCurrentBackgroundAlpha - 1.f) * percent;
        mGlobalColorMaskNode.getMaterial().set("u_alpha", mBackgroundAlpha);
    }

    /**
     * Begins the fade-out. Live values are copied as blend origins and the disappear animator is
     * started, and the frame callback finishes the exit once the duration has passed.
     */
    public void startDisappearStatus() {
        LogUtils.i(TAG, "startDisappearStatus current time: " + mCurrentTime);
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG, "Unsupported ROM version!");
            return;
        }

        if (mCurrentStatus == GlobalLightStatus.DISAPPEAR_STATUS) {
            LogUtils.i(TAG, "currentStatus is DISAPPEAR_STATUS!");
            return;
        }

        mIsUseAmplitude = false;
        mCurrentAmplitude = mAmplitude;
        mLastStatus = mCurrentStatus;
        mCurrentStatus = GlobalLightStatus.DISAPPEAR_STATUS;
        mDisappearStartTime = mCurrentTime;
        mCurrentStrokeWidthFactor = mStrokeWidthFactor;

        mCurrentThirdLayerAlpha = mThirdLayerAlpha;
        mCurrentParticleAlpha = mParticleAlpha;
        mCurrentFlowingLightStrokeWidthFactor = mFlowingLightStrokeWidthFactor;
        mCurrentSaturation = mSaturation;

        mCurrentBackgroundAlpha = mBackgroundAlpha;

        // Only a disappear that interrupts wake-up fades the sweep light, because other states
        // have already cleared it.
        if (mLastStatus == GlobalLightStatus.WAKEUP_STATUS) {
            mCurrentWakeupFillAlpha = mWakeupFillAlpha;
        } else {
            mCurrentWakeupFillAlpha = 0f;
        }
        // 添加退场动画播放
        if (mDisappearAnimator != null && !mDisappearAnimator.isRunning()) {
            mDisappearAnimator.start();
        }

        if (mVoiceAmplitudeAnimator != null) {
            mVoiceAmplitudeAnimator.cancel();
        }
    }

    /**
     * Shortens the fade to 35 ms when a disappear is not already running. The frame callback
     * restores 600 ms when this disappear finishes.
     */
    public void startDisappearImmediately() {
        if (mCurrentStatus != GlobalLightStatus.DISAPPEAR_STATUS) {
            mDisappearTransitionDuration = 35.0f;
            mDisappearAnimator.setDuration((long) mDisappearTransitionDuration);
        }
        startDisappearStatus();
    }

    /**
     * Fades every layer linearly with the spring progress: blur, third layer, voice, sweep,
     * particles, flowing light and mask reach 0, and saturation returns to normal.
     */
    private void runDisappear(final Material material, float percent) {
        mStrokeWidthFactor = (1.f - percent) * mCurrentStrokeWidthFactor;
        material.set("blurRadiusFactor", mStrokeWidthFactor);

        mThirdLayerAlpha = mCurrentThirdLayerAlpha - (mCurrentThirdLayerAlpha - 0.f) * percent;
        material.set("thirdLayerAlpha", mThirdLayerAlpha);

        mAmplitude = mCurrentAmplitude - mCurrentAmplitude * percent;

        mWakeupFillAlpha = mCurrentWakeupFillAlpha - (mCurrentWakeupFillAlpha - 0.f) * percent;
        material.set("sweepLightAlpha", mWakeupFillAlpha);

        mParticleAlpha = mCurrentParticleAlpha - (mCurrentParticleAlpha - 0.f) * percent;
        material.set("particleLayerAlpha", mParticleAlpha);

        mFlowingLightStrokeWidthFactor = mCurrentFlowingLightStrokeWidthFactor - (mCurrentFlowingLightStrokeWidthFactor - 0f) * percent;
        material.set("uFlowingLightStrokeWidthFactor", mFlowingLightStrokeWidthFactor);

        if (mIsHdr) {
            mSaturation = mCurrentSaturation - (mCurrentSaturation - (mBaseLineSaturation - 1.0f + NORMAL_SATURATION)) * percent;
        } else {
            mSaturation = mBaseLineSaturation;
        }
        material.set("uSaturation", mSaturation);

        mBackgroundAlpha = mCurrentBackgroundAlpha - (mCurrentBackgroundAlpha - 0.f) * percent;
        mGlobalColorMaskNode.getMaterial().set("u_alpha", mBackgroundAlpha);
    }

    /**
     * Starts hand replacement. From a disappeared or backgrounded state it replays from 1500 ms
     * with particles hidden, otherwise it blends from the live values. It needs onInit to have
     * run.
     */
    public void startHandReplacingStatus() {
        LogUtils.i(TAG, "startHandReplacingStatus mLastStatus: " + mLastStatus + "  current time: " + mCurrentTime);
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG, "Unsupported ROM version!");
            return;
        }

        if (mCurrentStatus == GlobalLightStatus.HANDREPLACE_STATUS) {
            LogUtils.i(TAG, "currentStatus is HANDREPLACE_STATUS!");
            return;
        }
        // 判断一下是否需要从退场切换
        Material material = mGlobalEffectNode.getMaterial();
        if (mLastStatus == GlobalLightStatus.DISAPPEAR_STATUS || mLastStatus == GlobalLightStatus.TOTHEBACKGROUND_STATUS) {
            parameterReset();
            mListenStatusStartTime = WAKE_UP_TIME;
            mCurrentTime = (int) mListenStatusStartTime;
            mLastTime = mListenStatusStartTime;
            if (mIsHdr) {
                mSaturation = mBaseLineSaturation - 1.0f + NORMAL_SATURATION;
                mHdrValue = mBaseLineBrightness - 1.0f + LOADING_STATUS_HDR;
            } else {
                mSaturation = mBaseLineSaturation;
                mHdrValue = mBaseLineBrightness;
            }
            mGlobalEffectNode.setHdrValue(mHdrValue);
            play();
            mParticleAlpha = 0.0f;
            material.set("particleLayerAlpha", 0.f);
            // Restores the background geometry flag so the shader starts from the shape left by
            // the move to the background.
            if (mLastStatus == GlobalLightStatus.TOTHEBACKGROUND_STATUS) {
                material.set("isToBackground", 1.f);
            }
            mIsWakeup = true;
        }

        setFPS(30);

        mIsUseAmplitude = false;
        mCurrentDefaultAmplitude = mDefaultAmplitude;
        mCurrentStrokeWidthFactor = mStrokeWidthFactor;
        mCurrentStatus = GlobalLightStatus.HANDREPLACE_STATUS;
        mHandReplaceStartTime = mCurrentTime;

        mCurrentHDRValue = mHdrValue;
        mCurrentParticleAlpha = mParticleAlpha;

        mCurrentAmplitude = mAmplitude;
        mCurrentBackgroundAlpha = mBackgroundAlpha;

        mCurrentSaturation = mSaturation;
        mCurrentFlowingLightStrokeWidthFactor = mFlowingLightStrokeWidthFactor;
        if (mVoiceAmplitudeAnimator != null) {
            mVoiceAmplitudeAnimator.cancel();
        }

        boolean isUsePlate = true;
        if (mLastStatus == GlobalLightStatus.DISAPPEAR_STATUS) {
            isUsePlate = false;
        }
        mGlobalEffectNode.setColorPlateId(102, isUsePlate);
    }

    // percent为过渡开始后经过的毫秒数
    private void runHandReplace(final Material material, float percent)  {
        if(mLastStatus == GlobalLightStatus.DISAPPEAR_STATUS) {
            mStrokeWidthFactor = percent / mHandReplaceAppearTransitionDuration * mLoadingingStatusStrokeWidthFactor;
            material.set("blurRadiusFactor", mStrokeWidthFactor);
            material.set("showAlpha", 1.f);
            mDefaultAmplitude = 0.5f;
        } else {
            if (percent < 200f) {
                float per_percent = percent / 200f;
                mParticleAlpha = mCurrentParticleAlpha - (mCurrentParticleAlpha - 0.f) * per_percent;
                material.set("particleLayerAlpha", mParticleAlpha);
                mAmplitude = mCurrentAmplitude - mCurrentAmplitude * per_percent;
                mDefaultAmplitude = mCurrentDefaultAmplitude - (mCurrentDefaultAmplitude - 0.5f) * per_percent;
            }
        }

        // 调整hdr
        if (percent < 600f) {
           float per_percent = percent / 600f;
           if (mIsHdr) {
               mHdrValue = mCurrentHDRValue - (mCurrentHDRValue - (mBaseLineBrightness - 1.0f + LOADING_STATUS_HDR)) * per_percent;
           } else {
               mHdrValue = mBaseLineBrightness;
           }
           mGlobalEffectNode.setHdrValue(mHdrValue);
           mBackgroundAlpha = mCurrentBackgroundAlpha - (mCurrentBackgroundAlpha - 0.f) * percent / 600f;
           mGlobalColorMaskNode.getMaterial().set("u_alpha", mBackgroundAlpha);
           // 流动光环
           mFlowingLightStrokeWidthFactor = mCurrentFlowingLightStrokeWidthFactor - (mCurrentFlowingLightStrokeWidthFactor - 1.f) * per_percent;
           material.set("uFlowingLightStrokeWidthFactor", mFlowingLightStrokeWidthFactor);
        }
    }

    /**
     * Moves to the background from the current look. The blend origins are taken and the shader's
     * background flag is raised, and a repeated call is ignored.
     */
    public void startHandReplacingToBackground() {
        LogUtils.i(TAG, "handReplacingToBackground  current time: " + mCurrentTime);
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG, "Unsupported ROM version!");
            return;
        }

        if (mCurrentStatus == GlobalLightStatus.TOTHEBACKGROUND_STATUS) {
            LogUtils.i(TAG, "currentStatus is TOTHEBACKGROUND_STATUS!");
            return;
        }

        mIsUseAmplitude = false;

        mCurrentStrokeWidthFactor = mStrokeWidthFactor;
        mCurrentDefaultAmplitude = mDefaultAmplitude;

        mCurrentFlowingLightStrokeWidthFactor = mFlowingLightStrokeWidthFactor;
        mCurrentStatus = GlobalLightStatus.TOTHEBACKGROUND_STATUS;
        mToTheBackgroundStartTime = mCurrentTime;
        if (mGlobalEffectNode != null) {
            Material material = mGlobalEffectNode.getMaterial();
            material.set("isToBackground", 1.f);
        }
    }

    /**
     * Shrinks the glow into a circle whose centre moves from y 752 to 16.13 while its diameter
     * goes from 4284.85 to 0. Design values are scaled and halved before they reach the shader.
     */
    private void runToTheBackground(final Material material, float percent) {
        float curPosP = 540f;
        float curPosQ = 752f - 735.87f * mToBackgroundPosInterpolator.getInterpolation(percent);
        float curWidth = 4284.85f - 4284.85f * mToBackgroundSizeInterpolator.getInterpolation(percent);
        float curHeight = curWidth;
        material.set("uToBackgroundParam", curPosP * mScaleFactor, curPosQ * mScaleFactor, curWidth * mScaleFactor / 2.f, curHeight * mScaleFactor / 2.f);

        float curEdgeFactor = 0f;
        float curTime = percent * mToTheBackgroundTransitionDuration;
        // During the first 500 ms the edge shifts by up to 34.3, the ripple falls to 0, the blur
        // factor moves to 1.5 and the edge blur rises to 0.1.
        if (curTime < 500) {
            float edge_percent = curTime / 500f;
            material.set("edgeMoveParam",0f, mScaleFactor * 34.3f * edge_percent);
            mDefaultAmplitude = mCurrentDefaultAmplitude - mCurrentDefaultAmplitude * edge_percent;
            curEdgeFactor = mBringToFrontStrokeFactorInterpolator.getInterpolation(edge_percent);
            mStrokeWidthFactor = mCurrentStrokeWidthFactor - (mCurrentStrokeWidthFactor - 1.5f) * curEdgeFactor;
            material.set("blurRadiusFactor", mStrokeWidthFactor);
            material.set("uEdgeBlurFactor", curEdgeFactor / 10.f);
            // From 117 ms to 500 ms two light balls slide in from x -607.39 and 1773.67 to the
            // centre at 540, shrinking from 591.43x282.86 to 76.97x121.2.
            if(curTime >= 117) {
                float lightBallPercent = mLightBallInterpolator.getInterpolation((curTime - 117f) / 383);
                float posP = -607.39f + 1147.39f * lightBallPercent;
                float posQ = 0f + 0f * lightBallPercent;
                float width = 591.43f - (591.43f - 76.97f) * lightBallPercent;
                float height = 282.86f - (282.86f - 121.2f) * lightBallPercent;
                material.set("uLeftLightPosAndSize", posP * mScaleFactor, posQ * mScaleFactor, width * mScaleFactor / 2.f, height * mScaleFactor / 2.f);

                posP = 1773.67f - (1773.67f - 540f) * lightBallPercent;
                posQ = 0 + 0 * lightBallPercent;
                width = 591.43f - (591.43f - 76.97f) * lightBallPercent;
                height = 282.86f - (282.86f - 121.2f) * lightBallPercent;
                material.set("uRightLightPosAndSize", posP * mScaleFactor, posQ * mScaleFactor, width * mScaleFactor / 2.f, height * mScaleFactor / 2.f);
            }
        }
        if (curTime < 600) {
            float per_percent = curTime / 600f;
            mFlowingLightStrokeWidthFactor = mCurrentFlowingLightStrokeWidthFactor - (mCurrentFlowingLightStrokeWidthFactor - 0f) * per_percent;
            material.set("uFlowingLightStrokeWidthFactor", mFlowingLightStrokeWidthFactor);
        }
    }

    /**
     * Replays the reverse of the background move from 1500 ms. Any next status other than hand
     * replacement leads into loading, and both targets' start times share this instant.
     */
    public void startBringToFront(GlobalLightStatus nextStatus) {
        LogUtils.d(TAG, "startBringToFront " + mCurrentTime);
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG, "Unsupported ROM version!");
            return;
        }

        if (mCurrentStatus == GlobalLightStatus.BRINGTOFRONT_STATUS) {
            LogUtils.i(TAG, "currentStatus is BRINGTOFRONT_STATUS!");
            return;
        }
        Material material = mGlobalEffectNode.getMaterial();

        // 重置为监听状态后播放
        parameterReset();
        mListenStatusStartTime = WAKE_UP_TIME;
        mCurrentTime = (int) mListenStatusStartTime;
        mLastTime = mListenStatusStartTime;
        if (mIsHdr) {
            mHdrValue = mBaseLineBrightness - 1.0f + LOADING_STATUS_HDR;
        } else {
            mHdrValue = mBaseLineBrightness;
        }
        mGlobalEffectNode.setHdrValue(mHdrValue);
        play();
        // 将开始动画显示
        material.set("isToBackground", 1.f);
        mIsUseAmplitude = false;
        mCurrentStatus = GlobalLightStatus.BRINGTOFRONT_STATUS;
        mBringToFrontStartTime = mCurrentTime;
        mIsWakeup = true;
        // 饱和度设置
        if (mIsHdr) {
            mSaturation = mBaseLineSaturation - 1.0f + NORMAL_SATURATION;
        } else {
            mSaturation = mBaseLineSaturation;
        }
        material.set("uSaturation", mSaturation);

        setFPS(30);

        // Before hand replacement, particles and the mask start hidden and the flowing light
        // starts from 0.
        if (nextStatus == GlobalLightStatus.HANDREPLACE_STATUS) {
            mParticleAlpha = 0.0f;
            material.set("particleLayerAlpha", 0.f);

            mBackgroundAlpha = 0f;
            mGlobalColorMaskNode.getMaterial().set("u_alpha", mBackgroundAlpha);
            // 下一步隔空手势
            mCurrentDefaultAmplitude = mDefaultAmplitude;
            mCurrentStrokeWidthFactor = mStrokeWidthFactor;
            mNextStatus = GlobalLightStatus.HANDREPLACE_STATUS;
            mHandReplaceStartTime = mCurrentTime;

            mCurrentHDRValue = mHdrValue;
            mCurrentParticleAlpha = mParticleAlpha;

            mCurrentAmplitude = mAmplitude;
            mFlowingLightStrokeWidthFactor = 0f;
            mCurrentFlowingLightStrokeWidthFactor = 0;
            boolean usePlate = true;
            if (mLastStatus == GlobalLightStatus.DISAPPEAR_STATUS) {
                usePlate = false;
            }
            mGlobalEffectNode.setColorPlateId(102, usePlate);
        } else {
            // 进入加载状态后播放
            mCurrentDefaultAmplitude = mDefaultAmplitude;
            mCurrentAmplitude = mAmplitude;
            mCurrentStrokeWidthFactor = mStrokeWidthFactor;

            mNextStatus = GlobalLightStatus.LOADING_STATUS;

            mCurrentThirdLayerAlpha = mThirdLayerAlpha;
            mCurrentParticleAlpha = mParticleAlpha;

            mLoadingStartTime = mCurrentTime;


            mCurrentHDRValue = mHdrValue;
            mCurrentBackgroundAlpha = mBackgroundAlpha;

            if (mGlobalEffectNode != null) {
                mGlobalEffectNode.setParticleParam(0f);
                mGlobalEffectNode.setColorPlateId(101, false);
                mGlobalEffectNode.setParticleLifetime(3f);
                mGlobalEffectNode.setParticleSpeed(20.f);
                mGlobalEffectNode.setParticleEmitterLooping(true);
            }
            if (mGlobalColorMaskNode != null) {
                mGlobalColorMaskNode.setVisible(true);
            }
        }
    }

    /**
     * Reverses runToTheBackground: the circle centre moves from y 96 to 752 and the diameter grows
     * to 4284.85, with edge shift, ripple and blur unwinding over 500 ms.
     */
    private void runBringToFront(Material material, float percent) {
        material.set("showAlpha", 1.f);
        mDefaultAmplitude = 0.5f;

        float curPosP = 540f;
        float curPosQ = 96.f + 656.f * mBringToFrontInterpolator.getInterpolation(percent);
        float curWidth = 4284.85f * mBringToFrontInterpolator.getInterpolation(percent);
        float curHeight = curWidth;
        material.set("uToBackgroundParam", curPosP * mScaleFactor, curPosQ * mScaleFactor, curWidth * mScaleFactor / 2.f, curHeight * mScaleFactor / 2.f);

        float curEdgeFactor = 0f;
        float curTime = percent * mBringToFrontTransitionDuration;
        if (curTime < 500) {
            float edge_percent = curTime / 500f;
            material.set("edgeMoveParam", 0f, (34.3f - edge_percent * 34.3f) * mScaleFactor);
            // Overrides the 0.5 set at the top for the first 500 ms, rising linearly: at 250 ms it
            // is 0.25.
            mDefaultAmplitude = 0.0f - (-0.5f) * edge_percent;
            curEdgeFactor = mBringToFrontStrokeFactorInterpolator.getInterpolation(edge_percent);
            mStrokeWidthFactor = 1.5f - (1.5f - mLoadingingStatusStrokeWidthFactor) *  curEdgeFactor ;
            material.set("blurRadiusFactor", mStrokeWidthFactor);
            material.set("uEdgeBlurFactor", (1 - curEdgeFactor) / 10.f);
        }
        if (curTime >= 117) {
            // Runs the light-ball path backwards: at 117 ms the balls sit together at the centre,
            // by 500 ms they are back at their outer positions, and the clamped easing holds them
            // there.
            float lightBallPercent = mLightBallInterpolator.getInterpolation(1.f - (curTime - 117f) / 383);
            float posP = -607.39f + 1147.39f * lightBallPercent;
            float posQ = 0f + 0f * lightBallPercent;
            float width = 591.43f - (591.43f - 76.97f) * lightBallPercent;
            float height = 282.86f - (282.86f - 121.2f) * lightBallPercent;
            material.set("uLeftLightPosAndSize", posP * mScaleFactor, posQ * mScaleFactor, width * mScaleFactor / 2.f, height * mScaleFactor / 2.f);

            posP = 1773.67f - (1773.67f - 540f) * lightBallPercent;
            posQ = 0 + 0f * lightBallPercent;
            width = 591.43f - (591.43f - 76.97f) * lightBallPercent;
            height = 282.86f - (282.86f - 121.2f) * lightBallPercent;
            material.set("uRightLightPosAndSize", posP * mScaleFactor, posQ * mScaleFactor, width * mScaleFactor / 2.f, height * mScaleFactor / 2.f);
        }

        // Over the first 600 ms, either the flowing light rises to 1 for hand replacement, or the
        // mask fades in for loading.
        if (curTime < 600) {
            if (mNextStatus == GlobalLightStatus.HANDREPLACE_STATUS) {
                float per_percent = curTime / 600f;
                mFlowingLightStrokeWidthFactor = mCurrentFlowingLightStrokeWidthFactor - (mCurrentFlowingLightStrokeWidthFactor - 1.f) * per_percent;
                material.set("uFlowingLightStrokeWidthFactor", mFlowingLightStrokeWidthFactor);
            } else {
                float per_percent = curTime / 600f;
                mBackgroundAlpha = mCurrentBackgroundAlpha - (mCurrentBackgroundAlpha - 1.f) * per_percent;
                mGlobalColorMaskNode.getMaterial().set("u_alpha", mBackgroundAlpha);
                material.set("bottomRaiseAlpha", 1.0f);
            }
        }
    }

    public void setHdrValue(float hdrValue) {
    }

    /**
     * Baselines feed the brightness and saturation formulas from the next blend or state start
     * onward.
     */
    public void setBaseLineBrightness(float value) {
        mBaseLineBrightness = value;
    }

    public void setBaseLineSaturation(float value) {
        mBaseLineSaturation = value;
    }

    //背景遮罩相关
    private float mBackgroundMaskAlpha = 0.3f;
    private float mBackgroundMaskRed = 0f;
    private float mBackgroundMaskGreen = 0f;
    private float mBackgroundMaskBlue = 0f;

    public void setBackgroundColor(float red, float green, float blue, float alpha) {
        mBackgroundMaskAlpha = alpha;
        mBackgroundMaskRed = red;
        mBackgroundMaskGreen = green;
        mBackgroundMaskBlue = blue;
        if (mGlobalColorMaskNode != null) {
            mGlobalColorMaskNode.setBackgroundColor(red, green, blue, alpha);
        }
    }

    /**
     * Returns the shared values to their defaults and the clock to 0. Callers that continue from
     * the end of wake-up move mCurrentTime and mLastTime afterwards.
     */
    private void parameterReset() {
        if (mGlobalEffectNode != null) {
            Material material = mGlobalEffectNode.getMaterial();
            // 主节点状态重置
            mStrokeWidthFactor = mNoVoiceStrokeWidthFactor;
            material.set("blurRadiusFactor", mStrokeWidthFactor);
        }

        mDefaultAmplitude = 0.5f;
        mLastTime = 0.f;
        mCurrentTime = 0;
        mParticleAlpha = 0.f;
        mFlowingLightStrokeWidthFactor = 0f;
    }

    /**
     * Stops the render animation and hands super.stop a task that clears particles and stops the
     * SurfaceFlinger warp when warp is enabled.
     */
    @Override
    public void stop(){
        LogUtils.d(TAG, "stop current time: " + mCurrentTime);
        super.stop(() -> {
            if (mGlobalEffectNode != null) {
                mGlobalEffectNode.resetParticle();
            }
            if (mIsWarp) {
                stopSFAnim();
            }
        });
    }


    /**
     * Holds a single listener, so each call replaces the previous one.
     */
    public void addAnimCallback(GlobalLightAnimCallBack callBack) {
        this.mCallBack = callBack;
    }

    public void removeAnimCallback() {
        mCallBack = null;
    }

    /**
     * Stores an override radius that onInit and onResize prefer. It reaches the shader here only
     * in scale mode, scaled by render size and density as in onResize.
     */
    public void setCornerRadius(float cornerRadius) {
        mSetCornerRadius = cornerRadius;
        mIsSetCornerRadius = true;
        mIsCarVirtualScreen = ScreenUtils.isCarVirtualScreen((Context) mContext);
        Display mCurDisplay = ScreenUtils.getCurrentDisplay((Context) mContext);
        if (mGlobalEffectNode == null) {
            LogUtils.d(TAG, "setCornerRadius: mGlobalEffectNode is null");
            return;
        }
        Material material = mGlobalEffectNode.getMaterial();
        if (mIsScaleMode) {
            float densityScale = 3.0f;
            // Car virtual screens refresh density and real size from the current display. Other
            // screens assume density 3.
            if (mIsCarVirtualScreen && mCurDisplay != null) {
                DisplayMetrics dm = new DisplayMetrics();
                mCurDisplay.getMetrics(dm);
                densityScale = dm.density;
                Point size = new Point();
                mCurDisplay.getRealSize(size);
                mScreenWidth = size.x;
                mScreenHeight = size.y;
                LogUtils.d(TAG, "Density Scale: " + densityScale);
            }
            float scale = 1.f;
            // When no display size is known the scale stays 1, which avoids dividing by zero.
            if (mScreenWidth != 0 || mScreenHeight != 0) {
                scale = (float) Math.max(mWidth, mHeight) / Math.max(mScreenWidth, mScreenHeight) * 3.f / densityScale;
            }
            LogUtils.d(TAG, "cornerRadius: " + mSetCornerRadius * scale);
            material.set("cornerRadius", mSetCornerRadius * scale);
        }
    }
    /**
     * Sends numeric debug ids to their handlers and ignores unknown ids.
     */
    public void debug(int debugId, Object... args) {
        switch (debugId) {
            case 4001:
                debugSurfaceLightBlurRadius(args);
                break;
            case 4006:
                debugSurfaceLightAlpha(args);
                break;
            case 4011:
                debugSurfaceLightHdr(args);
                break;
            case 4012:
                debugSurfaceLightBrightness(args);
                break;
            case 4013:
                debugSurfaceLightSaturation(args);
                break;
            case 4003:
                debugSurfaceLightBallBgColor(args);
                break;
            case 4007:
                debugSurfaceLightAddBallConfig(args);
                break;
            case 4002:
                debugSurfaceLightBallColor(args);
                break;
            default:
                break;
        }
    }
    private void debugSurfaceLightBlurRadius(Object... args) {
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.debugSurfaceLightBlurRadius(args);
        }
    }
    private void debugSurfaceLightAlpha(Object... args) {
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.debugSurfaceLightAlpha(args);
        }
    }
    private void debugSurfaceLightHdr(Object... args) {
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.debugSurfaceLightHdr(args);
        }
    }

    /**
     * args must have at least one element that is a Float, or the cast and index fail. The value
     * replaces the baseline used by later brightness formulas.
     */
    private void debugSurfaceLightBrightness(Object... args) {
        float hdr = (float)args[0];
        mBaseLineBrightness = hdr;
    }

    /**
     * Same contract as the brightness hook, but for the saturation baseline.
     */
    private void debugSurfaceLightSaturation(Object... args) {
        float hdr = (float)args[0];
        mBaseLineSaturation = hdr;
    }
    private void debugSurfaceLightBallBgColor(Object... args) {
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.debugSurfaceLightBallBgColor(args);
        }
    }
    private void debugSurfaceLightAddBallConfig(Object... args) {
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.debugSurfaceLightAddBallConfig(args);
        }
    }
    private void debugSurfaceLightBallColor(Object... args) {
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.debugSurfaceLightBallColor(args);
        }
    }

}
