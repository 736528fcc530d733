/*
 * Converts an android Path into triangle-mesh arrays for drawing a stroked light band.
 * initPathSampling or updatePath walks every contour with PathMeasure, samples position and
 * tangent at fixed distance steps, and thins out straight runs. The per-contour point lists then
 * go to CanvasMesh.createGradientMesh, and the getters return the vertex, texture, colour and
 * index arrays it produces. Stroke width and sample step are read only during sampling, so their
 * setters must run before initPathSampling or updatePath. Until one of those runs, every getter
 * returns null.
 */
package com.vivo.systemlighteffect.edgelight.segments;

import android.graphics.Path;
import android.graphics.PathIterator;
import android.graphics.PathMeasure;

import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.utils.LogUtils;

import java.util.ArrayList;

public class PathWrapper {
    private static final String TAG = "PathWrapper";
    private Path mPath;
    /**
     * Full stroke width. Sampling offsets each point by half of it along the normal, and half of
     * it is also passed to the mesh builder.
     */
    private float mStrokeWidth = 60;
    /**
     * Distance along a contour between samples. It must be positive: with zero, the sampling loop
     * never advances on a contour of non-zero length.
     */
    private float mSampleStep = 10;
    private float[] mVerticesArray;
    private float[] mTexturesArray;
    private int[] mColorsArray;
    private short[] mIndicesArray;
    /**
     * In pathSampling this holds one flat x,y array per contour. pathVerticesToColorLine appends
     * to it, and addSplitVertices reads from it.
     */
    private ArrayList<float[]> mVerticesList;
    private ArrayList<int[]> mColorsList;
    private ArrayList<float[]> mNextContour;

    public PathWrapper(Path path) {
        this.mPath = path;
    }

    public PathWrapper initPathSampling() {
        LogUtils.d(TAG, "[initPathSampling]");
        pathSampling();
        return this;
    }

    /**
     * Resamples immediately, so the output arrays always match the latest path.
     */
    public void updatePath(Path path) {
        LogUtils.d(TAG, "[updatePath]");
        this.mPath = path;
        pathSampling();
    }

    public PathWrapper setStrokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }

    public PathWrapper setSamplingStep(float step) {
        mSampleStep = step;
        return this;
    }

    public float[] getPathVertices() {
        return mVerticesArray;
    }

    public float[] getPathTextures() {
        return mTexturesArray;
    }

    public int[] getPathColors() {
        return mColorsArray;
    }

    public short[] getIndices() {
        return mIndicesArray;
    }

    private void pathSampling() {
        LogUtils.d(TAG, "[pathSampling]");
        // With forceClosed false, open contours are measured as drawn, with no added closing
        // segment.
        PathMeasure pathMeasure = new PathMeasure(mPath, false);
        // Fresh lists on each run keep samples from an earlier path from mixing in.
        mVerticesList = new ArrayList<>();
        mColorsList = new ArrayList<>();
        mNextContour = new ArrayList<>();

        // PathMeasure starts on the first contour, so the do-while samples that contour before
        // nextContour is ever called.
        do {
            ArrayList<Float> vertices = new ArrayList<>();
            // The normal offsets are collected only so pathPartSampling can detect straight runs;
            // only the centre points leave this loop.
            pathPartSampling(pathMeasure, vertices, new ArrayList<>());
            float[] sampled = new float[vertices.size()];
            for (int i = 0; i < vertices.size(); i++) {
                sampled[i] = vertices.get(i);
            }
            mVerticesList.add(sampled);
        } while (pathMeasure.nextContour());

        CanvasMesh mesh = new CanvasMesh();
        mesh.createGradientMesh(mVerticesList, mStrokeWidth / 2, mStrokeWidth / 2);
        mVerticesArray = mesh.getVertices();
        mTexturesArray = mesh.getTexCoords();
        mColorsArray = mesh.getColors();
        mIndicesArray = mesh.getIndices();
    }

    /**
     * Samples the current contour into pathList as x,y pairs and into widthList as matching normal
     * offsets (-ty, tx) times half the stroke width. A straight run keeps its first two samples
     * and its last sample before the direction changes. With step 10 and a corner at 40: samples 0
     * and 10 are stored, 20 and 30 are only stashed, and when the normal at 40 differs, 30 is
     * flushed and then 40 is stored.
     */
    private void pathPartSampling(PathMeasure pathMeasure, ArrayList<Float> pathList, ArrayList<Float> widthList) {
        LogUtils.d(TAG, "[pathPartSampling]");
        // 获取当前contour的总长度
        float pathLength = pathMeasure.getLength();
        float pathStartValue = 0;
        // The offsets below divide this by 2, which gives mStrokeWidth/2 per side, the same scale
        // computeVerbType compares against.
        float halfStrokeWidth = mStrokeWidth;
        boolean isNewContour = false;
        float[] positions = new float[2];
        float[] tangents = new float[2];
        // 直线段上暂存的最新采样点，直线结束时补入
        ArrayList<Float> vec = new ArrayList<>();
        while (pathStartValue < pathLength) {
            pathMeasure.getPosTan(pathStartValue, positions, tangents);
            // Exact float equality is used. On a curve the tangent changes between samples, so
            // every curve sample is stored.
            int segmentVerb = computeVerbType(widthList, tangents);
            if (segmentVerb == PathIterator.VERB_LINE) {
                vec.clear();
                if (isNewContour) {
                    // Advancing before continue is required; otherwise the loop would sample the
                    // same distance forever.
                    pathStartValue += mSampleStep;
                    vec.add(positions[0]);
                    vec.add(positions[1]);
                    vec.add(-tangents[1] * halfStrokeWidth / 2);
                    vec.add(tangents[0] * halfStrokeWidth / 2);
                    continue;
                }
                isNewContour = true;
            } else {
                // The direction changed, so the run's last stashed point is written first. This
                // ends the straight edge where it really ended and keeps pathList in distance
                // order.
                if (!vec.isEmpty()) {
                    pathList.add(vec.get(0));
                    pathList.add(vec.get(1));
                    widthList.add(vec.get(2));
                    widthList.add(vec.get(3));
                    vec.clear();
                }
                isNewContour = false;
            }
            pathList.add(positions[0]);
            pathList.add(positions[1]);
            widthList.add(-tangents[1] * halfStrokeWidth / 2);
            widthList.add(tangents[0] * halfStrokeWidth / 2);
            pathStartValue += mSampleStep;
        }

        // Adds the exact contour end, which stepping usually misses. For example, length 25 with
        // step 10 samples 0, 10 and 20, then exits at 30; since 20 < 25, the point at 25 is added.
        // A straight tail still in the stash is not flushed; this endpoint closes the line
        // instead.
        if (pathStartValue - mSampleStep < pathLength) {
            pathMeasure.getPosTan(pathLength, positions, tangents);
            pathList.add(positions[0]);
            pathList.add(positions[1]);
            widthList.add(-tangents[1] * halfStrokeWidth / 2);
            widthList.add(tangents[0] * halfStrokeWidth / 2);
        }
    }

    /**
     * Returns VERB_LINE when the tangent's normal offset exactly equals the last pair in
     * widthList, and VERB_MOVE otherwise. An empty list, as at a contour's first sample, always
     * gives VERB_MOVE.
     */
    private int computeVerbType(ArrayList<Float> widthList, float[] tangents) {
        int verbType = PathIterator.VERB_MOVE;

        if (!widthList.isEmpty()
            && (-tangents[1] * mStrokeWidth / 2) == widthList.get(widthList.size() - 2)
            && (tangents[0] * mStrokeWidth / 2) == widthList.get(widthList.size() - 1)) {
            verbType = PathIterator.VERB_LINE;
        }
        return verbType;
    }

    /**
     * Cuts the window from one step before to one step after the given distance into a sub-path,
     * which getSegment pins to the contour. It returns the first curve verb found, otherwise the
     * last verb seen, or 0 when the sub-path has no segments.
     */
    private int computeVerbType(PathMeasure pathMeasure, float pathCurrentValue) {
        int verbType = 0;
        Path subPath = new Path();
        pathMeasure.getSegment(pathCurrentValue - mSampleStep, pathCurrentValue + mSampleStep, subPath, false);
        PathIterator iterator = subPath.getPathIterator();
        while (iterator.hasNext()) {
            verbType = iterator.next().getVerb();
            // 遇到曲线指令，停止解析
            if (verbType == PathIterator.VERB_CUBIC
                || verbType == PathIterator.VERB_QUAD
                || verbType == PathIterator.VERB_CONIC) {
                break;
            }
        }
        return verbType;
    }

    /**
     * For n floats (n/2 points) it builds 4n mesh floats and 2n colours. The first pass writes
     * centre minus offset, then the centre; the second pass writes the centre, then centre plus
     * offset. Outer vertices get 0xffffff, whose alpha byte is zero, so the band fades outward.
     * For two points (n=4), i=0,2 fill mesh[0..7] and i=4,6 fill mesh[8..15].
     */
    private void pathVerticesToColorLine(ArrayList<Float> vertices, ArrayList<Float> widthMatrix) {
        LogUtils.d(TAG, "[pathVerticesToColorLine]");
        float[] mesh = new float[vertices.size() * 4];
        int[] colors = new int[vertices.size() * 2];
        // 按照偏移点、中心点成对组织成网格，偏移点为透明，中心点为白色
        for (int i = 0; i < vertices.size() * 2; i += 2) {
            if (i < vertices.size()) { // 前半段：沿法线负方向偏移
                mesh[i * 2] = vertices.get(i) - widthMatrix.get(i); // 偏移点x
                mesh[i * 2 + 1] = vertices.get(i + 1) - widthMatrix.get(i + 1); // 偏移点y
                colors[i] = 0xffffff; // 透明
                mesh[i * 2 + 2] = vertices.get(i);  // 中心点x
                mesh[i * 2 + 3] = vertices.get(i + 1);  // 中心点y
                colors[i + 1] = 0xffffffff; // 白色
            } else { // 后半段：沿法线正方向偏移
                mesh[i * 2] = vertices.get(i - vertices.size());
                mesh[i * 2 + 1] = vertices.get(i - vertices.size() + 1);
                colors[i] = 0xffffffff;
                mesh[i * 2 + 2] = vertices.get(i - vertices.size()) + widthMatrix.get(i - vertices.size()); // 偏移点x
                mesh[i * 2 + 3] = vertices.get(i - vertices.size() + 1) + widthMatrix.get(i - vertices.size() + 1); // 偏移点y
                colors[i + 1] = 0xffffff; // 透明
            }
        }
        mVerticesList.add(mesh);
        mColorsList.add(colors);
    }

    /**
     * Stores a bridge from the last point of group newIndex-1 to the first point of group
     * newIndex. mergeVertices puts bridge k after group k, so calls must run in group order
     * starting at 1.
     */
    private void addSplitVertices(int newIndex) {
        LogUtils.d(TAG, "[addSplitVertices]");
        if (newIndex <= 0) {
            return;
        } else {
            float[] firstOld = mVerticesList.get(newIndex - 1); // 上一组顶点的最后一个点
            float x1 = firstOld[firstOld.length - 2];
            float y1 = firstOld[firstOld.length - 1];
            float[] firstNew = mVerticesList.get(newIndex); // 当前组顶点的第一个点
            float x2 = firstNew[0];
            float y2 = firstNew[1];
            // 构建分隔顶点
            float[] mesh = new float[4];
            mesh[0] = x1;
            mesh[1] = y1;
            mesh[2] = x2;
            mesh[3] = y2;
            mNextContour.add(mesh);
        }
    }

    /**
     * Sizes are totalled first so each array is allocated once. Bridge i follows group i, and its
     * two vertices get colour 0, fully transparent, so the jump between groups stays invisible.
     * mColorsList needs an entry for every vertex group.
     */
    private void mergeVertices() {
        LogUtils.d(TAG, "[mergeVertices]");
        // 计算总长度（包括vertices和splitVertices）
        int totalLength = 0;
        int colorsTotalLength = 0;
        for (int i = 0; i < mVerticesList.size(); i++) {
            totalLength += mVerticesList.get(i).length; // 添加当前vertices的长度
            colorsTotalLength += mColorsList.get(i).length;
            if (i < mNextContour.size()) {
                totalLength += 4; // 添加splitVertices的长度
                colorsTotalLength += 2;
            }
        }

        mVerticesArray = new float[totalLength];
        mColorsArray = new int[colorsTotalLength];
        int index = 0;
        int colorStart = 0;

        for (int i = 0; i < mVerticesList.size(); i++) {
            // 添加vertices到大数组
            float[] vertices = mVerticesList.get(i);
            System.arraycopy(vertices, 0, mVerticesArray, index, vertices.length);
            index += vertices.length;

            int[] colors = mColorsList.get(i);
            System.arraycopy(colors, 0, mColorsArray, colorStart, colors.length);
            colorStart += colors.length;

            // 添加splitVertices到大数组（如果有的话）
            if (i < mNextContour.size()) {
                float[] splitVertices = mNextContour.get(i);
                System.arraycopy(splitVertices, 0, mVerticesArray, index, splitVertices.length);
                index += splitVertices.length;

                // 添加色阶分隔点颜色
                mColorsArray[colorStart] = 0;
                mColorsArray[colorStart + 1] = 0;
                colorStart += 2;
            }
        }
        // The clone gives texture coordinates equal to the positions, held in a separate array.
        mTexturesArray = mVerticesArray.clone();
    }

    /**
     * Only logs each verb and its coordinates; it changes no state.
     */
    private void parsePath() {
        LogUtils.d(TAG, "[parsePath]");
        PathIterator iterator = mPath.getPathIterator();
        while (iterator.hasNext()) {
            PathIterator.Segment segment = iterator.next();
            float[] vertices = segment.getPoints();
            switch (segment.getVerb()) {
                case PathIterator.VERB_LINE:
                    LogUtils.d(TAG, "LINE to (" + vertices[0] + ", " + vertices[1] + ")");
                    break;
                case PathIterator.VERB_QUAD:
                    LogUtils.d(TAG, "QUAD with control (" + vertices[0] + ", " + vertices[1] + ") to (" +
                        vertices[2] + ", " + vertices[3] + ")");
                    break;
                case PathIterator.VERB_CUBIC:
                    LogUtils.d(TAG, "CUBIC with controls (" + vertices[0] + ", " + vertices[1] + ") and (" +
                        vertices[2] + ", " + vertices[3] + ") to (" +
                        vertices[4] + ", " + vertices[5] + ")");
                    break;
                case PathIterator.VERB_MOVE:
                    LogUtils.d(TAG, "MOVE to (" + vertices[0] + ", " + vertices[1] + ")");
                    break;
                case PathIterator.VERB_CLOSE:
                    LogUtils.d(TAG, "CLOSE");
                    break;
                case PathIterator.VERB_CONIC:
                    LogUtils.d(TAG, "CONIC with control (" + vertices[0] + ", " + vertices[1] + ") and (" +
                        vertices[2] + ", " + vertices[3] + ") to (" +
                        vertices[4] + ", " + vertices[5] + ")");
                    break;
                case PathIterator.VERB_DONE:
                    LogUtils.d(TAG, "DONE");
                    break;
                default:
                    break;
            }
        }
    }
}
