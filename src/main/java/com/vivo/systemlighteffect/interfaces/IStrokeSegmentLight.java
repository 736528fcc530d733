/*
 * Declares the callbacks of a stroke segment light. Each takes one of the four SEGMENT_TYPE codes
 * (round rect, line, arc, path), so one implementation can serve every shape. The callbacks cover
 * resizing, updating from an IOperationHelper, supplying and refreshing a Shader, and setting up a
 * Paint.
 */
package com.vivo.systemlighteffect.interfaces;

import android.graphics.Paint;
import android.graphics.Shader;

import com.vivo.systemlighteffect.bean.StrokeLightParam;

public interface IStrokeSegmentLight {
    static final int SEGMENT_TYPE_ROUND_RECT = 1;
    static final int SEGMENT_TYPE_LINE = 2;
    static final int SEGMENT_TYPE_ARC= 3;
    static final int SEGMENT_TYPE_PATH= 4;

    void onSizeChanged(int segmentType, float width, float height);

    void updateParam(int segmentType, IOperationHelper helper);

    Shader getShader(int segmentType);

    void configPaint(int segmentType, Paint paint, StrokeLightParam param);

    void updateShader(int segmentType, StrokeLightParam param);
}
