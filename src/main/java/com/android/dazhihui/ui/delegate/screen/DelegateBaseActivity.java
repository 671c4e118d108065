package com.android.dazhihui.ui.delegate.screen;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.ConfirmDialog;

/**
 * Base of the trade screens: sends trade requests with an optional loading dialog and shows the
 * server's messages.
 */
public class DelegateBaseActivity extends BaseActivity {

    public void sendRequest(NetRequest request, boolean showLoading) {
        if (showLoading) {
            getLoadingDialog().show();
        }
        sendRequest(request);
    }

    private void hideLoading() {
        if (getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        hideLoading();
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
        hideLoading();
        promptNetError(9);
    }

    @Override
    public void handleTimeout(NetRequest request) {
        hideLoading();
        promptNetError(1);
    }

    /**
     * The trade server's message in a dialog.
     */
    public void promptTrade(String message) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle("提示");
        dialog.setContent(message);
        dialog.setConfirmButton("确定", null);
        dialog.show(this);
    }

    /**
     * 1 timeout, 9 network failure.
     */
    public void promptNetError(int type) {
        showShortToast(type == 1 ? "请求超时，请稍后重试" : "网络连接异常，请稍后重试");
    }

    public void onOptionMenuSelect(int id) {
    }

    /**
     * The trade server's message in a dialog whose confirm runs the listener.
     */
    public void showPromptDialog(String message, ConfirmDialog.ActionListener listener) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle("提示");
        dialog.setContent(message);
        dialog.setConfirmButton("确定", listener);
        dialog.show(this);
    }

    /**
     * After a rebuild, hides the tab pages Android restored (tagged by their index) but the one shown.
     */
    protected void hideRestoredTabs(FragmentTransaction transaction, int tabCount, Fragment shown) {
        for (int i = 0; i < tabCount; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (restored != null && restored != shown) {
                transaction.hide(restored);
            }
        }
    }
}
