/*
 * Shows one padded text view with the name_Mark argument and, on the next line, the id_Mark
 * function id; it has no inputs and sends no request.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;

/**
 * ETF 申购赎回: shows the business it was opened for (name_Mark) and its function id (id_Mark).
 */
public class ETFFundEntrust extends DelegateBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments an empty Bundle stands in, so the name is empty and getInt returns 0,
        // shown as "功能号：0".
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        TextView text = new TextView(getActivity());
        text.setPadding(24, 24, 24, 24);
        text.setText(args.getString("name_Mark", "") + "\n功能号：" + args.getInt("id_Mark"));
        return text;
    }
}
