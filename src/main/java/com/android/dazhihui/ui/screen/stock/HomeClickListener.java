/*
 * Click listener that hands every click on its view to the fragment's onOpenAccountClick, passing
 * the clicked view along.
 */
package com.android.dazhihui.ui.screen.stock;

import android.view.View;

final class HomeClickListener implements View.OnClickListener {
  private final StaticHomeFragment fragment;

  private HomeClickListener(StaticHomeFragment unusedFragment) {
    this.fragment = unusedFragment;
  }

  /**
   * Callers get the listener only through this method, as a plain View.OnClickListener.
   */
  public static View.OnClickListener create(StaticHomeFragment fragment) {
    return new HomeClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    fragment.onOpenAccountClick(view);
  }
}
