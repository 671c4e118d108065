/*
 * Builds a list menu from getEntries, plus a login button. Each tap first checks for a login whose
 * business type equals getKind, and opens the login screen when there is none. Subclasses change
 * the kind and the entries. showState refreshes the account line and the button label on show, on
 * resume and after logout.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.TradeController;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;

/**
 * The menu of the normal trade account: the logged-in account, login / logout, and the order screens.
 * An entry needs a login of this account kind; without one it opens the login.
 */
public class TradeMenuGpNew extends DelegateBaseFragment {
    private static final String[] ENTRIES = {"买入", "卖出", "撤单", "持仓", "查询", "沪深港通"};
    /** The order screens, named so that this menu does not need their classes. */
    private static final String SCREEN_STOCK = "com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock";
    private static final String SCREEN_HSGT = "com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock2";

    protected TextView accountView;
    protected Button loginButton;
    protected ListView menuList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.trade_menu, container, false);
        accountView = (TextView) root.findViewById(R.id.tv_account);
        loginButton = (Button) root.findViewById(R.id.btn_login);
        menuList = (ListView) root.findViewById(R.id.lv_menu);
        // An empty array, as a subclass may return, leaves only the account line and the login
        // button.
        menuList.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, getEntries()));
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isLoggedIn()) {
                    openEntry(position);
                } else {
                    openLogin();
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoggedIn()) {
                    // Logging out resets the controller, then calls hasLoginOut directly so the
                    // labels switch to the logged-out state.
                    TradeController.getInstance().reset();
                    hasLoginOut();
                } else {
                    openLogin();
                }
            }
        });
        return root;
    }

    protected int getKind() {
        return 0;
    }

    protected String[] getEntries() {
        return ENTRIES;
    }

    protected void openEntry(int position) {
        // Position 5 (沪深港通) opens the second screen with type 0. Positions 0 to 4 open the stock
        // screen with type equal to the position; for example, 撤单 at 2 sends type 2.
        Intent intent = new Intent().setClassName(getActivity(), position == 5 ? SCREEN_HSGT : SCREEN_STOCK);
        intent.putExtra("type", position == 5 ? 0 : position);
        // The class is looked up by name, so when no activity of that name resolves, the tip is
        // shown instead of startActivity throwing ActivityNotFoundException.
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            DeviceInfo.showUnsupportedTip(getActivity());
            return;
        }
        startActivity(intent);
    }

    private boolean isLoggedIn() {
        // A login alone is not enough: businessType must equal getKind, so for this class a login
        // with businessType 1 still counts as logged out.
        return DeviceInfo.isLoggedIn() && DeviceInfo.businessType == getKind();
    }

    private void openLogin() {
        DeviceInfo.gotoLogin(DeviceInfo.entrustMode, getKind(), getActivity(), null);
    }

    private void showState() {
        // Guards the case where show runs before onCreateView has assigned the views.
        if (accountView == null) {
            return;
        }
        accountView.setText(isLoggedIn() ? "资金账号：" + DeviceInfo.userId : "未登录");
        loginButton.setText(isLoggedIn() ? "退出" : "登录");
    }

    @Override
    public void show() {
        super.show();
        showState();
    }

    @Override
    public void onResume() {
        super.onResume();
        showState();
    }

    @Override
    public void hasLoginOut() {
        showState();
    }
}
