// Stand-in for the vendor OS themed icon redraw manager com.vivo.content.IconRedrawManger (absent
// from android-all). There are no theme icon packs here, so an app's icon is its own drawable,
// drawn by ImageUtil; the clone ("double") app icon gets a small badge in the lower right corner.
package com.vivo.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class IconRedrawManger {
    private static volatile IconRedrawManger sInstance;

    private final Context mContext;

    private IconRedrawManger(Context context) {
        mContext = context;
    }

    public static IconRedrawManger getInstance(Context context) {
        if (sInstance == null) {
            synchronized (IconRedrawManger.class) {
                if (sInstance == null) {
                    sInstance = new IconRedrawManger(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }

    /** Icon of pkgName/clsName; drawBack puts a non-adaptive icon on a back plate. */
    public Bitmap createIconBitmap(Context context, Drawable drawable, String pkgName, String clsName,
            boolean drawBack) {
        return ImageUtil.getInstance(context).draw(drawable, 0, drawBack);
    }

    public Bitmap createDoubleAppBitmap(Context context, Drawable drawable, String pkgName,
            String clsName, boolean drawBack) {
        Bitmap bitmap = createIconBitmap(context, drawable, pkgName, clsName, drawBack);
        if (bitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(bitmap);
        float r = bitmap.getWidth() / 6f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(bitmap.getWidth() - r, bitmap.getHeight() - r, r, paint);
        paint.setColor(Color.rgb(0x41, 0x6F, 0xFC));
        canvas.drawCircle(bitmap.getWidth() - r, bitmap.getHeight() - r, r * 0.7f, paint);
        return bitmap;
    }

    /** Re-reads the icon settings after an icon style change; true when done. */
    public boolean reInitExternalCall(Context context) {
        ImageUtil.getInstance(context).init(context);
        return true;
    }
}
