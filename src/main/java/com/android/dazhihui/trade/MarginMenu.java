/*
 * Shows a two-row list, titled by EntrustLabels for modes 303 and 306, and opens MarEntrust2 with
 * the chosen mode as the "margin_trading_mark" extra.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.dazhihui.SimpleScreen;
import com.android.dazhihui.adapter.TextListAdapter;
import com.android.dazhihui.trade.f.EntrustLabels;
import com.android.dazhihui.trade.f.MarEntrust2;

/**
 * 融资融券 menu after a margin login: the repayment screens, by their mode.
 */
public class MarginMenu extends SimpleScreen {
    private static final int[] MODES = {303, 306};

    @Override
    public final void initScreen() {
        super.initScreen();
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setAdapter(new TextListAdapter(this, new String[]{EntrustLabels.getTitle(303), EntrustLabels.getTitle(306)}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle extras = new Bundle();
                extras.putInt("margin_trading_mark", MODES[position]);
                startScreenWithExtras(MarEntrust2.class, extras);
            }
        });
        addContent(list);
    }
}
