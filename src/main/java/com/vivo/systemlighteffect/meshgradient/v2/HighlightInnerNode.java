/*
 * Mesh node that draws with a HighLightShader on its own Paint. It forwards position, start
 * offset, alpha, colour and highlight length to that shader.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import android.content.Context;
import android.graphics.Paint;

public class HighlightInnerNode extends InnerStrokeBaseNode {

    private final HighLightShader shader;

    public HighlightInnerNode(Context context, float[] color) {
        super(new Paint());
        shader = new HighLightShader(context);
        // The colour goes into the shader before the shader is attached to the paint.
        setColor(color);
        getPaint().setShader(shader);
    }

    @Override
    public String getTag() {
        return "HighlightInnerNode";
    }

    @Override
    public void setOffsetPos(float offsetPos) {
        shader.setOffsetPos(offsetPos);
    }

    public void setPos(float pos) {
        shader.setPos(pos);
    }

    public void setAlpha(float alpha) {
        shader.setAlpha(alpha);
    }

    public void setColor(float[] color) {
        // A null colour or one with fewer than four components is ignored; the fourth component is
        // applied as alpha as well as passing the whole colour on.
        if (color != null && color.length >= 4) {
            shader.setAlpha(color[3]);
            shader.setColor(color);
        }
    }

    public void setHighlightLength(float highlightLength) {
        // The shader gets 80% of the requested length, e.g. 100 becomes 80.
        shader.setLength(highlightLength * 0.8f);
    }
}
