/*
 * Base for mesh nodes that draw a stroke along a path mesh and can move where the stroke's pattern
 * starts. setMesh copies a CanvasMesh's vertices, texture coordinates and indices into the node
 * and keeps the mesh. moveStartPos then turns a target point into a fractional offset, which each
 * subclass applies through setOffsetPos. In mode 1 the offset is the start vertex's angle around
 * the node centre divided by 360; in every other mode it is the path distance to the middle of the
 * top edge, divided by the mesh length.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.utils.MathUtils;
import com.vivo.systemlighteffect.utils.PathUtils;

import java.util.ArrayList;

public abstract class InnerStrokeBaseNode extends CanvasRender.MeshNode {
    private CanvasMesh mMesh;

    public InnerStrokeBaseNode(Paint paint) {
        super(paint);
    }

    public void setMesh(CanvasMesh mesh) {
        // A null mesh, or one without vertices, is ignored and the previous mesh stays in place.
        if (mesh == null || mesh.getVertices() == null) {
            return;
        }
        mMesh = mesh;
        setVertices(mMesh.getVertices());
        setTexCoords(mMesh.getTexCoords());
        setIndices(mMesh.getIndices());
    }

    /**
     * 获取初始Path的起点
     * @return 存储初始Path起点的PointF
     */
    private PointF getPathStartPoint() {
        // The first x,y pair of the mesh vertices is the path start; before any setMesh this
        // returns null.
        if (mMesh == null || mMesh.getVertices() == null) {
            return null;
        }
        return new PointF(mMesh.getVertices()[0], mMesh.getVertices()[1]);
    }

    /**
     * 获取圆心的位置
     * @return 存储圆心位置的PointF
     */
    private PointF getCanvasCenterPoint() {
        // The centre is the node position plus half its width and height.
        float centerX = getPositionX() + (getWidth() / 2.0f);
        float centerY = getPositionY() + (getHeight() / 2.0f);
        LogUtils.d(getTag(), "centerX:" + centerX + ", centerY:" + centerY);
        return new PointF(centerX, centerY);
    }

    /**
     * 按照绘制模式移动起点
     * @param path  绘制路径
     * @param mode  绘制模式
     */
    public void moveStartPos(Path path, int mode) {
        float offsetPos = 0;
        switch (mode) {
            // 圆形：按起点相对圆心与Y轴的夹角计算偏移
            case 1:
                // The angle is negated and divided by 360, e.g. 90 degrees gives an offset of
                // -0.25.
                float destinationAngle = -MathUtils.calculateAngleWithYAxis(getPathStartPoint(), getCanvasCenterPoint());
                offsetPos = destinationAngle / 360f;
                break;

            default:
                // Without a path or a mesh, the offset stays 0.
                if (path != null && mMesh != null && mMesh.getVertices() != null) {
                    float pathLength = mMesh.getLength();
                    // 获取长边中点距离path起点的指定移动的距离
                    float destinationDistance = getRectTopMidPoint(path);
                    // The distance is turned into a fraction of the mesh length, e.g. 150 along a
                    // mesh of length 600 gives 0.25.
                    offsetPos = destinationDistance / pathLength;
                }
                break;

        }
        setOffsetPos(offsetPos);
        LogUtils.d(getTag(), "offsetPos：" + offsetPos);
    }

    /**
     * 获取目标位置（取长边中点）距离path起点的距离
     * @param path 绘制路径
     * @return 起点距离
     */
    public float getRectTopMidPoint(Path path) {
        float totalDistance = 0;
        float distance = 0;
        // Only the first point array is used; each array holds flattened x,y pairs.
        ArrayList<Float[]> verticesCollection = PathUtils.getPathPoints(path); // 顶点集合
        if (verticesCollection.isEmpty()) {
            return distance;
        }
        Float[] vertices = verticesCollection.get(0); // 一个Segment之间的顶点集合
        // 如果获取不到或点集个数小于2，返回0
        if (vertices == null || vertices.length < 4) {
            return distance;
        }
        int pointCollectionLength = vertices.length;
        float minY = Float.MAX_VALUE; // y的最小值
        int minYIndex = -1;

        // 获取y最小值即最上部的边
        for (int i = 0; i < vertices.length; i += 2) {
            // The strict comparison keeps the first vertex that has the smallest y.
            float y = vertices[i + 1];
            if (y < minY) {
                minY = y;
                minYIndex = i;
            }
        }

        // 获取终点坐标值
        int minYIndexTemp = minYIndex + 2;
        // Walks forward while y stays within 0.001 of minY, stopping at the first vertex whose y
        // differs.
        while (minYIndexTemp < vertices.length && Math.abs(vertices[minYIndexTemp + 1] - minY) < 0.001f) {
            minYIndexTemp += 2;
        }
        // 检查是否越界，若大于长度值说明为同一边，将minYIndexTemp赋值为minYIndex
        minYIndexTemp = (minYIndexTemp < vertices.length) ? minYIndexTemp : minYIndex;
        // 计算距离起点位置的移动值(取长边中点)
        float gapOfStartDistance = (vertices[minYIndexTemp] - vertices[minYIndex]) / 2f;

        float[] verticesTotalDistance = new float[pointCollectionLength / 2 - 1];
        // Sums segment lengths from the first vertex up to the top vertex, and is skipped when the
        // top vertex is the first point. For (0,100),(0,0),(100,0),(100,100): minYIndex is 2, the
        // sum is 100, the gap is 50, and the result is 150.
        for (int i = 0; minYIndex > 0 && i < verticesTotalDistance.length; i++) {
            int index = i * 2;
            float dX = vertices[index] - vertices[index + 2];
            float dY = vertices[index + 1] - vertices[index + 3];
            float singleDistance = (float) Math.sqrt((dX * dX + dY * dY));
            verticesTotalDistance[i] = singleDistance;
            totalDistance += singleDistance;

            // 累加到最上部边的起点为止
            if (index + 2 == minYIndex) {
                break;
            }
        }
        // 目标距离长度+距离起点值的移动量
        distance = totalDistance + gapOfStartDistance;
        return distance;
    }

    /**
     * Used as the log tag by the debug output in this class.
     */
    public abstract String getTag();

    /**
     * Receives the fraction computed by moveStartPos.
     */
    public abstract void setOffsetPos(float offsetPos);
}
