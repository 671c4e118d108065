/*
 * Keeps 我的自选 as one comma-joined string under MINE_STOCKS: getStocks splits it, addStock and store
 * rewrite it, and the screen's list reloads it on each refresh.
 */
package com.android.dazhihui.view;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.SimpleScreen;
import com.android.dazhihui.storage.db.LocalSettingsDb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 我的自选 of the older screens: the codes kept in the local settings. */
public class StockMineListScreen extends SimpleScreen {
    private static final String KEY = "MINE_STOCKS";
    private ArrayAdapter<String> adapter;

    static List<String> getStocks() {
        String codes = LocalSettingsDb.getInstance().getString(KEY);
        // An empty string maps to an empty list, since splitting it would yield one blank code.
        // The ArrayList copy lets addStock append.
        return codes.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(codes.split(",")));
    }

    /** Adds the code unless it is there already; false when it was. */
    static boolean addStock(String code) {
        // Each call rereads storage, so the duplicate check sees every earlier store().
        List<String> codes = getStocks();
        if (codes.contains(code)) {
            return false;
        }
        codes.add(code);
        store(codes);
        return true;
    }

    static void store(List<String> codes) {
        LocalSettingsDb db = LocalSettingsDb.getInstance();
        // An empty list joins to "", which getStocks reads back as an empty list.
        db.put(KEY, android.text.TextUtils.join(",", codes));
        db.save();
    }

    @Override
    public final void initScreen() {
        super.initScreen();
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        addContent(list);
        // Loads the rows right after the list is added to the content.
        refresh();
    }

    @Override
    public final void refresh() {
        adapter.clear();
        adapter.addAll(getStocks());
    }
}
