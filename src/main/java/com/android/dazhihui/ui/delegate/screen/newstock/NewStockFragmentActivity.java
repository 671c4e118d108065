package com.android.dazhihui.ui.delegate.screen.newstock;

import android.os.Bundle;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * One new-stock / convertible-bond page under its title (name_Mark): mark_type 1 and 2 the query
 * id_Mark, 4662 the winning-lots query; other pages open with their title only.
 */
public class NewStockFragmentActivity extends TradeBaseFragmentActivity {

    @Override
    public BaseFragment createFragment(int id) {
        if (id == 4662) {
            return new NewStockZqcxNew();
        }
        if (id != 1 && id != 2) {
            return null;
        }
        NewStockQueryFragment fragment = new NewStockQueryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }
}
