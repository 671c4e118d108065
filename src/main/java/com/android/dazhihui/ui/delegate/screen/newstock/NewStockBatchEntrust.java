/*
 * Falls back to a default query function id when the superclass read no nonzero category, choosing
 * it by DeviceInfo.businessType: 0 gives 12924, anything else 12938.
 */
package com.android.dazhihui.ui.delegate.screen.newstock;

import com.android.dazhihui.ui.delegate.model.DeviceInfo;

/**
 * 批量申购: today's new issues (12924, 12938 for a margin account).
 */
public class NewStockBatchEntrust extends NewStockEntrust {

    @Override
    public void readArguments() {
        super.readArguments();
        if (category == 0) {
            category = DeviceInfo.businessType == 0 ? 12924 : 12938;
        }
    }
}
