/*
 * Holds the 沪港通 menu titles and a static map from table id to its value and label arrays. Entries
 * come from setLabels, and init copies in the dictionaries stored in TradeConfigStore that the map
 * does not have yet.
 */
package com.android.dazhihui.trade.business.shanghaiandhongkong;

import com.android.dazhihui.trade.TradeConfigStore;
import com.android.dazhihui.trade.protocol.TradePacket;

import java.util.HashMap;
import java.util.Map;

/** The 沪港通 group of the trade menu and the dictionaries it keeps from the login. */
public class ShAndHkTradeMenu {
    /**
     * Group and item titles, compared as text elsewhere to pick the screen to open.
     */
    public static final String MENU_TITLE = "沪港通";
    public static final String MENU_ITEM_0 = "港股通买入";
    public static final String MENU_ITEM_1 = "港股通卖出";
    public static final String MENU_ITEM_2 = "港股通撤单";
    public static final String MENU_ITEM_3 = "港股通持仓";
    public static final String MENU_ITEM_4 = "港股通当日委托";
    public static final String MENU_ITEM_5 = "港股通当日成交";
    public static final String MENU_ITEM_6 = "港股通历史委托";
    public static final String MENU_ITEM_7 = "港股通历史成交";
    public static final String MENU_ITEM_8 = "港股通交割单";
    public static final String MENU_ITEM_9 = "港股通标的证券";
    public static final String MENU_ITEM_10 = "港股通参考汇率";
    public static final String MENU_ITEM_11 = "港股通资金查询";
    public static final String MENU_ITEM_12 = "港股通投票";
    // table id -> {values, labels}
    static final Map<String, String[][]> tables = new HashMap<>();

    /**
     * Returns the packet unchanged and adds no fields.
     */
    public static TradePacket appendFields(TradePacket packet) {
        return packet;
    }

    /**
     * A later call for the same id replaces the earlier pair.
     */
    public static void setLabels(String tableId, String[] values, String[] labels) {
        tables.put(tableId, new String[][]{values, labels});
    }

    /** Takes the stored dictionaries it has not got yet. */
    public static void init() {
        // The three stored arrays are parallel: tableIds[i] pairs with tableValues[i] and
        // tableLabels[i], so for ids {"A","B"} entry "B" takes values[1] and labels[1].
        if (TradeConfigStore.tableIds != null) {
            for (int i = 0; i < TradeConfigStore.tableIds.length; i++) {
                // Ids already in the map keep their current pair, so a dictionary set earlier is
                // not replaced by the stored one.
                if (!tables.containsKey(TradeConfigStore.tableIds[i])) {
                    setLabels(TradeConfigStore.tableIds[i], TradeConfigStore.tableValues[i], TradeConfigStore.tableLabels[i]);
                }
            }
        }
    }
}
