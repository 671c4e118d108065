package com.android.dazhihui.ui.delegate.screen.trade.contract;

import com.android.dazhihui.core.view.RequestView;
import com.android.dazhihui.mvp.presenter.BasePresenter;
import com.android.dazhihui.ui.model.trade.Bean11104_12132;
import com.android.dazhihui.ui.model.trade.Bean12764;

/**
 * Contract between a funds / holdings screen and its presenter.
 */
public interface QueryContract {

    interface QueryView extends RequestView {
        /**
         * The funds, or null when the query failed.
         */
        void showQueryResult(Bean11104_12132 bean, boolean showLoading);

        void showBean12764(Bean12764 bean);
    }

    abstract class QueryPresenter extends BasePresenter<QueryView> {
        public abstract void create(boolean showLoading);

        public abstract void requestHolding();
    }
}
