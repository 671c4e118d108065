package com.android.dazhihui.ui.delegate.screen.newstock;

import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;

/**
 * The paged table of one new-stock query (argument "category"); shown again without a reset it
 * keeps its rows, after a reset it reloads them.
 */
public class NewStockQueryFragment extends TradeQueryFragment {
    private boolean needReset = true;

    public void setNeedReset(boolean needReset) {
        this.needReset = needReset;
    }

    @Override
    public void show() {
        if (needReset) {
            super.show();
        }
    }
}
