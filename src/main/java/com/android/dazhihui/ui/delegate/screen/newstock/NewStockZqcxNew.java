package com.android.dazhihui.ui.delegate.screen.newstock;

import com.android.dazhihui.ui.delegate.model.DeviceInfo;

/**
 * 中签查询 of the convertible-bond pages (12024, 12522 for a margin account).
 */
public class NewStockZqcxNew extends NewStockQueryFragment {

    @Override
    public void readArguments() {
        super.readArguments();
        if (category == 0) {
            category = DeviceInfo.businessType == 0 ? 12024 : 12522;
        }
    }
}
