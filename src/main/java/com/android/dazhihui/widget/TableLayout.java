/*
 * Builds a paged table in code: a title, a hidden message line, a vertical scroll area holding a
 * fixed column block beside a sideways-scrolling block, and two page buttons. Callers set headers
 * and page numbers, feed a page through updateData and then call refresh, which rebuilds every
 * header and row view. Row selection lives in a static shared by all instances, and every tap goes
 * to the hosting context, which must be a WindowsManager.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WindowsManager;

import java.util.Vector;

/**
 * A page of a server-side list: a title, a header row and text rows, the first columns fixed and
 * the others scrolling sideways. Taps go to the screen: a flagged header onColumnClick(column),
 * a row openSelectedStock(), the page buttons onPageArrow(2 up / 3 down). A row's code is its
 * last column.
 */
public class TableLayout extends LinearLayout {
    /**
     * Static, so a tap in any table sets the index that getSelectedIndex returns on all of them;
     * resetSharedState puts it back to -1.
     */
    private static int selectedRow = -1;
    private final TextView titleView;
    private final ScrollView scroll;
    private final HorizontalScrollView sideScroll;
    private final LinearLayout fixedPart;
    private final LinearLayout movingPart;
    private final TextView messageView;
    /**
     * Empty until setHeaders is called, so a refresh before then draws no columns.
     */
    private String[] headers = new String[0];
    private String[] fieldKeys;
    private boolean[] columnFlags;
    private int selectedColumn = -1;
    /**
     * Columns 0 to fixedColumns-1 go in fixedPart; the rest scroll sideways.
     */
    private int fixedColumns = 1;
    private byte sortOrder;
    private final Vector<String[]> rows = new Vector<>();
    /**
     * Kept parallel to rows: codes.get(i) is the last value of rows.get(i).
     */
    private final Vector<String> codes = new Vector<>();
    /**
     * Indexed as [row][column]; when null, every cell is drawn white.
     */
    private int[][] colors;
    private int startIndex;
    private int totalCount;

    public TableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.BLACK);
        titleView = cell("", Color.WHITE);
        addView(titleView);
        messageView = cell("", Color.WHITE);
        messageView.setVisibility(GONE);
        addView(messageView);
        scroll = new ScrollView(context);
        LinearLayout parts = new LinearLayout(context);
        fixedPart = column(context);
        movingPart = column(context);
        sideScroll = new HorizontalScrollView(context);
        sideScroll.addView(movingPart);
        parts.addView(fixedPart);
        parts.addView(sideScroll);
        scroll.addView(parts);
        // A height of 0 with weight 1 lets the scroll area take what the title, message and
        // buttons leave. Both column blocks sit inside it, so they scroll vertically together.
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout arrows = new LinearLayout(context);
        arrows.addView(arrow("上一页", 2), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        arrows.addView(arrow("下一页", 3), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(arrows);
    }

    private static LinearLayout column(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        return column;
    }

    private Button arrow(String text, final int arrow) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WindowsManager) getContext()).onPageArrow(arrow);
            }
        });
        return button;
    }

    private TextView cell(String text, int color) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setTextColor(color);
        cell.setGravity(Gravity.CENTER_VERTICAL);
        cell.setSingleLine(true);
        cell.setPadding(12, 0, 12, 0);
        // Sizes are given in dp; at density 2.0 a cell is at least 144 px wide and 72 px high.
        cell.setMinimumWidth((int) (72 * getResources().getDisplayMetrics().density));
        cell.setHeight((int) (36 * getResources().getDisplayMetrics().density));
        return cell;
    }

    public static void resetSharedState() {
        selectedRow = -1;
    }

    public void setHeaders(String[] headers) {
        // Stores a copy, so setFirstHeader changes this table's headers and not the caller's
        // array.
        this.headers = headers.clone();
    }

    public void setFirstHeader(String header) {
        // Needs setHeaders first, since the default array has no element 0.
        headers[0] = header;
    }

    public void setFieldKeys(String[] keys) {
        // Each key becomes the content description of its header cell.
        fieldKeys = keys;
    }

    /** Columns whose header can be tapped to sort. */
    public void setColumnFlags(boolean[] flags) {
        columnFlags = flags;
    }

    public void setSelectedColumn(int column) {
        selectedColumn = column;
    }

    public void setFixedColumnCount(int count) {
        fixedColumns = count;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** 0 ascending, 1 descending: the mark on the sorted column. */
    public void setSortOrder(byte order) {
        sortOrder = order;
    }

    public void setTotalCount(int count) {
        totalCount = count;
    }

    public void setStartIndex(int index) {
        startIndex = index;
    }

    public int getFirstIndex() {
        return startIndex;
    }

    public int getLastIndex() {
        // With startIndex 20 and 10 rows this is 29; with no rows it is 19.
        return startIndex + rows.size() - 1;
    }

    public boolean hasMore() {
        // For example, last index 29 with a total of 35 gives true; with a total of 30 it gives
        // false.
        return getLastIndex() + 1 < totalCount;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Vector<String[]> getRows() {
        return rows;
    }

    public Vector<String> getCodes() {
        return codes;
    }

    public int getSelectedIndex() {
        return selectedRow;
    }

    /** Shows a waiting note until data or stopLoading(). */
    public void initLayout() {
        messageView.setText("正在加载…");
        messageView.setVisibility(VISIBLE);
        refresh();
    }

    public void stopLoading() {
        messageView.setVisibility(GONE);
    }

    public void showEmptyMessage(String message) {
        // Clearing first rebuilds the table with headers only, before the message shows.
        clearRows();
        messageView.setText(message);
        messageView.setVisibility(VISIBLE);
    }

    public void clearRows() {
        rows.clear();
        codes.clear();
        refresh();
    }

    /** mode 1: a new page, shown from its top; 0: the same page again. */
    public void updateData(int mode, String[][] data, int[][] dataColors) {
        // Replaces the page but builds no views, so refresh must follow to show it. Every row
        // needs at least one value, because its last value becomes the code.
        rows.clear();
        codes.clear();
        for (String[] row : data) {
            rows.add(row);
            codes.add(row[row.length - 1]);
        }
        // Must be null or hold a colour for each cell of the new rows, because dataRow indexes it
        // directly.
        colors = dataColors;
        messageView.setVisibility(GONE);
        if (mode == 1) {
            resetScroll();
        }
    }

    /** Builds the header and rows again from what was set. */
    public void refresh() {
        fixedPart.removeAllViews();
        movingPart.removeAllViews();
        // The header goes first, then row r at the same index in both blocks, so each row's two
        // halves line up.
        fixedPart.addView(headerRow(0, fixedColumns));
        movingPart.addView(headerRow(fixedColumns, headers.length));
        for (int r = 0; r < rows.size(); r++) {
            fixedPart.addView(dataRow(r, 0, fixedColumns));
            movingPart.addView(dataRow(r, fixedColumns, headers.length));
        }
    }

    private LinearLayout headerRow(int from, int to) {
        LinearLayout row = new LinearLayout(getContext());
        // Capped at headers.length so that a fixed count above the header count does not overrun.
        for (int c = from; c < Math.min(to, headers.length); c++) {
            final int column = c;
            // For example, with selectedColumn 2 and sortOrder 1, header 2 ends in ↓; any other
            // sort order gives ↑.
            String mark = c == selectedColumn ? (sortOrder == 1 ? "↓" : "↑") : "";
            TextView cell = cell(headers[c] + mark, Color.LTGRAY);
            if (fieldKeys != null && c < fieldKeys.length) {
                cell.setContentDescription(fieldKeys[c]);
            }
            if (columnFlags != null && c < columnFlags.length && columnFlags[c]) {
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recorded before the callback; the arrow only moves on the next refresh.
                        selectedColumn = column;
                        ((WindowsManager) getContext()).onColumnClick(column);
                    }
                });
            }
            row.addView(cell);
        }
        return row;
    }

    private LinearLayout dataRow(final int r, int from, int to) {
        LinearLayout row = new LinearLayout(getContext());
        String[] values = rows.get(r);
        // Bounded by the row's own length, so short rows leave cells off the end.
        for (int c = from; c < Math.min(to, values.length); c++) {
            row.addView(cell(values[c], colors != null ? colors[r][c] : Color.WHITE));
        }
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both halves of a row carry this listener; r is the row's index within the
                // current page.
                selectedRow = r;
                ((WindowsManager) getContext()).openSelectedStock();
            }
        });
        return row;
    }

    public void resetScroll() {
        scroll.scrollTo(0, 0);
        sideScroll.scrollTo(0, 0);
    }

    public void scrollForward() {
        scroll.fullScroll(FOCUS_DOWN);
    }

    public void scrollBackward() {
        scroll.fullScroll(FOCUS_UP);
    }

    public void setRect(LayoutRect rect) {
        // Needs layout params already set, because the existing ones are changed in place.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = rect.width;
        lp.height = rect.height;
        setLayoutParams(lp);
    }

    public void updateLayout() {
        requestLayout();
    }

    public void redraw() {
        invalidate();
    }
}
