/*
 * Package-private mesh node that draws with a FlowShader on its own Paint. The shader's indent and
 * gradient curves are fixed at construction, and the node remembers the alpha of the last colour
 * it was given.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import android.content.Context;
import android.graphics.Paint;

class InnerStrokeNode extends InnerStrokeBaseNode {
    private static final String TAG = "InnerStrokeNode";
    private final FlowShader shader;
    /**
     * Starts at 0.5 and changes only through setColor or setCurrentAlpha; setAlpha updates the
     * shader alone.
     */
    private float currentAlpha = 0.5f;

    InnerStrokeNode(Context context, float[] color) {
        super(new Paint());
        shader =  new FlowShader(context);
        setColor(color);
        shader.setVerIndentCurve(new float[]{1.0f, 0.7f, 1.0f, 0.7f});
        shader.setVerGradientCurve(new float[]{1.0f,1.0f,1.0f,1.0f});
        shader.setHorGradientCurve(new float[]{1.0f,1.0f,1.0f,1.0f});
        getPaint().setShader(shader);
    }

    public void setPos(float pos) {
        // The second position is always half a unit ahead, e.g. 0.2 gives 0.2 and 0.7.
        shader.setPos(pos,pos + 0.5f);
    }

    public void setAlpha(float alpha) {
        shader.setAlpha(alpha);
    }

    public void setColor(float[] color) {
        // A null colour or one with fewer than four components is ignored; otherwise its fourth
        // component becomes both the stored alpha and the shader alpha.
        if (color != null && color.length >= 4) {
            setCurrentAlpha(color[3]);
            shader.setAlpha(color[3]);
            shader.setColor(color);
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void setOffsetPos(float offsetPos) {
        shader.setOffsetPos(offsetPos);
    }

    public void setStrokeLength(float length, float thickness) {
        shader.setLength(length, thickness);
    }

    public float getCurrentAlpha() {
        return currentAlpha;
    }

    public void setCurrentAlpha(float currentAlpha) {
        this.currentAlpha = currentAlpha;
    }
}
