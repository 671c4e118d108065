/*
 * Draws a divider after each child of a RecyclerView with linear orientation and reserves matching
 * space for it. getItemOffsets adds dividerHeight below each item of a vertical list or to the
 * right of each item of a horizontal one. onDraw then paints a strip of that thickness in the
 * reserved gap. The strip uses the theme's listDivider drawable, the colored paint from the
 * four-argument constructor, or both.
 */
package com.android.dazhihui.ui.screen.stock.jiuzhou_message.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read once in the constructor; a theme without this attribute leaves divider null, so only
     * the paint (if any) is drawn.
     */
    private static final int[] ATTRS = new int[] { android.R.attr.listDivider };
    private Drawable divider;
    private Paint dividerPaint;
    private int orientation;
    /**
     * Thickness in pixels for both the reserved offset and the drawn strip; the two-argument
     * constructor keeps 2.
     */
    private int dividerHeight = 2; // 默认高为2px

    /**
     * Accepts only the two LinearLayoutManager constants and throws before reading the theme for
     * anything else.
     */
    public ListDividerDecoration(Context context, int orientation) {
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;// 获取方向
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * When a theme divider also exists, the drawable is drawn first and the paint rectangle then
     * covers it.
     */
    public ListDividerDecoration(Context context, int orientation, int dividerHeight, int color) {
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Space is reserved below each item of a vertical list and right of each item of a
        // horizontal one.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);// 留给分隔线的大小
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // A VERTICAL list gets lines beneath each child, and a HORIZONTAL one lines to the right
        // of each child.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    /**
     * Runs over each attached child: the strip spans the parent's padded width and starts below
     * the child's bottom margin. For example, child bottom 100, margin 4 and height 2 give rows
     * 104 to 106. The drawable's bounds are forced to dividerHeight instead of its intrinsic
     * height.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) { // 画出每个item下面的分割线，分割线的左右边距和item等宽
        int left = parent.getPaddingLeft(); // 左边距等于item的左边距
        int right = parent.getMeasuredWidth() - parent.getPaddingRight(); // 右边距等于item的右边距
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }

        }

    }

    /**
     * Mirrors drawHorizontal on the other axis: the strip spans the padded height, starts after
     * the child's right margin and is dividerHeight wide.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerHeight;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }

    }

}
