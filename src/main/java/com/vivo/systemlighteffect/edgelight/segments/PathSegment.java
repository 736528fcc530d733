/*
 * Draws a stroke segment as a mesh built from a Path. onInit wraps the stored path with the
 * current stroke width, samples it, and copies vertices, texture coordinates, colors and indices
 * into the mesh node. After initialization, setParam feeds a new path through the same wrapper.
 * The shader gets the whole view as its area and no stroke positions.
 */
package com.vivo.systemlighteffect.edgelight.segments;

import android.graphics.Paint;
import android.graphics.Path;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.systemlighteffect.interfaces.IOperationHelper;
import com.vivo.systemlighteffect.interfaces.IStrokeSegmentLight;

/**
 * @hide
 */
public class PathSegment extends StrokeSegment {
    private Path mPath;
    private PathWrapper mPathWrapper;


    public PathSegment(IStrokeSegmentLight strokeLight) {
        super(strokeLight);
    }

    public PathSegment setParam(Path path) {
        // Before initialization the path is only stored for onInit to use.
        this.mPath = path;
        if (mIsInit) {
            mPathWrapper.updatePath(mPath);
            updatePathWrapper();
            updateColorShader();
        }
        return this;
    }

    @Override
    protected CanvasRender.CanvasNode createColorNode(Paint paint, boolean useTexture) {
        return new CanvasRender.MeshNode(paint);
    }

    @Override
    protected void onInit() {
        // The stroke width is read once here; setParam does not apply it again.
        mPathWrapper = new PathWrapper(mPath)
                .setStrokeWidth(mStrokeWidth)
                .initPathSampling();
        updatePathWrapper();
    }

    /**
     * The cast holds because createColorNode always returns a MeshNode for this segment.
     */
    private void updatePathWrapper() {
        ((CanvasRender.MeshNode) mColorNode).setVertices(mPathWrapper.getPathVertices());
        ((CanvasRender.MeshNode) mColorNode).setTexCoords(mPathWrapper.getPathTextures());
        ((CanvasRender.MeshNode) mColorNode).setColors(mPathWrapper.getPathColors());
        ((CanvasRender.MeshNode) mColorNode).setIndices(mPathWrapper.getIndices());
    }

    @Override
    protected void updateColorShader() {
        // Null stroke positions: the path shape comes from the mesh, not from points.
        mParam.set(0, 0, mViewWidth, mViewHeight, mStrokeWidth, getSegmentType(), null, 0);
        mStrokeLight.updateShader(getSegmentType(), mParam);
    }

    @Override
    public void updateColorShaderParam(IOperationHelper operationHelper) {
        mStrokeLight.updateParam(getSegmentType(), operationHelper);
    }

    @Override
    protected int getSegmentType() {
        return 4;
    }
}
