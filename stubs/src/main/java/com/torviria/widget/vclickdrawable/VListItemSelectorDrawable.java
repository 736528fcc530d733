/*
 * Fills its bounds with one colour (0x1A000000 unless another is given) only while the state holds
 * state_pressed, and otherwise draws nothing; from a ColorStateList it takes only the pressed
 * colour.
 */
package com.torviria.widget.vclickdrawable;

// Stand-in for the UI library's VListItemSelectorDrawable: a list item background that fills
// with its colour while pressed.

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class VListItemSelectorDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mPressed;

    public VListItemSelectorDrawable(Context context) {
        this(context, 0x1A000000);
    }

    public VListItemSelectorDrawable(Context context, int color) {
        mPaint.setColor(color);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    /** The pressed colour, taken from the list for the pressed state. */
    public void setColor(ColorStateList colors) {
        setColor(colors.getColorForState(new int[]{android.R.attr.state_pressed}, colors.getDefaultColor()));
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean pressed = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                pressed = true;
            }
        }
        if (pressed != mPressed) {
            mPressed = pressed;
            invalidateSelf();
            return true;
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mPressed) {
            canvas.drawRect(getBounds(), mPaint);
        }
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
