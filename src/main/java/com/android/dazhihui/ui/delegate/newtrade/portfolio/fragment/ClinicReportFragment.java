/*
 * Shows the diagnosis report tab: a header titled 诊断报告 above an expandable list view. Tapping the
 * header's child with tag 0 closes the host activity.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * 诊断报告界面
 */

public class ClinicReportFragment extends NewTradeBaseFragment implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {

    private View rootView;
    private DzhHeader header;
    private ExpandableListView expandableList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without attaching it, because the fragment manager adds it to the
        // container. The views must be looked up before the header is set up.
        rootView = inflater.inflate(R.layout.clinic_report_fragment, container, false);
        initViews();
        initData();
        setupHeader();
        return rootView;
    }

    private void initViews() {
        header = (DzhHeader) rootView.findViewById(R.id.main_header);
        expandableList = (ExpandableListView) rootView.findViewById(R.id.listView);
    }

    private void initData() {

    }

    private void setupHeader() {
        header.setup(getActivity(), this);
    }

    @Override
    public boolean OnChildClick(View v) {
        // The clicked view must carry an Integer tag, since unboxing a null or non-Integer tag
        // throws. Tag 0 finishes the whole host activity, not only this tab. Other tags do
        // nothing, and the click is always reported as handled.
        int tag = (int) v.getTag();
        switch (tag) {
            case 0:
                getActivity().finish();
                break;
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig obj) {
        obj.style = 16424;
        obj.title = "诊断报告";
        // Registering this fragment as the child click listener is what routes header taps to
        // OnChildClick.
        obj.childClickListener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {

    }
}
