/*
 * Adjusts how an AppBarLayout handles flings from a nested scrolling child. onNestedPreScroll
 * records the direction of the latest drag, and onNestedFling forces the fling velocity's sign to
 * match it. For a fling toward the top of a RecyclerView, the consumed flag passed to the base
 * behavior is replaced by whether the first visible row lies past the threshold.
 */
package com.normevik.client.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public final class FlingBehavior extends AppBarLayout.Behavior {

  private static final int TOP_CHILD_FLING_THRESHOLD = 3;

  /**
   * True when the last pre-scroll dy was positive. It is written in onNestedPreScroll and read in
   * onNestedFling.
   */
  private boolean isPositive;

  public FlingBehavior() {
    super();
  }

  public FlingBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onNestedFling(final CoordinatorLayout coordinatorLayout, final AppBarLayout child,
      final View target, float velocityX, float velocityY, boolean consumed) {
    boolean flag = consumed;
    // Flips the sign when it disagrees with the last drag: velocityY 800 after dy -5 becomes -800.
    // A zero velocity is left unchanged.
    if (velocityY > 0 && !isPositive || velocityY < 0 && isPositive) {
      velocityY = velocityY * -1;
    }
    if (target instanceof RecyclerView && velocityY < 0) {
      final RecyclerView recyclerView = (RecyclerView) target;
      final View firstChild = recyclerView.getChildAt(0);
      final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
      // With a threshold of 3, adapter positions 0 to 3 give false and positions 4 and up give
      // true.
      flag = childAdapterPosition>TOP_CHILD_FLING_THRESHOLD;
    }
    return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, flag);
  }

  @Override
  public void onNestedPreScroll(final CoordinatorLayout coordinatorLayout,
      final AppBarLayout child, final View target, int dx, int dy, int[] consumed) {
    super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    isPositive = dy > 0;
  }
}
