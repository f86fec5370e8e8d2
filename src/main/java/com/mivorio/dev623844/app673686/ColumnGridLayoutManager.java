package com.mivorio.dev623844.app673686;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Implementation for {@link GridLayoutManager} which supports dynamic column-count.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
  /**
   * Weak so that a detached RecyclerView is not kept alive. It is reset to empty on detach.
   */
  protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
  protected int spanCount;

  /**
   * Constructor that accepts span count.
   * @param context Context.
   * @param spanCount Span count for the grid layout manager. Used as the initial value to compute
   * column-based span count.
   */
  public ColumnGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }

  /**
   * Determines a span count for the layout, when the following parameters are known:
   * - Viewport dimensions
   * - Number of columns desired
   * Will interpolate with a quick linear search to find a spanCount that produces columns of
   * equivalent width to (screen_width_px / column_count).
   *
   * @param columnCount The number of columns desired.
   * @return int The appropriate spanCount to pass to this layout manager to achieve
   * an equivalent column count to columnCount.
   */
  protected final int computeSpanCount(int columnCount) {
    // Returns columnCount unchanged when no view is attached or when there is no column layout.
    int retVal = columnCount;
    RecyclerView recyclerView = recyclerViewRef.get();

    if (recyclerView == null) {
      return retVal;
    } else if (recyclerView.getWidth() == 0) {
      // Defer until we know the recyclerView's width
      recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountLayoutListener(recyclerView));
      return retVal;
    }

    Context context = recyclerView.getContext();
    if (DeviceUtils.hasColumnLayout(context)) {
      int recyclerViewWidth = recyclerView.getWidth();
      int displayWidth = DeviceUtils.getDisplayWidth(context);
      int prevDiff = Integer.MAX_VALUE;
      int bestDiff = Integer.MAX_VALUE;
      int diff;
      int result = retVal;

      // Tries span counts from columnCount to columnCount+8. It keeps the one whose per-span width
      // (spanWidth) is closest to displayWidth/columnCount, and stops once the gap starts growing.
      // Example: width 1080, display 1080 and 3 columns aim for 360. Span 3 hits it exactly and
      // span 4 is worse, so the result is 3.
      for (int i = 0; i < 9; i++) {
        int ss = columnCount + i;
        int spanWidth = recyclerViewWidth / ss;
        diff = Math.abs(spanWidth - displayWidth / columnCount);

        if (diff < bestDiff) {
          bestDiff = diff;
          result = ss;
        } else if (diff > prevDiff) {
          break;
        }
        prevDiff = diff;
      }
      retVal = result;
    }

    return retVal;
  }

  @Override
  public void onAttachedToWindow(RecyclerView recyclerView) {
    super.onAttachedToWindow(recyclerView);
    recyclerViewRef = new WeakReference<>(recyclerView);
    // Recomputes on attach. If the width is still 0, the update is deferred to the layout
    // listener.
    setSpanCount(computeSpanCount(spanCount));
  }

  @Override
  public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
    super.onDetachedFromWindow(recyclerView, recycler);
    recyclerViewRef = new WeakReference<>(null);
  }

  @Override
  public void setSpanCount(int spanCount) {
    super.setSpanCount(spanCount);
    // Cached so that later recomputations start from the last applied span count, not the
    // constructor value.
    this.spanCount = spanCount;
  }

  protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private RecyclerView recyclerView;

    public SpanCountLayoutListener(RecyclerView view) {
      recyclerView = view;
    }

    @Override
    public final void onGlobalLayout() {
      // Below API 16 only the older removeGlobalOnLayoutListener exists. The listener removes
      // itself first, so it runs once.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      else
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

      ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(computeSpanCount(spanCount));
    }
  }
}
