package com.android.dazhihui.ui.delegate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;

/**
 * The rows of a query menu: one label per row, in child_tv.
 */
public class QueryMenuAdapter extends ArrayAdapter<String> {

    public QueryMenuAdapter(Context context, String[] items) {
        super(context, R.layout.trade_query_menu_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.trade_query_menu_item, parent, false);
        ((TextView) view.findViewById(R.id.child_tv)).setText(getItem(position));
        return view;
    }
}
