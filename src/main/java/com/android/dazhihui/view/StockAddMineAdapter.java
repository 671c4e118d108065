/*
 * Lists stocks from parallel arrays, with codes setting the row count. Each row is built fresh as
 * a label plus an add button, whose tap calls StockMineListScreen.addStock and reports the result
 * in a toast.
 */
package com.android.dazhihui.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/** Rows of name and code, each with a button that adds the stock to 我的自选. */
class StockAddMineAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * May be null or shorter than codes; missing names show as blank text.
     */
    private final String[] names;
    private final String[] codes;
    /**
     * Read at every position, so it must be at least as long as codes.
     */
    private final String[] simpleNames;

    StockAddMineAdapter(Activity activity, String[] names, String[] codes, String[] simpleNames) {
        this.activity = activity;
        this.names = names;
        this.codes = codes;
        this.simpleNames = simpleNames;
    }

    @Override
    public int getCount() {
        return codes.length;
    }

    @Override
    public Object getItem(int position) {
        return codes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(activity);
        TextView text = new TextView(activity);
        text.setText((names != null && position < names.length ? names[position] : "") + " " + simpleNames[position]);
        // A width of 0 with weight 1 lets the label take whatever space the button leaves.
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button add = new Button(activity);
        add.setText("加入自选");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result means the code was already stored, so the toast says the stock is
                // already in the list.
                boolean added = StockMineListScreen.addStock(codes[position]);
                Toast.makeText(activity, added ? "已加入自选" : "该股已在自选中", Toast.LENGTH_SHORT).show();
            }
        });
        row.addView(add);
        return row;
    }
}
