/*
 * Scroll listener that passes each scroll event from CustomScrollView2 to the fragment's
 * updateHeaderBackground.
 */
package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.widget.CustomScrollView2;

final class HomeScrollListener implements CustomScrollView2.ScrollListener {
  private final StaticHomeFragment fragment;

  private HomeScrollListener(StaticHomeFragment unusedFragment) {
    this.fragment = unusedFragment;
  }

  public static CustomScrollView2.ScrollListener create(StaticHomeFragment fragment) {
    return new HomeScrollListener(fragment);
  }

  @Override
  public void onScroll(CustomScrollView2 view,int scrollX, int scrollY, int oldX, int oldY) {
    // Both the new and the previous offsets are passed, so the fragment can tell how far and in
    // which direction the view moved.
    fragment.updateHeaderBackground(view, scrollX, scrollY, oldX, oldY);
  }
}
