package android.app.wallpaper;

/**
 * STAND-IN for the host: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class,
 * which SDK 35's runtime lacks, so WallpaperManager can't load without it. Empty: on SDK 35 nothing
 * calls it.
 */
public final class WallpaperDescription {
}
