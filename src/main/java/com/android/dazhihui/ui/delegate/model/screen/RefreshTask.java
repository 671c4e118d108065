/*
 * Runnable that, when run, asks its table fragment to refresh the table data; instances come only
 * from the static factory, which keeps the fragment for later runs.
 */
package com.android.dazhihui.ui.delegate.model.screen;

final class RefreshTask implements Runnable {
    private final TradeTableBaseFragment fragment;

    private RefreshTask(TradeTableBaseFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(TradeTableBaseFragment fragment) {
        return new RefreshTask(fragment);
    }

    @Override
    public void run() {
        fragment.refreshTableData();
    }
}
