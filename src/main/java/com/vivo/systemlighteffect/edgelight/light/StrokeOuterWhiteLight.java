/*
 * Turns the paint it is given into a plain white fill. On each updateShader it gives that paint an
 * outer blur whose radius is the param's stroke width, so only a glow outside the filled shape is
 * drawn. It supplies no shader, and size and helper updates do nothing.
 */
package com.vivo.systemlighteffect.edgelight.light;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.Shader;

import com.vivo.systemlighteffect.bean.StrokeLightParam;
import com.vivo.systemlighteffect.interfaces.IOperationHelper;
import com.vivo.systemlighteffect.interfaces.IStrokeSegmentLight;

public class StrokeOuterWhiteLight implements IStrokeSegmentLight {
    private Paint mPaint;

    @Override
    public void configPaint(int type, Paint paint, StrokeLightParam param) {
        mPaint = paint;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setColor(0xffffffff);
    }

    @Override
    public void onSizeChanged(int type, float width, float height) {

    }

    @Override
    public Shader getShader(int type) {
        return null;
    }

    @Override
    public void updateShader(int type, StrokeLightParam param) {
        // configPaint must run first; before it, mPaint is null and the blur update is skipped.
        if (mPaint != null) {
            mPaint.setMaskFilter(new BlurMaskFilter(param.getStrokeWidth(), BlurMaskFilter.Blur.OUTER));
        }
    }

    @Override
    public void updateParam(int type, IOperationHelper helper) {

    }
}
