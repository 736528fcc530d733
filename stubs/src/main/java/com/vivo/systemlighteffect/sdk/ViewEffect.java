// Stand-in for com.vivo.systemlighteffect.sdk.ViewEffect, the edge-highlight renderer of the system
// light-effect library (its GL/RuntimeShader engine is not in the build). It takes the builder calls
// the side dock makes and draws the border highlight as a plain rounded stroke in the view's
// overlay, using the radius and night mode; version, shape, clip and vibrancy have no plain form.
package com.vivo.systemlighteffect.sdk;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class ViewEffect {
    /** One effect per view, so applying the settings again updates the same highlight. */
    private static final Map<View, ViewEffect> sEffects = new WeakHashMap<>();

    private final View mView;
    private BorderHighlight mBorder;
    private float mRadius;
    private boolean mNightMode;

    private ViewEffect(View view) {
        mView = view;
    }

    public static ViewEffect builder(View view) {
        synchronized (sEffects) {
            ViewEffect effect = sEffects.get(view);
            if (effect == null) {
                effect = new ViewEffect(view);
                sEffects.put(view, effect);
            }
            return effect;
        }
    }

    public ViewEffect setBorderHlVersion(int version) {
        return this;
    }

    public ViewEffect addBorderHL() {
        if (mBorder == null) {
            mBorder = new BorderHighlight();
            mBorder.setBounds(0, 0, mView.getWidth(), mView.getHeight());
            mView.getOverlay().add(mBorder);
            mView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) ->
                    mBorder.setBounds(0, 0, r - l, b - t));
        }
        return this;
    }

    public ViewEffect setBorderHLShapeType(int shapeType, boolean topEdges, boolean bottomEdges) {
        return this;
    }

    public ViewEffect setBorderHLRectRadius(float radius) {
        mRadius = radius;
        return invalidate();
    }

    public ViewEffect setBorderHLNightMode(boolean nightMode) {
        mNightMode = nightMode;
        return invalidate();
    }

    public ViewEffect setBorderHLOpenClipPath(boolean clipPath) {
        return this;
    }

    public ViewEffect enableBorderLightVibrancy(boolean enable, int level) {
        return this;
    }

    private ViewEffect invalidate() {
        if (mBorder != null) {
            mBorder.invalidateSelf();
        }
        return this;
    }

    /** The highlight: a thin light stroke along the view's rounded edge, dimmer at night. */
    private final class BorderHighlight extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mRect = new RectF();

        BorderHighlight() {
            mPaint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void draw(Canvas canvas) {
            float stroke = mView.getResources().getDisplayMetrics().density;
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(mNightMode ? 0x59FFFFFF : 0xCCFFFFFF);
            mRect.set(getBounds());
            mRect.inset(stroke / 2, stroke / 2);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
