/*
 * Drives a form for moving collateral securities into or out of a credit account. onCreateView
 * inflates the layout, caches the views, fills the account drop-downs and then attaches listeners.
 * Typing a six-character code sends query record 11102; its reply fills the stock name and
 * maxCount and selects the accounts whose market matches. Submit checks the inputs and opens a
 * confirm dialog, and confirming sends record 12150. handleResponse tells the two replies apart by
 * comparing the request with the stored queryRequest and transferRequest fields.
 */
package com.android.dzh.com.android.dazhihui.ui.delegate.screen.margin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.net.request.AsyncRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponsePacket;
import com.android.dazhihui.ui.delegate.model.AccountRecord;
import com.android.dazhihui.ui.delegate.model.DataPacket;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.margin.MarginAccountHelper;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.ConfirmDialog;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PrefStore;
import com.guoshengzq.dzh.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class MarginColEntrustCustom extends DelegateBaseFragment {

    /**
     * Non-final and never assigned here, so it holds 0 unless other code sets it; mode copies its
     * value when the fragment is constructed.
     */
    public static int TRANSFER_IN;

    /**
     * Picks transfer-in or transfer-out: it decides whether the tip is shown, the dialog title and
     * the value sent in field 1026.
     */
    private int mode = TRANSFER_IN;

    private DropDownEditTextView creditAccountView;
    private DropDownEditTextView ordinaryAccountView;
    private DropDownEditTextView seatView;

    private LinearLayout ordinaryAccountLayout;
    private LinearLayout seatLayout;

    private EditText codeEdit;
    private EditText countEdit;
    private TextView stockNameView;
    private TextView availableCountView;

    private TextView tipView;

    private Button submitButton;

    /**
     * stockCode, maxCount and market are set by the query flow and reset by clearInputs whenever
     * the code stops being six characters long.
     */
    private String stockCode;
    private String maxCount;
    private String market;
    private String availableAmount;

    private android.view.View rootView;
    /**
     * Kept so handleResponse can match a reply to its request by identity; a newer query replaces
     * the field, so a reply to an older query matches neither field and is ignored.
     */
    AsyncRequest queryRequest;
    AsyncRequest transferRequest;


    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        this.rootView = inflater.inflate(R.layout.margin_col_entrust, container, false);

        // bindViews must run first because initData and bindListeners dereference the view fields
        // it fills.
        bindViews(rootView);

        initData();

        bindListeners();

        return rootView;
    }


    private void bindViews(android.view.View rootView) {
        if (rootView == null) {
            return;
        }
        ordinaryAccountLayout = (LinearLayout) rootView.findViewById(R.id.ll_ptaccount);
        seatLayout = (LinearLayout) rootView.findViewById(R.id.ll_xiwei);

        ordinaryAccountView = (DropDownEditTextView) rootView.findViewById(R.id.sp_ptgd);
        creditAccountView = (DropDownEditTextView) rootView.findViewById(R.id.sp_xygd);
        seatView = (DropDownEditTextView) rootView.findViewById(R.id.sp_xwh);

        codeEdit = (EditText) rootView.findViewById(R.id.et_code);
        stockNameView = (TextView) rootView.findViewById(R.id.tv_name);
        countEdit = (EditText) rootView.findViewById(R.id.et_count);

        availableCountView = (TextView) rootView.findViewById(R.id.tv_ava_count);

        submitButton = (Button) rootView.findViewById(R.id.btn);

        tipView = (TextView) rootView.findViewById(R.id.tv_tip);

    }


    private void initData() {
        // The credit account list is selection-only: the user picks an entry but cannot type one.
        this.creditAccountView.setEditable(false);
        ArrayList<String> accounts = new ArrayList<>();
        if (DeviceInfo.accounts != null) {
            for (int i = 0; i < DeviceInfo.accounts.length; i++) {
                // Each entry is the market name of column 0 plus the account in column 1, so list
                // position i equals row i of DeviceInfo.accounts; submitTransfer and
                // handleResponse both rely on that alignment.
                accounts.add(DeviceInfo.marketName(DeviceInfo.accounts[i][0]) + " " + DeviceInfo.accounts[i][1]);
            }
        }
        creditAccountView.setData(accounts, 0, true);


        // The seat row is always hidden on this screen.
        seatLayout.setVisibility(android.view.View.GONE);
        if (MarginAccountHelper.accounts != null) {
            ArrayList<String> temp = new ArrayList<>();
            int len = MarginAccountHelper.accounts.size();
            for (int i = 0; i < len; i++) {
                MarginAccountHelper.AccountItem vo = MarginAccountHelper.accounts.get(i);

                // Null name or code becomes "" instead of skipping the item, keeping list
                // positions equal to MarginAccountHelper.accounts indexes for handleResponse.
                String name = vo.name != null ? vo.name : "";
                String code = vo.code != null ? vo.code : "";
                temp.add(DeviceInfo.marketName(code) + " " + name);
            }
            ordinaryAccountView.setData(temp, 0, true);
        }

        // The ordinary account row is shown only in credit mode, and the confirm message includes
        // that account under the same condition.
        if (!MarginAccountHelper.isCreditMode()) {
            ordinaryAccountLayout.setVisibility(android.view.View.GONE);
        }

        availableCountView.setVisibility(android.view.View.GONE);

        // Only transfer-in shows the stored tip text.
        if (this.mode == TRANSFER_IN) {
            tipView.setVisibility(android.view.View.VISIBLE);
            tipView.setText(loadTipText());
        } else {
            tipView.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * 读取提示语
     */
    private String loadTipText() {
        // Reads cached JSON from preferences; an empty or missing value yields "" without parsing.
        String json = PrefStore.getInstance(getActivity()).getString("TIP_JSON");
        if (TextUtils.isEmpty(json)) {
            return "";
        }

        try {
            // Follows array element 0, then "data", then array "dbphzts" element 0, then "info"; a
            // missing key or malformed JSON throws, is logged, and the method returns "".
            json = new JSONArray(json).getJSONObject(0).getJSONObject("data").getJSONArray("dbphzts").getJSONObject(0).getString("info");
            return json;
        } catch (Exception e) {
            Functions.logException(e);
        }
        return "";
    }


    private void bindListeners() {
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit: exactly six characters starts a lookup, and any other
                // length, such as deleting one character from six, clears the name, count and
                // cached query results.
                if (s.length() == 6) {
                    stockCode = s.toString();
                    requestStockInfo();
                } else {
                    clearInputs();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        submitButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Both the code and the count must be filled before anything else is checked.
                if (codeEdit.getText().toString().equals("") || countEdit.getText().toString().equals("")) {
                    showInputTip(0);
                    return;
                }

                // The only check behind tip 1 here is whether the count contains a decimal point.
                if (countEdit.getText().toString().contains(".")) {
                    showInputTip(1);
                    return;
                }

                String warning = "";

                // maxCount is only set by a successful query reply, so without one no warning is
                // built. Example: maxCount "500.00" and count 600 gives 600 > 500.0, and the
                // warning is added to the message, but the user can still confirm.
                if (maxCount != null && !maxCount.equals("")) {// 判断可划转数量
                    if (Integer.parseInt(countEdit.getText().toString()) > Double.parseDouble(maxCount)) {
                        if (Integer.parseInt(countEdit.getText().toString()) > Double.parseDouble(maxCount)) {
                            warning = "划转数量大于最大可划转数量，划转可能不成功。\n";
                        }
                    }
                }

                String actionText = (mode == TRANSFER_IN) ? "担保品转入" : "担保品转出"; // 担保品转入、 担保品转出
                String message = "";
                // The ordinary account line appears only in credit mode, matching the visibility
                // set in initData.
                if (MarginAccountHelper.isCreditMode()) {// 存在普通账号
                    message = "信用账号: " + creditAccountView.getCurrentItem() +
                            "\n普通账号: " + ordinaryAccountView.getCurrentItem() +
                            "\n证券代码: " + codeEdit.getText().toString() +
                            "\n委托数量: " + countEdit.getText().toString() + "\n" + warning + "\n是否交易？";
                } else {
                    message = "信用账号: " + creditAccountView.getCurrentItem() +
                            "\n证券代码: " + codeEdit.getText().toString() +
                            "\n委托数量: " + countEdit.getText().toString() + "\n" + warning + "\n是否交易？";

                }
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setTitle(actionText);
                dialog.setContent(message);
                // Confirm sends the transfer and then empties the code field; through the text
                // watcher that runs clearInputs, resetting the count, name and maxCount.
                dialog.setConfirmButton(getString(R.string.confirm), new ConfirmDialog.ActionListener() {

                    @Override
                    public void onListener() {
                        submitTransfer();
                        codeEdit.setText("");
                    }
                });
                dialog.setCancelButton(getString(R.string.cancel), new ConfirmDialog.ActionListener() {

                    @Override
                    public void onListener() {
                    }
                });
                dialog.show(getActivity());
            }
        });
    }


    @Override
    public void showInputTip(int type) {
        String message = "";
        switch (type) {
            case 0: {
                message = "  证券代码、划转数量都必须填写。";

            }
            break;
            case 1: {
                message = " 划转数量必须为100的整数倍。 ";
            }
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Setting countEdit text does not re-trigger the code watcher, since that watcher is attached
     * only to codeEdit.
     */
    private void clearInputs() {
        this.stockNameView.setText("");
        this.countEdit.setText("");
        // After a clear, market falls back to "3" until the next query reply sets it.
        this.market = "3";
        this.stockCode = null;
        this.maxCount = null;
        this.availableAmount = null;
    }


    /**
     * 获取股票名称、可用量
     */
    private void requestStockInfo() {
        // When not logged in nothing is sent, so the name and maxCount stay empty after the
        // earlier clear.
        if (!DeviceInfo.isLoggedIn()) {
            return;
        }

        if(this.stockCode == null || stockCode.length() < 6){
            return;
        }


        // The query record carries field 1003 as "0" and the six-character code in field 1036.
        AccountRecord p = DeviceInfo.createRecord("11102").put("1003", "0").put("1036", stockCode);
        DataPacket[] packs = { new DataPacket(p.toBytes())};
        queryRequest = new AsyncRequest(packs);
        // The listener is registered before sending so the reply reaches handleResponse.
        this.registRequestListener(queryRequest);
        this.sendRequest(queryRequest, true);
    }

    /**
     * 提交划转
     */
    private void submitTransfer() {
        if (!DeviceInfo.isLoggedIn()) {
            return;
        }

        // Re-reads the code from the field instead of stockCode, so a code typed without a
        // finished query still passes this guard.
        if(codeEdit.getText().toString() == null ||  codeEdit.getText().toString().length() < 6){
            return;
        }

        // With no credit accounts there is no row to index below, so nothing is sent.
        if (DeviceInfo.accounts == null || DeviceInfo.accounts.length == 0) {
            return;
        }

        // Transfer-in sends "1" in field 1026; transfer-out sends an empty value.
        String s = this.mode ==  TRANSFER_IN ? "1" : "";
        // The account number (column 1) and market (column 0) come from the DeviceInfo.accounts
        // row at the credit drop-down's selected position, relying on the alignment built in
        // initData; the count is sent as typed.
        AccountRecord p = DeviceInfo.createRecord("12150").put("1026", s)
                .put("1019", DeviceInfo.accounts[creditAccountView.getSelectedItemPosition()][1])
                .put("1021", DeviceInfo.accounts[creditAccountView.getSelectedItemPosition()][0])
                .put("1003", "")
                .put("1036", codeEdit.getText().toString())
                .put("1040", countEdit.getText().toString())
                .put("1661", "")
                .put("1715", "");
        DataPacket[] packs = {new DataPacket(p.toBytes())};

        transferRequest = new AsyncRequest(packs);
        this.registRequestListener(transferRequest);
        this.sendRequest(transferRequest, true);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // The base class handles the reply first, then this method checks the packet and
        // dispatches on which request it answers.
        super.handleResponse(request, response);
        DataPacket packet = ((ResponsePacket) response).getDataPacket();
        if (DataPacket.isValid(packet, getActivity())) {
            if (request == queryRequest) {
                AccountRecord p = AccountRecord.parse(packet.getData());
                // A failed stock query clears the form state instead of showing an error.
                if (!p.isSuccess()){
                    this.clearInputs();
                    return;
                }

                if (p.getRowCount() > 0) {
                    // The market from field 1021 drives the account selection below.
                    this.market = p.getString(0, "1021");
                    String name = p.getString(0, "1037");
                    this.stockNameView.setText(name == null ? "" : name);


                    // The available amount is formatted to two places and kept in maxCount, which
                    // the confirm checks; availableCountView stays hidden.
                    String avail = DeviceInfo.formatAmount(p.getString(0, "1181"), 2);
                    this.maxCount = DeviceInfo.formatText(avail) ;

                    if (DeviceInfo.accounts != null) {
                        // Scans from the last row backwards and selects every row whose market
                        // matches, stopping at the first match of type "1". The result is the
                        // highest-index matching row of type "1", or else the lowest-index match:
                        // with matches at rows 0 and 2, neither of type "1", the selection ends at
                        // 0.
                        for (int i = DeviceInfo.accounts.length - 1; i >= 0; i--) {
                            if (TextUtils.equals(DeviceInfo.accounts[i][0], this.market)) {
                                String type = DeviceInfo.accounts[i][2];
                                if (type != null && type.equals("1")) {
                                    this.creditAccountView.setData(this.creditAccountView.getDataList(), i, true);
                                    break;
                                } else {
                                    this.creditAccountView.setData(this.creditAccountView.getDataList(), i, true);
                                }
                            }
                        }
                    }

                    if (MarginAccountHelper.accounts != null) {
                        // Same backward scan for ordinary accounts using flag "1"; returning here
                        // ends the method, which has the same effect as break because nothing
                        // follows the loop.
                        for (int i = MarginAccountHelper.accounts.size() - 1; i >= 0; i--) {
                            MarginAccountHelper.AccountItem vo = MarginAccountHelper.accounts.get(i);
                            if (TextUtils.equals(vo.code, this.market)) {
                                if (vo.flag != null && vo.flag.equals("1")) {
                                    this.ordinaryAccountView.setData(this.ordinaryAccountView.getDataList(), i, true);
                                    return;
                                } else {
                                    this.ordinaryAccountView.setData(this.ordinaryAccountView.getDataList(), i, true);
                                }
                            }
                        }
                    }

                }
            } else if (request == transferRequest) {
                AccountRecord p = AccountRecord.parse(packet.getData());
                // A rejected transfer shows the server's message and nothing else changes, since
                // the form was already cleared on confirm.
                if (!p.isSuccess()) {
                    showError(p.getMessage());
                    return;
                }
                if (p.getRowCount() > 0) {
                    // On success, shows the entrust number taken from field 1042 of the first row.
                    showMessage("划转成功，委托编号：" + p.getString(0, "1042"));
                }
            }
        }
    }

}
