package com.android.dazhihui.ui.screen;

/**
 * Base of the pages that carry ads; told when the page is shown again after a change.
 */
public class AdvertBaseFragment extends BaseFragment {
    public void fragmentChanged(boolean hidden) {
    }
}
