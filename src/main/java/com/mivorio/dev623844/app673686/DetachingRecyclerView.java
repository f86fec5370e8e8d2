package com.mivorio.dev623844.app673686;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Simple extension to RecyclerView that calls swapAdapter() on the view after it has been detached
 * from the window by setting a null Adapter.
 */
public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null adapter with removeAndRecycleExistingViews set to true drops the adapter and
        // recycles its views once the view leaves the window.
        swapAdapter(null, true);
    }
}
