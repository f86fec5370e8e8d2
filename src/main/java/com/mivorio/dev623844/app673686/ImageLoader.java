/*
 * A single process-wide loader decodes asset photos into BitmapDrawables and keeps them in an LRU
 * cache bounded in bytes. Callers ask getDrawable with a fresh ImageLoadTask: a hit returns at
 * once, while a miss starts the task on the thread pool, which calls back into load to decode and
 * cache and then paints the view itself. The cache lives as long as the instance.
 */
package com.mivorio.dev623844.app673686;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the app's photos from its assets and keeps the decoded ones in a memory cache. One per app.
 */
public final class ImageLoader {
    /**
     * Rebuilt, with an empty cache, whenever getInstance sees a different application context.
     */
    private static ImageLoader instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getByteCount();
                }
            };

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        // Keeping only the application context avoids holding an activity for the life of the
        // process.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new ImageLoader(app);
        return instance;
    }

    /**
     * @return the cached photo at once, or null while the task loads it.
     */
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        // The task is executed only on a miss, so it must be a new, unstarted one on each call; an
        // AsyncTask can run only once.
        if (drawable == null) task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        return drawable;
    }

    /**
     * Decodes the asset and caches it; null when it can't be read. Called off the main thread.
     */
    BitmapDrawable load(String assetPath) {
        // A missing asset throws IOException and undecodable data gives a null bitmap; both return
        // null without caching, so a later request tries again.
        try (InputStream input = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            if (bitmap == null) return null;
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            cache.put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }
}
