/*
 * Builds its view in code: a vertical layout with an 18sp padded title over a web view that fills
 * the rest. The title and page address come from mBundle's "news_title" and "url".
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.MyWebVeiw;

/**
 * A news article: its title, then the article page ("url") in a web view.
 */
public class NewsDetailFragment extends BaseFragment {
    /**
     * Public so other screens can reach the web view; it stays null until onCreateView runs.
     */
    public MyWebVeiw detailView;

    public static NewsDetailFragment newInstance(Bundle bundle) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        title.setTextSize(18);
        title.setPadding(20, 20, 20, 20);
        layout.addView(title);
        detailView = new MyWebVeiw(getActivity());
        // -1 is MATCH_PARENT for both width and height, so the web view takes all the space below
        // the title.
        layout.addView(detailView, new LinearLayout.LayoutParams(-1, -1));
        // With no bundle the title stays blank and nothing loads; a null "url" still shows the
        // title.
        if (mBundle != null) {
            title.setText(mBundle.getString("news_title"));
            if (mBundle.getString("url") != null) {
                detailView.loadUrl(mBundle.getString("url"));
            }
        }
        return layout;
    }
}
