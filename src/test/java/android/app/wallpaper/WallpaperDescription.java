package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this API 36 class in its method signatures;
 * android-all 15 (SDK 35) lacks it, so the shadow can't be read without this empty one.
 */
public final class WallpaperDescription {
}
