/*
 * Centred single-line text title at 15 sp that switches between two colours as the pager reports
 * how selected it is.
 */
package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.content.Context;
import android.view.Gravity;

/**
 * Text title that takes the selected colour when selected, the normal colour otherwise.
 */
public class SimplePagerTitleView extends android.widget.TextView implements PagerTitle {
    protected int normalColor;
    protected int selectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(15);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        setTextColor(color);
    }

    /**
     * Only stored; the text takes it at the next onSelectFraction of at least 0.5 (0.4 keeps the
     * normal colour), unlike setNormalColor, which paints at once.
     */
    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    @Override
    public void onSelectFraction(float fraction) {
        setTextColor(fraction >= 0.5f ? selectedColor : normalColor);
    }
}
