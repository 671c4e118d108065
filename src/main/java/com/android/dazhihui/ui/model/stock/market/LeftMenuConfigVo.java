package com.android.dazhihui.ui.model.stock.market;

/**
 * The left-menu configuration; its header says which tab shows the menu.
 */
public class LeftMenuConfigVo {
    public static class Header {
        public int showTable;
    }
}
