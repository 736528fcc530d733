/*
 * Composites a layered light effect from five child render nodes: two colour diffusion passes with
 * different blur settings, two ripple mask passes, and a Gaussian blur of a background bitmap.
 * onDrawFrameEnd binds each child's framebuffer texture, plus the raw background texture, to this
 * node's own material and draws one full-size mesh. Most setters forward effect parameters to the
 * relevant children after a null check, while others only store a value that becomes a uniform at
 * draw time. A background bitmap is queued and uploaded to a texture later, in init or
 * onDrawFrameBegin. A one-shot callback fires once the frame counter passes 2.
 */
package com.vivo.systemlighteffect.recognition;

import android.graphics.Bitmap;

import com.vivo.fastrenderengine.glrender.Material;
import com.vivo.fastrenderengine.glrender.MatrixManager;
import com.vivo.fastrenderengine.glrender.Mesh;
import com.vivo.fastrenderengine.glrender.NodeConfig;
import com.vivo.fastrenderengine.glrender.RenderNode;
import com.vivo.fastrenderengine.glrender.Shader;
import com.vivo.fastrenderengine.glrender.Texture2D;
import com.vivo.fastrenderengine.utils.GLUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;
import com.vivo.systemlighteffect.globallight.GaussBlurRenderNode;

/**
 * RecognitionRenderNode
 * <p>
 * 分类：识屏 RenderNode
 * 要点：对参数设置的强包装；多 RenderNode 的嵌套实现；特殊功能（如：初始背景设置、首帧回调）；
 * <p>
 * 基于多 Render Node、shader 的封装
 */

public class RecognitionRenderNode extends RenderNode {
    private static final String TAG = "RecognitionRenderNode_";
    /**
     * Primary diffusion pass, built with 8 grid cells and radius 29, sampled as the colorDiffusion
     * uniform.
     */
    private ColorDiffusionRenderNode mColorDiffusionRenderNode;
    /**
     * Second diffusion pass, built with 16 grid cells and radius 39, sampled as the
     * colorDiffusionBlur uniform.
     */
    private ColorDiffusionRenderNode mColorDiffusionBlurRenderNode;
    /**
     * Mask pass sampled as maskTexture, configured through setBlurMaskParam.
     */
    private Ripple2RenderNode mBlurMaskRenderNode;
    /**
     * Mask pass sampled as hlMaskTexture, configured through setHLMaskParam.
     */
    private Ripple2RenderNode mHLMaskRenderNode;
    /**
     * Blurs the background texture; its output is sampled as colorBlur.
     */
    private GaussBlurRenderNode mBlurRenderNode;
    private float mTime;
    /**
     * Exit fade passed as the colorDiffusionAlpha uniform, 1 until setColorDiffusionExitAlpha
     * lowers it.
     */
    private float mColorDiffusionAlpha = 1f;
    private MatrixManager mMatrixManager;
    private boolean mIsFoldInnerScreen;
    /**
     * Owned upload of the background bitmap, also bound directly as colorDistort; a replaced one
     * is released in onDrawFrameBegin.
     */
    private Texture2D mBgTexture = null;
    private Object mContext;
    /**
     * Pending bitmap; non-null means an upload is still due, and it is cleared once uploaded.
     */
    private Bitmap mBgBitmap = null;
    private float mHLOptical = 0;
    private float mOffsetStrength = 1.02f;
    /**
     * Counts onDrawFrameEnd calls and is only read by the first-frame callback check.
     */
    private int mFrameCount = 0;
    private FirstFrameCallback mFirstFrameCallback = null;
    private float mBrightness = 1.0f;

    /**
     * Context and fold flag are stored before init because init passes both to every child node it
     * builds.
     */
    public RecognitionRenderNode(Object context, NodeConfig nodeConfig, boolean isFoldInnerScreen) {
        mContext = context;
        mIsFoldInnerScreen = isFoldInnerScreen;
        init(nodeConfig);
    }

    @Override
    public void init(NodeConfig nodeConfig) {
        // Children below are created after the base init and take their size from mWidth and
        // mHeight as they stand here.
        super.init(nodeConfig);
        // gridSize is shared by both diffusion passes, while radius and gridNum are reassigned for
        // the second pass.
        int gridSize = 101;
        int radius = 29;
        int gridNum = 8;
        mColorDiffusionRenderNode = new ColorDiffusionRenderNode(mContext, (int) mWidth, (int) mHeight,
                gridSize, mIsFoldInnerScreen);
        mColorDiffusionRenderNode.setRippleBlurRadius(radius, gridNum);
        mColorDiffusionRenderNode.setRippleAlpha(0.2f);
        addNode(mColorDiffusionRenderNode);

        gridNum = 16;
        radius = 39;
        mColorDiffusionBlurRenderNode = new ColorDiffusionRenderNode(mContext, (int) mWidth, (int) mHeight,
                gridSize, mIsFoldInnerScreen);
        mColorDiffusionBlurRenderNode.setRippleBlurRadius(radius, gridNum);
        mColorDiffusionBlurRenderNode.setRippleAlpha(0.2f);
        addNode(mColorDiffusionBlurRenderNode);

        mBlurMaskRenderNode = new Ripple2RenderNode(mContext, (int) mWidth, (int) mHeight, mIsFoldInnerScreen);
        addNode(mBlurMaskRenderNode);

        mHLMaskRenderNode = new Ripple2RenderNode(mContext, (int) mWidth, (int) mHeight, mIsFoldInnerScreen);
        addNode(mHLMaskRenderNode);

        mBlurRenderNode = new GaussBlurRenderNode(mContext, (int) mWidth, (int) mHeight);
        // Uploads a bitmap queued before this call and drops the reference so onDrawFrameBegin
        // will not upload it a second time.
        if (mBgBitmap != null) {
            mBgTexture = new Texture2D(mBgBitmap);
            mBlurRenderNode.setInputTexture(mBgTexture);
            mBgBitmap = null;
        }
        // Fixed blur settings of radius 7 and scale 4; no setter here changes them.
        mBlurRenderNode.setBlurRadius(7f);
        mBlurRenderNode.setBlurScale(4f);
        addNode(mBlurRenderNode);
    }

    @Override
    public void onDrawFrameBegin(MatrixManager matrixManager) {
        TraceUtils.traceBegin("RecognitionRenderNode#onDrawFrameBegin");
        LogUtils.d(TAG, "onDrawFrameBegin oldFboId::" + GLUtils.getCurrentFboId());
        // After the EGL context is lost, the material and mesh are rebuilt from the node config.
        // The flag is cleared so this happens once per loss.
        if (mIsLostEGLContext) {
            mMaterial = new Material(new Shader(mNodeConfig.mVertShaderSource, mNodeConfig.mFragShaderSource));
            mMaterial.set(mNodeConfig.mMaterialProperties);
            mMesh = new Mesh(mWidth, mHeight);
            mIsLostEGLContext = false;
        }
        // Kept so onDrawFrameEnd can read the MVP matrix; a frame must therefore begin before it
        // ends.
        mMatrixManager = matrixManager;
        // The new texture is handed to the blur node before the old one is released, so the blur
        // input never points at a freed texture.
        if (mBgBitmap != null && mBlurRenderNode != null) {
            Texture2D oldBgTexture = mBgTexture;
            mBgTexture = new Texture2D(mBgBitmap);
            mBlurRenderNode.setInputTexture(mBgTexture);
            mBgBitmap = null;
            if (oldBgTexture != null) {
                oldBgTexture.releaseGPU();
            }
        }
        // setNodeSize only changes mWidth and mHeight, so the mesh is rebuilt lazily here when its
        // size no longer matches, for example after a resize from 1080x2400 to 1200x2400.
        if (mMesh.getWidth() != mWidth || mMesh.getHeight() != mHeight) {
            mMesh.releaseGPU();
            mMesh = new Mesh(mWidth, mHeight);
        }
        GLUtils.glViewport(0, 0, (int) mWidth, (int) mHeight);
        TraceUtils.traceEnd();
    }

    @Override
    public void onDrawFrameEnd() {
        TraceUtils.traceBegin("RecognitionRenderNode#onDrawFrameEnd");
        // Runs before the composite draw, so the callback fires during the fourth frame end rather
        // than after it.
        processFirstFrameCallback();
        LogUtils.d(TAG, "onDrawFrameEnd oldFboId:" + GLUtils.getCurrentFboId()
                + ",blurTex:" + mBlurRenderNode.getFrameBuffer().getTexture().getTextureId()
                + ",mHLOptical:" + mHLOptical);
        // Restores the full node viewport before drawing the composite.
        GLUtils.glViewport(0, 0, (int) mWidth, (int) mHeight);
        // Before any background has been uploaded, this call leaves colorDistort unset and logs an
        // error instead.
        if (mBgTexture != null) {
            mMaterial.set("colorDistort", mBgTexture);
        } else {
            LogUtils.e(TAG, "onDrawFrameEnd mBgTexture is null!!!");
        }
        mMaterial.set("colorBlur", mBlurRenderNode.getFrameBuffer().getTexture());

        mMaterial.set("maskTexture", mBlurMaskRenderNode.getFrameBuffer().getTexture());

        mMaterial.set("hlMaskTexture", mHLMaskRenderNode.getFrameBuffer().getTexture());

        // Plain values stored by setHLOptical and setOffsetStrength, pushed as uniforms every
        // frame.
        mMaterial.set("optical", mHLOptical);
        mMaterial.set("offsetStrength", mOffsetStrength);

        mMaterial.set("colorDiffusion", mColorDiffusionRenderNode.getFrameBuffer().getTexture());

        mMaterial.set("colorDiffusionBlur", mColorDiffusionBlurRenderNode.getFrameBuffer().getTexture());
        mMaterial.set("colorDiffusionAlpha", mColorDiffusionAlpha);
        mMaterial.set("uBrightness", mBrightness);
        // Uses the matrix captured in onDrawFrameBegin.
        mMaterial.setMVP(mMatrixManager.getMVPMatrix());
        mMaterial.use();
        mMesh.draw();
        TraceUtils.traceEnd();
    }

    /**
     * 设置当前特效时间
     *
     * @param time 时间
     */
    public void setTime(float time) {
        // The value is stored, but only the primary diffusion pass receives the time; the second
        // diffusion pass does not.
        mTime = time;
        if (mColorDiffusionRenderNode != null) {
            mColorDiffusionRenderNode.setTime(time);
        }
    }

    /**
     * 设置扩散贴图透明度
     *
     * @param colorDiffusionAlpha 扩散贴图透明度
     * @param ripple2Alpha        模糊扩散贴图透明度
     */
    public void setColorDiffusionAlpha(float colorDiffusionAlpha, float ripple2Alpha) {
        // The two diffusion passes get separate alphas, unlike most setters here, which send one
        // value to both.
        if (mColorDiffusionRenderNode != null) {
            mColorDiffusionRenderNode.setRippleAlpha(colorDiffusionAlpha);
        }
        if (mColorDiffusionBlurRenderNode != null) {
            mColorDiffusionBlurRenderNode.setRippleAlpha(ripple2Alpha);
        }
    }

    /**
     * 设置退出过程中特效透明度
     *
     * @param alpha 特效透明度
     */
    public void setColorDiffusionExitAlpha(float alpha) {
        // Only stored and applied as a uniform at draw time; it is not forwarded to any child.
        mColorDiffusionAlpha = alpha;
    }

    /**
     * 设置扩散效果起点位置坐标
     *
     * @param px 起点的x坐标
     * @param py 起点的y坐标
     */
    public void setColorDiffusionStartPosition(float px, float py) {
        // The same origin goes to all four ripple-based children so their effects start together;
        // the Gaussian blur node has no position.
        if (mColorDiffusionRenderNode != null) {
            mColorDiffusionRenderNode.setRippleStartPosition(px, py);
        }
        if (mColorDiffusionBlurRenderNode != null) {
            mColorDiffusionBlurRenderNode.setRippleStartPosition(px, py);
        }
        if (mBlurMaskRenderNode != null) {
            mBlurMaskRenderNode.setStartPosition(px, py);
        }
        if (mHLMaskRenderNode != null) {
            mHLMaskRenderNode.setStartPosition(px, py);
        }
    }

    /**
     * 设置扩散边缘渐变尺寸
     *
     * @param rippleEdge 扩散边缘渐变尺寸
     */
    public void setColorDiffusionRippleEdge(float rippleEdge) {
        if (mColorDiffusionRenderNode != null) {
            mColorDiffusionRenderNode.setRippleEdge(rippleEdge);
        }
        if (mColorDiffusionBlurRenderNode != null) {
            mColorDiffusionBlurRenderNode.setRippleEdge(rippleEdge);
        }
    }

    /**
     * 设置扩散尺寸
     *
     * @param rippleSize 扩散尺寸
     */
    public void setColorDiffusionRippleSize(float rippleSize) {
        if (mColorDiffusionRenderNode != null) {
            mColorDiffusionRenderNode.setRippleSize(rippleSize);
        }
        if (mColorDiffusionBlurRenderNode != null) {
            mColorDiffusionBlurRenderNode.setRippleSize(rippleSize);
        }
    }

    /**
     * 设置是否是折叠屏内屏
     *
     * @param isFoldInnerScreen 是否是折叠屏内屏
     */
    public void isFoldInnerScreen(boolean isFoldInnerScreen) {
        // Updates the stored flag and the four ripple-based children; the blur node takes no fold
        // flag.
        mIsFoldInnerScreen = isFoldInnerScreen;
        if (mColorDiffusionRenderNode != null) {
            mColorDiffusionRenderNode.isFoldInnerScreen(mIsFoldInnerScreen);
        }
        if (mColorDiffusionBlurRenderNode != null) {
            mColorDiffusionBlurRenderNode.isFoldInnerScreen(mIsFoldInnerScreen);
        }
        if (mBlurMaskRenderNode != null) {
            mBlurMaskRenderNode.isFoldInnerScreen(mIsFoldInnerScreen);
        }
        if (mHLMaskRenderNode != null) {
            mHLMaskRenderNode.isFoldInnerScreen(mIsFoldInnerScreen);
        }
    }

    /**
     * 设置 HDR 亮度参数
     *
     * @param brightness 亮度参数
     */
    public void setHdrValue(float brightness) {
        // Applied as the uBrightness uniform on the next composite draw.
        mBrightness = brightness;
    }

    /**
     * Children are resized immediately, while this node's own mesh is replaced on the next
     * onDrawFrameBegin.
     */
    public void setNodeSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        if (mColorDiffusionRenderNode != null) {
            mColorDiffusionRenderNode.setNodeSize(width, height);
        }
        if (mColorDiffusionBlurRenderNode != null) {
            mColorDiffusionBlurRenderNode.setNodeSize(width, height);
        }
        if (mBlurMaskRenderNode != null) {
            mBlurMaskRenderNode.setNodeSize(width, height);
        }
        if (mHLMaskRenderNode != null) {
            mHLMaskRenderNode.setNodeSize(width, height);
        }
        if (mBlurRenderNode != null) {
            mBlurRenderNode.setNodeSize(width, height);
        }
    }


    /**
     * 设置扩散效果的配色方案
     *
     * @param index    配色方案标号
     * @param isYinyan 配色方案标志
     */
    public void setColorPlateId(int index, boolean isYinyan) {
        // The palette index and flag go unchanged to both diffusion passes so their colours match.
        if (mColorDiffusionRenderNode != null) {
            mColorDiffusionRenderNode.setColorPlateId(index, isYinyan);
        }
        if (mColorDiffusionBlurRenderNode != null) {
            mColorDiffusionBlurRenderNode.setColorPlateId(index, isYinyan);
        }
    }

    /**
     * Nothing is uploaded here; a second call before the next frame replaces the earlier bitmap,
     * which is then never uploaded.
     */
    public void setBgBitmap(Bitmap bitmap) {
        mBgBitmap = bitmap;
    }

    /**
     * Applied as the optical uniform on the next composite draw.
     */
    public void setHLOptical(float hLOptical) {
        mHLOptical = hLOptical;
    }

    /**
     * Applied as the offsetStrength uniform; it defaults to 1.02.
     */
    public void setOffsetStrength(float offsetStrength) {
        mOffsetStrength = offsetStrength;
    }

    public void setBlurMaskParam(float p1, float p2, float p3, float p4) {
        // The four values are forwarded unchanged to the mask pass behind maskTexture.
        mBlurMaskRenderNode.setRippld2Param(p1, p2, p3, p4);
    }

    public void setHLMaskParam(float p1, float p2, float p3, float p4) {
        // The four values are forwarded unchanged to the mask pass behind hlMaskTexture.
        mHLMaskRenderNode.setRippld2Param(p1, p2, p3, p4);
    }

    /**
     * Implemented by callers that want to know when the effect has drawn a few frames.
     */
    public interface FirstFrameCallback {
        void onFirstFrameReady();
    }

    /**
     * The frame counter is not reset here, so a callback set after three or more frames fires on
     * the next frame end.
     */
    public void setFirstFrameCallback(FirstFrameCallback callback) {
        LogUtils.d(TAG, "setFirstFrameCallback callback:" + callback);
        mFirstFrameCallback = callback;
    }

    // 在第四帧时触发一次首帧回调，之后清空回调.
    private void processFirstFrameCallback() {
        if (mFirstFrameCallback != null) {
            LogUtils.d(TAG, "processFirstFrameCallback onFirstFrameReady mFrameCount:"
                    + mFrameCount + ",mFirstFrameCallback:" + mFirstFrameCallback);
            // Counts 0, 1 and 2 are skipped, so a callback present from the start fires when the
            // count is 3, on the fourth frame end. It is then cleared so it runs once.
            if (mFrameCount > 2) {
                TraceUtils.traceBegin("RecognitionRenderNode#onFirstFrameReady");
                mFirstFrameCallback.onFirstFrameReady();
                mFirstFrameCallback = null;
                TraceUtils.traceEnd();
            }

        }
        // Increments whether or not a callback is pending.
        mFrameCount += 1;
    }
}
