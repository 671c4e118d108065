/*
 * Lays out function entries in rows of four equal-width cells, and reports a tapped entry to the
 * listener that is set at the time of the tap. setData rebuilds the whole grid, pads the last row
 * with blank cells so every cell keeps the same width, and then applies the stored colour scheme
 * again.
 */
package com.android.dazhihui.ui.delegate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.model.stock.FunctionItemInfo;
import com.android.dazhihui.ui.screen.LookFace;

import java.util.ArrayList;

/**
 * A grid of function entries, four a row; a tap reaches the item click listener.
 */
public class FunctionsView extends LinearLayout {
    private static final int COLUMNS = 4;

    public interface FunctionItemClickListener {
        void onFunctionItemClick(FunctionItemInfo item);
    }

    private FunctionItemClickListener listener;
    /**
     * Stored so that setData can apply the current scheme to newly built cells.
     */
    private LookFace lookFace = LookFace.WHITE;

    public FunctionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * A static grid is not edited by the user (no add/remove marks).
     */
    public void setStatic(boolean isStatic) {
    }

    public void setItemClickListener(FunctionItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<FunctionItemInfo> items) {
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            // A new row starts at items 0, 4, 8 and so on.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final FunctionItemInfo item = items.get(i);
            TextView cell = new TextView(getContext());
            cell.setText(item.getFunname());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 24, 0, 24);
            // The listener field is read when the cell is tapped, so setting it after setData
            // still works.
            cell.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onFunctionItemClick(item);
                }
            });
            // Zero width with weight 1 splits each row into four equal cells.
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        if (row != null) {
            // Six items leave two in the last row, so blank cells are added at positions 2 and 3;
            // a full last row starts at 0 and adds nothing.
            for (int i = items.size() % COLUMNS; i > 0 && i < COLUMNS; i++) {
                row.addView(new TextView(getContext()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        // New cells carry the default text colour until the scheme is applied again.
        changeLookFace(lookFace);
    }

    public void changeLookFace(LookFace lookFace) {
        this.lookFace = lookFace;
        int color = lookFace == LookFace.BLACK ? 0xFFDDDDDD : 0xFF333333;
        for (int i = 0; i < getChildCount(); i++) {
            // setData adds only LinearLayout rows of TextViews, blank fillers included, so these
            // casts hold for content it built.
            LinearLayout row = (LinearLayout) getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                ((TextView) row.getChildAt(j)).setTextColor(color);
            }
        }
    }
}
