/*
 * Applies a two-pass Gaussian blur to an input texture and keeps the result in an offscreen
 * framebuffer. setBlurRadius builds a mirrored Gaussian kernel, merges neighbouring taps and
 * uploads the tap count, offsets and weights to the material. setNodeSize and setBlurScale set the
 * node size, projection and downscale factor. Each onDrawFrameBegin draws the input into the first
 * framebuffer with direction 0, then draws that result into the second with direction 1, and
 * restores the caller's framebuffer and viewport. getFrameBuffer returns the second framebuffer,
 * which stays null until the first draw.
 */
package com.vivo.systemlighteffect.globallight;

import android.opengl.GLES32;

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

public class GaussBlurRenderNode extends RenderNode {
     /**
      * Length of the offset and weight arrays. setBlurRadius caps the radius one below it so that
      * index intRadius stays inside them.
      */
     private static final int MAX_BLUR_RADIUS = 100;

    /**
     * Both framebuffers measure mWidth/mBlurScale by mHeight/mBlurScale. The first holds the
     * direction-0 pass and the second holds the final result.
     */
    private FrameBuffer mFirstFrameBuffer = null;
    private FrameBuffer mSecondFrameBuffer = null;
    /**
     * Source for the first pass. While it is null, the material keeps whatever inputTexture it
     * already has, which starts as Texture2D(0).
     */
    private Texture2D mInputTexture = null;
    private static final String TAG = "GaussBlurRenderNode";
    private static final float DESIGN_WIDTH = 1080.0f;                        // 设计模型宽
    private static final float DESIGN_HEIGHT = 2400.0f;                        // 设计模型高
    /**
     * Viewport saved at the start of each draw so it can be put back afterwards.
     */
    private int[] mViewport = new int[4];
    /**
     * Downscale divisor. For example, 2 with a 1080x2400 node gives 540x1200 framebuffers.
     */
    private float mBlurScale = 1.0f; // 缩放率
    /**
     * Projection shared by both blur passes and set up in setNodeSize.
     */
    private MatrixManager mFboMatrixManager = new MatrixManager();
    public GaussBlurRenderNode(Object context, int surfaceWidth, int surfaceHeight) {
        String fragShader = FileUtils.read(new PathWrap(context, R.raw.gauss_blur_frag));
        // The vertex shader flips the v texture coordinate. offset and weight start as zero arrays
        // until setBlurRadius uploads real values.
        init(new NodeConfig(1,
                "gauss_blur",
                surfaceWidth,
                surfaceHeight,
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
                fragShader,
                new NodeConfig.MaterialProperty[]{
                        new NodeConfig.MaterialProperty("radius", "float", 0.0f), // 模糊半径
                        new NodeConfig.MaterialProperty("direction", "float", 0.0f), // 模糊方向
                        new NodeConfig.MaterialProperty("iResolution", "vec2", new float[]{surfaceWidth, surfaceHeight}), // 模糊效果层的图片分辨率
                        new NodeConfig.MaterialProperty("offset", "floatv", new float[MAX_BLUR_RADIUS]),// 高斯模糊点像素偏移数组
                        new NodeConfig.MaterialProperty("weight", "floatv", new float[MAX_BLUR_RADIUS]),// 高斯模糊点像素偏移权值数组
                        new NodeConfig.MaterialProperty("inputTexture", "fbo", new Texture2D(0)), // 待处理对象
                }));
    }

    @Override
    public void onDrawFrameBegin(MatrixManager parentNodeMatrixManager) {
        // After a lost EGL context, the shader, material and mesh are rebuilt. The framebuffers
        // are only set to null so that the block below creates fresh ones.
        if (mIsLostEGLContext) {
            mMaterial = new Material(new Shader(mNodeConfig.mVertShaderSource, mNodeConfig.mFragShaderSource));
            mMaterial.set(mNodeConfig.mMaterialProperties);
            mMesh = new Mesh(mWidth, mHeight);
            mFirstFrameBuffer = null;
            mSecondFrameBuffer = null;
            mIsLostEGLContext = false;
        }

        if (mMesh.getWidth() != mWidth || mMesh.getHeight() != mHeight) {
            mMesh.releaseGPU();
            mMesh = new Mesh(mWidth, mHeight);
        }

        // Remember the caller's framebuffer so it can be bound again after both passes.
        int currentFbo = GLUtils.getCurrentFboId();
        // 创建、更新FBO
        if (mFirstFrameBuffer == null) {
            // The framebuffers are recreated whenever the scaled size stops matching, so
            // setBlurScale and setNodeSize take effect on the next frame. The int cast truncates:
            // 1080/0.7 gives 1542.
            mFirstFrameBuffer = new FrameBuffer((int) (mWidth / mBlurScale), (int) (mHeight / mBlurScale));
            mSecondFrameBuffer = new FrameBuffer((int) (mWidth / mBlurScale), (int) (mHeight / mBlurScale));
        } else if (mFirstFrameBuffer.getWidth() !=  (int) (mWidth / mBlurScale) || mFirstFrameBuffer.getHeight() != (int) (mHeight / mBlurScale)) {
            mFirstFrameBuffer.releaseGPU();
            mSecondFrameBuffer.releaseGPU();
            mFirstFrameBuffer = new FrameBuffer((int) (mWidth / mBlurScale), (int) (mHeight / mBlurScale));
            mSecondFrameBuffer = new FrameBuffer((int) (mWidth / mBlurScale), (int) (mHeight / mBlurScale));
        }
        GLUtils.glBindFramebuffer(GLES32.GL_FRAMEBUFFER, mFirstFrameBuffer.getFboId());

        GLUtils.getCurrentViewport(mViewport);
        // Both passes draw at the reduced framebuffer size.
        GLUtils.glViewport(0, 0, (int) (mWidth / mBlurScale), (int) (mHeight / mBlurScale));

        // 把模糊层背景合成到mFirstFrameBuffer
        mMaterial.set("iResolution", mWidth / mBlurScale, mHeight / mBlurScale);
        // The iResolution above is the scaled size, which overwrites the unscaled value that
        // setNodeSize stored.
        mMaterial.set("direction", 0.0f);
        if (mInputTexture != null) {
            mMaterial.set("inputTexture", mInputTexture);
        }
        mMaterial.setMVP(mFboMatrixManager.getMVPMatrix());

        mMaterial.use();
        mMesh.draw();

        // 把mFirstFrameBuffer合成到mSecondFrameBuffer
        GLUtils.glBindFramebuffer(GLES32.GL_FRAMEBUFFER, mSecondFrameBuffer.getFboId());
        // The second pass reads the first pass's texture with the other direction value, so the
        // output carries both passes.
        mMaterial.set("direction", 1.0f);
        mMaterial.set("inputTexture", mFirstFrameBuffer.getTexture());
        mMaterial.setMVP(mFboMatrixManager.getMVPMatrix());

        mMaterial.use();
        mMesh.draw();

        // 恢复该阶段开始前的FBO
        GLUtils.glBindFramebuffer(GLES32.GL_FRAMEBUFFER, currentFbo);
        // The caller's viewport must be restored because this node shrank it for the offscreen
        // passes.
        GLUtils.glViewport(mViewport[0], mViewport[1], mViewport[2], mViewport[3]);
    }

    /**
     * The result is replaced when the scaled size changes or the context is lost, so a reference
     * kept from an earlier frame can go stale.
     */
    public FrameBuffer getFrameBuffer() {
        return mSecondFrameBuffer;
    }

    @Override
    public void releaseGPU() {
        // Releases the base node's GPU objects, then each framebuffer that has been created.
        super.releaseGPU();
        if (mFirstFrameBuffer != null) {
            mFirstFrameBuffer.releaseGPU();
        }

        if (mSecondFrameBuffer != null) {
            mSecondFrameBuffer.releaseGPU();
        }
    }

    public void setInputTexture(Texture2D textureId) {
        mInputTexture = textureId;
    }

    /**
     * 设置模糊半径
     * @param radius 模糊半径
     */
    public void setBlurRadius(float radius) {
        // The radius is capped at 99. Its integer part sets how many texels the kernel spans, and
        // its fraction scales the outermost weight.
        LogUtils.d(TAG, "[setBlurRadius]radius=" + radius);
        radius = Math.min(radius, MAX_BLUR_RADIUS - 1);
        int intRadius = (int) radius; // 分量一
        float fractionRadius = radius - intRadius; // 分量二
        // 高斯模糊点像素偏移和权重数组，只用传入需要用到的值，其它传0
        float[] weights = new float[MAX_BLUR_RADIUS]; // 权重数组
        float[] offsets = new float[MAX_BLUR_RADIUS]; // 偏移数组

        // Sigma is 0.4 of the radius. For example, radius 5 gives sigma 2, 2σ² = 8 and a
        // normaliser of sqrt(8π) ≈ 5.01.
        float sigma = radius * 0.4f;
        float twoSigmaSquare = 2.0f * sigma * sigma;
        float sigmaRoot = (float) Math.sqrt(twoSigmaSquare * Math.PI);
        float total = 0.0f;
        float distance = 0.0f;
        float temp = 0.0f;
        float denominatorTwoSigmaSquare = 1.0f / twoSigmaSquare;

        // 计算整数部分的权重
        for (int i = 0; i < intRadius; i++) {
            distance = i * i;
            temp = (float) Math.exp(-distance * denominatorTwoSigmaSquare) / sigmaRoot;
            weights[i] = temp;
            total += temp;
            // Each weight except the centre one is counted twice in the total, because the kernel
            // is mirrored on both sides of the centre.
            if (i != 0) {
                total += temp;
            }
        }

        // 计算小数部分的权重
        distance = intRadius * intRadius;
        // The tap at intRadius is scaled by the fraction, so radius 5.0 gives it weight 0 and 5.5
        // gives it half its Gaussian value. With intRadius 0, the only tap gets weight 1, which
        // avoids dividing by a zero sigma.
        temp = intRadius == 0 ? 1.0f : (float) Math.exp(-distance * denominatorTwoSigmaSquare) / sigmaRoot * fractionRadius;
        weights[intRadius] = temp;
        total += temp;
        if (intRadius != 0) {
            total += temp;
        }

        // Dividing by the mirrored total makes the centre weight plus twice each side weight add
        // up to 1.
        float denominatorTotal = 1.0f / total;
        // 浮点精度问题，确保权值和为1
        for (int i = 0; i <= intRadius; i++) {
            weights[i] *= denominatorTotal;
        }

        // 高斯采样：相邻两个采样点按权值合并为一个采样点
        int halfRadius = intRadius / 2;
        // 使用Shader计算的半径
        int mRadiusUsedGPU = halfRadius + 2;
        // Taps are merged in pairs in place. A merged offset is the weighted mean of its two texel
        // distances, so one sample placed between them carries both weights. Each read index,
        // 2*index-1 or higher, is never below the index being written.
        offsets[0] = 0.0f; // 设为0中心点，向左向右延伸
        int index = 1;
        // Odd case, intRadius 5: the taps are 0, (1,2), (3,4) and 5, which makes halfRadius+2 = 4
        // entries.
        if (intRadius % 2 == 1) {   // 单数radius
            for (; index <= halfRadius; index++) {
                final int indexRight = 2 * index; // 右侧索引
                final int indexLeft = indexRight - 1; // 左侧索引
                final float left = weights[indexLeft];
                final float right = weights[indexRight];
                final float sum = left + right;
                offsets[index] = (indexLeft * left + indexRight * right) / sum;
                weights[index] = sum;
            }
            // 最后一个采样点取整数半径处的权值
            weights[index] = weights[intRadius];
            offsets[index] = intRadius;
        } else {
            // Even case, intRadius 4: the taps are 0, (1,2), then 3 and 4 unmerged, which again
            // makes halfRadius+2 = 4 entries. Entries past that count keep values from the
            // unmerged kernel.
            for (; index <= halfRadius - 1; index++) {
                final int indexRight = 2 * index; // 右侧索引
                final int indexLeft = indexRight - 1; // 左侧索引
                final float left = weights[indexLeft];
                final float right = weights[indexRight];
                final float sum = left + right;
                offsets[index] = (indexLeft * left + indexRight * right) / sum;
                weights[index] = sum;
            }
            // 最后两个采样点不合并
            int indexLast = 2 * index - 1;
            offsets[index] = indexLast;
            weights[index] = weights[indexLast];
            offsets[index + 1] = intRadius;
            weights[index + 1] = weights[intRadius];
        }

        LogUtils.d(TAG, "[setBlurRadius]mRadiusUsedGPU=" + mRadiusUsedGPU + ", mOffsetsGauss=" + Arrays.toString(offsets) + ", mWeightsGauss=" + Arrays.toString(weights));
        // Uploads the tap count, then the full 100-entry arrays.
        mMaterial.set("radius", mRadiusUsedGPU);
        mMaterial.set("offset", "floatv", offsets);
        mMaterial.set("weight", "floatv", weights);
    }

    /**
     * Takes effect at the next onDrawFrameBegin, which resizes the framebuffers to match.
     */
    public void setBlurScale(float scale) {
        mBlurScale = scale;
    }

    public void setNodeSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        mMaterial.set("iResolution", mWidth, mHeight);

        // Scaling the 1080x2400 design extents by the node size makes the orthographic view span
        // ±width/2 by ±height/2. For example, a 720-wide node gives ±360. The camera sits at z=10
        // and looks at the origin.
        final float scaleY = mHeight / DESIGN_HEIGHT;
        final float scaleX =  mWidth / DESIGN_WIDTH;
        mFboMatrixManager.setLookAt(0.0f, 0.0f, 10.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        mFboMatrixManager.setOrthogonalProjection(-540.0f * scaleX, 540.0f * scaleX, -1200.0f * scaleY, 1200.0f * scaleY, 1.0f, 1000.0f);
    }
}
