/*
 * Item-click listener for an AdapterView that passes the parent, clicked view, position and row id
 * unchanged to the fragment's onAdItemClick.
 */
package com.android.dazhihui.ui.screen.stock;

import android.view.View;
import android.widget.AdapterView;

final class HomeItemClickListener implements AdapterView.OnItemClickListener {
  private final StaticHomeFragment fragment;

  private HomeItemClickListener(StaticHomeFragment unusedFragment) {
    this.fragment = unusedFragment;
  }

  public static AdapterView.OnItemClickListener create(StaticHomeFragment fragment) {
    return new HomeItemClickListener(fragment);
  }

  @Override
  public void onItemClick(final AdapterView parent,final View view,final int position,final long l) {
    // The position and id come from the AdapterView, so the fragment must map them to its own ad
    // data.
    fragment.onAdItemClick(parent, view, position, l);
  }
}
