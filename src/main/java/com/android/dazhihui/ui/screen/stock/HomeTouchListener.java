/*
 * Touch listener that lets the fragment's onAdTouch handle every touch on its view.
 */
package com.android.dazhihui.ui.screen.stock;

import android.view.MotionEvent;
import android.view.View;

final class HomeTouchListener implements View.OnTouchListener {
  private final StaticHomeFragment fragment;

  private HomeTouchListener(StaticHomeFragment unusedFragment) {
    this.fragment = unusedFragment;
  }

  public static View.OnTouchListener create(StaticHomeFragment fragment) {
    return new HomeTouchListener(fragment);
  }

  @Override
  public boolean onTouch(View view,MotionEvent event) {
    // Android treats a true return as consuming the event, so the view's own touch handling runs
    // only when onAdTouch returns false.
    return fragment.onAdTouch(view, event);
  }
}
