// Stand-in for the vendor OS icon drawing helper com.vivo.content.ImageUtil (absent from
// android-all). It draws an app icon drawable into a square bitmap of the launcher icon size; an
// icon that is not adaptive can be shrunk onto a round back plate, as adaptive icons bring their
// own background.
package com.vivo.content;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;

public class ImageUtil {
    /** Share of the icon size a non-adaptive icon keeps when it sits on the back plate. */
    private static final float SHRINK_SCALE = 0.75f;

    private static volatile ImageUtil sInstance;

    private int mIconSize;

    private ImageUtil(Context context) {
        init(context);
    }

    public static ImageUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ImageUtil.class) {
                if (sInstance == null) {
                    sInstance = new ImageUtil(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }

    /** Reads the launcher icon size again (after a display or theme change). */
    void init(Context context) {
        ActivityManager am = context.getSystemService(ActivityManager.class);
        mIconSize = am != null ? am.getLauncherLargeIconSize()
                : context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
    }

    public Bitmap createIconBitmap(Drawable drawable, Resources resources, int padding) {
        return createIconBitmap(drawable, resources, padding, false);
    }

    public Bitmap createIconBitmap(Drawable drawable, Resources resources, int padding,
            boolean shrinkNonAdaptiveIcons) {
        return draw(drawable, padding, shrinkNonAdaptiveIcons);
    }

    public Bitmap createRedrawIconBitmap(Drawable drawable) {
        return createRedrawIconBitmap(drawable, false);
    }

    public Bitmap createRedrawIconBitmap(Drawable drawable, boolean drawBack) {
        return draw(drawable, 0, drawBack);
    }

    Bitmap draw(Drawable drawable, int padding, boolean backPlate) {
        if (drawable == null) {
            return null;
        }
        int size = mIconSize;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int inset = padding;
        if (backPlate && !(drawable instanceof AdaptiveIconDrawable)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            float r = (size - 2 * padding) / 2f;
            canvas.drawCircle(size / 2f, size / 2f, r, paint);
            inset = padding + Math.round((size - 2 * padding) * (1 - SHRINK_SCALE) / 2);
        }
        drawable.setBounds(inset, inset, size - inset, size - inset);
        drawable.draw(canvas);
        return bitmap;
    }
}
