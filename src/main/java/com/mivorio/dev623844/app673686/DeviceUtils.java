/*
 * Reads two screen facts from the context's current resources on each call; nothing is cached.
 */
package com.mivorio.dev623844.app673686;

import android.content.Context;

/**
 * Facts of the device's screen.
 */
public final class DeviceUtils {
    private DeviceUtils() { }

    /**
     * @return true on a large screen (smallest width 600dp or more), which lays lists out in columns.
     */
    public static boolean hasColumnLayout(Context context) {
        // smallestScreenWidthDp ignores rotation: a 411dp phone gives false in either orientation,
        // an 800dp tablet gives true in both.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * @return the display's width in pixels.
     */
    public static int getDisplayWidth(Context context) {
        // Unlike the check above, this changes with rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
