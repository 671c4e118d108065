package com.android.dazhihui.ui.delegate.screen.technology;

import android.widget.EditText;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.GeneralEntrust;

/**
 * The STAR board after-hours fixed-price order form (argument "type" 0 buy, 1 sell).
 */
public class TechnologyEntrust extends GeneralEntrust {

    /**
     * Empties the form (code, price, amount) when its tab is left.
     */
    public void clear() {
        if (getView() == null) {
            return;
        }
        ((EditText) getView().findViewById(R.id.et_code)).setText("");
        ((EditText) getView().findViewById(R.id.et_price)).setText("");
        ((EditText) getView().findViewById(R.id.et_amount)).setText("");
    }

    @Override
    public void refresh() {
        onRefresh();
    }
}
