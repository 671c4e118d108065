/*
 * An activity that supplies only its header title, taken from a string resource; createFragment
 * returns null for every id, so it hands the base activity no fragment.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 信用额度查询: opens under its title.
 */
public class CreditLimitQuiry extends TradeBaseFragmentActivity {

    @Override
    public BaseFragment createFragment(int id) {
        return null;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // super runs first so the base's header settings stay, and only the title is replaced.
        super.createTitleObj(context, config);
        config.title = getString(R.string.MarginCommonQueryMenu_XYSXCX);
    }
}
