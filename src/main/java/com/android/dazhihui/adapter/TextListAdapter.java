/*
 * Shows each string of the array as one row using the platform's simple_list_item_1 layout.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/** Plain text rows. */
public class TextListAdapter extends ArrayAdapter<String> {
    public TextListAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
