/*
 * Two static helpers: a manufacturer test that gates wallpaper setting, and a builder for the
 * app's share chooser.
 */
package com.mivorio.dev623844.app673686;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Checks of the device the app runs on, and the intent that shares the app.
 */
public final class DeviceCheck {
    private DeviceCheck() { }

    /**
     * @return true on devices whose maker lets no app set the wallpaper (Amazon's tablets).
     */
    public static boolean isWallpaperRestricted() {
        // Compares the build's manufacturer string with one fixed maker name, ignoring case, so
        // any capitalisation of it matches.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * @return a chooser for a send intent with the app's name and its store link.
     */
    public static Intent createShareIntent(Context context) {
        String appName = context.getString(R.string.app_name);
        // The store link ends in the package name as its id parameter, the same value the
        // dashboard test looks for in the shared text.
        String link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, appName);
        // share_app_text is formatted with the app name first and the link second, so its
        // placeholders must take them in that order.
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, appName, link));
        // The send intent travels inside the chooser as its EXTRA_INTENT, so callers start the
        // returned chooser, not the send intent.
        return Intent.createChooser(send, context.getString(R.string.share_using));
    }
}
