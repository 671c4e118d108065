/*
 * Submits on-exchange fund share merge or split orders. Picking a fund in the fuzzy-query view
 * triggers request 11102. Its response picks a matching shareholder account, records the market
 * code and triggers request 11110, which fills the available-share label. The button validates the
 * input and shows a confirmation dialog. Confirming sends request 11116, with mark as parameter
 * "1026", and then clears the form. Accounts come from the static DeviceInfo.accounts rows, read
 * as [market, account number, flag].
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.b.request.impl.DataRequest;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.trade.StockItem;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.model.trade.Bean11102;
import com.android.dazhihui.ui.model.trade.Bean11110;
import com.android.dazhihui.ui.model.trade.EntrustBean;
import com.android.dazhihui.ui.widget.ConfirmDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;

public class FundMS extends DelegateBaseFragment implements TradeStockFuzzyQueryView.TradeStockFuzzyQueryListener {
    /**
     * Optional dialog title from "name_Mark". When it is empty, the title falls back to the merge
     * or split default.
     */
    private String markName;
    private DropDownEditTextView spAccount;
    private EditText sharesEdit;
    private TextView tvCanBuyBack;
    /**
     * Taken from the code prefix or from the 11102 response. Requests send "0" while it is null.
     */
    private String marketCode;
    private int mark;
    private String stockCode;
    private String accountType;
    private String accountNumber;
    private View rootView;
    private Button btn;
    private TextView tv;
    private TradeStockFuzzyQueryView fundCodeView;
    private boolean hasStockInfo = false;
    /**
     * Set to the request id before each request. The last callback passed to configure sets it
     * back to -1.
     */
    private int pendingRequestId = -1;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.trade_fundms, null, false);
        bindViews();
        Bundle arg = getArguments();
        if (arg != null) {
            // mark defaults to 0 without arguments, which gives the split labels.
            mark = arg.getInt("mark");
            markName = arg.getString("name_Mark");
        }
        // 71 = merge, otherwise split
        if (mark == 71) {
            btn.setText("合并");
            tv.setText("合并份额");
            sharesEdit.setHint("请输入合并份额");
        } else {
            btn.setText("拆分");
            tv.setText("拆分份额");
            sharesEdit.setHint("请输入拆分份额");
        }
        initAccountSpinner();
        return this.rootView;
    }

    private void bindViews() {
        spAccount = (DropDownEditTextView) rootView.findViewById(R.id.sp_account);
        fundCodeView = (TradeStockFuzzyQueryView) rootView.findViewById(R.id.if_tx2);
        fundCodeView.getmEtCode().setBackground(null);
        fundCodeView.setTradeStockFuzzyQueryListener(this);
        sharesEdit = (EditText) rootView.findViewById(R.id.if_tx3);
        tvCanBuyBack = (TextView) rootView.findViewById(R.id.tv_canBuyBack);
        tv = (TextView) rootView.findViewById(R.id.if_name3);
        btn = (Button) rootView.findViewById(R.id.if_btn);
        btn.setOnClickListener(this::onClick);
    }

    private void initAccountSpinner() {
        ArrayList<String> shareholderList = new ArrayList<>();
        if (DeviceInfo.accounts != null) {
            for (int i = 0; i < DeviceInfo.accounts.length; i++) {
                // Labels are built in the same order as DeviceInfo.accounts, so a spinner position
                // indexes the account row directly in onItemChange.
                shareholderList.add(DeviceInfo.marketName(DeviceInfo.accounts[i][0]) + " " + DeviceInfo.accounts[i][1]);
            }
        }
        spAccount.setEditable(false);
        spAccount.setData(shareholderList, 0, true);
        spAccount.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
            @Override
            public void onItemChange(String str, int position) {
                // A null label is ignored, which keeps the previous account.
                if (str == null) {
                    return;
                }
                FundMS.this.accountType = DeviceInfo.accounts[position][0];
                FundMS.this.accountNumber = DeviceInfo.accounts[position][1];
            }
        });
    }

    public void onClick(View v) {
        String fundCodeString = fundCodeView.getmEtCode().getText().toString();
        String sharesString = sharesEdit.getText().toString();
        // The checks run in order. For example, code "51030" with shares filled fails the 6-digit
        // check, and the account check is reached only with a full code.
        if (fundCodeString.length() == 0 || sharesString.length() == 0) {
            showShortToast("　　基金代码和" + (mark == 71 ? "合并" : "拆分") + "份额都必须填写。");
        } else if (fundCodeString.length() != 6) {
            showShortToast("　　基金代码必须为完整的6位。");
        } else if (DeviceInfo.accounts == null || DeviceInfo.accounts.length == 0) {
            showShortToast("　　没有匹配的股东账号，无法交易。");
        } else {
            String dialogTitle = mark == 71 ? "场内合并" : "场内拆分";

            // A non-empty markName replaces the default merge or split title.
            if (!TextUtils.isEmpty(markName)) {
                dialogTitle = markName;
            }
            DialogModel model = DialogModel.create();
            model.add("基金名称:", fundCodeView.getStockName());
            model.add("基金代码:", fundCodeString);
            model.add("可用份额:", tvCanBuyBack.getText().toString());
            model.add(mark == 71 ? "合并份额：" : "拆分份额：", sharesEdit.getText().toString());
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setTitle(dialogTitle);
            dialog.setTableList(model.getTableList());
            dialog.setContent("是否确定交易？");
            dialog.setConfirmButton("确定", new ConfirmDialog.ActionListener() {
                @Override
                public void onListener() {
                    // Nothing is sent until the user confirms.
                    FundMS.this.sendEntrust();
                }
            });
            dialog.setCancelButton("取消", null);
            dialog.show(getActivity());
        }
    }

    /* 合并拆分委托*/
    public void sendEntrust() {
        // The account check is repeated because sendEntrust is public and can be called without
        // passing onClick.
        if (DeviceInfo.accounts != null && DeviceInfo.accounts.length != 0) {
            pendingRequestId = 11116;
            // Both inputs are read into locals before clearInput runs below. The request therefore
            // keeps the values typed, even though the form is cleared right after execute2 is
            // called without waiting for the reply.
            String fundCodeString = fundCodeView.getmEtCode().getText().toString();
            String sharesString = sharesEdit.getText().toString();
            collect(new DataRequest.DataRequestBuilder<EntrustBean>()
                    .setView(this)
                    .setResultClass(EntrustBean.class)
                    .setShowLoading(true)
                    .setShowDialog(true)
                    .setRequestId(11116)
                    .putIntParam("1026", mark)
                    .putParam("1021", accountType)
                    .putParam("1019", accountNumber)
                    .putParam("1003", marketCode == null ? "0" : marketCode)
                    .putParam("1036", fundCodeString)
                    .putParam("1041", "")
                    .putParam("1029", "1")
                    .putParam("1040", sharesString)
                    .configure(this::onEntrustResponse, null, this::onEntrustError, () -> pendingRequestId = -1)
                    .execute2());
            clearInput();
        }
    }

    private void onEntrustResponse(EntrustBean bean) {
        // Field 1042 of the reply is shown as the contract number.
        showResultMessage("委托请求提交成功。合同号为：" + bean.getStr1042());
    }

    private void onEntrustError(RequestError error) {
        // Error type 2 gets the timeout message, because the order may still have been accepted.
        // Other errors show the last network error.
        if (error.getErrorType() == 2) {
            showErrorOnUi("请求超时，请查看委托查询，确认是否成功提交  ");
        } else {
            showErrorMessage(NetworkManager.getInstance().getLastErrorMessage());
        }
    }

    public void queryStockInfo() {
        pendingRequestId = 11102;
        collect(new DataRequest.DataRequestBuilder<Bean11102>()
                .setView(this)
                .setResultClass(Bean11102.class)
                .setShowLoading(true)
                .setRequestId(11102)
                .putParam("1003", marketCode == null ? "0" : marketCode)
                .putParam("1036", stockCode)
                .configure(this::onStockInfoResponse, null, this::onStockInfoError, () -> pendingRequestId = -1)
                .execute2());
    }

    private void onStockInfoResponse(Bean11102 bean) {
        String str1021 = bean.getStr1021();
        if (DeviceInfo.accounts != null && DeviceInfo.accounts.length > 0) {
            // pick the shareholder account of the stock's market, preferring one flagged "1"
            for (int i = DeviceInfo.accounts.length - 1; i >= 0; i--) {
                if (DeviceInfo.accounts[i][0].equals(str1021)) {
                    String flag = DeviceInfo.accounts[i][2];
                    accountNumber = DeviceInfo.accounts[i][1];
                    if (flag != null && flag.equals("1")) {
                        break;
                    }
                }
            }
            if (accountNumber != null) {
                ArrayList<String> dataList = spAccount.getDataList();
                // The first spinner label containing the number is selected.
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).contains(accountNumber)) {
                        spAccount.setData(spAccount.getDataList(), i, true);
                        break;
                    }
                }
            }
        }
        fundCodeView.setStockName(bean.getStr1037());
        // The market from the response replaces any prefix taken in onStockSelected.
        marketCode = bean.getStr1021();
        hasStockInfo = true;
        // The available amount is only queried once the market and account are known.
        queryAvailableAmount();
    }

    private void onStockInfoError(RequestError error) {
        // Timeouts of the lookup are silent.
        if (error.getErrorType() != 2) {
            showErrorMessage(NetworkManager.getInstance().getLastErrorMessage());
        }
    }

    public void queryAvailableAmount() {
        if (DeviceInfo.accounts != null && DeviceInfo.accounts.length != 0) {
            pendingRequestId = 11102;
            collect(new DataRequest.DataRequestBuilder<Bean11110>()
                    .setView(this)
                    .setResultClass(Bean11110.class)
                    .setShowLoading(true)
                    .setRequestId(11110)
                    .putParam("1021", accountType)
                    .putParam("1019", accountNumber)
                    .putParam("1003", marketCode == null ? "0" : marketCode)
                    .putParam("1036", fundCodeView.getmEtCode().getText().toString())
                    .putParam("1041", "1")
                    .putParam("1078", "0")
                    .putParam("1247", "0")
                    .putIntParam("1026", mark)
                    .putIntParam("1750", 2)
                    .putIntParam("1552", 0)
                    .configure(this::onAvailableAmountResponse, this::onAvailableAmountResultError,
                            this::onAvailableAmountError, () -> pendingRequestId = -1)
                    .execute2());
        }
    }

    private void onAvailableAmountResponse(Bean11110 bean) {
        // Field 1061 is shown as the available shares.
        tvCanBuyBack.setText(bean.getStr1061());
    }

    private void onAvailableAmountResultError(RequestError error) {
        // Result error type 4 shows 0 available shares. Type 3 shows the server message, and other
        // types show nothing.
        if (error.getErrorType() == 4) {
            tvCanBuyBack.setText("0");
        } else if (error.getErrorType() == 3) {
            showErrorOnUi(error.getErrorMessage());
        }
    }

    private void onAvailableAmountError(RequestError error) {
        if (error.getErrorType() != 2) {
            showErrorMessage(NetworkManager.getInstance().getLastErrorMessage());
        }
    }

    private void clearInput() {
        this.fundCodeView.getmEtCode().setText("");
        // Nulling marketCode makes the next request send "0" until a fund is picked again.
        this.marketCode = null;
        this.tvCanBuyBack.setText("");
        this.sharesEdit.setText("");
    }

    private void showErrorOnUi(final String msg) {
        // Requires the fragment to be attached, because getActivity() is dereferenced.
        getActivity().runOnUiThread(() -> showMessageText(msg));
    }

    private void showMessageText(String str) {
        showMessage(str);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStockSelected(StockItem stock, boolean show) {
        this.stockCode = Functions.getStockCode(stock.getCode());
        // Codes longer than two characters give their first two characters as marketCode. For
        // example, "XY123456" gives "XY". Shorter codes keep the earlier market.
        if (stock.getCode().length() > 2) {
            marketCode = stock.getCode().substring(0, 2);
        }
        queryStockInfo();
    }

    @Override
    public void onCodeChanged(String code) {
        // A typed code keeps whatever marketCode was set before.
        this.stockCode = code;
        queryStockInfo();
    }

    @Override
    public void onStockCleared() {
        // The typed fund code is left as it is. Only the market, the available amount and the
        // shares are reset.
        marketCode = null;
        this.tvCanBuyBack.setText("");
        this.sharesEdit.setText("");
    }

    @Override
    public void onInputChanged(CharSequence content) {
    }
}
