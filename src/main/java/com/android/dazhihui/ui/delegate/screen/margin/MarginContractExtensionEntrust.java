package com.android.dazhihui.ui.delegate.screen.margin;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.widget.ConfirmDialog;

/**
 * The contract extension page (合约展期); its help is the deduction rule.
 */
public class MarginContractExtensionEntrust extends DelegateBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(inflater.getContext());
        title.setGravity(Gravity.CENTER);
        title.setText(R.string.MarginMenuMain_HYZQ);
        return title;
    }

    public void showHelp() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(getString(R.string.MarginMenuMain_HYZQ));
        dialog.setContent(getString(R.string.margin_contract_tip));
        dialog.setConfirmButton("知道了", null);
        dialog.show(getActivity());
    }
}
