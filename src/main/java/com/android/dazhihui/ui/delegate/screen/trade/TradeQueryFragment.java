/*
 * Keeps its own copy of the table's rows, appended page by page in onDataLoaded and cleared by
 * clearRows, so a row click can find the full record by its position. For the cancellable-order
 * categories, a click asks for confirmation and then sends a cancel request. handleResponse tells
 * that request apart from the table's own requests by identity and passes the others to the
 * superclass.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import com.android.dazhihui.net.request.AsyncRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponsePacket;
import com.android.dazhihui.ui.delegate.model.AccountRecord;
import com.android.dazhihui.ui.delegate.model.DataPacket;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.widget.ConfirmDialog;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * The paged table of one trade query (argument "category", the function id). On the cancellable
 * orders (11132, 11146) tapping an order asks to cancel it (22010 with its direction 1026, account
 * 1864 and order number 1800).
 */
public class TradeQueryFragment extends TradeTableBaseFragment {
    private AsyncRequest cancelRequest;
    /**
     * Each row maps field codes to values; the dialog reads 1036 as 证券代码 and 1042 as 合同号.
     */
    private final List<Hashtable<String, String>> rows = new ArrayList<>();

    @Override
    public void setupViews() {
    }

    @Override
    public void loadInitialData() {
        requestData(true);
    }

    /**
     * Reloads only when rootView is set, so showing the fragment before its view exists sends no
     * request from here.
     */
    @Override
    public void show() {
        super.show();
        if (rootView != null) {
            reloadData();
        }
    }

    @Override
    public void refresh() {
        reloadData();
    }

    @Override
    public void onDataLoaded(AccountRecord record, int offset) {
        // Drops every row from offset on before appending, so a page reloaded at offset 20
        // replaces rows 20 onward instead of duplicating them; offset 0 rebuilds the whole list.
        while (rows.size() > offset) {
            rows.remove(rows.size() - 1);
        }
        rows.addAll(Arrays.asList(record.getRows()));
    }

    @Override
    public void clearRows() {
        rows.clear();
    }

    @Override
    public void onRowClicked(TableLayoutGroup.RowData rowData, int position, String[] names, String[] codes) {
        if (category != 11132 && category != 11146) {
            return;
        }
        // position indexes rows, so it must fall within the rows loaded so far.
        final Hashtable<String, String> row = rows.get(position);
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle("撤单确认");
        dialog.setContent("证券代码：" + row.get("1036") + "\n合同号：" + row.get("1042") + "\n\n是否撤单？");
        dialog.setConfirmButton("确定", new ConfirmDialog.ActionListener() {
            @Override
            public void onListener() {
                // Copies the direction, account and order number from the clicked row; 9006 is
                // sent empty and 2315 as "0".
                AccountRecord record = DeviceInfo.createRecord("22010").put("1026", row.get("1026"))
                        .put("1864", row.get("1864")).put("1800", row.get("1800"))
                        .put("9006", "").put("2315", "0");
                // Keeping the request in a field lets handleResponse recognise its reply; a second
                // cancel replaces it, so only the latest one is matched.
                cancelRequest = new AsyncRequest(new DataPacket[]{new DataPacket(record.toBytes())});
                registRequestListener(cancelRequest);
                sendRequest(cancelRequest, true);
            }
        });
        dialog.setCancelButton("取消", null);
        dialog.show(getActivity());
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        if (request != cancelRequest) {
            super.handleResponse(request, response);
            return;
        }
        DataPacket packet = ((ResponsePacket) response).getDataPacket();
        // An invalid packet stops handling here, with no message or reload from this method.
        if (!DataPacket.isValid(packet, getActivity())) {
            return;
        }
        AccountRecord record = AccountRecord.parse(packet.getData());
        if (record.isSuccess()) {
            showMessage("撤单已提交，合同号：" + record.getString(0, "1042"));
            // After a successful cancel the table is reloaded, so the list shows the order's new
            // state.
            reloadData();
        } else {
            showErrorMessage(record.getMessage());
        }
    }
}
