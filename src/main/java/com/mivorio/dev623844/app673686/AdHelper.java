/*
 * Every ad entry point here only hides the given container, so screens that call it show no ad
 * space; the activity, the placement and the lifecycle hook are ignored.
 */
package com.mivorio.dev623844.app673686;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * STAND-IN for the app's link to an ad service. No ad network is configured (every screen asks
 * for "none"), so no ad is ever loaded or shown: each call only keeps the ad container out of the
 * way.
 */
public final class AdHelper {
    private AdHelper() { }

    public static void setupAd(Activity activity, LinearLayout container) {
        hide(container);
    }

    public static void onActivityCreated() {
    }

    public static void showAds(Activity activity, LinearLayout container) {
        hide(container);
    }

    public static void loadAd(Activity activity, LinearLayout container, MivorioActivity.AdSettings.Placement placement) {
        hide(container);
    }

    /**
     * A null container is allowed and skipped; GONE rather than INVISIBLE, so the empty container
     * takes no room in the layout.
     */
    private static void hide(LinearLayout container) {
        if (container != null) container.setVisibility(View.GONE);
    }
}
