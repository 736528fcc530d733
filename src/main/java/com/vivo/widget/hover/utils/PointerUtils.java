/*
 * Turns a numbered pointer style and a day or night flag into a bitmap and installs it as a view's
 * mouse pointer. setPointerIcon calls getBitmap, which maps the style to one of eighteen drawable
 * resources, renders that drawable into an ARGB_8888 bitmap at its intrinsic size, and passes the
 * result to PointerIcon.create.
 */
package com.vivo.widget.hover.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.PointerIcon;
import android.view.View;

import com.vivo.widget.hover.R;

/**
 * 加载指针图片并设置为控件的鼠标指针
 */
public class PointerUtils {

    /**
     * 设置控件的鼠标指针风格
     *
     * @param context mContext
     * @param view    需要设置指针的view
     * @param type    指针类型1-9
     * @param isNight 是否开启暗色模式
     */
    public static void setPointerIcon(Context context, View view, int type, boolean isNight) {
        Bitmap bitmap = getBitmap(context, type, isNight);
        // The hotspot is 0,0, so the click point is the bitmap's top-left corner.
        view.setPointerIcon(PointerIcon.create(bitmap, 0f, 0f));
    }

    /**
     * 获得指针风格
     *
     * @param context mContext
     * @param index   指针类型1-9
     * @param isNight 是否开启暗色模式
     * @return bitmap
     */
    private static Bitmap getBitmap(Context context, int index, boolean isNight) {
        int drawable;
        // Any index other than 2 to 9, such as 0 or 10, falls to the default branch and gets style
        // 1.
        switch (index) {
            case 1:
            default:
                drawable = isNight ? R.drawable.vigour_arrow_dark_01 : R.drawable.vigour_arrow_light_01;
                break;
            case 2:
                drawable = isNight ? R.drawable.vigour_arrow_dark_02 : R.drawable.vigour_arrow_light_02;
                break;
            case 3:
                drawable = isNight ? R.drawable.vigour_arrow_dark_03 : R.drawable.vigour_arrow_light_03;
                break;
            case 4:
                drawable = isNight ? R.drawable.vigour_arrow_dark_04 : R.drawable.vigour_arrow_light_04;
                break;
            case 5:
                drawable = isNight ? R.drawable.vigour_arrow_dark_05 : R.drawable.vigour_arrow_light_05;
                break;
            case 6:
                drawable = isNight ? R.drawable.vigour_arrow_dark_06 : R.drawable.vigour_arrow_light_06;
                break;
            case 7:
                drawable = isNight ? R.drawable.vigour_arrow_dark_07 : R.drawable.vigour_arrow_light_07;
                break;
            case 8:
                drawable = isNight ? R.drawable.vigour_arrow_dark_08 : R.drawable.vigour_arrow_light_08;
                break;
            case 9:
                drawable = isNight ? R.drawable.vigour_arrow_dark_09 : R.drawable.vigour_arrow_light_09;
                break;
        }

        // Stays null when the resource yields no drawable or when drawing fails.
        Bitmap bitmap = null;
        Drawable icon = context.getDrawable(drawable);
        if (icon != null) {
            try {
                // Bitmap.createBitmap throws for a width or height of zero or less, which a
                // drawable without an intrinsic size reports; the catch below logs it and null is
                // returned.
                bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Bounds must be set before draw; matching them to the canvas makes the drawable
                // fill the whole bitmap.
                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                icon.draw(canvas);
            } catch (Exception e) {
                LogUtils.e(e.toString());
            }
        }
        return bitmap;
    }
}
