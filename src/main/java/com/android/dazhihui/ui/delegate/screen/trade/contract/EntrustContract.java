/*
 * Pairs the entrust screen's view with its abstract presenter: EntrustPresenterImpl builds one
 * request for each presenter method and reports back only through EntrustView methods. Each query
 * result has its own show method, and all the presenter's finish handlers share dismissProgress.
 */
package com.android.dazhihui.ui.delegate.screen.trade.contract;

import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.mvp.presenter.BasePresenter;
import com.android.dazhihui.core.view.RequestView;
import com.android.dazhihui.ui.delegate.model.AccountRecord;
import com.android.dazhihui.ui.model.trade.Bean11102;
import com.android.dazhihui.ui.model.trade.Bean12124;
import com.android.dazhihui.ui.model.trade.Bean12154;
import com.android.dazhihui.ui.model.trade.Bean22028;
import com.android.dazhihui.ui.model.trade.EntrustBean;

import java.util.HashMap;

public interface EntrustContract {

    /**
     * Extends RequestView, and the presenter passes this view to every request builder through
     * setView.
     */
    interface EntrustView extends RequestView {
        void showBean11102(Bean11102 bean);
        void showError(RequestError error);
        void dismissProgress();

        /**
         * showBean12124 and showBean12124Detail take the same bean type; the presenter calls the
         * first from notifyBean12124 and the second from notifyBean12124Detail.
         */
        void showBean12124(Bean12124 bean);
        void showBean12154(Bean12154 bean);
        void showBean12124Detail(Bean12124 bean);
        void showDetailError(RequestError error);
        void showEntrust(EntrustBean bean);
        void showSubmitError(RequestError error);
        void showBean22028(Bean22028 bean);
        void showRefreshError(RequestError error);
        void showStatusError(RequestError error);
    }

    abstract class EntrustPresenter extends BasePresenter<EntrustView> {
        public abstract void queryByKeys(String keywords, String code);
        public abstract void queryByType(int queryType, HashMap<String, String> params);
        public abstract void queryOrders(HashMap<String, String> params);
        public abstract void queryDeals(HashMap<String, String> params);
        public abstract void queryAccounts(HashMap<String, String> params);
        /**
         * configureSubmitType in the presenter maps categoryMode and convertibleBond to a request
         * id and tags the builder with the record.
         */
        public abstract void submitEntrust(AccountRecord record, int categoryMode,
                                          boolean convertibleBond, HashMap<String, String> extras);
    }
}
