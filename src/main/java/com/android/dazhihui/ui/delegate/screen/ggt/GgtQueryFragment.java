package com.android.dazhihui.ui.delegate.screen.ggt;

import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;

/**
 * A Stock Connect query table (argument "category"; "sh_sz_type" names the connect market).
 */
public class GgtQueryFragment extends TradeQueryFragment {
    protected int shSzType;

    @Override
    public void readArguments() {
        super.readArguments();
        shSzType = getArguments() == null ? 0 : getArguments().getInt("sh_sz_type", 0);
    }
}
