/*
 * Static helpers: one reads an int from the default shared preferences, and one options-menu hook
 * that never consumes an item.
 */
package com.mivorio.dev623844.app673686;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.MenuItem;

/**
 * The app's saved settings and the dashboard's options menu items.
 */
public final class PreferenceHelper {
    /**
     * Whatever writes the index must use this same key for getIndex to see its value.
     */
    private static final String KEY_INDEX = "content_index";

    private PreferenceHelper() { }

    /**
     * @return the saved content index, 0 when none is saved.
     */
    public static int getIndex(Context context) {
        // Only reads; a key that was never written gives 0.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_INDEX, 0);
    }

    /**
     * Consumes the items of R.menu.dashboard_options_menu. That menu holds none, so every item,
     * share among them, is left to the activity.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        return false;
    }
}
