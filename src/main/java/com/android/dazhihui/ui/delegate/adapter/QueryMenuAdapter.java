package com.android.dazhihui.ui.delegate.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.android.dazhihui.R;

/**
 * The rows of a query menu: one label per row, in child_tv.
 */
public class QueryMenuAdapter extends ArrayAdapter<String> {

    public QueryMenuAdapter(Context context, String[] items) {
        super(context, R.layout.trade_query_menu_item, R.id.child_tv, items);
    }
}
