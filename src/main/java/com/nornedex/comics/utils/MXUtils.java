/*
 * Static helpers; the throwing constructor also blocks instances of subclasses such as
 * MXDisplayUtils.
 */
package com.nornedex.comics.utils;

import android.support.v7.widget.RecyclerView;

public class MXUtils {
  public MXUtils() {
    throw new UnsupportedOperationException("cannot be instantiated");
  }

  public static boolean canUpdateRecyclerViewData(RecyclerView recyclerView) {
    // True only while the list is idle and not computing a layout.
    return recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
        && !recyclerView.isComputingLayout();
  }
}
