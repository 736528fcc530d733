/*
 * Draws a stroke segment as an arc. The bounding box and angles kept in fields create the arc node
 * and are turned into view-relative points for the shared stroke light shader. setParam stores new
 * geometry; once the segment is initialized it also moves and resizes the node and updates the
 * shader. onViewSizeChanged reapplies the same values so the relative points follow the new view
 * size.
 */
package com.vivo.systemlighteffect.edgelight.segments;

import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.interfaces.IOperationHelper;
import com.vivo.systemlighteffect.interfaces.IStrokeSegmentLight;

/**
 * @hide
 */
public class ArcSegment extends StrokeSegment {

    private float posX;
    private float posY;
    private float width;
    private float height;
    private float startAngle;
    private float sweepAngle;
    private boolean useCenter = false;
    /**
     * Holds [0,1] start point, [2,3] end point and [4,5] arc center, each as a fraction of the
     * view width or height.
     */
    private final float[] mStrokePos = new float[6];

    public ArcSegment(IStrokeSegmentLight strokeLight) {
        super(strokeLight);
    }

    public ArcSegment(IStrokeSegmentLight strokeLight,
                      float posX, float posY, float width, float height,
                      float startAngle, float sweepAngle, boolean useCenter) {
        super(strokeLight);
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.useCenter = useCenter;
    }

    public ArcSegment setParam(float posX, float posY, float width, float height,
                               float startAngle, float sweepAngle, boolean useCenter) {
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
        this.useCenter = useCenter;
        // Before initialization only the fields are stored.
        if (mIsInit) {
            mColorNode.setSize(width, height);
            mColorNode.setPosition(posX, posY);
            updateColorShader();
        }
        return this;
    }

    @Override
    protected CanvasRender.CanvasNode createColorNode(Paint paint, boolean useTexture) {
        return new CanvasRender.ArcNode(paint, posX, posY, width, height, startAngle, sweepAngle, useCenter);
    }

    @Override
    protected void updateColorShader() {
        updateStrokePos();
        // Unlike the line and path segments, the arc sends its own box rather than the whole view.
        mParam.set(posX, posY, width, height, mStrokeWidth, getSegmentType(), mStrokePos, 0);
        mStrokeLight.updateShader(getSegmentType(), mParam);
    }

    @Override
    public void updateColorShaderParam(IOperationHelper operationHelper) {
        mStrokeLight.updateParam(getSegmentType(), operationHelper);
    }

    /**
     * Example: view 1000x2000, box at (100, 200) of size 200x400 gives w = h = 0.1 and center
     * (0.2, 0.2); a startAngle of 0 puts the start point at (0.3, 0.2).
     */
    private void updateStrokePos() {
        float w = width / 2 / mViewWidth;
        float h = height / 2 / mViewHeight;
        mStrokePos[4] = posX / mViewWidth + w;
        mStrokePos[5] = posY / mViewHeight + h;
        mStrokePos[0] = mStrokePos[4] + w * (float) Math.cos(Math.toRadians(startAngle));
        mStrokePos[1] = mStrokePos[5] + h * (float) Math.sin(Math.toRadians(startAngle));
        mStrokePos[2] = mStrokePos[4] + w * (float) Math.cos(Math.toRadians(startAngle + sweepAngle));
        mStrokePos[3] = mStrokePos[5] + h * (float) Math.sin(Math.toRadians(startAngle + sweepAngle));
    }

    @Override
    public void onViewSizeChanged(float width, float height) {
        super.onViewSizeChanged(width, height);
        // Uses this.width and this.height because the parameters hold the new view size, not the
        // arc size.
        setParam(posX, posY, this.width, this.height, startAngle, sweepAngle, useCenter);
    }

    @Override
    protected int getSegmentType() {
        // Key under which the stroke light stores this segment's shader state.
        return 3;
    }
}
