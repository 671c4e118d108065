/*
 * Shows a trade table as one vertical card per row. setColumns fixes the answer field codes and
 * their titles, and setFormattedValues and setColors give optional per-row overrides. setData
 * turns an AccountRecord into value arrays from a given offset, so later pages can be appended.
 * getView builds each card anew from those arrays.
 */
package com.android.dazhihui.ui.delegate.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.model.AccountRecord;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The card list of a trade table: one card per row, a "name：value" line per column, coloured by row.
 */
public class TradeTableAdapter extends BaseAdapter {
    private final BaseActivity activity;
    /**
     * Never null, because setColumns turns a null argument into an empty array.
     */
    private String[] names = new String[0];
    private String[] codes = new String[0];
    private final List<String[]> rows = new ArrayList<>();
    private final List<Integer> rowColors = new ArrayList<>();
    /**
     * Indexed by the row within the record being set, not by the adapter position; colors is
     * indexed the same way.
     */
    private ArrayList<Map<String, String>> formatted;
    private int[][] colors;

    public TradeTableAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    public void setColumns(String[] names, String[] codes) {
        this.names = names == null ? new String[0] : names;
        this.codes = codes == null ? new String[0] : codes;
    }

    public void setFormattedValues(ArrayList<Map<String, String>> formatted) {
        this.formatted = formatted;
    }

    public void setColors(int[][] colors) {
        this.colors = colors;
    }

    /**
     * Puts the record's rows from position {@code offset} on, replacing what was there.
     */
    public void setData(AccountRecord record, int offset) {
        // Truncates to offset first. With 35 rows held and offset 20, rows 20 to 34 are dropped
        // and the new rows are appended; an offset beyond the size keeps all rows.
        while (rows.size() > offset) {
            rows.remove(rows.size() - 1);
            rowColors.remove(rowColors.size() - 1);
        }
        for (int row = 0; row < record.getRowCount(); row++) {
            String[] values = new String[codes.length];
            Map<String, String> given = formatted != null && row < formatted.size() ? formatted.get(row) : null;
            for (int i = 0; i < codes.length; i++) {
                // Missing fields become an empty string before trimming, so formatValue never sees
                // null.
                String value = Functions.toSafeString(record.getString(row, codes[i])).trim();
                // A formatted value given for this row and code takes precedence over
                // DeviceInfo.formatValue.
                values[i] = given != null && given.containsKey(codes[i]) ? given.get(codes[i]) : DeviceInfo.formatValue(codes[i], value);
            }
            rows.add(values);
            // Only the first colour of a row's entry is used; a missing row or an empty array
            // falls back to opaque black.
            rowColors.add(colors != null && row < colors.length && colors[row].length > 0 ? colors[row][0] : 0xFF000000);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        rows.clear();
        rowColors.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; every call builds a new card.
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(24, 16, 24, 16);
        String[] values = rows.get(position);
        // Stops at the shorter of names and values, so a column without a title or a value gets no
        // line.
        for (int i = 0; i < names.length && i < values.length; i++) {
            TextView line = new TextView(activity);
            line.setText(names[i] + "：" + values[i]);
            line.setTextColor(rowColors.get(position));
            card.addView(line);
        }
        return card;
    }
}
