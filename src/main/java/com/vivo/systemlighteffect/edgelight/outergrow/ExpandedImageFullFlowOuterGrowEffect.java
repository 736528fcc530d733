/*
 * Adds an inner mesh ring to the full-flow outer glow. Both rings use FullFlowShader with the same
 * alpha rule, and onShapeChanged rebuilds them from the outline at two corner radii: the outer
 * ring with offset 0, width mFlowWidth and radius 10, the inner with offset mInnerOffset, width 0
 * and radius 0. Before drawing, the outer node clips out the radius-0 outline, so it draws nothing
 * inside it. Defaults of 162 and 52 come from applyDefaultEffectConfig; setExpandedImageConfig and
 * debug codes 1008 and 1009 replace them.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;

import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.shader.FullFlowShader;

/**
 * 展开图片的全流光外发光效果
 */
public class ExpandedImageFullFlowOuterGrowEffect extends FullFlowOuterGrowEffect {
    private static final String TAG = "ExpandedImageFullFlowOuterGrowEffect";

    private static final float HDR_RATIO = 2f;
    private static final float FLOW_WIDTH = 162f;
    private static final float INNER_OFFSET = 52f;
    private static final float INNER_RADIUS = 0;
    private static final float OUTER_RADIUS = 10.0f;
    /**
     * These two fields are assigned by createFlowNode while the superclass constructor runs,
     * before this class's field initializers; giving them an initializer such as = null would wipe
     * them afterwards.
     */
    private CanvasRender.MeshNode mInnerFlowNode;
    private FullFlowShader mInnerFlowShader;
    private final Path mClipOutPath = new Path();

    public ExpandedImageFullFlowOuterGrowEffect(Context context) {
        super(context);
        setRenderNodeHdr(HDR_RATIO);
    }

    @Override
    protected void createFlowNode() {
        super.createFlowNode();
        // setRadius here changes the shared corner radius that onShapeChanged also switches, so
        // the clip path is always taken at radius 0.
        mFlowNode.setOnPreDrawListener((canvas) -> {
            setRadius(INNER_RADIUS);
            canvas.clipOutPath(getClipPath(mClipOutPath, 0));
        });
        mInnerFlowShader = new FullFlowShader(mContext);
        Paint paint = new Paint();
        paint.setShader(mInnerFlowShader);
        mInnerFlowNode = new CanvasRender.MeshNode(paint);
        // The superclass's own setAlpha call reaches this override while mInnerFlowShader is still
        // null, so it is repeated here to give the inner shader the current alpha.
        setAlpha(mAlpha);
        addNode(mInnerFlowNode);
    }

    @Override
    protected void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if (mInnerFlowShader != null) {
            // Same rule as the outer ring; for example, alpha 1 and stroke alpha 100 give about
            // 0.39.
            mInnerFlowShader.setAlpha(alpha * mStrokeAlpha / 255.0f);
        }
    }

    @Override
    public void setEffectEnv(boolean darkSatState, boolean darkSchemeState, int themeColor) {
        super.setEffectEnv(darkSatState, darkSchemeState, themeColor);
        mInnerFlowShader.setAlpha(mAlpha * mStrokeAlpha / 255.0f);
    }

    @Override
    public void onShapeChanged() {
        // 计算 flowNode
        setRadius(OUTER_RADIUS);
        // When the outline has no vertices, the previous mesh is kept.
        CanvasMesh outlineMesh = getOutlineMesh(0, mFlowWidth, true);
        if (outlineMesh.getVertices() != null) {
            mFlowNode.setVertices(outlineMesh.getVertices());
            mFlowNode.setTexCoords(outlineMesh.getTexCoords());
            mFlowNode.setIndices(outlineMesh.getIndices());
        }
        // 计算 innerFlowNode
        setRadius(INNER_RADIUS);
        // Radius 0 set just above also stays in place after this method returns.
        outlineMesh = getOutlineMesh(mInnerOffset, 0, true);
        if (outlineMesh.getVertices() != null) {
            mInnerFlowNode.setVertices(outlineMesh.getVertices());
            mInnerFlowNode.setTexCoords(outlineMesh.getTexCoords());
            mInnerFlowNode.setIndices(outlineMesh.getIndices());
        }

        updateColorPlateSize();
    }

    @Override
    protected void applyDefaultEffectConfig() {
        super.applyDefaultEffectConfig();
        setFlowWidth(FLOW_WIDTH);
        setInnerOffset(INNER_OFFSET);
    }

    /**
     * 设置展开图片效果的配置
     *
     * @param flowWidth   流光边缘宽度
     * @param innerOffset 内边距
     */
    public void setExpandedImageConfig(int flowWidth, int innerOffset) {
        // The int arguments widen to float; marking the shape dirty lets the meshes be rebuilt for
        // the new sizes.
        setFlowWidth(flowWidth);
        setInnerOffset(innerOffset);
        setShapeDirty();
        redraw();
    }

    @Override
    public void onDebug(int code, Object... data) {
        // This switch never calls super.onDebug, so codes the base class handles, such as 1001 and
        // 1004, are ignored here.
        switch (code) {
            case 1008 -> debugFullFlowStrokeWidth(data);
            case 1009 -> debugFullFlowOuterOffsetWidth(data);
            case 4013 -> mColorPlateShader.debugSurfaceLightSaturation(data);
            case 4012 -> mColorPlateShader.debugSurfaceLightBrightness(data);
            case 4006 -> debugSurfaceLightAlpha(data);
            case 4001 -> debugSurfaceLightBlurRadius(data);
            case 4011 -> setRenderNodeHdr((Float) data[0]);
            case 4014 -> setRenderNodeLinearBrightness((Float) data[0]);
            default -> {
                // 不关注的数据
            }
        }
    }

    private void debugSurfaceLightAlpha(Object... data) {
        float alpha = (float) data[0];
        mBlurNode.setAlpha(alpha);
    }

    private void debugSurfaceLightBlurRadius(Object... data) {
        if (mColorPlateShader != null) {
            try {
                // Zero or negative radii become 0.01, so -5 gives 0.01; a non-Float value throws
                // ClassCastException inside the try and is only logged.
                float value = (float) data[0] <= 0 ? 0.01f : (float) data[0];
                setBlurRadius(value);
            } catch (Exception e) {
                LogUtils.w(TAG, "debugSurfaceLightBlurRadius: " + e);
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void setBlurRadius(float blurRadius) {
        if (mColorPlateShader != null) {
            mColorPlateShader.setBlurRadius(blurRadius);
        }
        if (mBlurNode != null) {
            mBlurNode.setBlurRadius(blurRadius);
        }
    }

    private void debugFullFlowStrokeWidth(Object... data) {
        setFlowWidth((float) data[0]);
        setShapeDirty();
        redraw();
    }

    private void debugFullFlowOuterOffsetWidth(Object... data) {
        setInnerOffset((float) data[0]);
        setShapeDirty();
        redraw();
    }
}
