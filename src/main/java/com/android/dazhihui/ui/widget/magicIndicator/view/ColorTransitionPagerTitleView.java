package com.android.dazhihui.ui.widget.magicIndicator.view;

import android.animation.ArgbEvaluator;
import android.content.Context;

/**
 * Title whose colour blends from the normal to the selected one as the pager moves onto it.
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelectFraction(float fraction) {
        setTextColor((Integer) EVALUATOR.evaluate(fraction, normalColor, selectedColor));
    }
}
