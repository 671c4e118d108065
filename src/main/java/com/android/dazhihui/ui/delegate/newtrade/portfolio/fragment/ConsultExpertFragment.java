/*
 * Shows the advisory expert tab as a header over a web view. The web view loads the service index
 * page, with the device app sign as the appSign query parameter. The header's tag-0 child acts as
 * back: it steps back through web history and closes the host activity only when no history is
 * left.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.MyWebVeiw;

/**
 * 投顾专家
 */

public class ConsultExpertFragment extends NewTradeBaseFragment implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {

    private View rootView;
    private DzhHeader header;
    private MyWebVeiw webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without attaching it to the container. The header and web view
        // are looked up before they are configured.
        rootView = inflater.inflate(R.layout.consult_expert_fragment, container, false);
        initViews();
        initData();
        setupHeaderAndWeb();
        return rootView;
    }

    private void initViews() {
        header = (DzhHeader) rootView.findViewById(R.id.main_header);
        webView = (MyWebVeiw) rootView.findViewById(R.id.myWeb);
    }

    private void initData() {

    }

    private void setupHeaderAndWeb() {
        header.setup(getActivity(), this);
        webView.loadUrl("https://advisor.example:8412/index?appSign=" + DeviceInfo.getAppSign());
    }

    @Override
    public boolean OnChildClick(View v) {
        // The clicked view must carry an Integer tag, or unboxing throws. Any tag other than 0 is
        // consumed with no action, because true is always returned.
        int tag = (int) v.getTag();
        switch (tag) {
            case 0:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    getActivity().finish();
                }
                break;
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig obj) {
        obj.style = 16424;
        obj.title = "投顾专家";
        // Registering this fragment as the child click listener is what routes header taps to
        // OnChildClick.
        obj.childClickListener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {

    }
}
