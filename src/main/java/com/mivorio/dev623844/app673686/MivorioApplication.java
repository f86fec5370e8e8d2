/*
 * Publishes the running Application through a static field set in onCreate, so helpers such as
 * WallpaperHelper can reach a package manager without being handed a context.
 */
package com.mivorio.dev623844.app673686;

import android.app.Application;

/**
 * The app's application class. Parts without a context of their own reach the running app here.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    /**
     * @return the running application.
     */
    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Null until this runs; content providers are created earlier, so they must not rely on
        // getInstance.
        instance = this;
    }
}
