/*
 * Draws a full-screen recognition light effect on a GL scene and keeps a system-side mesh-warp
 * animation in step with it through SFSystemEffectControl. onInit builds the single render node
 * and registers the animation groups. A caller then moves through playWakeUpAnim (a ripple
 * spreading from a press point), playLoadingAnim (an open-ended time loop) and then playStopAnim
 * or playInterruptAnim (a fade-out). mCurrentStatus is shared by these methods and the animation
 * callbacks. It decides whether the wake-up notice is still posted and whether a running loop must
 * be stopped first. A bitmap or first-frame callback handed in before onInit is held and passed to
 * the node once onInit creates it.
 */
package com.vivo.systemlighteffect.recognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.torviria.animation.interpolator.SpringInterpolator;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.gleffect.BaseGLEffect;
import com.vivo.fastrenderengine.glrender.GLRenderView;
import com.vivo.fastrenderengine.glrender.Material;
import com.vivo.fastrenderengine.glrender.NodeConfig;
import com.vivo.fastrenderengine.glrender.Texture2D;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.GLUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.PathWrap;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.bean.MeshWarpData;
import com.vivo.systemlighteffect.sdk.SFSystemEffectControl;
import com.vivo.systemlighteffect.utils.ScreenRotationHelper;

import java.util.HashMap;

public class RecognitionEffect extends BaseGLEffect {
    private static final String TAG = "RecognitionEffect";
    private static final boolean LOG_DEBUG = false;
    /**
     * Start offset passed as the first Animation argument to each of the three wake-up animations,
     * while the stop and interrupt animations pass 0.
     */
    private static final int DURATION_WAKEUP_DELAY = 45;
    /**
     * Length of the mesh-warp wake-up animation, 200 longer than DURATION_TIME, so the system warp
     * runs on after the ripple has reached its end values.
     */
    private static final int DURATION_TIME_MESH_WARP = 2500;
    private static final int DURATION_TIME = 2300;
    /**
     * ANIM_ID_WAKEUP is registered three times in onInit, so play(ANIM_ID_WAKEUP) drives the mesh
     * warp, the ripple and the alpha fade under one id.
     */
    private static final int ANIM_ID_WAKEUP = 1;
    private static final int ANIM_ID_LOADING = 2;
    private static final int ANIM_ID_INTERRUPT = 3;
    private static final int ANIM_ID_STOP = 4;
    /**
     * Length of the loading animation; its update sets time = v * MAX_ANIMATION_TIME, so the
     * shader time grows linearly over the whole run.
     */
    private static final int MAX_ANIMATION_TIME = 6000000;
    private GLRenderView mGLRenderView;
    /**
     * Set by each play method before its animation starts; the wake-up update reads it to stop
     * posting onAnimWakeupEnd, and stop/interrupt read it to stop the loading loop first.
     */
    private EffectStatus mCurrentStatus = EffectStatus.STATUS_WAKEUP;
    private EffectStatus mLastStatus = EffectStatus.STATUS_WAKEUP;
    /**
     * Read in onResize; at 90 and 270 the mesh mapping swaps the x and y axes of the press point.
     */
    private int mScreenDegree = 0;
    private float mCurrentTime = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Mesh transform recomputed each wake-up frame from the press point and view size, then sent
     * to the system effect.
     */
    private float mMeshTranslateX = 0;
    private float mMeshTranslateY = 0;
    private float mMeshScaleX = 0;
    private float mMeshScaleY = 0;
    private float mBaseLineBrightness = 1.0f;
    private CallBack mCallBack;

    private RecognitionRenderNode mRecognitionEffectNode;
    /**
     * Press point in the same units as mWidth and mHeight, since the mesh mapping divides it by
     * them to get a 0..1 fraction.
     */
    private PointF mLongPressCenter = new PointF(0, 0);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private float mColorDiffuseAlphaMin = 0.15f;//HDRColorDiffuseAlpha
    private float mColorDiffuseAlphaMax = 0.2f;//HDRColorDiffuseAlpha
    private MeshWarpData mMeshWarpData;
    /**
     * True from the mesh-warp start callback until stopSFAnim runs, so the teardown calls to the
     * system effect are sent at most once per run.
     */
    private boolean mIsSFAnimPlaying;
    /**
     * Ripple and blur edge range; the wake-up ripple interpolates from min to max, and debug key
     * 9004 can change the max.
     */
    private final float mColorAndBlurEdgeMin = 42.0f;
    private float mColorAndBlurEdgeMax = 765.0f;
    /**
     * Highlight mask edge range, interpolated the same way; debug key 9005 can change the max.
     */
    private final float mHLEdgeMin = 42.0f;
    private float mHLEdgeMax = 594.0f;
    private float mOffsetStrength = 1.02f;
    /**
     * Once wake-up progress reaches this value, onAnimWakeupEnd is posted on every update frame
     * until mCurrentStatus leaves STATUS_WAKEUP.
     */
    private float mWakeupInterruptProgress = 0.89f; // 允许打断的进度点 [0,1]
    private boolean mIsFoldInnerScreen = false;
    /**
     * Holds a callback given before onInit; onInit passes it to the node and clears this field.
     */
    private RecognitionRenderNode.FirstFrameCallback mFirstFrameCallback = null;

    private Bitmap mBgBitmap = null;

    /**
     * The context is typed Object; fold state is read only when it is an Android Context,
     * otherwise it stays false until onResize sets it.
     */
    public RecognitionEffect(Object context) {
        super(context, "");
        if(context instanceof Context){
            mIsFoldInnerScreen = ScreenUtils.isInnerScreenByFoldable(((Context)context).getResources().getConfiguration());
        }
    }

    @Override
    public void onInit() {
        LogUtils.d(TAG, "onInit <------");
        super.onInit();
        // Clears to fully transparent black so only the effect's own pixels show.
        GLUtils.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        String fragmentShader = FileUtils.read(new PathWrap(mContext, R.raw.recognition_effect));

        // Node design size is 1080x2400; the vertex shader flips the texture V coordinate. The
        // material carries a time value, two framebuffer textures and a brightness factor.
        NodeConfig textureNodeConfig = new NodeConfig(1, "recognition_effect", 1080f, 2400f,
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
                fragmentShader,
                new NodeConfig.MaterialProperty[]{
                        new NodeConfig.MaterialProperty("time", "float", 0.0f),
                        new NodeConfig.MaterialProperty("colorDiffusion", "fbo", new Texture2D(0)),
                        new NodeConfig.MaterialProperty("colorDiffusionBlur", "fbo", new Texture2D(0)),
                        new NodeConfig.MaterialProperty("uBrightness", "float", 1.0f)
        });
        setFPS(60);
        mRecognitionEffectNode = new RecognitionRenderNode(mContext, textureNodeConfig, mIsFoldInnerScreen);
        mScene.addNode(mRecognitionEffectNode);
        // Passes on any bitmap buffered before init; with none buffered, setBgBitmap returns early
        // and logs an error.
        setBgBitmap(mBgBitmap);
        if(mFirstFrameCallback != null){
            mRecognitionEffectNode.setFirstFrameCallback(mFirstFrameCallback);
            mFirstFrameCallback = null;
        }
        Material material = mRecognitionEffectNode.getMaterial();
        material.set("time", 0.0f);
        // Loading loop: writes the time value both to the material and to the node so both see the
        // same clock.
        addAnimation(ANIM_ID_LOADING, new Animation(0, MAX_ANIMATION_TIME, v -> {
            mCurrentTime = v * MAX_ANIMATION_TIME;
            material.set("time", mCurrentTime);
            mRecognitionEffectNode.setTime(mCurrentTime);
        }));

        // System mesh-warp part of the wake-up. The start callback first sends a disabled
        // parameter set, then marks the warp as playing so stopSFAnim will tear it down.
        addAnimation(ANIM_ID_WAKEUP, new Animation(DURATION_WAKEUP_DELAY, DURATION_TIME_MESH_WARP, new LinearInterpolator(), new Animation.StartCallback() {
            @Override
            public void onStart() {
                SFSystemEffectControl.getInstance().setSystemLightParams(0, 0.0f, 0.0f,
                        0.0f, 0.0f, 0.0f, false, mGLRenderView);
                mIsSFAnimPlaying = true;
            }
        }, new Animation.UpdateCallback() {
            @Override
            public void onUpdate(float value) {
                // Shares mCurrentTime with the loading loop, scaling wake-up progress onto the
                // 0..2300 range.
                mCurrentTime = DURATION_TIME * value;
                // Reference width for the scale: 2200 on a foldable's inner screen, 1080
                // otherwise.
                float screenWidth = mIsFoldInnerScreen ? 2200.0f : 1080.0f;
                if (mScreenDegree == 90) {
                    mMeshTranslateX = -mLongPressCenter.y / mHeight;
                    mMeshTranslateY = -1f + mLongPressCenter.x / mWidth;
                    mMeshScaleX = mHeight / screenWidth;
                    mMeshScaleY = mHeight / screenWidth - 1e-6f;
                } else if (mScreenDegree == 270) {
                    mMeshTranslateX = -1f + mLongPressCenter.y / mHeight;
                    mMeshTranslateY = -mLongPressCenter.x / mWidth;
                    mMeshScaleX = mHeight / screenWidth;
                    mMeshScaleY = mHeight / screenWidth - 1e-6f;
                } else {
                    // Unrotated case, e.g. width 1080 and press x 540: translateX = -1 + 540/1080
                    // = -0.5, and scaleX = 1080/1080 = 1 with scaleY just below 1. At 90 and 270
                    // the height is used instead and x and y trade places.
                    mMeshTranslateX = -1f + mLongPressCenter.x / mWidth;
                    mMeshTranslateY = -1f + mLongPressCenter.y / mHeight;
                    mMeshScaleX = mWidth / screenWidth;
                    mMeshScaleY = mWidth / screenWidth - 1e-6f;
                }
                SFSystemEffectControl.getInstance().setSystemLightParams(2, value, mMeshTranslateX,
                        mMeshTranslateY, mMeshScaleX, mMeshScaleY, true, mGLRenderView);
            }
        }, new Animation.EndCallback() {
            @Override
            public void onEnd() {
                stopSFAnim();
            }
        }));

        // Ripple part of the wake-up; the start callback resets every ripple, blur and highlight
        // parameter to its start value before the first frame.
        addAnimation(ANIM_ID_WAKEUP, new Animation(DURATION_WAKEUP_DELAY, DURATION_TIME, new PathInterpolator(0.16F, 0.31F, 0F, 1F),
                new Animation.StartCallback() {
                    @Override
                    public void onStart() {
                        if (mRecognitionEffectNode != null) {
                            mRecognitionEffectNode.setColorDiffusionRippleSize(0);
                            mRecognitionEffectNode.setColorDiffusionRippleEdge(mColorAndBlurEdgeMin);
                            mRecognitionEffectNode.setColorDiffusionExitAlpha(1.0f);
                            mRecognitionEffectNode.setHLOptical(0.73f);
                            mRecognitionEffectNode.setBlurMaskParam(mColorAndBlurEdgeMin, 0, 0.5f, 30.0f);
                            mRecognitionEffectNode.setHLMaskParam(mHLEdgeMin, 0, 1.0f, 13.0f);
                        }
                    }
                }, new Animation.UpdateCallback() {
            @Override
            public void onUpdate(float value) {
                // The notice is posted to the main looper rather than called here, so the caller's
                // callback runs on the main thread.
                if(value >= mWakeupInterruptProgress &&
                        mCurrentStatus == EffectStatus.STATUS_WAKEUP){
                    mHandler.post(() -> {
                        if(mCallBack != null){
                            LogUtils.d(TAG,"[onAnimWakeupEnd]");
                            mCallBack.onAnimWakeupEnd();
                        }
                    });
                }
                if (mRecognitionEffectNode != null) {
                    mRecognitionEffectNode.setColorDiffusionRippleSize(value);
                    // Linear blend on eased progress, e.g. value 0.5 gives edge 42 + (765 - 42) *
                    // 0.5 = 403.5, highlight edge 42 + 552 * 0.5 = 318, highlight width 13 + 63 *
                    // 0.5 = 44.5 and optical 0.365.
                    mRecognitionEffectNode.setColorDiffusionRippleEdge(mColorAndBlurEdgeMin + (mColorAndBlurEdgeMax - mColorAndBlurEdgeMin) * value);
                    mRecognitionEffectNode.setHLOptical(0.73f - 0.73f * value);
                    mRecognitionEffectNode.setBlurMaskParam(mColorAndBlurEdgeMin + (mColorAndBlurEdgeMax - mColorAndBlurEdgeMin) * value, value, 0.5f + 0.5f * value, 30.0f);
                    mRecognitionEffectNode.setHLMaskParam(mHLEdgeMin + (mHLEdgeMax - mHLEdgeMin) * value, value, 1.0f, 13.0f + 63.0f * value);
                }
            }
        }, new Animation.EndCallback() {
            @Override
            public void onEnd() {
                // Pins the exact end values, so the final state does not depend on the last update
                // landing on exactly 1.
                if (mRecognitionEffectNode != null) {
                    mRecognitionEffectNode.setColorDiffusionRippleSize(1.0f);
                    mRecognitionEffectNode.setColorDiffusionRippleEdge(mColorAndBlurEdgeMax);
                    mRecognitionEffectNode.setHLOptical(0f);
                    mRecognitionEffectNode.setBlurMaskParam(mColorAndBlurEdgeMax, 1.0f, 1.0f, 30.0f);
                    mRecognitionEffectNode.setHLMaskParam(mHLEdgeMax, 1.0f, 1.0f, 76.0f);
                }
            }
        }));

        // Colour-diffusion alpha fades linearly over 620 from max to min; the second argument
        // stays at max throughout.
        addAnimation(ANIM_ID_WAKEUP, new Animation(DURATION_WAKEUP_DELAY, 620, new LinearInterpolator(),
                new Animation.StartCallback() {
                    @Override
                    public void onStart() {
                        if (mRecognitionEffectNode != null) {
                            mRecognitionEffectNode.setColorDiffusionAlpha(mColorDiffuseAlphaMax, mColorDiffuseAlphaMax);
                        }
                    }
                }, new Animation.UpdateCallback() {
            @Override
            public void onUpdate(float value) {
                if (mRecognitionEffectNode != null) {
                    // E.g. value 0.5 with the default 0.15..0.2 gives 0.2 - 0.05 * 0.5 = 0.175.
                    mRecognitionEffectNode.setColorDiffusionAlpha(mColorDiffuseAlphaMax - (mColorDiffuseAlphaMax - mColorDiffuseAlphaMin) * value, mColorDiffuseAlphaMax);
                }
            }
        }, new Animation.EndCallback() {
            @Override
            public void onEnd() {
                if (mRecognitionEffectNode != null) {
                    mRecognitionEffectNode.setColorDiffusionAlpha(mColorDiffuseAlphaMin, mColorDiffuseAlphaMax);
                }
            }
        }));
        SpringInterpolator stopSpringInterpolator = new SpringInterpolator(0, 1, 0.62f, 0.2f , 1);
        PathInterpolator stopPathInterpolator = new PathInterpolator(0.42f, 0.1f, 0.25f, 1f);
        // Stop fade: exit alpha goes 1 to 0 over 400 on an eased curve, and then onAnimEnd is
        // called directly from the end callback, not posted to the main handler.
        addAnimation(ANIM_ID_STOP, new Animation(0, 400, stopPathInterpolator,
                new Animation.StartCallback() {
                    @Override
                    public void onStart() {
                        if (mRecognitionEffectNode != null) {
                            mRecognitionEffectNode.setColorDiffusionExitAlpha(1.0f);
                            stopSpringInterpolator.setStartValue(0.0f);
                        }
                    }
                }, new Animation.UpdateCallback() {
            @Override
            public void onUpdate(float value) {
                if (mRecognitionEffectNode != null) {
                    // 1.0f -> 0.0f
                    mRecognitionEffectNode.setColorDiffusionExitAlpha(1f - value);
                }
            }
        }, new Animation.EndCallback() {
            @Override
            public void onEnd() {
                if (mRecognitionEffectNode != null) {
                    mRecognitionEffectNode.setColorDiffusionExitAlpha(0.0f);
                }
                if(mCallBack != null){
                    LogUtils.d(TAG,"[onAnimEnd]");
                    mCallBack.onAnimEnd();
                }
            }
        }));

        // Interrupt fade has the same curve and values as the stop fade but reports
        // onAnimInterrupt at the end.
        addAnimation(ANIM_ID_INTERRUPT, new Animation(0, 400, stopPathInterpolator,
                new Animation.StartCallback() {
                    @Override
                    public void onStart() {
                        if (mRecognitionEffectNode != null) {
                            mRecognitionEffectNode.setColorDiffusionExitAlpha(1.0f);
                            stopSpringInterpolator.setStartValue(0.0f);
                        }
                    }
                }, new Animation.UpdateCallback() {
            @Override
            public void onUpdate(float value) {
                if (mRecognitionEffectNode != null) {
                    // 1.0f -> 0.0f
                    mRecognitionEffectNode.setColorDiffusionExitAlpha(1f - value);
                }
            }
        }, new Animation.EndCallback() {
            @Override
            public void onEnd() {
                if (mRecognitionEffectNode != null) {
                    mRecognitionEffectNode.setColorDiffusionExitAlpha(0.0f);
                }
                if(mCallBack != null){
                    LogUtils.d(TAG,"[onAnimInterrupt]");
                    mCallBack.onAnimInterrupt();
                }
            }
        }));
    }

    /**
     * Relies on onInit having created the node. The stored size is the divisor for the mesh
     * mapping, and rotation and fold state are re-read here so a changed configuration reaches the
     * next wake-up.
     */
    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        mWidth = width;
        mHeight = height;
        mRecognitionEffectNode.setNodeSize(width, height);
        mScreenDegree = ScreenRotationHelper.getScreenRotationDegree((Context) mContext);
        boolean isFoldInnerScreen =  ScreenUtils.isInnerScreenByFoldable(((Context)mContext).getResources().getConfiguration());
        mIsFoldInnerScreen = isFoldInnerScreen;
        mRecognitionEffectNode.isFoldInnerScreen(isFoldInnerScreen);

    }

    @Override
    public void onDraw() {
        super.onDraw();
    }

    /**
     * Holds a single listener; a new one replaces the previous one, and all three notices go to
     * it.
     */
    public void addAnimCallback(CallBack callback){
        LogUtils.d(TAG,"[addAnimCallback]");
        mCallBack = callback;
    }

    public void removeAnimCallback(){
        LogUtils.d(TAG,"[removeAnimCallback]");
        mCallBack = null;
    }

    /**
     * Status is set before play so the wake-up update sees STATUS_WAKEUP. The system warp is
     * started and the ripple origin is set before the animations begin.
     */
    public void playWakeUpAnim(float x, float y) {
        LogUtils.d(TAG, "playWakeUpAnim " + x + ", " + y);
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG, "Unsupported ROM version!");
            return;
        }
        mCurrentStatus = EffectStatus.STATUS_WAKEUP;
        mLongPressCenter.x = x;
        mLongPressCenter.y = y;
        // Sends the mesh-warp data to the system side before the wake-up animations start.
        startSFAnim();
        if (mRecognitionEffectNode != null) {
            mRecognitionEffectNode.setColorDiffusionStartPosition(x, y);
        }
        play(ANIM_ID_WAKEUP);
    }

    /**
     * Switching status to STATUS_LOADING is what ends the repeated onAnimWakeupEnd posts.
     */
    public void playLoadingAnim() {
        LogUtils.d(TAG, "playLoadingAnim");
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG, "Unsupported ROM version!");
            return;
        }
        mCurrentStatus = EffectStatus.STATUS_LOADING;
        playTogether(ANIM_ID_LOADING);
    }

    public void playStopAnim() {
        LogUtils.d(TAG, "playStopAnim");
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG, "Unsupported ROM version!");
            return;
        }
        // Only the open-ended loading loop is stopped first; stop() also tears down the system
        // warp through its completion action.
        if (mCurrentStatus == EffectStatus.STATUS_LOADING) {
            stop();
        }
        mCurrentStatus = EffectStatus.STATUS_STOP;
        playTogether(ANIM_ID_STOP);
    }

    public void playInterruptAnim() {
        LogUtils.d(TAG, "playInterruptAnim");
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG, "Unsupported ROM version!");
            return;
        }
        // Same ordering as playStopAnim: stop the loop, change status, then fade.
        if (mCurrentStatus == EffectStatus.STATUS_LOADING) {
            stop();
        }
        mCurrentStatus = EffectStatus.STATUS_INTERRUPT;
        playTogether(ANIM_ID_INTERRUPT);
    }

    /**
     * Forwarded to the node only once it exists; mBaseLineBrightness is set either way.
     */
    public void setHdrValue(float value) {
        mBaseLineBrightness = value;
        if (mRecognitionEffectNode != null) {
            mRecognitionEffectNode.setHdrValue(value);
        }
    }

    /**
     * A null argument is ignored and the earlier data stays in use.
     */
    public void setMeshWarpData(MeshWarpData data) {
        if (data != null) {
            mMeshWarpData = data;
        }
    }

    public void setGLRenderView(GLRenderView view) {
        mGLRenderView = view;
    }

    /**
     * Hands stopSFAnim to the base stop as its completion action, so stopping the scene also ends
     * the system-side animation.
     */
    @Override
    public void stop() {
        super.stop(() -> stopSFAnim());
    }

    /**
     * Puts the mesh-warp data under key 10000 only when it holds at least one element, otherwise
     * sends an empty map. The parameters are reset to the disabled set before startSyncAnim.
     */
    private void startSFAnim(){
        LogUtils.d(TAG,"startSFAnim");
        HashMap<Integer, Object> mMeshWarpMap = new HashMap<>();
        if(mMeshWarpData != null && mMeshWarpData.getData() != null && mMeshWarpData.getData().length >0 ){
            mMeshWarpMap.put(10000,mMeshWarpData);
        }
        SFSystemEffectControl.getInstance().setSystemLightParams(0, 0.0f, 0.0f,
                0.0f, 0.0f, 0.0f, false, mGLRenderView);
        SFSystemEffectControl.getInstance().startSyncAnim(mMeshWarpMap);
    }

    /**
     * Does nothing unless the warp start callback has run. Otherwise it disables the parameters,
     * sends an empty map to stopAnim and clears the flag.
     */
    private void stopSFAnim(){
        if(mIsSFAnimPlaying){
            LogUtils.d(TAG,"stopSFAnim");
            SFSystemEffectControl.getInstance().setSystemLightParams(0, 0.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, false, mGLRenderView);
            HashMap<Integer, Object> mMeshWarpMap = new HashMap<>();
            SFSystemEffectControl.getInstance().stopAnim(mMeshWarpMap);
            mIsSFAnimPlaying = false;
        }
    }

    /**
     * Before onInit the callback is buffered; after it, the callback goes straight to the node.
     */
    public void setFirstFrameCallback(RecognitionRenderNode.FirstFrameCallback callback){
        if (mRecognitionEffectNode != null) {
            mRecognitionEffectNode.setFirstFrameCallback(callback);
        } else {
            mFirstFrameCallback =  callback;
        }
    }

    /**
     * Null or recycled bitmaps are rejected. Once the node exists it receives the bitmap and the
     * buffer is cleared, so the same bitmap is not handed over twice.
     */
    public void setBgBitmap(Bitmap bitmap) {
        LogUtils.d(TAG, "setBgBitmap mRecognitionEffectNode:" + mRecognitionEffectNode + ",bitmap:" + bitmap);
        if (bitmap == null || bitmap.isRecycled()) {
            LogUtils.e(TAG, "setBgBitmap bitmap is null!!");
            return;
        }
        if (mRecognitionEffectNode != null) {
            mRecognitionEffectNode.setBgBitmap(bitmap);
            mBgBitmap = null;
        } else {
            mBgBitmap = bitmap;
        }
    }

    /**
     * Tuning hook; value is read as a percentage. E.g. 9003 with 50 gives brightness 1 + 2 * 0.5 =
     * 2.0, 9006 with 2 gives offset 1.02, and 9007 with 89 gives threshold 0.89. Key 9006 calls
     * the node directly, so onInit must have run before it is used.
     */
    public void debug(int key, int value) {
        switch (key) {
            case 9001:
                mColorDiffuseAlphaMin = value / 100.0f;
                break;
            case 9002:
                mColorDiffuseAlphaMax = value / 100.0f;
                break;
            case 9003: {
                float hdrValue = 1.0f + 2.0f * value / 100.0f;
                setHdrValue(hdrValue);
                break;
            }
            case 9004: {
                mColorAndBlurEdgeMax = value * 3.0f;
                break;
            }
            case 9005: {
                mHLEdgeMax = value * 3.0f;
                break;
            }
            case 9006: {
                mOffsetStrength = value * 1.0f / 100.0f + 1.0f;
                mRecognitionEffectNode.setOffsetStrength(mOffsetStrength);
                break;
            }
            case 9007: {
                mWakeupInterruptProgress = value * 1.0f / 100.0f;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Notices about effect progress. onAnimWakeupEnd arrives through the main handler, while
     * onAnimEnd and onAnimInterrupt come from the end callback of the fade.
     */
    public interface CallBack{
        void onAnimWakeupEnd();
        void onAnimEnd();
        void onAnimInterrupt();
    }

    public enum EffectStatus {
        STATUS_WAKEUP,
        STATUS_LOADING,
        STATUS_STOP,
        STATUS_PAUSE,
        STATUS_INTERRUPT,
    }
}
