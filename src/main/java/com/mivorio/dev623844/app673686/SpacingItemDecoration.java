/*
 * Converts a dp spacing to pixels once and adds it on all four sides of each item.
 */
package com.mivorio.dev623844.app673686;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the same spacing, given in dp, around every item of a grid.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(Context context, int dp) {
        // The cast truncates: 3 dp at density 2.75 is 8.25 px and becomes 8.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each side gets the full spacing, so two neighbours sit twice the spacing apart while
        // items at the edge are one spacing from the list's edge.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
