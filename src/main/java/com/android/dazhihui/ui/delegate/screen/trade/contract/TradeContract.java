/*
 * Declares the calls an order screen makes on its presenter and the results the presenter hands
 * back. Each reply bean type has its own showResult overload. Failures have separate callbacks per
 * kind of request, so the screen can tell a failed lookup apart from a failed order, status query,
 * list refresh or cancel.
 */
package com.android.dazhihui.ui.delegate.screen.trade.contract;

import com.android.dazhihui.core.view.RequestView;
import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.mvp.presenter.BasePresenter;
import com.android.dazhihui.ui.model.trade.Bean11102;
import com.android.dazhihui.ui.model.trade.Bean11110;
import com.android.dazhihui.ui.model.trade.Bean11146_12130;
import com.android.dazhihui.ui.model.trade.Bean22010;
import com.android.dazhihui.ui.model.trade.Bean22028;
import com.android.dazhihui.ui.model.trade.EntrustBean;

/**
 * Contract between an order screen and the presenter that sends its lookups, orders and cancels.
 */
public interface TradeContract {

    interface View extends RequestView {
        /**
         * Java chooses among these overloads at compile time from the argument's static type, so a
         * caller must pass the concrete bean type to reach the right one.
         */
        void showResult(Bean11102 bean);

        void showResult(Bean11110 bean);

        void showResult(Bean11146_12130 bean);

        void showResult(Bean22028 bean);

        void showResult(EntrustBean bean);

        void showResult(Bean22010 bean);

        void onQueryFailed(RequestError error);

        void onStatusQueryFailed(RequestError error);

        void onEntrustFailed(RequestError error);

        void onListRefreshed(Bean11146_12130 bean);

        void onListRefreshFailed();

        void onWithdrawFailed(RequestError error);
    }

    /**
     * Typed to View through BasePresenter's generic parameter, so an implementation works with
     * this contract's View callbacks.
     */
    abstract class Presenter extends BasePresenter<View> {
        public abstract void queryByKeys(String keywords, String code);

        public abstract void buy(String market, String account, String keywords, String code, String price, String code1213);

        public abstract void queryHoldings(String account, String code);

        public abstract void queryStatus(String market, String code);

        public abstract void submitEntrust(int functionId, String direction, String market, String account, String keywords,
                                           String code, String amount, String price, String code1213, String code6225,
                                           String mode1396, Object params);

        public abstract void queryCancel(boolean showLoading);

        public abstract void cancelEntrust(String direction, EntrustBean bean);
    }
}
