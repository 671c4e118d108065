package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * One margin query given by the extra "category" (the function id).
 */
public class MarginQuery extends MarginQueryActivity {

    @Override
    public BaseFragment createFragment(int id) {
        category = args.getInt("category", 0);
        return super.createFragment(id);
    }
}
