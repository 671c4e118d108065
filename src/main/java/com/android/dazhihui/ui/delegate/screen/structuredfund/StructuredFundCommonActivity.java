/*
 * Shows a TradeCancel page whatever id is asked for, and sets the header title only after the
 * superclass has filled the config, so the fixed title replaces whatever it set.
 */
package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.content.Context;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCancel;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 分级基金 委托撤单 (extra type 2): the cancellable orders, tapping one asks to cancel it.
 */
public class StructuredFundCommonActivity extends TradeBaseFragmentActivity {

    /**
     * The id is ignored, and no arguments are set on the page, so TradeCancel's own default for
     * category applies.
     */
    @Override
    public BaseFragment createFragment(int id) {
        return new TradeCancel();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        super.createTitleObj(context, config);
        config.title = "委托撤单";
    }

}
