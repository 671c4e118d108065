package com.android.dazhihui.ui.delegate.adapter;

import android.content.Context;

/**
 * The entries of a fund menu: the same rows as a query menu.
 */
public class FundMenuAdapter extends QueryMenuAdapter {

    public FundMenuAdapter(Context context, String[] items) {
        super(context, items);
    }
}
