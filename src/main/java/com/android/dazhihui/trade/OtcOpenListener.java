/*
 * A dialog button that opens the OTCInstitution screen from the TradeMenu it was built with.
 */
package com.android.dazhihui.trade;

import android.content.DialogInterface;

import com.android.dazhihui.trade.f.otc.OTCInstitution;

/** 开户 opens the OTC account opening. */
class OtcOpenListener implements DialogInterface.OnClickListener {
    private final TradeMenu menu;

    OtcOpenListener(TradeMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        menu.startScreen(OTCInstitution.class);
    }
}
