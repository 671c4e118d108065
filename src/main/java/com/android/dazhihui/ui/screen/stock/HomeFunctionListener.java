/*
 * Adapter from FunctionsView's item-click callback to the fragment: each clicked FunctionItemInfo
 * goes unchanged to the fragment's onFunctionItemClick.
 */
package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.delegate.view.FunctionsView;
import com.android.dazhihui.ui.model.stock.FunctionItemInfo;

final class HomeFunctionListener implements FunctionsView.FunctionItemClickListener {
  private final StaticHomeFragment fragment;

  private HomeFunctionListener(StaticHomeFragment unusedFragment) {
    this.fragment = unusedFragment;
  }

  /**
   * The concrete class is hidden, so the fragment is the only handler this listener can reach.
   */
  public static FunctionsView.FunctionItemClickListener create(StaticHomeFragment fragment) {
    return new HomeFunctionListener(fragment);
  }

  @Override
  public void onFunctionItemClick(FunctionItemInfo item) {
    fragment.onFunctionItemClick(item);
  }
}
