/*
 * Runs a two-pass separable Gaussian blur over an input texture, also handing a mask texture to
 * the shader, and writes into off-screen frame buffers scaled down by mBlurScale. The caller gives
 * the source through setInputTexture. The mask comes from setInputMask, or from a
 * Ripple2RenderNode set with setMaskNode whose frame buffer is read each frame. setBlurRadius
 * precomputes normalized Gaussian weights and offsets, merging adjacent taps into interpolated
 * samples, and uploads them as uniforms. onDrawFrameBegin blurs horizontally into
 * mFirstFrameBuffer, then vertically into mSecondFrameBuffer, which getFrameBuffer returns, and
 * restores the caller's FBO and viewport.
 */
package com.vivo.systemlighteffect.recognition;

import android.opengl.GLES30;

import com.vivo.fastrenderengine.glrender.FrameBuffer;
import com.vivo.fastrenderengine.glrender.Material;
import com.vivo.fastrenderengine.glrender.MatrixManager;
import com.vivo.fastrenderengine.glrender.Mesh;
import com.vivo.fastrenderengine.glrender.NodeConfig;
import com.vivo.fastrenderengine.glrender.RenderNode;
import com.vivo.fastrenderengine.glrender.Shader;
import com.vivo.fastrenderengine.glrender.Texture2D;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.GLUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.PathWrap;
import com.vivo.systemlighteffect.R;

import java.util.Arrays;

public class MaskBlurRenderNode extends RenderNode {
    private static final String TAG = "MaskBlurRenderNode_";

    private Ripple2RenderNode mRippleRenderNode;
    private Object mContext;

    private FrameBuffer mFirstFrameBuffer = null;
    private FrameBuffer mSecondFrameBuffer = null;
    private Texture2D mInputTexture = null;
    private Texture2D mInputMask = null;
    /**
     * Holds the viewport active when the blur starts, so it can be restored after both passes.
     */
    private int[] mViewport = new int[4];
    /**
     * Length of the offset and weight uniform arrays; setBlurRadius clamps the radius to 99 so
     * index radiusUsed stays inside them.
     */
    private static final int MAX_BLUR_RADIUS = 100;
    /**
     * Divisor for the blur buffers' size: 2.0 makes a 1080x2400 node blur in 540x1200 buffers.
     */
    private float mBlurScale = 1.0f;

    public MaskBlurRenderNode(Object context, int screenWidth, int screenHeight) {
        mContext = context;

        String vertShaderSource = "#version 320 es\n" +
                "layout (location = 0) in vec4 aPosition;\n" +
                "layout (location = 1) in vec2 aTexCoord;\n" +
                "uniform mat4 MVP;\n" +
                "out vec2 vTexCoord;\n" +
                "void main()\n" +
                "{\n" +
                "   gl_Position = MVP * aPosition;\n" +
                "   vTexCoord = vec2(aTexCoord.x, 1.0 - aTexCoord.y);\n" +
                "}\n";

        String fragShaderSource = FileUtils.read(new PathWrap(mContext, R.raw.gauss_blur2_frag));

        // offset and weight start as zero arrays of MAX_BLUR_RADIUS floats until setBlurRadius
        // fills them.
        NodeConfig config = new NodeConfig(1, "gauss_blur2", screenWidth, screenHeight
                , vertShaderSource, fragShaderSource
                , new NodeConfig.MaterialProperty[]{
                new NodeConfig.MaterialProperty("radius", "float", 0f)
                , new NodeConfig.MaterialProperty("direction", "float", 0f)
                , new NodeConfig.MaterialProperty("iResolution", "vec2", new float[]{screenWidth, screenHeight})
                , new NodeConfig.MaterialProperty("offset", "floatv", new float[MAX_BLUR_RADIUS])
                , new NodeConfig.MaterialProperty("weight", "floatv", new float[MAX_BLUR_RADIUS])
                , new NodeConfig.MaterialProperty("inputTexture", "fbo", new Texture2D(0))
        });
        init(config);
    }

    @Override
    public void init(NodeConfig config) {
        super.init(config);
    }

    @Override
    public void onDrawFrameBegin(MatrixManager matrixManager) {
        // When a mask node is set and has a frame buffer, its current texture replaces any mask
        // given to setInputMask, once per frame.
        if (mRippleRenderNode != null && mRippleRenderNode.getFrameBuffer() != null) {
            mInputMask = mRippleRenderNode.getFrameBuffer().getTexture();
        }
        // Without both textures the frame is skipped, and the frame buffers keep their previous
        // content or stay null.
        if (mInputTexture == null || mInputMask == null) {
            LogUtils.e(TAG, "onDrawFrameBegin not set Bitmap!! inputMask:" + mInputMask + " inputTexture:" + mInputTexture);
            return;
        }
        // Rebuilds the shader, material and mesh from mNodeConfig after a lost EGL context, and
        // drops both frame buffers so they are reallocated below.
        if (mIsLostEGLContext) {
            mMaterial = new Material(new Shader(mNodeConfig.mVertShaderSource, mNodeConfig.mFragShaderSource));
            mMaterial.set(mNodeConfig.mMaterialProperties);
            mMesh = new Mesh(mWidth / mBlurScale, mHeight / mBlurScale);
            mFirstFrameBuffer = null;
            mSecondFrameBuffer = null;
            mIsLostEGLContext = false;
        }
        if (mMesh.getWidth() != mWidth || mMesh.getHeight() != mHeight) {
            mMesh.releaseGPU();
            mMesh = new Mesh(mWidth, mHeight);
        }

        final int oldFboId = GLUtils.getCurrentFboId();

        // Both buffers share the scaled size and are always created or resized together; the int
        // cast truncates, so 1081 / 2.0 gives 540.
        if (mFirstFrameBuffer == null) {
            mFirstFrameBuffer = new FrameBuffer((int) (mWidth / mBlurScale), (int) (mHeight / mBlurScale));
            mSecondFrameBuffer = new FrameBuffer((int) (mWidth / mBlurScale), (int) (mHeight / mBlurScale));
        } else if (mFirstFrameBuffer.getWidth() != (int) (mWidth / mBlurScale) || mFirstFrameBuffer.getHeight() != (int) (mHeight / mBlurScale)) {
            mFirstFrameBuffer.releaseGPU();
            mSecondFrameBuffer.releaseGPU();
            mFirstFrameBuffer = new FrameBuffer((int) (mWidth / mBlurScale), (int) (mHeight / mBlurScale));
            mSecondFrameBuffer = new FrameBuffer((int) (mWidth / mBlurScale), (int) (mHeight / mBlurScale));
        }

        // Horizontal
        GLUtils.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFirstFrameBuffer.getFboId());
        {
            // Captured after binding the FBO but before the viewport changes, so the caller's
            // viewport is what gets restored.
            GLUtils.getCurrentViewport(mViewport);
            GLUtils.glViewport(0, 0, (int) (mWidth / mBlurScale), (int) (mHeight / mBlurScale));
            // This viewport and iResolution stay in effect for the vertical pass, since both
            // targets have the same size.
            mMaterial.set("iResolution", mWidth / mBlurScale, mHeight / mBlurScale);
            // direction 0 is the horizontal pass; it reads the original input and writes
            // mFirstFrameBuffer.
            mMaterial.set("direction", 0f);
            mMaterial.set("inputTexture", mInputTexture);
            if (mInputMask != null) {
                mMaterial.set("maskTexture", mInputMask);
            }
            mMaterial.setMVP(matrixManager.getMVPMatrix());
            mMaterial.use();
            mMesh.draw();
        }
        // Vertical
        GLUtils.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mSecondFrameBuffer.getFboId());
        {
            // The vertical pass reads the horizontally blurred result, so it must come after the
            // first draw; its output in mSecondFrameBuffer is the node's result.
            mMaterial.set("direction", 1f);
            mMaterial.set("inputTexture", mFirstFrameBuffer.getTexture());
            if (mInputMask != null) {
                mMaterial.set("maskTexture", mInputMask);
            }
            mMaterial.setMVP(matrixManager.getMVPMatrix());
            mMaterial.use();
            mMesh.draw();
        }

        GLUtils.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, oldFboId);
        GLUtils.glViewport(mViewport[0], mViewport[1], mViewport[2], mViewport[3]);
        LogUtils.d(TAG, "onDrawFrameBegin oldFboId:" + oldFboId + "," + "fbo1: " + mFirstFrameBuffer.getFboId() + ",fbo2:" + mSecondFrameBuffer.getFboId() + ",mInputMask:" + mInputMask);
    }

    /**
     * Null until a frame has been drawn with both inputs set.
     */
    public FrameBuffer getFrameBuffer() {
        return mSecondFrameBuffer;
    }

    @Override
    public void releaseGPU() {
        super.releaseGPU();
        if (mFirstFrameBuffer != null) {
            mFirstFrameBuffer.releaseGPU();
        }
        if (mSecondFrameBuffer != null) {
            mSecondFrameBuffer.releaseGPU();
        }
    }

    public void setInputTexture(Texture2D texture) {
        mInputTexture = texture;
    }

    public void setInputMask(Texture2D mask) {
        mInputMask = mask;
    }

    public void setMaskNode(Ripple2RenderNode instance) {
        mRippleRenderNode = instance;
    }

    /**
     * Builds a one-sided kernel of radiusUsed + 1 taps, with the last tap scaled by the fractional
     * part of the radius. It normalizes the kernel so the center plus both mirrored sides sum to
     * 1, then merges adjacent taps. For radius 4.5: radiusUsed is 4, radiusLeft is 0.5 and sigma
     * is 1.8.
     */
    public void setBlurRadius(float radius) {
        LogUtils.d(TAG, "[setBlurRadius]radius=" + radius);
        radius = Math.min(radius, MAX_BLUR_RADIUS - 1);
        int radiusUsed = (int) radius;
        float radiusLeft = radius - radiusUsed;
        float[] weightOrigin = new float[MAX_BLUR_RADIUS];
        float[] offsetOrigin = new float[MAX_BLUR_RADIUS];
        // beta1 is 1/(sqrt(2π)·sigma) and beta2 is 1/(2·sigma²). When radius is 0, sigma is 0, but
        // no Gaussian term is used: the loop is skipped and weightLast is 1.
        float sigma = radius * 0.4f;
        float beta1 = 1.0f / (2.5066283f * sigma);// 高斯第一项参数
        float beta2 = 1.0f / (2 * sigma * sigma);// 高斯指数上的参数
        float weightSum = 0f;// 对称两侧的权重总和
        for (int idx = 0; idx < radiusUsed; ++idx) {
            float weight = (float) Math.exp(-(idx * idx) * beta2) * beta1;
            weightOrigin[idx] = weight;
            // The center tap counts once and every other tap twice, because the kernel is
            // symmetric around the center.
            weightSum += weight + (idx != 0 ? weight : 0f);
        }
        // Scaling the outermost tap by radiusLeft makes the kernel grow smoothly between integer
        // radii; below radius 1, the kernel is just the center weight 1.
        float weightLast = radiusUsed == 0 ? 1.0f : (float) Math.exp(-(radiusUsed * radiusUsed) * beta2) * beta1 * radiusLeft;
        weightOrigin[radiusUsed] = weightLast;
        // Normalizing factor; for radiusUsed 0 it is 1/(0 + 1) = 1, leaving weight[0] at 1.
        weightSum = 1.0f / (weightSum + (weightLast + (radiusUsed != 0 ? weightLast : 0f)));
        for (int idx = 0; idx <= radiusUsed; ++idx) {
            weightOrigin[idx] *= weightSum;
        }
        // 相邻两个采样合并为一次线性插值采样
        int radiusUsedGPU = radiusUsed / 2 + 2;
        offsetOrigin[0] = 0;
        // Odd case, e.g. radiusUsed 5: taps 1 and 2 become slot 1, taps 3 and 4 become slot 2, and
        // tap 5 goes unmerged to slot 3 at offset 5. Writing slot idx in place works because idx
        // never exceeds either index it reads.
        if ((radiusUsed % 2) == 1) {
            int pairCount = radiusUsed / 2;
            for (int idx = 1; idx <= pairCount; ++idx) {
                int sampleIdx0 = idx * 2 - 1;
                int sampleIdx1 = idx * 2;
                float weight0 = weightOrigin[sampleIdx0];
                float weight1 = weightOrigin[sampleIdx1];
                float weightSum0 = (weight0 + weight1);
                // Taps at distances i and i+1 with weights w0 and w1 become one interpolated
                // sample at their weighted mean distance, with weight w0 + w1; equal weights give
                // offset i + 0.5.
                offsetOrigin[idx] = (sampleIdx0 * weight0 + sampleIdx1 * weight1) / weightSum0;
                weightOrigin[idx] = weightSum0;
            }
            weightOrigin[pairCount + 1] = weightOrigin[radiusUsed];
            offsetOrigin[pairCount + 1] = radiusUsed;
        } else {
            // Even case, e.g. radiusUsed 4: taps 1 and 2 merge into slot 1, tap 3 stays alone in
            // slot 2 at offset 3, and tap 4 fills slot 3. For radiusUsed 2 nothing merges: taps 1
            // and 2 go to slots 1 and 2.
            int pairCount = radiusUsed / 2;
            int idx = 1;
            for (; idx <= pairCount - 1; ++idx) {
                int sampleIdx0 = idx * 2 - 1;
                int sampleIdx1 = idx * 2;

                float weight0 = weightOrigin[sampleIdx0];
                float weight1 = weightOrigin[sampleIdx1];
                float weightSum0 = (weight0 + weight1);
                offsetOrigin[idx] = (sampleIdx0 * weight0 + sampleIdx1 * weight1) / weightSum0;
                weightOrigin[idx] = weightSum0;
            }
            int sampleIdx1 = idx * 2 - 1;
            offsetOrigin[idx] = sampleIdx1;
            weightOrigin[idx] = weightOrigin[sampleIdx1];

            offsetOrigin[idx + 1] = radiusUsed;
            weightOrigin[idx + 1] = weightOrigin[radiusUsed];
        }
        LogUtils.d(TAG, "[setBlurRadius]mRadiusUsedGPU=" + radiusUsedGPU + ", mOffsetsGauss=" + Arrays.toString(offsetOrigin) + ", mWeightsGauss=" + Arrays.toString(weightOrigin));
        // Takes effect on the next onDrawFrameBegin, whose two draws use these uniforms.
        mMaterial.set("radius", radiusUsedGPU);
        mMaterial.set("offset", "floatv", offsetOrigin);
        mMaterial.set("weight", "floatv", weightOrigin);
    }

    public void setBlurScale(float scale) {
        // Applied on the next onDrawFrameBegin, which compares the buffer size with mWidth /
        // mBlurScale and reallocates both buffers when it differs.
        mBlurScale = scale;
    }

    /**
     * onDrawFrameBegin overwrites iResolution with the scaled size each frame; the new mWidth and
     * mHeight drive the mesh and frame buffer reallocation there.
     */
    public void setNodeSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        mMaterial.set("iResolution", mWidth, mHeight);
    }
}
