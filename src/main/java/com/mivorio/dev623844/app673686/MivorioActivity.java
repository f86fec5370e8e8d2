/*
 * Abstract base that fixes the start-up order of gallery screens: onCreate applies getThemeStyle
 * before the window exists, and subclasses then call setupActivity, which runs initLayout, sets
 * the title and calls loadAds only when isAdsEnabled holds. AdSettings decides ad use by network
 * name alone.
 */
package com.mivorio.dev623844.app673686;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the gallery screens: applies the theme, sets up the layout and title, and loads ads
 * when they are enabled.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether ads of an ad network are shown. No network is configured: "none" is off.
     */
    public static class AdSettings {
        public enum Placement { CONTENT }

        public boolean isEnabled(Context context, String network) {
            // Any name other than "none" counts as enabled and the context is unused:
            // isEnabled(context, "none") is false.
            return !"none".equals(network);
        }
    }

    protected abstract boolean isDrawerEnabled();
    public abstract String[] getActivityClasses();
    protected abstract String getActivityTitle();
    protected abstract String getTitleText();
    protected abstract void initLayout();
    protected abstract boolean isAdsEnabled();

    /**
     * Does nothing here; a subclass that wants ads overrides it.
     */
    public void loadAds() {
    }

    protected int getThemeStyle() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the window is made.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the content view and the title, then loads ads when they are enabled.
     */
    protected void setupActivity() {
        initLayout();
        setTitle(getActivityTitle());
        if (isAdsEnabled()) loadAds();
    }
}
