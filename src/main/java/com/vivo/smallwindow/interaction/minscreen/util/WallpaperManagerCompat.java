/*
 * Wraps the system WallpaperManager, obtained from the context given at construction, behind a
 * small wallpaper zoom-out entry point.
 */
package com.vivo.smallwindow.interaction.minscreen.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.IBinder;

public class WallpaperManagerCompat {

    private final WallpaperManager mWallpaperManager;

    public WallpaperManagerCompat(Context Context) {
        mWallpaperManager = Context.getSystemService(WallpaperManager.class);
    }

    public void setWallpaperZoomOut(IBinder windowToken, float zoomOutAmount) {
    }
}
