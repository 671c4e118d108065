package com.android.dazhihui;

/**
 * The market popup of the older list screens; item i is WindowsManager.switchMarket(i).
 */
public class MenuData {
    public static final int[] popupIcons = {com.guoshengzq.dzh.R.drawable.old_menu_icon, com.guoshengzq.dzh.R.drawable.old_menu_icon,
            com.guoshengzq.dzh.R.drawable.old_menu_icon, com.guoshengzq.dzh.R.drawable.old_menu_icon, com.guoshengzq.dzh.R.drawable.old_menu_icon,
            com.guoshengzq.dzh.R.drawable.old_menu_icon, com.guoshengzq.dzh.R.drawable.old_menu_icon};
    public static final String[] popupTexts = {"涨跌排行", "5分钟涨幅", "股指期货", "基金", "全球市场", "港股市场", "债券"};
}
