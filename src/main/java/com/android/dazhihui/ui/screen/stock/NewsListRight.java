/*
 * Puts a NewsListFragment for UrlConfig.txsPage1Url into a frame created in code, and passes
 * refresh on to it.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.dazhihui.net.UrlConfig;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * The news tab of the main screen: the news list of the tab's address.
 */
public class NewsListRight extends BaseFragment {
    private NewsListFragment listFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(getActivity());
        // The child transaction needs a container id; generateViewId gives one that does not clash
        // with ids in the resources.
        frame.setId(View.generateViewId());
        listFragment = NewsListFragment.newInstance(1, UrlConfig.txsPage1Url, "资讯", false, false);
        // This commit is asynchronous, so listFragment's own view may not exist yet; allowing
        // state loss keeps a commit after the state is saved from throwing.
        getChildFragmentManager().beginTransaction().add(frame.getId(), listFragment).commitAllowingStateLoss();
        return frame;
    }

    @Override
    public void refresh() {
        // listFragment is null until onCreateView has run, so an early refresh does nothing.
        if (listFragment != null) {
            listFragment.refresh();
        }
    }
}
