/*
 * Builds app icon bitmaps by trying IconRedrawManger first on Android Q and later, then falling
 * back to ImageUtil when that path is skipped, throws or returns null. The ROM version picks the
 * ImageUtil overload: version 9 and above pass the extra shrink or draw-back flag, and older
 * versions omit it. createDoubleAppBitmap falls back to createRedrawIconBitmap with the back
 * drawn, then badges the result for the dual-app user from CloneAppUtils.
 */
package com.vivo.sidedockplugin.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.VersionUtils;
import com.vivo.content.IconRedrawManger;
import com.vivo.content.ImageUtil;

public class ImageUtilProxy {
    private static final String TAG = "ImageUtilProxy";

    /**
     * The padding and resources arguments reach only the ImageUtil fallback; the redraw path gets
     * shrinkNonAdaptiveIcons as its last argument.
     */
    public static Bitmap createIconBitmap(Context context, Drawable drawable, Resources resources, int padding,
                                           boolean shrinkNonAdaptiveIcons, String pkgtName, String clsName) {
        Bitmap bgBitmap = null;
        try {
            if (VersionUtils.isAtLeastArd_Q()) {
                bgBitmap = IconRedrawManger.getInstance(context).createIconBitmap(context, drawable, pkgtName,clsName, shrinkNonAdaptiveIcons);
            }
        } catch (Exception e) {
            LogUtils.e(TAG,"createIconBitmap Exception " + e);
        }
        // A null bitmap here means the device is below Q, the redraw call threw, or it returned
        // null.
        if (bgBitmap == null) {
            if (VersionUtils.getRomVersion() >= 9) {
                bgBitmap = ImageUtil.getInstance(context).createIconBitmap(drawable, resources, padding, shrinkNonAdaptiveIcons);
            } else {
                bgBitmap = ImageUtil.getInstance(context).createIconBitmap(drawable, resources, padding);
            }
        }
        return bgBitmap;
    }

    public static Bitmap createRedrawIconBitmap(Context context, Drawable drawable,
                                                boolean bDrawBack, String pkgName, String clsName) {
        Bitmap bgBitmap = null;
        try {
            if (VersionUtils.isAtLeastArd_Q()) {
                bgBitmap = IconRedrawManger.getInstance(context).createIconBitmap(context,drawable,pkgName,clsName,bDrawBack);
            }
        } catch (Exception e) {
            LogUtils.e(TAG,"createRedrawIconBitmap Exception " + e);
        }
        if (bgBitmap == null) {
            if (VersionUtils.getRomVersion() >= 9) {
                bgBitmap =ImageUtil.getInstance(context).createRedrawIconBitmap(drawable, bDrawBack);
            } else {
                bgBitmap =ImageUtil.getInstance(context).createRedrawIconBitmap(drawable);
            }
        }
        return bgBitmap;
    }

    public static Bitmap createDoubleAppBitmap(Context context, Drawable drawable, String pkgName, String clsName, boolean bDrawBack) {
        Bitmap bgBitmap = null;
        try {
            if (VersionUtils.isAtLeastArd_Q()) {
                bgBitmap = IconRedrawManger.getInstance(context).createDoubleAppBitmap(context, drawable, pkgName, clsName, bDrawBack);
            }
        } catch (Exception e) {
            LogUtils.e(TAG,"createDoubleAppBitmap Exception " + e);
        }
        if (bgBitmap == null) {
            // Reuses the redraw fallback with the back drawn and no class name.
            bgBitmap = createRedrawIconBitmap(context, drawable, true, pkgName, null);
            BitmapDrawable bd = new BitmapDrawable(context.getResources(), bgBitmap);
            // Adds the badge for the dual-app user; if the badged drawable is null the unbadged
            // bitmap is returned.
            Drawable userIcon = context.getPackageManager().getUserBadgedIcon(bd, new UserHandle(CloneAppUtils.getDualUserId()));
            if (userIcon != null) {
                bgBitmap = ((BitmapDrawable)userIcon).getBitmap();
            }
        }
        return bgBitmap;
    }
}
