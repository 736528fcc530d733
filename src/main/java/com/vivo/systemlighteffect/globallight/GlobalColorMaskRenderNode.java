/*
 * Draws a blended colour mask over whatever framebuffer is bound, using a full-size mesh that can
 * switch to an edge-quad layout. Callers set the surface size, the MVP source, the background
 * colour and the mesh layout. onDrawFrameBegin rebuilds the GPU objects after context loss and
 * rebuilds the mesh when the size changes, while onDrawFrameEnd does the actual draw. The
 * edge-quad choice is kept in a flag, so every rebuilt mesh gets it again.
 */
package com.vivo.systemlighteffect.globallight;

import android.opengl.GLES32;

import com.vivo.fastrenderengine.glrender.Material;
import com.vivo.fastrenderengine.glrender.MatrixManager;
import com.vivo.fastrenderengine.glrender.Mesh;
import com.vivo.fastrenderengine.glrender.NodeConfig;
import com.vivo.fastrenderengine.glrender.RenderNode;
import com.vivo.fastrenderengine.glrender.Shader;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.GLUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.PathWrap;
import com.vivo.systemlighteffect.R;

public class GlobalColorMaskRenderNode extends RenderNode {
    private static final String TAG = "GlobalColorMaskRenderNode";

    /**
     * Supplies the MVP for the draw. setMatrixManager swaps in the caller's instance, which is
     * shared with the caller rather than copied.
     */
    private MatrixManager mSurfaceMatrixManager = new MatrixManager();                 // 待渲染表面矩阵管理器

    /**
     * Requested mesh layout. Keeping it here lets it outlive mesh rebuilds and be set before any
     * mesh exists.
     */
    private boolean mUseEdgeQuads = false;

    public GlobalColorMaskRenderNode(Object context, int surfaceWidth, int surfaceHeight) {
        String fragShader = FileUtils.read(new PathWrap(context, R.raw.global_color_mask_node_effect));
        // uBackgroundColor starts as black at 0.3 alpha until setBackgroundColor changes it.
        init(new NodeConfig(1,
                "global_color_mask_node_effect",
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
                        new NodeConfig.MaterialProperty("u_alpha", "float", 0.f),
                        new NodeConfig.MaterialProperty("uBackgroundColor", "vec4", new float[]{0.0f, 0.0f, 0.0f, 0.3f}),
                }));

    }

    @Override
    public void onDrawFrameBegin(MatrixManager parentNodeMatrixManager) {
        // After context loss, the material is rebuilt from the properties stored in the node
        // config.
        if (mIsLostEGLContext) {
            mMaterial = new Material(new Shader(mNodeConfig.mVertShaderSource, mNodeConfig.mFragShaderSource));
            mMaterial.set(mNodeConfig.mMaterialProperties);
            mMesh = new Mesh(mWidth, mHeight);
            useEdgeQuadsIfNeed(mUseEdgeQuads, mMesh);
            mIsLostEGLContext = false;
        }

        // A size change from setSurfaceSize rebuilds the mesh here. A rebuilt mesh gets the
        // requested edge-quad setting applied again.
        if (mMesh.getWidth() != mWidth || mMesh.getHeight() != mHeight) {
            mMesh.releaseGPU();
            mMesh = new Mesh(mWidth, mHeight);
            useEdgeQuadsIfNeed(mUseEdgeQuads, mMesh);
        }
    }

    @Override
    public void onDrawFrameEnd() {
        // The viewport covers the full surface size given to setSurfaceSize. Blending uses the
        // node's factors so the mask mixes with what is already drawn, and it is turned off again
        // afterwards.
        GLUtils.glViewport(0, 0, (int) mWidth, (int) mHeight);
        GLUtils.glEnable(GLES32.GL_BLEND);
        GLUtils.glBlendFunc(mSFactor, mDFactor);
        mMaterial.setMVP(mSurfaceMatrixManager.getMVPMatrix());
        mMaterial.use();
        mMesh.draw();
        GLUtils.glDisable(GLES32.GL_BLEND);
    }

    public void setMatrixManager(MatrixManager surfaceMatrixManager) {
        mSurfaceMatrixManager = surfaceMatrixManager;
    }

    /**
     * Empty: the node takes its size only from setSurfaceSize.
     */
    public void setNodeSize(int width, int height, int depth) {
    }

    /**
     * Only stores the size. The mesh follows on the next onDrawFrameBegin.
     */
    public void setSurfaceSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setBackgroundColor(float r, float g, float b, float a) {
        // The log shows only the alpha component.
        LogUtils.d(TAG, "setBackgroundAlpha: " + a);
        mMaterial.set("uBackgroundColor", r, g, b, a);
    }

    public void useEdgeQuads(boolean useEdgeQuads) {
        // Applies to the mesh that exists now and is kept for meshes rebuilt later.
        mUseEdgeQuads = useEdgeQuads;
        useEdgeQuadsIfNeed(useEdgeQuads, mMesh);
    }

    /**
     * A null mesh returns early, so useEdgeQuads can store the flag before the first mesh exists.
     * A mesh already in the requested mode is not regenerated.
     */
    private static void useEdgeQuadsIfNeed(boolean useEdgeQuads, Mesh mesh) {
        if (mesh == null) {
            return;
        }

        if (mesh.isUseEdgeQuads() == useEdgeQuads) {
            // 无需重新创建
            return;
        }

        if (useEdgeQuads) {
            mesh.createEdgeQuadsMesh(0.20f, 0.1f, 0.2f, 0.3f);
        } else {
            mesh.createQuadMesh();
        }
    }
}
