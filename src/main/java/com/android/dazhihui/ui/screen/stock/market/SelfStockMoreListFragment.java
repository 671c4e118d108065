/*
 * Puts a title above the shared market list; tapping it opens the group dialog, and choosing a
 * group turns on group mode, updates the title and reloads. Group mode holds when the app config
 * enables groups or a group was picked here, and it lists the current group's stocks; otherwise
 * the self-stock list is shown. All rows come in one request by code, so scrolling asks for
 * nothing more.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.net.request.CodeRequest;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.SelfGroupManager;
import com.android.dazhihui.ui.screen.stock.selfgroup.view.SelfGroupDialog;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.PrefStore;

import java.util.Vector;

/**
 * The self-selected stocks page of a self-stock second-level screen; menuType names the screen
 * (101 行情, 106 DDE, 107 资金, 1006 财务). It lists the user's self-stocks (or, once a group is picked from its
 * title, that group's stocks) with their 2955 quotes.
 */
public class SelfStockMoreListFragment extends MarketBaseFragment {
    public int menuType;
    /**
     * Set when a group is chosen and never reset here, so the page stays in group mode.
     */
    private boolean groupPicked;
    private TextView title;

    public SelfStockMoreListFragment() {
        super("自选");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(getActivity());
        title.setPadding(20, 20, 20, 20);
        title.setOnClickListener(v -> pickGroup());
        showTitle();
        layout.addView(title);
        // The base list is built with the linear layout as parent and placed under the title; the
        // base onCreateView also asks for the first rows.
        layout.addView(super.onCreateView(inflater, layout, savedInstanceState));
        return layout;
    }

    private boolean groupMode() {
        return AppConfig.isSelfGroupEnabled() || groupPicked;
    }

    private void showTitle() {
        title.setText((groupMode() ? SelfGroupManager.getInstance().getCurrentGroupName() : "自选股") + " ▼");
    }

    private void pickGroup() {
        SelfGroupDialog dialog = new SelfGroupDialog(getActivity());
        if (groupMode()) {
            // The saved group id is preselected only in group mode; otherwise the dialog opens
            // without it.
            dialog.setSelectedId(PrefStore.getInstance(getActivity()).getString("SELF_GROUP_SELECTED_ID_TAG"));
        }
        dialog.setAnchorView(title);
        dialog.setOnGroupSelectListener(() -> {
            groupPicked = true;
            showTitle();
            // The title is updated before reloading so that both follow the chosen group.
            refreshData(true);
        });
        dialog.show();
    }

    /**
     * 2955 list 107 with the codes of the listed stocks: all at once, so no more rows are asked.
     */
    @Override
    protected CodeRequest createListRequest(int start) {
        Vector<SelfStock> list = groupMode() ? SelfGroupManager.getInstance().getStockList()
                : SelfSelectedStockManager.getInstance().getSelfStockVec();
        // Starts above 0 come from scrolling and get null, which leaves the rows as they are; an
        // empty list at start 0 instead clears the page without asking.
        if (start > 0 || list.isEmpty()) {
            return null;
        }
        Vector<String> codes = new Vector<>();
        for (SelfStock stock : list) {
            codes.add(stock.getCode());
        }
        CodeRequest request = new CodeRequest(2955);
        // List id 107 is used instead of the market's id, and no market name, plate code or row
        // range follows the codes.
        request.addValue(107);
        request.addValue(33273);
        request.addCodes(codes);
        return request;
    }
}
