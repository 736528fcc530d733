package android.app.wallpaper;

/**
 * Test-only shim: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 type in its
 * fields and methods, and android-all 15 lacks it, so WallpaperManager could not load under the
 * test runner. The app never uses it.
 */
public final class WallpaperDescription {
}
