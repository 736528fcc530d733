/*
 * Feeds a runtime shader loaded from the fluctuate_board_light raw resource with its size,
 * gradient direction, widths, type and per-area alphas. Area bottoms are set in one of two forms:
 * setGradientAreaBottom writes three bottoms with uIsExpand 0, and setGradientAreaBottom1 writes
 * two bottoms with uIsExpand 1. Whichever was called last decides the flag the shader sees.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public class FluctuateBoardShader extends BaseRuntimeShader {
    public FluctuateBoardShader(Context context) {
        super(context, R.raw.fluctuate_board_light);
    }

    public void setSize(float width, float height) {
        setFloatUniform("uSize", width, height);
    }

    public void setGradientDir(float[] gradientDir) {
        setFloatUniform("uGradientDir", gradientDir);
    }

    public void setGradientWidth(float gradientWidth) {
        setFloatUniform("uGradientWidth", gradientWidth);
    }

    public void setBlankWidth(float blankWidth) {
        setFloatUniform("uBlankWidth", blankWidth);
    }

    public void setGradientType(int gradientType) {
        setIntUniform("uGradientType", gradientType);
    }

    /**
     * 设置单区域渐变的alpha
     */
    public void setSingleAreaAlpha(float startAlpha) {
        // The single-area alpha goes to uAlpha, not to any of the per-area alpha uniforms.
        setFloatUniform("uAlpha", startAlpha);
    }

    /**
     * 设置第2至第4个渐变区域底部的alpha
     */
    public void setMultiAreaAlpha(float area2, float area3, float area4) {
        setFloatUniform("uArea2BottomAlpha", area2);
        setFloatUniform("uArea3BottomAlpha", area3);
        setFloatUniform("uArea4BottomAlpha", area4);
    }

    public void setGradientAreaBottom(float dockHeight, float area1Bottom, float offset) {
        // Area 2 ends offset below area 1, and area 3 ends 60% of the way from there to
        // dockHeight; for example, dockHeight 400, area1Bottom 100 and offset 50 give bottoms of
        // 100, 150 and 150 + 250 * 0.6 = 300.
        float area2Bottom = offset + area1Bottom;
        setIntUniform("uIsExpand", 0);
        setFloatUniform("uArea1Bottom", area1Bottom);
        setFloatUniform("uArea2Bottom", area2Bottom);
        setFloatUniform("uArea3Bottom",  area2Bottom + (dockHeight - area2Bottom) * 0.6f);
    }

    /**
     * 展开状态下设置2个渐变区域的底部位置
     *
     * @param area1BottomDrawY 第一部分区域的底部位置
     * @param offset    第二部分区域相对第一部分底部的偏移
     */
    public void setGradientAreaBottom1(float area1BottomDrawY, float offset) {
        // The expanded form writes no uArea3Bottom, so that uniform keeps the last value the
        // collapsed form set.
        setIntUniform("uIsExpand", 1);
        setFloatUniform("uArea1Bottom", area1BottomDrawY);
        setFloatUniform("uArea2Bottom", area1BottomDrawY + offset);
    }

}
