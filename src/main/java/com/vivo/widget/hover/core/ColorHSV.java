/*
 * Blends two colors in HSV space: setFrom and setTo store the endpoints, calculate mixes them at
 * fraction t, and getColor converts that mix back.
 */
package com.vivo.widget.hover.core;

import android.graphics.Color;

public class ColorHSV {

    public float[] from = new float[3];
    public float[] to = new float[3];
    public float[] hsv = new float[3];

    public void setFrom(int color) {
        Color.colorToHSV(color, from);
    }

    public void setTo(int color) {
        Color.colorToHSV(color, to);
    }

    public void calculate(float t) {
        // Each component moves linearly; t=0.5 between values 0.2 and 0.8 gives 0.5.
        hsv[0] = from[0] + (to[0] - from[0]) * t;
        hsv[1] = from[1] + (to[1] - from[1]) * t;
        hsv[2] = from[2] + (to[2] - from[2]) * t;
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

}
