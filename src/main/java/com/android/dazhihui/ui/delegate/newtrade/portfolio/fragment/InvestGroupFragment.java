/*
 * Inflates the portfolio page layout and sets up its header with this fragment as title listener.
 * The header calls back to get a back-and-title bar titled 投资组合. getTitle ignores the header it is
 * handed, so no reference to it is kept.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 投资组合: the advisor screen's first page.
 */
public class InvestGroupFragment extends NewTradeBaseFragment implements DzhHeader.TitleListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.invest_group_fragment, container, false);
        ((DzhHeader) rootView.findViewById(R.id.main_header)).setup(getActivity(), this);
        return rootView;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig obj) {
        obj.style = DzhHeader.STYLE_BACK | DzhHeader.STYLE_TITLE;
        obj.title = "投资组合";
    }

    @Override
    public void getTitle(DzhHeader header) {
    }
}
