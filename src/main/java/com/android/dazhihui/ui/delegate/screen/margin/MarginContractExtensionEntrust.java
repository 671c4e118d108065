/*
 * Lists the credit account's contracts in a table and turns a tapped row into an extension request
 * after a confirm dialog. The table asks for category 12126 whatever category is passed, and it
 * loads on first show. Each confirmed tap builds a 12956 record carrying the row's 1042 value,
 * keeps it in extendRequest and sends it with the loading dialog. handleResponse lets the base
 * handle every response first and parses only the reply to the latest extendRequest.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import com.android.dazhihui.R;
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

import java.util.Arrays;

/**
 * The contract extension page (合约展期): the paged table of the credit account's open financing
 * contracts (12126); tapping one asks to extend it (12956 with its contract number 1042). Its help is
 * the deduction rule.
 */
public class MarginContractExtensionEntrust extends TradeTableBaseFragment {
    /**
     * Holds only the most recent extension request, so a reply to an earlier one no longer matches
     * and is ignored.
     */
    private AsyncRequest extendRequest;

    @Override
    public int getCategoryIndex(int category) {
        // The argument is ignored, so every caller gets 12126.
        return 12126;
    }

    @Override
    public void setupViews() {
    }

    @Override
    public void loadInitialData() {
        requestData(true);
    }

    @Override
    public void onRowClicked(TableLayoutGroup.RowData rowData, int position, String[] names, String[] codes) {
        // rowData.texts is read at the position of each code within codes, so the row must carry
        // the columns 1042, 1036 and 6302. contract is final so the confirm lambda can use it.
        final String contract = rowData.texts[Arrays.asList(codes).indexOf("1042")];
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(getString(R.string.MarginMenuMain_HYZQ));
        dialog.setContent("合同号：" + contract + "\n证券代码：" + rowData.texts[Arrays.asList(codes).indexOf("1036")]
                + "\n到期日：" + rowData.texts[Arrays.asList(codes).indexOf("6302")] + "\n\n是否申请展期？");
        dialog.setConfirmButton("确定", () -> {
            // Registering before sending routes the reply to handleResponse; true shows the
            // loading dialog while the request runs.
            AccountRecord record = DeviceInfo.createRecord("12956").put("1042", contract);
            extendRequest = new AsyncRequest(new DataPacket[]{new DataPacket(record.toBytes())});
            registRequestListener(extendRequest);
            sendRequest(extendRequest, true);
        });
        dialog.setCancelButton("取消", null);
        dialog.show(getActivity());
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        // The cast comes before the request check, so every response arriving here must be a
        // ResponsePacket.
        DataPacket packet = ((ResponsePacket) response).getDataPacket();
        // Replies to the table requests, and invalid packets, stop here after the base has handled
        // them.
        if (request != extendRequest || !DataPacket.isValid(packet, getActivity())) {
            return;
        }
        AccountRecord record = AccountRecord.parse(packet.getData());
        // On success the contract number read from the reply's first row is shown; otherwise the
        // server's message is shown as an error.
        if (record.isSuccess()) {
            showMessage("展期申请已提交，合同号：" + record.getString(0, "1042"));
        } else {
            showErrorMessage(record.getMessage());
        }
    }

    /**
     * Shows the margin_contract_tip text under the page title, with one button that only closes
     * the dialog.
     */
    public void showHelp() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(getString(R.string.MarginMenuMain_HYZQ));
        dialog.setContent(getString(R.string.margin_contract_tip));
        dialog.setConfirmButton("知道了", null);
        dialog.show(getActivity());
    }
}
