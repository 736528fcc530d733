/*
 * Composites two textures, a color table and a ripple, into one off-screen frame buffer using a
 * fragment shader read from a raw resource. The constructor stores the screen size, plate id and
 * fold flag before calling init, because init builds the ColorTableRenderNode and RippleRenderNode
 * children from those fields. Each frame, onDrawFrameBegin rebuilds GL objects after a lost
 * context and sets the viewport. onDrawFrameEnd then samples both children's frame buffers and
 * draws the full-screen mesh into mFrameBuffer, which getFrameBuffer returns. The setters forward
 * time, size, palette and ripple parameters to the children.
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
import com.vivo.fastrenderengine.utils.PathWrap;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.globallight.ColorTableRenderNode;

public class ColorDiffusionRenderNode extends RenderNode {
    private static final String TAG = "RipplesRenderNode";
    private ColorTableRenderNode mColorTableRenderNode;
    private RippleRenderNode mRippleRenderNode;
    private Object mContext;

    private MatrixManager mMatrixManager;
    private FrameBuffer mFrameBuffer = null;

    private float mTime;

    private int mColorPlateId;
    private boolean mIsFoldInnerScreen = false;

    public ColorDiffusionRenderNode(Object context, int screenWidth, int screenHeight, int colorPlateId, boolean isFoldInnerScreen) {
        mContext = context;
        mWidth = screenWidth;
        mHeight = screenHeight;
        mColorPlateId = colorPlateId;
        mIsFoldInnerScreen = isFoldInnerScreen;

        // The vertex shader maps the vertical texture coordinate y to 1 - y, so y = 0.25 samples
        // at 0.75 in the textures bound below.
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
        String fragShaderSource;
        fragShaderSource = FileUtils.read(new PathWrap(mContext, R.raw.recognition_color_diffusion_effect));
        // Both samplers are declared with Texture2D(0) and are rebound to the children's frame
        // buffer textures in onDrawFrameEnd every frame.
        NodeConfig config = new NodeConfig(1, "colorDiffusion", screenWidth, screenHeight
                , vertShaderSource, fragShaderSource
                , new NodeConfig.MaterialProperty[]{
                new NodeConfig.MaterialProperty("uColorTable", "fbo", new Texture2D(0))
                , new NodeConfig.MaterialProperty("uRippleTexture", "fbo", new Texture2D(0))
        });
        init(config);
    }

    /**
     * Relies on mContext, mWidth, mHeight, mColorPlateId and mIsFoldInnerScreen already being set,
     * which is why the constructor assigns them before calling init; the children are registered
     * after super.init.
     */
    @Override
    public void init(NodeConfig config) {
        super.init(config);
        mColorTableRenderNode = new ColorTableRenderNode(mContext, (int) mWidth, (int) mHeight, mColorPlateId, true);
        addNode(mColorTableRenderNode);
        mRippleRenderNode = new RippleRenderNode(mContext, (int) mWidth, (int) mHeight, mIsFoldInnerScreen);
        addNode(mRippleRenderNode);
    }

    @Override
    public void onDrawFrameBegin(MatrixManager matrixManager) {
        // After the EGL context is lost, the shader, material and mesh are rebuilt from the saved
        // mNodeConfig, and mFrameBuffer is dropped so onDrawFrameEnd allocates a new one instead
        // of reusing the old handle.
        if (mIsLostEGLContext) {
            mMaterial = new Material(new Shader(mNodeConfig.mVertShaderSource, mNodeConfig.mFragShaderSource));
            mMaterial.set(mNodeConfig.mMaterialProperties);
            mMesh = new Mesh(mWidth, mHeight);
            mFrameBuffer = null;
            mIsLostEGLContext = false;
        }
        // Kept for onDrawFrameEnd, which needs the MVP matrix but receives no MatrixManager.
        mMatrixManager = matrixManager;
        // Recreates the mesh when setNodeSize has changed mWidth or mHeight since the last frame.
        if (mMesh.getWidth() != mWidth || mMesh.getHeight() != mHeight) {
            mMesh.releaseGPU();
            mMesh = new Mesh(mWidth, mHeight);
        }

        GLUtils.glViewport(0, 0, (int) mWidth, (int) mHeight);
    }

    @Override
    public void onDrawFrameEnd() {
        // Saves the FBO bound on entry so it can be rebound after drawing, leaving the caller's
        // render target unchanged.
        final int currentFBO = GLUtils.getCurrentFboId();
        // Allocated lazily on the first draw and after a lost context. It is reallocated when the
        // size changes: after setNodeSize(1080, 2400) on a 1080x1920 node, the old buffer is
        // released and a 1080x2400 one is created.
        if (mFrameBuffer == null) {
            mFrameBuffer = new FrameBuffer((int) mWidth, (int) mHeight);
        } else if (mFrameBuffer.getWidth() != (int) mWidth || mFrameBuffer.getHeight() != (int) mHeight) {
            mFrameBuffer.releaseGPU();
            mFrameBuffer = new FrameBuffer((int) mWidth, (int) mHeight);
        }
        GLUtils.glViewport(0, 0, (int) mWidth, (int) mHeight);
        GLUtils.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFrameBuffer.getFboId());

        // Reads both children's frame buffers, so each child must already have a frame buffer when
        // this node's frame ends.
        mMaterial.set("uColorTable", mColorTableRenderNode.getFrameBuffer().getTexture());
        mMaterial.set("uRippleTexture", mRippleRenderNode.getFrameBuffer().getTexture());
        mMaterial.setMVP(mMatrixManager.getMVPMatrix());
        mMaterial.use();
        mMesh.draw();
        GLUtils.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, currentFBO);
    }

    /**
     * Null until the first onDrawFrameEnd, and again after a lost context until the next one.
     */
    public FrameBuffer getFrameBuffer() {
        return mFrameBuffer;
    }

    @Override
    public void releaseGPU() {
        // The node's own frame buffer may still be null if no frame was ever drawn, hence the
        // check.
        super.releaseGPU();
        if (mFrameBuffer != null) {
            mFrameBuffer.releaseGPU();
        }
    }

    public void setHdrValue(float value) {
        // nothing
    }

    public void setRippleBlurRadius(float horizontal, float vertical) {
        // Each ripple setter forwards to the RippleRenderNode child; this node keeps no copy of
        // these values.
        if (mRippleRenderNode != null) {
            mRippleRenderNode.setBlurRadius(horizontal, vertical);
        }
    }

    public void setRippleAlpha(float alpha) {
        if (mRippleRenderNode != null) {
            mRippleRenderNode.setAlpha(alpha);
        }
    }

    public void setRippleStartPosition(float x, float y) {
        if (mRippleRenderNode != null) {
            mRippleRenderNode.setStartPosition(x, y);
        }
    }

    public void setRippleEdge(float edgePx) {
        if (mRippleRenderNode != null) {
            mRippleRenderNode.setRippleEdge(edgePx);
        }
    }

    public void setRippleSize(float size) {
        if (mRippleRenderNode != null) {
            mRippleRenderNode.setRippleSize(size);
        }
    }

    public void isFoldInnerScreen(boolean isFoldInnerScreen) {
        // The flag is also stored because init reads mIsFoldInnerScreen when it creates the ripple
        // child.
        mIsFoldInnerScreen = isFoldInnerScreen;
        if (mRippleRenderNode != null) {
            mRippleRenderNode.isFoldInnerScreen(isFoldInnerScreen);
        }
    }

    public void setTime(float time) {
        mTime = time;
        // Only the color table child receives the time; the ripple child does not.
        if (mColorTableRenderNode != null) {
            mColorTableRenderNode.setTime(time);
        }
    }

    /**
     * Updates the size that both frame callbacks compare against, so the mesh and frame buffer are
     * rebuilt on the next frame; both children get the same size.
     */
    public void setNodeSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        mMaterial.set("iResolution", mWidth, mHeight);

        if (mColorTableRenderNode != null) {
            mColorTableRenderNode.setNodeSize(width, height);
        }
        if (mRippleRenderNode != null) {
            mRippleRenderNode.setNodeSize(width, height);
        }
    }

    /**
     * Only the child's palette changes; mColorPlateId keeps the constructor value.
     */
    public void setColorPlateId(int id, boolean isAI) {
        if (mColorTableRenderNode != null) {
            mColorTableRenderNode.setColorPlateId(id, isAI);
        }
    }
}
