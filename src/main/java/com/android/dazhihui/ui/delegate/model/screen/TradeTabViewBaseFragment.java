package com.android.dazhihui.ui.delegate.model.screen;

/**
 * A trade table page that refreshes itself; its tab host does not call show() on it.
 */
public abstract class TradeTabViewBaseFragment extends TradeTableBaseFragment {
}
