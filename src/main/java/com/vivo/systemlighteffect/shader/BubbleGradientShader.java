/*
 * Sets the size, area alphas and area bottoms of a runtime shader loaded from the
 * bubble_gradient_light raw resource, which draws a gradient split into three areas.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public class BubbleGradientShader extends BaseRuntimeShader {
    public BubbleGradientShader(Context context) {
        super(context, R.raw.bubble_gradient_light);
    }

    public void setSize(float width, float height) {
        setFloatUniform("uSize", width, height);
    }

    /**
     * 设置3个渐变区域底部的alpha
     */
    public void setMultiAreaAlpha(float area1BottomAlpha, float area2BottomAlpha, float area3BottomAlpha) {
        setFloatUniform("uArea1BottomAlpha", area1BottomAlpha);
        setFloatUniform("uArea2BottomAlpha", area2BottomAlpha);
        setFloatUniform("uArea3BottomAlpha", area3BottomAlpha);
    }

    /**
     * 设置渐变区域的大小信息，目前渐变分为多个区域，此处需设置对应的尺寸信息，其值均为比例，基于dockHeight*params1计算底部距离
     * 目前渐变区域固定为3个，总高度不固定，需依赖外部的设置
     *
     * @param dockHeight 总高度
     * @param params1    第一部分区域的比例
     * @param params2    第二部分区域的比例
     */
    public void setGradientAreaBottom(float dockHeight, float params1, float params2) {
        // Both bottoms are measured from the top of the dock and add up; for example, dockHeight
        // 300 with params1 0.2 and params2 0.3 gives uArea1Bottom 60 and uArea2Bottom 60 + 90 =
        // 150.
        float area1Bottom = dockHeight * params1;
        setFloatUniform("uArea1Bottom", area1Bottom);
        setFloatUniform("uArea2Bottom", area1Bottom + dockHeight * params2);
    }

}
