/*
 * newInstance packs path, title, caption and caption visibility into the arguments and hands over
 * the shared ImageLoader; onCreateView rebuilds the page from those arguments each time the pager
 * attaches it. The photo comes from the loader's cache at once or later through an ImageLoadTask,
 * and setCaptionVisible writes visibility back into the arguments, so the live view and any
 * rebuilt one agree.
 */
package com.mivorio.dev623844.app673686;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: a photo with its title and caption. A long press on the photo opens the
 * activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "caption_visible";

    private ImageLoader imageLoader;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionVisible, ImageLoader loader) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // A plain field, not an argument, so it is lost when the system recreates the fragment;
        // onCreateView covers that case.
        fragment.imageLoader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        // A page that the pager recreated has no loader handed in.
        if (imageLoader == null) imageLoader = ImageLoader.getInstance(inflater.getContext());

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        String path = args.getString(ARG_PATH);
        // The tag is set to the same path the task holds before getDrawable starts the load, or
        // the task's tag check would drop the decoded photo.
        ImageLoadTask task = new ImageLoadTask(photo, path);
        photo.setTag(path);
        // On a cache hit the photo shows now; on a miss the view stays empty until the task
        // delivers it on the main thread.
        BitmapDrawable drawable = imageLoader.getDrawable(path, task);
        if (drawable != null) photo.setImageDrawable(drawable);
        registerForContextMenu(photo);

        titleView = (TextView) view.findViewById(R.id.photo_title);
        titleView.setText(args.getString(ARG_TITLE));
        captionView = (TextView) view.findViewById(R.id.photo_caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Applied without animation, so a page built with captions hidden does not fade on its
        // first show.
        setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), false);
        return view;
    }

    /**
     * Shows or hides the title and caption, with a short fade when animate is set. The state is
     * kept in the arguments, so a recreated page keeps it.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Needs the arguments from newInstance. Saved before the view check, so a call on a page
        // whose view is not built yet still takes effect when onCreateView reads it.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (titleView == null) return;
        for (View view : new View[]{titleView, captionView}) {
            // Fades only on a real change: a visible view asked to hide fades from 1 to 0 over 200
            // ms, while hiding an already gone one just sets GONE again.
            if (animate && (view.getVisibility() == View.VISIBLE) != visible) {
                AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(200);
                view.startAnimation(fade);
            }
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
