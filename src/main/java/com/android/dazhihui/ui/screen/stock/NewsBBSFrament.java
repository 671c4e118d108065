package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * The discussion page beside a news article.
 */
public class NewsBBSFrament extends BaseFragment {
    public void forward(String title) {
    }
}
