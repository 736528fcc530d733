/*
 * Static helpers for the fast scroller's look. DEFAULT styles the popup TextView with a minimum
 * size, an end margin and centered text, and getThumbDrawable builds the thumb as a rounded
 * rectangle inside a LayerDrawable, inset toward one side based on ROM style and a side flag.
 * Other helpers mirror a bitmap horizontally, test whether a color is dark, convert dp to pixels,
 * match a view against a class named by string, and log only in debug mode.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;

/**
 * 快速滑动条 样式管理
 */
public final class PopupStyles {

    private PopupStyles() {
    }

    /**
     * The field is public and not final, so callers can swap in their own popup styling.
     */
    public static Consumer<TextView> DEFAULT = new Consumer<TextView>() {
        @Override
        public void accept(TextView popupView) {
            Resources res = popupView.getResources();
            final int minWidth = res.getDimensionPixelSize(R.dimen.vfastscroll_popupview_minwidth_size);
            int minHeight = res.getDimensionPixelOffset(R.dimen.vfastscroll_popupview_minheight_size_rom13_5);
            popupView.setMinimumWidth(minWidth);
            popupView.setMinimumHeight(minHeight);

            // The popup must already have FrameLayout.LayoutParams; any other type fails this
            // cast.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) popupView.getLayoutParams();
            lp.setMarginEnd(res.getDimensionPixelOffset(R.dimen.vfastscroll_popupview_margin_end));
            popupView.setLayoutParams(lp);

            popupView.setGravity(Gravity.CENTER);

        }
    };

    /**
     * 文本是否为深色模式
     *
     * @param textColor 文本颜色值,argb模式
     * @param gray      色彩模式灰阶分界线 0-255
     * @return 返回布尔类型,true:深色色彩，false:浅色色彩
     */
    public static boolean isDarkColor(int textColor, int gray) {
        int red = Color.red(textColor);
        int green = Color.green(textColor);
        int blue = Color.blue(textColor);
        // A color counts as dark only when every channel is at or below gray, with alpha ignored;
        // e.g. gray 128 and red 64, green 64, blue 128 gives true, and blue 129 gives false.
        return blue <= gray & green <= gray & red <= gray;
    }

    public static BitmapDrawable getRrlDrawable(Context context, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The drawable must be a BitmapDrawable, otherwise this cast throws.
        Bitmap bit = ((BitmapDrawable) drawable).getBitmap();

        Canvas canvas = new Canvas();
        Bitmap rrlBitmap = Bitmap.createBitmap(context.getResources().getDisplayMetrics(), bit.getWidth(), bit.getHeight(), Bitmap.Config.ARGB_8888);

        canvas.setBitmap(rrlBitmap);
        Matrix matrix = new Matrix();
        // Scaling x by -1 flips the image into negative x, and translating by the width moves it
        // back, e.g. width 100 sends pixel 10 to -10 and then to 90.
        matrix.postScale(-1, 1);
        matrix.postTranslate(bit.getWidth(), 0);
        canvas.drawBitmap(bit, matrix, null);

        return new BitmapDrawable(context.getResources(), rrlBitmap);
    }

    public static GradientDrawable createGradientDrawable(int mWidth, int mHeight, int color, float cornerRadius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setSize(mWidth, mHeight);
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(cornerRadius);
        gd.setColor(color);

        return gd;
    }

    public static LayerDrawable getThumbDrawable(Context context, int mTrifoldableFlagStatus, int mThumbColor) {
        // 适配vos5.0
        boolean isVL500 = VRomVersionUtils.isGreaterThanVos5_0(context);

        // The thumb is 4 dp wide only when the ROM is neither above vos5.0 nor domestic style;
        // otherwise it is 2 dp.
        int mInnerWidth = !isVL500 && !VRomVersionUtils.isDomesticStyle(context)
                ? dp2px(context, 4) : dp2px(context, 2);
        final Drawable[] drawables = {
                createGradientDrawable(mInnerWidth, -1, mThumbColor, dp2px(context, 10)),
        };// 创建一个长度为1的数组
        LayerDrawable ld = new LayerDrawable(drawables);

        // A side flag of 1 insets the start edge and any other value the end edge; when the
        // domestic-style block below also runs, its call on the same layer and side replaces this
        // 4 dp inset.
        if (isVL500) {
            // 适配vos5.0
            if (mTrifoldableFlagStatus == 1) {
                ld.setLayerInsetStart(0, dp2px(context, 4));
            } else {
                ld.setLayerInsetEnd(0, dp2px(context, 4));
            }
        }

        if (VRomVersionUtils.isDomesticStyle(context)) {
            int mInset;
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                // 适配vos4.0
                mInset = dp2px(context, 4);
            } else if (isFlipOutsideScreen(context)) {
                // 其他机型vos3.0/vos4.0外屏
                mInset = dp2px(context, 3);
            } else {
                // 其他机型vos3.0/vos4.0内屏
                mInset = dp2px(context, 2);
            }
            if (mTrifoldableFlagStatus == 1) {
                ld.setLayerInsetStart(0, mInset);
            } else {
                ld.setLayerInsetEnd(0, mInset);
            }
        }

        return ld;
    }

    public static int dp2px(Context context, int dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. density 2.75 gives 4 dp
        // as 11 px and 3 dp as 8.25 + 0.5, truncated to 8 px.
        return (int) (dipValue * scale + 0.5f);
    }

    public static void log(String TAG, String msg) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, msg);
        }
    }

    /**
     * 判断当前Activity所在屏幕是否为折叠屏外屏
     *
     * @param context
     * @return true:是外屏
     */
    private static boolean isFlipOutsideScreen(Context context) {
        Display display;
        // Context.getDisplay exists only from API 30 and throws when the context is not tied to a
        // display; both cases count as not an outer screen.
        try {
            // Build.VERSION_CODES.R = 30
            display = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                    context.getDisplay() : null;
        } catch (Exception e) {
            VLogUtils.d("mContext.getDisplay() == null, pkgName = " + context.getPackageName());
            // 获取失败时视为非外屏
            return false;
        }
        // Counts as an outer screen only on a flip device whose display id is one past the default
        // display.
        return display != null
                && VDeviceUtils.isFlip()
                && display.getDisplayId() == Display.DEFAULT_DISPLAY + 1;
    }

    public static boolean isTargetView(View view, String targetViewClassName) {
        boolean isTargetChild = false;
        try {
            // The class is loaded by name on each call, so these checks need no compile-time
            // dependency on those layouts, and a missing class simply yields false.
            isTargetChild = Class.forName(targetViewClassName).isInstance(view);
        } catch (ClassNotFoundException e) {
            // 类不存在时视为非目标View
        }
        return isTargetChild;
    }

    public static boolean isOverseasVos6(Context context) {
        // True only when the device is overseas and the ROM is above vos5.0.
        return VReflectionUtils.isOverSeas() && VRomVersionUtils.isGreaterThanVos5_0(context);
    }
}
