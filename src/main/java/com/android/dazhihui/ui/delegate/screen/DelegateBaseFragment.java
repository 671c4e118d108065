package com.android.dazhihui.ui.delegate.screen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.android.dazhihui.core.request.RequestLifecycle;
import com.android.dazhihui.core.view.RequestView;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.HeaderStyle;
import com.android.dazhihui.ui.widget.ConfirmDialog;
import com.android.dazhihui.ui.widget.DialogFactory;

/**
 * Base of the trade fragments: reads its arguments before its view is made, sends trade requests with
 * an optional loading dialog, and shows the server's messages.
 */
public class DelegateBaseFragment extends BaseFragment implements RequestView {
    private Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    /**
     * Reads the fragment's arguments into its fields; runs before onCreateView.
     */
    public void readArguments() {
    }

    public void onRefresh() {
        refresh();
    }

    public void applyHeaderStyle(HeaderStyle style) {
    }

    public void sendRequest(NetRequest request, boolean showLoading) {
        if (showLoading && getActivity() != null) {
            getLoadingDialog().show();
        }
        sendRequest(request);
    }

    public Dialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(getActivity(), DialogFactory.DialogStyle.COMMON);
        }
        return loadingDialog;
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        hideLoading();
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
        hideLoading();
    }

    @Override
    public void handleTimeout(NetRequest request) {
        hideLoading();
    }

    /**
     * A hint about wrong input; the fragment says which.
     */
    public void showInputTip(int type) {
    }

    /**
     * A message of the server after a request went through.
     */
    public void showMessage(String message) {
        showDialog(message);
    }

    /**
     * The server's reason why a request failed.
     */
    public void showError(String message) {
        showDialog(message);
    }

    public void showErrorMessage(String message) {
        showDialog(message);
    }

    /**
     * 1 timeout, 9 network failure.
     */
    public void showNetworkError(int type) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), type == 1 ? "请求超时，请稍后重试" : "网络连接异常，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    private void showDialog(String message) {
        if (getActivity() == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle("提示");
        dialog.setContent(message);
        dialog.setConfirmButton("确定", null);
        dialog.show(getActivity());
    }

    public void openScreen(Class<?> screen) {
        openScreenWithBundle(screen, null);
    }

    /**
     * Starts the screen with the bundle as its extras.
     */
    public void openScreenWithBundle(Class<?> screen, Bundle bundle) {
        Intent intent = new Intent(getActivity(), screen);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    private final List<RequestLifecycle> requests = new ArrayList<>();

    /** Keeps a trade request so it is released with the fragment. */
    public void collect(RequestLifecycle request) {
        requests.add(request);
    }

    @Override
    public void onDestroy() {
        for (RequestLifecycle request : requests) {
            request.release();
        }
        requests.clear();
        super.onDestroy();
    }

    /** The server's answer to an order. */
    public void showResultMessage(String message) {
        showDialog(message);
    }

    @Override
    public void showLoading() {
        if (getActivity() != null) {
            getLoadingDialog().show();
        }
    }

    @Override
    public void showMsg(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showMsg(int resId) {
        if (getActivity() != null) {
            showMsg(getActivity().getString(resId));
        }
    }

    @Override
    public void displayDialog(String msg) {
        showDialog(msg);
    }

    /** Whether the fragment is resumed, the one the user sees. */
    public boolean visibleToUser;

    @Override
    public void onResume() {
        super.onResume();
        visibleToUser = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        visibleToUser = false;
    }

    /**
     * A question with confirm and cancel; the boolean says whether back may close it.
     */
    public void showConfirmDialog(String message, ConfirmDialog.ActionListener confirm, ConfirmDialog.ActionListener cancel, boolean cancelable) {
        if (getActivity() == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle("提示");
        dialog.setContent(message);
        dialog.setConfirmButton("确定", confirm);
        dialog.setCancelButton("取消", cancel);
        dialog.setCancelable(cancelable);
        dialog.show(getActivity());
    }
}
