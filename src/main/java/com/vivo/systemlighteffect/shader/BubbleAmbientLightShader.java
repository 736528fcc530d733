package com.vivo.systemlighteffect.shader;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.R;

/**
 * Extends RuntimeShader directly and builds from the bubble_ambient_light raw resource text at
 * construction.
 */
@Deprecated
public class BubbleAmbientLightShader extends RuntimeShader {
    public BubbleAmbientLightShader(Context context) {
        super(FileUtils.readTextFileFromRawResource(context, R.raw.bubble_ambient_light));
    }

    /**
     * 设置着色器的透明度参数uAlpha
     *
     * @param progress 透明度值
     */
    public void setAlpha(float progress) {
        setFloatUniform("uAlpha", progress);
    }

    /**
     * 贝塞尔插值器控制点，目前仅输出日志，不传入着色器
     *
     * @param x1 采样点1的x端点
     * @param y1 采样点1的y端点
     * @param x2 采样点2的x端点
     * @param y2 采样点2的y端点
     */
    public void setBezier(float x1, float y1, float x2, float y2) {
        LogUtils.d("BubbleAmbientLightShader", "setBezier: " + x1 + ", " + y1 + ", " + x2 + ", " + y2);
    }

    /**
     * 设置线性渐变的参数
     *
     * @param startPos   渐变开始点
     * @param midPos     渐变中间段起点（为上和左渐变的分界）
     * @param endPos     渐变结束点
     * @param startAlpha 渐变开始时的alpha
     * @param midAlpha   渐变中间段起点的alpha
     * @param endAlpha   渐变结束时的alpha
     */
    public void setLinearGradient(float startPos, float midPos, float endPos,
                                  float startAlpha, float midAlpha, float endAlpha) {
        // All six values are sent as given, with no check that startPos, midPos and endPos are in
        // ascending order.
        setFloatUniform("startPos", startPos);
        setFloatUniform("midPos", midPos);
        setFloatUniform("endPos", endPos);
        setFloatUniform("startAlpha", startAlpha);
        setFloatUniform("midAlpha", midAlpha);
        setFloatUniform("endAlpha", endAlpha);
    }

    /**
     * 设置尺寸
     *
     * @param width  宽度
     * @param height 高度
     */
    public void setSize(float width, float height) {
        // This uniform is named "size" without the u prefix, and the name must match the shader
        // source exactly.
        setFloatUniform("size", width, height);
    }
}
