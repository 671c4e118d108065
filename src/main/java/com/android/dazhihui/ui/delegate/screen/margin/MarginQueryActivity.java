package com.android.dazhihui.ui.delegate.screen.margin;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * One margin query (extra id_Mark, the function id) under its title (name_Mark).
 */
public class MarginQueryActivity extends TradeBaseFragmentActivity {

    @Override
    public BaseFragment createFragment(int id) {
        MarginQueryFragment fragment = new MarginQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }
}
