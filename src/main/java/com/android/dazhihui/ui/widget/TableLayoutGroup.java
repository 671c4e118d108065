/*
 * Stacks a header row, a 1 px line and a ListView inside one HorizontalScrollView, so header and
 * rows scroll sideways together while only the list scrolls vertically. onMeasure derives a shared
 * columnWidth that cell uses for both header and row cells, and RowAdapter draws rows from data.
 * Listeners on the list drive both kinds of loading, with the loading flag blocking repeat
 * requests until setData, finishLoading or reset clears it.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of rows under a header of column names. Columns are a quarter of the width each and
 * scroll sideways when there are more than four. Reaching the last row asks the OnLoadingListener
 * for more (continuous loading); pulling down at the top asks it to reload (pull-down loading).
 */
public class TableLayoutGroup extends LinearLayout {
    /**
     * One table row: texts and colors are read by column index. A missing entry falls back to an
     * empty cell, and a missing colour or a colour of 0 falls back to black.
     */
    public static class RowData {
        public String code;
        public String displayCode;
        public String[] texts;
        public int[] colors;
        public Object[] extraData;
        public int type;
        public boolean marked;
    }

    public interface OnLoadingListener {
        void onLoadMore(int offset);

        void onReload();
    }

    public interface OnTableLayoutClickListener {
        void onRowClick(RowData row, int position);

        void onColumnClick(int column);

        void onRowLongClick(RowData row);

        void onRowItemClick(RowData row, int position, int column);
    }

    private static final int VISIBLE_COLUMNS = 4;
    private final HorizontalScrollView scroll;
    private final LinearLayout inner;
    private final LinearLayout header;
    private final View headerLine;
    private final ListView list;
    private final List<RowData> data = new ArrayList<>();
    private final RowAdapter adapter = new RowAdapter();
    private String[] columns = new String[0];
    private boolean[] clickableColumns;
    private boolean pullDownLoading;
    private boolean continuousLoading;
    private boolean loading;
    private int headerTextColor = Color.GRAY;
    private float headerFontSize;
    private int leftPadding;
    private int stockNameColor = Color.BLACK;
    private boolean firstColumnDifferent;
    private int columnWidth;
    /**
     * Press position inside the list. touchY is -1 when the press began with the list away from
     * its top, which rules out a pull-down reload.
     */
    private float touchX;
    private float touchY;
    private OnLoadingListener loadingListener;
    private OnTableLayoutClickListener clickListener;

    public TableLayoutGroup(Context context) {
        this(context, null);
    }

    public TableLayoutGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerFontSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        scroll = new HorizontalScrollView(context);
        scroll.setFillViewport(true);
        // Zero height with weight 1 gives the scroll area all of this layout's height. Inside it,
        // the list does the same below the 30 dp header and the 1 px line.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        inner = new LinearLayout(context);
        inner.setOrientation(VERTICAL);
        scroll.addView(inner, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        header = new LinearLayout(context);
        header.setShowDividers(SHOW_DIVIDER_MIDDLE);
        inner.addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (30 * getResources().getDisplayMetrics().density)));
        headerLine = new View(context);
        headerLine.setBackgroundColor(Color.LTGRAY);
        inner.addView(headerLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        list = new ListView(context);
        list.setAdapter(adapter);
        inner.addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires once the last row is on screen. For example, 20 rows with first visible 12
                // and 8 visible gives 12 + 8 >= 20, and onLoadMore receives 20, the count of rows
                // already held, as the offset for setData.
                if (continuousLoading && total > 0 && first + visible >= total && !loading && loadingListener != null) {
                    loading = true;
                    loadingListener.onLoadMore(data.size());
                }
            }
        });
        list.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = event.getX();
                    // Only a press made while the list sits at its top can start a pull-down
                    // reload.
                    touchY = isListAtTop() ? event.getY() : -1;
                } else if (event.getAction() == MotionEvent.ACTION_UP && pullDownLoading && touchY >= 0
                        && event.getY() - touchY > getHeight() / 5f && !loading && loadingListener != null) {
                    // The finger must travel down more than a fifth of this view's height before
                    // onReload is asked, for example over 200 px on a table 1000 px tall.
                    loading = true;
                    loadingListener.onReload();
                }
                return false;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickListener != null) {
                    clickListener.onRowClick(data.get(position), position);
                    // The column comes from the press x divided by the column width, so x 600 with
                    // 270 px columns gives column 2. Both row callbacks fire for every tap.
                    clickListener.onRowItemClick(data.get(position), position, columnWidth > 0 ? (int) (touchX / columnWidth) : 0);
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickListener != null) {
                    clickListener.onRowLongClick(data.get(position));
                }
                // The long press counts as handled only when a listener received it; with no
                // listener the event is not consumed.
                return clickListener != null;
            }
        });
    }

    public void setHeaderColumn(String[] names) {
        // A null array is stored as empty so that onMeasure and the adapter can always read
        // columns.length.
        columns = names == null ? new String[0] : names;
        buildHeader();
    }

    private void buildHeader() {
        header.removeAllViews();
        for (int i = 0; i < columns.length; i++) {
            final int column = i;
            TextView cell = cell(columns[i], i);
            cell.setTextColor(headerTextColor);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerFontSize);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A header tap reaches the listener only when clickableColumns covers that
                    // column and is true there. The array is read on each tap, so
                    // setColumnClickable takes effect at once.
                    if (clickListener != null && clickableColumns != null && column < clickableColumns.length && clickableColumns[column]) {
                        clickListener.onColumnClick(column);
                    }
                }
            });
            header.addView(cell);
        }
        requestLayout();
    }

    private TextView cell(String text, int column) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setSingleLine(true);
        // The first column is left-aligned with leftPadding, and the other columns are centred
        // with no padding.
        cell.setGravity(column == 0 ? Gravity.CENTER_VERTICAL | Gravity.LEFT : Gravity.CENTER);
        cell.setPadding(column == 0 ? leftPadding : 0, 0, 0, 0);
        // Uses the current columnWidth, which is 0 before the first measure; onMeasure later
        // resizes the header cells and rebuilds the rows.
        cell.setLayoutParams(new LayoutParams(columnWidth, LayoutParams.MATCH_PARENT));
        return cell;
    }

    public void setColumnClickable(boolean[] clickable) {
        clickableColumns = clickable;
    }

    public void setPullDownLoading(boolean enabled) {
        pullDownLoading = enabled;
    }

    public void setContinuousLoading(boolean enabled) {
        continuousLoading = enabled;
    }

    public void setHeaderBackgroundColor(int color) {
        header.setBackgroundColor(color);
    }

    public void setHeaderDivideDrawable(Drawable drawable) {
        header.setDividerDrawable(drawable);
    }

    public void setDrawHeaderSeparateLine(boolean draw) {
        headerLine.setVisibility(draw ? VISIBLE : GONE);
    }

    public void setHeaderTextColor(int color) {
        headerTextColor = color;
        buildHeader();
    }

    public void setHeaderFontSize(float px) {
        headerFontSize = px;
        buildHeader();
    }

    public void setHeaderHeight(int px) {
        header.getLayoutParams().height = px;
        header.requestLayout();
    }

    public void setLeftPadding(int px) {
        leftPadding = px;
        buildHeader();
    }

    public void setListDivideDrawable(Drawable drawable) {
        list.setDivider(drawable);
    }

    public void setRowHighLightBackgroudDrawable(Drawable drawable) {
        list.setSelector(drawable);
    }

    public void setStockNameColor(int color) {
        // The stock name colour and the first-column flag are read only when RowAdapter builds a
        // row, so they show on rows built after the change.
        stockNameColor = color;
    }

    public void setFirstColumnColorDifferent(boolean different) {
        firstColumnDifferent = different;
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        loadingListener = listener;
    }

    public void setOnTableLayoutClickListener(OnTableLayoutClickListener listener) {
        clickListener = listener;
    }

    public void finishLoading() {
        loading = false;
    }

    public List<RowData> getDataModel() {
        return data;
    }

    /** Keeps the first offset rows and puts rows after them (offset 0 replaces everything). */
    public void setData(List<RowData> rows, int offset) {
        // Copying first keeps the new rows intact when rows is the list returned by getDataModel,
        // which the trimming below would otherwise shrink.
        List<RowData> copy = new ArrayList<>(rows);
        // Drops rows from the end until offset remain. With 30 rows and offset 20, rows 20 to 29
        // are replaced by the new ones. An offset above the size removes nothing and appends, and
        // a negative offset acts as 0.
        while (data.size() > Math.max(offset, 0)) {
            data.remove(data.size() - 1);
        }
        data.addAll(copy);
        // Receiving data ends any pending load, so the next scroll to the bottom can ask for more.
        loading = false;
        adapter.notifyDataSetChanged();
    }

    public void clearData() {
        data.clear();
        adapter.notifyDataSetChanged();
    }

    public void reset() {
        clearData();
        loading = false;
        // Returns both the list and the sideways scroll to the start, so a new data set is shown
        // from its first row and column.
        list.setSelection(0);
        scroll.scrollTo(0, 0);
    }

    /** True when the first row is fully shown (or there are none). */
    public boolean isListAtTop() {
        // Compares the first child's top with the list padding, so a partly scrolled first row
        // does not count as the top.
        return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    /** True when the last row is fully shown (or there are none). */
    public boolean isListAtBottom() {
        int count = list.getChildCount();
        return count == 0 || (list.getLastVisiblePosition() == adapter.getCount() - 1
                && list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Columns share the width up to four at a time. 1080 px with 6 columns gives 270 px each
        // and a table that scrolls sideways, 3 columns give 360 px each, and no columns give the
        // full width.
        int newWidth = columns.length == 0 ? width : width / Math.min(columns.length, VISIBLE_COLUMNS);
        // The work is done only when the width is known and has changed, since notifying the
        // adapter rebuilds every visible row to pick up the new width.
        if (newWidth != columnWidth && width > 0) {
            columnWidth = newWidth;
            for (int i = 0; i < header.getChildCount(); i++) {
                header.getChildAt(i).getLayoutParams().width = columnWidth;
            }
            adapter.notifyDataSetChanged();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowData row = data.get(position);
            LinearLayout line = new LinearLayout(getContext());
            // A fresh row view is built on every call, at least 44 dp high, with one cell per
            // header column however many texts the row holds.
            line.setMinimumHeight((int) (44 * getResources().getDisplayMetrics().density));
            for (int i = 0; i < columns.length; i++) {
                TextView cell = cell(row.texts != null && i < row.texts.length ? row.texts[i] : "", i);
                cell.setTextSize(15);
                int color = row.colors != null && i < row.colors.length && row.colors[i] != 0 ? row.colors[i] : Color.BLACK;
                // With firstColumnDifferent set, the first cell uses stockNameColor instead of the
                // row's own colour.
                cell.setTextColor(i == 0 && firstColumnDifferent ? stockNameColor : color);
                line.addView(cell);
            }
            return line;
        }
    }
}
