/*
 * Keeps rows of cell strings and a list of column widths, and draws them itself. The measured
 * width is the sum of the widths, and the height is one fixed row height per row. A y position
 * passed in from outside is turned into a row index. That row is marked selected, its top and
 * bottom are reported to the position listener, and its cells to the selection listener. setData
 * clears the selection and addRow keeps it; each change requests layout and redraw.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows of a table, each cell centred in its column; a tapped row is highlighted, reported to the
 * selection listener, and its bounds are handed on so the scroll view can bring it into view.
 */
public class TableContentView extends View {

    public interface OnTableSelectedChangedListener {
        void onTableSelectedChanged(int row, String[] cells);
    }

    public interface OnTableYPositionUpdatedListener {
        void ensureVisible(float top, float bottom);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String[]> rows = new ArrayList<>();
    private final int textSize;
    private final int rowHeight;
    /**
     * Starts empty, so until widths are set the view measures zero wide and draws no cells.
     */
    private int[] widths = new int[0];
    /**
     * -1 means no row is selected.
     */
    private int selected = -1;
    private OnTableSelectedChangedListener selectedListener;
    private OnTableYPositionUpdatedListener positionListener;

    public TableContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = getResources().getDimensionPixelSize(R.dimen.font14);
        rowHeight = getResources().getDimensionPixelOffset(R.dimen.dip40);
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTableSelectedChangedListener(OnTableSelectedChangedListener listener) {
        selectedListener = listener;
    }

    public void setTableSelectedChangedYPositionUpdatedChangedListener(OnTableYPositionUpdatedListener listener) {
        positionListener = listener;
    }

    public void setData(String[][] data) {
        rows.clear();
        // The list holds references to the caller's row arrays; the row arrays themselves are not
        // copied.
        rows.addAll(Arrays.asList(data));
        selected = -1;
        requestLayout();
        invalidate();
    }

    public void addRow(String first, String second) {
        rows.add(new String[]{first, second});
        requestLayout();
        invalidate();
    }

    public void setWidths(int[] widths) {
        this.widths = widths;
        requestLayout();
        invalidate();
    }

    /** A tap at y (in this view) selects the row there. */
    public void setClickYPositon(int y) {
        // Integer division picks the row. With 120 px rows, y = 250 gives row 2.
        int row = y / rowHeight;
        // Taps below the last row are ignored and leave the selection unchanged.
        if (row < 0 || row >= rows.size()) {
            return;
        }
        selected = row;
        invalidate();
        if (positionListener != null) {
            // Bounds are in this view's coordinates. Row 2 with 120 px rows spans 240 to 360.
            positionListener.ensureVisible(row * rowHeight, (row + 1) * rowHeight);
        }
        if (selectedListener != null) {
            selectedListener.onTableSelectedChanged(row, rows.get(row));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (int w : widths) {
            width += w;
        }
        // The measure specs are not consulted; the size is always the table's own content size.
        setMeasuredDimension(width, rows.size() * rowHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int r = 0; r < rows.size(); r++) {
            int top = r * rowHeight;
            if (r == selected) {
                // The selected row gets a full-width background before its text is drawn over it.
                paint.setColor(getResources().getColor(R.color.captial_analysis_jymx_deliver_bg));
                canvas.drawRect(0, top, getWidth(), top + rowHeight, paint);
            }
            paint.setColor(getResources().getColor(R.color.captial_stock_black));
            String[] cells = rows.get(r);
            int x = 0;
            // Cells beyond the widths array are skipped, so the shorter of the two arrays decides
            // how many columns appear.
            for (int c = 0; c < cells.length && c < widths.length; c++) {
                // x is the column's centre, which matches the centred alignment. Ascent is
                // negative, so (rowHeight - ascent - descent) / 2 puts the glyphs' middle at half
                // the row height.
                canvas.drawText(cells[c], x + widths[c] / 2f, top + (rowHeight - paint.ascent() - paint.descent()) / 2, paint);
                x += widths[c];
            }
        }
    }
}
