package com.android.dazhihui.ui.delegate.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * The "mine" tab of the main screen.
 */
public class MyFragment extends BaseFragment implements DzhHeader.TitleListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_fragment, container, false);
        ((DzhHeader) view.findViewById(R.id.my_header)).setup(getActivity(), this);
        return view;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = DzhHeader.STYLE_TITLE;
        config.title = context.getString(R.string.tab_mine);
    }

    @Override
    public void getTitle(DzhHeader header) {
    }
}
