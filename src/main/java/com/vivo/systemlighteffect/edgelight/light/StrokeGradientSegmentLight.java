/*
 * Serves as both the segment-light callbacks and the shader they feed. configPaint picks the paint
 * style, and onSizeChanged and updateShader copy size and stroke parameters into the inherited
 * shader state. updateParam copies ball position and colors from a rotation helper, and getShader
 * hands back this instance. Type 4 differs throughout: it fills with DARKEN blending, takes the
 * whole size as its rect, and sets neither radius nor stroke position.
 */
package com.vivo.systemlighteffect.edgelight.light;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Paint;
import android.graphics.Shader;

import com.vivo.systemlighteffect.bean.StrokeLightParam;
import com.vivo.systemlighteffect.interfaces.IBallRotationHelper;
import com.vivo.systemlighteffect.interfaces.IOperationHelper;
import com.vivo.systemlighteffect.interfaces.IStrokeSegmentLight;
import com.vivo.systemlighteffect.shader.StrokeGradientShader;

public class StrokeGradientSegmentLight extends StrokeGradientShader implements IStrokeSegmentLight {
    public StrokeGradientSegmentLight(Context context) {
        super(context);
    }

    @Override
    public void configPaint(int type, Paint paint, StrokeLightParam param) {
        // Type 4 leaves the stroke width untouched because a FILL paint does not use it.
        if (type == 4) {
            paint.setStyle(Paint.Style.FILL);
            paint.setBlendMode(BlendMode.DARKEN);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(param.getStrokeWidth());
        }
    }

    @Override
    public void onSizeChanged(int type, float width, float height) {
        setGlobalSize(width, height);
        if (type == 4) {
            // For example, 1080 by 2400 gives {0, 0, 1080, 2400}; updateShader also calls
            // setRectParam, with the param's node rect.
            setRectParam(new float[]{0, 0, width, height});
        }
    }

    @Override
    public void updateShader(int type, StrokeLightParam param) {
        setStrokeWidth(param.getStrokeWidth());
        setDrawStrokeType(param.getStrokeType());
        // Only types 2, 3 and 4 turn self-computed color off; type 1, for example, turns it on.
        setComputeColorBySelf(type != 2
                && type != 3
                && type != 4);
        setRectParam(param.getRectNodeParam());
        // Type 1 takes a radius, type 4 takes neither value, and every other type takes a stroke
        // position.
        if (type == 1) {
            setRadius(param.getRadius());
        } else if (type != 4) {
            setStrokePosition(param.getStrokePos());
        }
    }

    @Override
    public void updateParam(int type, IOperationHelper helper) {
        // Helpers of any other kind are ignored, leaving the previous ball values in place.
        if (helper instanceof IBallRotationHelper) {
            IBallRotationHelper ballHelper = (IBallRotationHelper) helper;
            setBallPosition(ballHelper.getBallPosition());
            setBallCenterColor(ballHelper.getBallCenterColor());
            setBallEdgeColor(ballHelper.getBallEdgeColor());
            setBallBackColor(ballHelper.getBallBackgroundColor());
        }
    }

    @Override
    public Shader getShader(int type) {
        return this;
    }
}
