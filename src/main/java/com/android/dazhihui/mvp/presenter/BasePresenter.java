package com.android.dazhihui.mvp.presenter;

import com.android.dazhihui.b.request.CallbackList;
import com.android.dazhihui.core.request.RequestLifecycle;
import com.android.dazhihui.core.view.RequestView;

/**
 * A presenter keeps its view and the requests it sent; detaching releases them all.
 */
public abstract class BasePresenter<V extends RequestView> {
    protected V view;
    private final CallbackList requests = new CallbackList();

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        requests.cancelAll();
        view = null;
    }

    protected void sendRequest(RequestLifecycle request) {
        requests.addListener(request);
    }
}
