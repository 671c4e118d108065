/*
 * Shows one clickable line of text with the stored warning frequency. Tapping it opens
 * AddWarningSetRateActivity. onResume reads the setting again, so a change made there shows on
 * return.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.ui.screen.BaseFragment;

/**
 * The price warning page: the warning frequency the user chose (AddWarningSetRateActivity sets it).
 */
public class AddWarningFragment extends BaseFragment {
    private TextView rateView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rateView = new TextView(getActivity());
        // setPadding takes pixels, not dp, so the gap looks smaller on dense screens.
        rateView.setPadding(30, 30, 30, 30);
        rateView.setOnClickListener(v -> startActivity(new Intent(getActivity(), AddWarningSetRateActivity.class)));
        return rateView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored 1 shows the every-trading-day text; any other value, including the default 0,
        // shows the first-time-only text.
        int type = AppPreferences.getInstance().getInt("keyboard_add_warn_type_name", "keyboard_add_warn_type_name", 0);
        rateView.setText("提醒频率：" + (type == 1 ? "每个交易日第一次" : "仅第一次"));
    }

    /**
     * Any touch on the screen closes the soft keyboard.
     */
    public void onActivityTouch() {
        // getCurrentFocus is null when no view has focus, and then there is no window token to
        // close a keyboard with.
        View focus = getActivity() != null ? getActivity().getCurrentFocus() : null;
        if (focus != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
