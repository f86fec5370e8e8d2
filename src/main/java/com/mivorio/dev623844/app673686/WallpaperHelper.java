/*
 * Three static answers for setting a wallpaper: whether to prefer the chooser, whether the system
 * picker can be opened, and opening it.
 */
package com.mivorio.dev623844.app673686;

import android.app.Activity;
import android.content.Intent;

/**
 * How the gallery screens set a wallpaper when the set-as chooser is not used or not answered.
 */
public final class WallpaperHelper {
    private WallpaperHelper() { }

    /**
     * @return false: old devices set the photo directly instead of offering a chooser.
     */
    public static boolean preferChooser() {
        return false;
    }

    /**
     * @return true when some activity answers the system's wallpaper picker.
     */
    public static boolean hasFallback() {
        // Uses the application's package manager, so MivorioApplication.onCreate must have run; a
        // null resolution means no activity handles the picker action.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void launchFallback(Activity activity) {
        // Throws ActivityNotFoundException when nothing handles the action, so check hasFallback
        // first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
