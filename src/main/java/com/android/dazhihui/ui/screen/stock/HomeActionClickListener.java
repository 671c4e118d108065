/*
 * Click listener that hands every click on its view to the fragment's onPalmRoomClick, passing the
 * clicked view along.
 */
package com.android.dazhihui.ui.screen.stock;

import android.view.View;

final class HomeActionClickListener implements View.OnClickListener {
  private final StaticHomeFragment fragment;

  private HomeActionClickListener(StaticHomeFragment unusedFragment) {
    this.fragment = unusedFragment;
  }

  /**
   * Callers get the listener only through this method, as a plain View.OnClickListener.
   */
  public static View.OnClickListener create(StaticHomeFragment fragment) {
    return new HomeActionClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    fragment.onPalmRoomClick(view);
  }
}
