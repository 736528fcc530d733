/*
 * A rounded-rectangle stroke light segment. It keeps position, size and corner radius, builds a
 * RoundRectNode from them at init, and after init pushes every setParam change to both the node
 * and the shader parameters. The one-argument setParam binds the rectangle to the full view, so it
 * is refitted on each size change.
 */
package com.vivo.systemlighteffect.edgelight.segments;

import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.interfaces.IOperationHelper;
import com.vivo.systemlighteffect.interfaces.IStrokeSegmentLight;

public class RoundRectSegment extends StrokeSegment {
    /** 矩形宽 */
    private float width;
    /** 矩形高 */
    private float height;
    /** 圆角半径 */
    private float radius;
    private float posX = 0;
    private float posY = 0;
    private boolean mIsFollowEdge = false;

    public RoundRectSegment(IStrokeSegmentLight strokeLight) {
        super(strokeLight);
    }

    /**
     * 铺满整个视图并随视图尺寸变化自动适配的圆角矩形配置
     */
    public RoundRectSegment setParam(float newRadius) {
        // The five-argument setParam clears this flag, so it is set after that call. Every later
        // onViewSizeChanged reapplies full-view bounds until explicit bounds are set.
        setParam(0, 0, mViewWidth, mViewHeight, newRadius);
        mIsFollowEdge = true;
        return this;
    }

    /**
     * 固定圆角顶点的配置
     */
    public RoundRectSegment setParam(float newX, float newY, float newWidth, float newHeight, float newRadius) {
        mIsFollowEdge = false;
        this.posX = newX;
        this.posY = newY;
        this.width = newWidth;
        this.height = newHeight;
        this.radius = newRadius;
        // Before init there is no node yet; createColorNode and updateColorShader pick up the
        // stored values during init.
        if (mIsInit) {
            mColorNode.setSize(width, height);
            mColorNode.setPosition(posX, posY);
            ((CanvasRender.RoundRectNode) mColorNode).setRound(radius, radius);
            updateColorShader();
        }
        return this;
    }

    /**
     * Only stores the radius. The node and shader keep the old value until the next setParam or
     * init.
     */
    public RoundRectSegment setRadius(float newRadius) {
        this.radius = newRadius;
        return this;
    }

    @Override
    protected CanvasRender.CanvasNode createColorNode(Paint paint, boolean g2Style) {
        CanvasRender.RoundRectNode roundRectNode = new CanvasRender.RoundRectNode(paint,
            posX, posY, width, height, radius, radius);
        roundRectNode.setG2Style(g2Style);
        return roundRectNode;
    }

    @Override
    protected void updateColorShader() {
        mParam.set(posX, posY, width, height, mStrokeWidth, 1, null, radius);
        mStrokeLight.updateShader(getSegmentType(), mParam);
    }

    @Override
    public void updateColorShaderParam(IOperationHelper helper) {
        mStrokeLight.updateParam(getSegmentType(), helper);
    }

    @Override
    public void onViewSizeChanged(float width, float height) {
        // The base call must come first, because it updates mViewWidth and mViewHeight, which
        // setParam(radius) reads.
        super.onViewSizeChanged(width, height);
        if (mIsFollowEdge) {
            setParam(radius);
        }
    }

    @Override
    protected int getSegmentType() {
        return 1;
    }
}
