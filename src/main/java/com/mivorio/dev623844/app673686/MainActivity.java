/*
 * Dashboard the launcher opens; it keeps the action bar and always passes "none" to the ad
 * settings, so shouldShowAds is always false.
 */
package com.mivorio.dev623844.app673686;

/**
 * The dashboard that the launcher opens.
 */
public class MainActivity extends DashboardActivity {
    private static final MivorioActivity.AdSettings adSettings = new MivorioActivity.AdSettings();

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowAds() {
        return adSettings.isEnabled(this, "none");
    }
}
