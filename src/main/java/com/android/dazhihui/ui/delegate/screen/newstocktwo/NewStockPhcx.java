/*
 * After the superclass reads the arguments, a category of 0 becomes 11148 when
 * DeviceInfo.businessType is 0 and 12510 for any other value; a nonzero argument is kept.
 */
package com.android.dazhihui.ui.delegate.screen.newstocktwo;

import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockQueryFragment;

/**
 * 配号查询 (11148, 12510 for a margin account).
 */
public class NewStockPhcx extends NewStockQueryFragment {

    @Override
    public void readArguments() {
        super.readArguments();
        if (category == 0) {
            category = DeviceInfo.businessType == 0 ? 11148 : 12510;
        }
    }
}
