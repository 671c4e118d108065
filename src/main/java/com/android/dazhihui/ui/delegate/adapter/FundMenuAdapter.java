package com.android.dazhihui.ui.delegate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;

/**
 * The entries of a fund menu, one row each with its text in child_tv.
 */
public class FundMenuAdapter extends BaseAdapter {
    private final Context context;
    private final String[] items;

    public FundMenuAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fund_menu_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.child_tv)).setText(items[position]);
        return convertView;
    }
}
