/*
 * Runs a decode for one asset path on a pool thread through the ImageLoader passed to execute,
 * then puts the result on its view on the main thread.
 */
package com.mivorio.dev623844.app673686;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads one photo off the main thread and shows it on its view, but only while the view's tag
 * still names that photo (a recycled view may have moved on to another).
 */
public class ImageLoadTask extends AsyncTask<ImageLoader, Void, BitmapDrawable> {
    /**
     * Weak, so a pending decode never keeps a destroyed screen's view in memory.
     */
    private final WeakReference<ImageView> viewRef;
    private final String assetPath;

    public ImageLoadTask(ImageView view, String assetPath) {
        viewRef = new WeakReference<>(view);
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(ImageLoader... loader) {
        // The loader that started the task decodes and caches the photo.
        return loader[0].load(assetPath);
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewRef.get();
        // Runs on the main thread. A failed decode, a collected view, or a tag that now names
        // another path all leave the view as it is.
        if (drawable != null && view != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
