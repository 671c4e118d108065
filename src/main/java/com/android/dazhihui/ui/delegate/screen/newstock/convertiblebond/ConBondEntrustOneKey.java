package com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond;

import com.android.dazhihui.ui.delegate.model.AccountRecord;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockBatchEntrust;

/**
 * 一键申购 of convertible bonds: today's issues; tells its tab when they are loaded (the tab's badge).
 */
public class ConBondEntrustOneKey extends NewStockBatchEntrust {
    private BadgeCallback badgeCallback;

    public interface BadgeCallback {
        void onBadgeReady();
    }

    public void setBadgeCallback(BadgeCallback callback) {
        badgeCallback = callback;
    }

    @Override
    public void onDataLoaded(AccountRecord record, int offset) {
        super.onDataLoaded(record, offset);
        if (badgeCallback != null && record.getRowCount() > 0) {
            badgeCallback.onBadgeReady();
        }
    }
}
