/*
 * Feeds a popup GridView. Position i shows texts[i] with icons[i] drawn above it. The count comes
 * from texts, so icons needs at least as many entries. The column count is only stored; showPopup
 * applies it to the grid.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Cells of icon over text for a popup grid of the given column count. */
public class MenuAdapter extends BaseAdapter {
    private final Context context;
    private final int columns;
    private final int[] icons;
    private final String[] texts;

    public MenuAdapter(Context context, int columns, int[] icons, String[] texts) {
        this.context = context;
        this.columns = columns;
        this.icons = icons;
        this.texts = texts;
    }

    public int getColumns() {
        return columns;
    }

    @Override
    public int getCount() {
        return texts.length;
    }

    @Override
    public Object getItem(int position) {
        return texts[position];
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so a click listener's position and id always agree.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycles a TextView convertView and resets its text and icon every time, so no stale
        // cell content stays.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setText(texts[position]);
        cell.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
        return cell;
    }
}
