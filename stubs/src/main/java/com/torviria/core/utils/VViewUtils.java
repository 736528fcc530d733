package com.torviria.core.utils;

// Stand-in for the UI library's VViewUtils: small view and colour helpers.

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class VViewUtils {
    /** The colour with its alpha multiplied by alpha (0..1). */
    public static int colorPlusAlpha(int color, float alpha) {
        int a = Math.round((color >>> 24) * Math.max(0f, Math.min(1f, alpha)));
        return (color & 0x00ffffff) | (a << 24);
    }

    /** The colour with its alpha replaced by alpha (0..1). */
    public static int colorReplaceAlpha(int color, float alpha) {
        int a = Math.round(255 * Math.max(0f, Math.min(1f, alpha)));
        return (color & 0x00ffffff) | (a << 24);
    }

    public static Activity getActivityFromContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Presses the view down a little while touched. */
    public static void setClickAnimByTouchListener(View view) {
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    scale(v, 0.9f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    scale(v, 1f);
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    private static void scale(View v, float to) {
        ObjectAnimator.ofFloat(v, View.SCALE_X, to).setDuration(150).start();
        ObjectAnimator.ofFloat(v, View.SCALE_Y, to).setDuration(150).start();
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginBottom(View view, int margin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.bottomMargin = margin;
            view.setLayoutParams(lp);
        }
    }

    public static void setTextViewLineHeight(TextView textView, int lineHeight) {
        textView.setLineHeight(lineHeight);
    }

    public static void tintDrawableColor(Drawable drawable, ColorStateList color, PorterDuff.Mode mode) {
        if (drawable != null) {
            drawable.setTintList(color);
            drawable.setTintMode(mode);
        }
    }
}
