package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;

/**
 * 基金转换: shows the fund it was opened for (outcode). It has no inner steps, so the back key is
 * the host's.
 */
public class FundTransferNew extends DelegateBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setPadding(24, 24, 24, 24);
        text.setText("转出基金代码：" + (getArguments() == null ? "" : getArguments().getString("outcode", "")));
        return text;
    }

    public boolean canGoBack() {
        return false;
    }

    public void goBack() {
    }
}
