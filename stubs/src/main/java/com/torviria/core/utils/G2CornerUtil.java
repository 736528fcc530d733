package com.torviria.core.utils;

// Stand-in for the UI library's G2CornerUtil: rounded-rect corners (drawn here as circular
// arcs) for paths, canvases and view outlines.

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewOutlineProvider;

public class G2CornerUtil {
    /** The corner fits the rect (radius positive and at most half the shorter side). */
    public static boolean isAlgorithmG2Support(int width, int height, float radius) {
        return radius > 0 && radius * 2 <= Math.min(width, height);
    }

    public static void canvasDrawG2RoundRect(Canvas canvas, float left, float top, float right, float bottom,
            float rx, float ry, Paint paint) {
        canvas.drawRoundRect(left, top, right, bottom, rx, ry, paint);
    }

    public static Path getG2RoundConerPath(int left, int top, int right, int bottom, int radius) {
        Path path = new Path();
        path.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
        return path;
    }

    public static void setViewG2Corner(View view, int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
