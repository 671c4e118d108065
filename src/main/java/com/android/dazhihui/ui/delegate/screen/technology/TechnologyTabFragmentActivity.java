/*
 * Query screen for 科技板 trades, built on a tab base activity that supplies menuItems, screenName,
 * resources and currentIndex. initMenuItems picks today's or the history menu from screenName.
 * createFragment maps the selected menu entry to a TradeQueryFragment, passing a "category" chosen
 * by trade mode and the screen name as "name_Mark".
 */
package com.android.dazhihui.ui.delegate.screen.technology;

import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseNewFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.util.AppConfig;

/**
 * 科技板查询界面。
 */
public class TechnologyTabFragmentActivity extends TradeBaseNewFragmentActivity {
  @Override
  protected void initMenuItems() {
    // Filled only once, so later calls keep the first menu. If screenName matches neither query
    // name, menuItems stays null.
    if (menuItems == null) {
      String names = resources.getString(R.string.TradeQueryMenu_DRCX);//当日查询
      // screenName must be set before this runs, since it is dereferenced directly.
      if (screenName.equals(names)) {
        menuItems = resources.getStringArray(R.array.TradeQueryMenu_DRCX_Menu);
      } else {
        names = resources.getString(R.string.TradeQueryMenu_LSCX);//历史查询
        if (screenName.equals(names)) {
          menuItems = resources.getStringArray(R.array.TradeQueryMenu_LSCX_Menu);
        }
      }
    }
  }

  @Override
  public BaseFragment createFragment(int index) {
    BaseFragment baseFragment = null;
    String[] menus = menuItems;
    // With no menu there is nothing to build, and null is returned.
    if (menus == null || menus.length == 0) {
      return null;
    }
    // The entry is read through currentIndex, not the index argument. Entries are matched by their
    // displayed string.
    if (menus[currentIndex].equals(resources.getString(R.string.TradeQueryMenu_DRCJ))) {// 当日成交
      // Each entry has one category for trade mode 0 and another for every other mode. Only the
      // category differs between the branches.
      if (AppConfig.getTradeMode() == 0) {
        baseFragment = new TradeQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category", 22066);
        bundle.putString("name_Mark", screenName);
        baseFragment.setArguments(bundle);
      } else {
        baseFragment = new TradeQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category", 11140);
        bundle.putString("name_Mark", screenName);
        baseFragment.setArguments(bundle);
      }
    } else if (menus[currentIndex].equals(resources.getString(R.string.TradeQueryMenu_DRWT))) {// 当日委托
      if (AppConfig.getTradeMode() == 0) {
        baseFragment = new TradeQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category", 22064);
        bundle.putString("name_Mark", screenName);
        baseFragment.setArguments(bundle);
      } else {
        baseFragment = new TradeQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category", 11134);
        bundle.putString("name_Mark", screenName);
        baseFragment.setArguments(bundle);
      }
    } else if (menus[currentIndex].equals(resources.getString(R.string.TradeQueryMenu_LSCJ))) {// 历史成交
      if (AppConfig.getTradeMode() == 0) {
        baseFragment = new TradeQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category", 4);
        bundle.putString("name_Mark", screenName);
        baseFragment.setArguments(bundle);
      } else {
        baseFragment = new TradeQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category", 11142);
        bundle.putString("name_Mark", screenName);
        baseFragment.setArguments(bundle);
      }
    } else if (menus[currentIndex].equals(resources.getString(R.string.TradeQueryMenu_LSWT))) {// 历史委托
      if (AppConfig.getTradeMode() == 0) {
        baseFragment = new TradeQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category", 3);
        bundle.putString("name_Mark", screenName);
        baseFragment.setArguments(bundle);
      } else {
        baseFragment = new TradeQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category", 11136);
        bundle.putString("name_Mark", screenName);
        baseFragment.setArguments(bundle);
      }
    }
    // Null when the selected entry matches none of the four query names.
    return baseFragment;
  }

}
