/*
 * Draws a straight stroke segment between two points given in view pixels. The points create the
 * line node and, divided by the view size, fill the stroke positions sent to the shared shader.
 * setParam stores the caller's arrays by reference and, once initialized, refreshes only the
 * shader, not the node.
 */
package com.vivo.systemlighteffect.edgelight.segments;

import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.interfaces.IOperationHelper;
import com.vivo.systemlighteffect.interfaces.IStrokeSegmentLight;

/**
 * @hide
 */
public class LineSegment extends StrokeSegment {

    private float[] pointA = new float[]{0, 0};
    private float[] pointB = new float[]{0, 0};
    private final float[] mStrokePos = new float[6];

    public LineSegment(IStrokeSegmentLight strokeLight) {
        super(strokeLight);
    }

    public LineSegment setParam(float[] pointA, float[] pointB) {
        this.pointA = pointA;
        this.pointB = pointB;
        if (mIsInit) {
            updateColorShader();
        }
        return this;
    }

    @Override
    protected CanvasRender.CanvasNode createColorNode(Paint paint, boolean useTexture) {
        return new CanvasRender.LineNode(paint, pointA[0], pointA[1], pointB[0], pointB[1]);
    }

    @Override
    protected void updateColorShader() {
        updateStrokePos();
        // The shader area spans the whole view, since the points are relative to it.
        mParam.set(0, 0, mViewWidth, mViewHeight, mStrokeWidth, getSegmentType(), mStrokePos, 0);
        mStrokeLight.updateShader(getSegmentType(), mParam);
    }

    @Override
    public void updateColorShaderParam(IOperationHelper operationHelper) {
        mStrokeLight.updateParam(getSegmentType(), operationHelper);
    }

    /**
     * Example: in a 1000x2000 view, point (500, 1000) becomes (0.5, 0.5); entries 4 and 5 are
     * never written and stay 0.
     */
    private void updateStrokePos() {
        mStrokePos[0] = pointA[0] / mViewWidth;
        mStrokePos[1] = pointA[1] / mViewHeight;
        mStrokePos[2] = pointB[0] / mViewWidth;
        mStrokePos[3] = pointB[1] / mViewHeight;
    }

    @Override
    public void onViewSizeChanged(float width, float height) {
        super.onViewSizeChanged(width, height);
        // Reapplies the same points so the relative positions use the new view size.
        setParam(pointA, pointB);
    }

    @Override
    protected int getSegmentType() {
        return 2;
    }
}
