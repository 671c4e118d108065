/*
 * Runs an A-share buy or sell form whose direction comes from the type argument. When a
 * six-character code is typed, presenter looks it up, and showBean11102 then stores the stock,
 * picks the shareholder account, drives the chart callback and asks for the largest quantity,
 * which showBean12124 keeps as maxAmount; every price edit asks for that quantity again.
 * Submitting runs onEntrustClick, onConfirmWarning, onConfirmRisk and onConfirmEntrust in that
 * order: the first two may open a ConfirmDialog or move straight on, and the third always asks
 * before sending. Funds, holdings and today's orders are requested in refreshData, and the
 * holdings and orders lists are kept in the same order as the rows the user taps. Both presenters
 * are attached in onCreateView and detached in onDestroyView.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.mvp.model.RequestError;
import com.android.dazhihui.ui.delegate.config.AppropriatenessConstants;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.trade.callback.BatchQueryPresenter;
import com.android.dazhihui.ui.delegate.screen.trade.callback.EntrustPresenterImpl;
import com.android.dazhihui.ui.delegate.screen.trade.contract.EntrustContract;
import com.android.dazhihui.ui.delegate.screen.trade.contract.QueryContract;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.trade.Bean11102;
import com.android.dazhihui.ui.model.trade.Bean11104_12132;
import com.android.dazhihui.ui.model.trade.Bean12124;
import com.android.dazhihui.ui.model.trade.Bean12154;
import com.android.dazhihui.ui.model.trade.Bean12764;
import com.android.dazhihui.ui.model.trade.Bean22028;
import com.android.dazhihui.ui.model.trade.EntrustBean;
import com.android.dazhihui.ui.widget.ConfirmDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The A-share order form (argument "type": 0 buy, 1 sell). A typed code is looked up (11102), the
 * largest quantity follows the price (11110 buy / 12130 sell), and the order goes through a quantity
 * warning, the risk notice for a conservative client buying, and a confirm before it is sent. Funds,
 * holdings (tap: sell it) and today's orders (tap: take its code and price) are shown below.
 */
public class GeneralEntrust extends DelegateBaseFragment implements EntrustContract.EntrustView, QueryContract.QueryView {
    /**
     * Index of the contract number (field 1042) in each row of orders; the order rows are sorted
     * on this column.
     */
    private static final int ORDER_CONTRACT_COLUMN = 5;

    /**
     * Null until a lookup succeeds, and set back to null by clearStock; queryMaxAmount does
     * nothing and submit is refused while it is null or empty.
     */
    public String stockCode;
    protected int type;
    private String market;
    private String account;
    /**
     * -1 means the largest quantity is not known, which is also what parseLong returns for a reply
     * it cannot read; while it is negative the over-quantity warning is skipped, and takePart
     * needs a value above 0.
     */
    private long maxAmount = -1;
    private EntrustMainCallback callback;
    private final EntrustPresenterImpl presenter = new EntrustPresenterImpl();
    private final BatchQueryPresenter queryPresenter = new BatchQueryPresenter();
    /**
     * Each row is {code, name, field 1060, 1061, 1064}, shown as 持仓, 可卖 and 盈亏. The rows are
     * sorted before the display lines are built, so a tapped list position indexes straight into
     * this list.
     */
    private final List<String[]> holdings = new ArrayList<>();
    /**
     * Each row is {1036 code, 1037 name, 1026 direction, 1041 price, 1040 quantity, 1042 contract,
     * 1043}; row positions match the order list's rows.
     */
    private final List<String[]> orders = new ArrayList<>();

    private ViewGroup rootView;
    private TextView accountView;
    private EditText codeEdit;
    private TextView nameView;
    private EditText priceEdit;
    private EditText amountEdit;
    private TextView maxView;
    private TextView capitalView;
    private ListView holdingList;
    private ListView orderList;

    public void setEntrustMainCallback(EntrustMainCallback callback) {
        this.callback = callback;
    }

    /**
     * Submit mode of EntrustPresenterImpl: the direction for ordinary buy / sell.
     */
    protected int getSubmitMode() {
        // onConfirmEntrust passes this value to submitEntrust; a subclass can override it to send
        // a different mode while the form still uses type for its labels and queries.
        return type;
    }

    @Override
    public void readArguments() {
        // If there are no arguments, or the key is missing, the form opens as a buy (0).
        type = getArguments() == null ? 0 : getArguments().getInt("type", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.trade_general_entrust, container, false);
        accountView = (TextView) rootView.findViewById(R.id.tv_account);
        codeEdit = (EditText) rootView.findViewById(R.id.et_code);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        priceEdit = (EditText) rootView.findViewById(R.id.et_price);
        amountEdit = (EditText) rootView.findViewById(R.id.et_amount);
        maxView = (TextView) rootView.findViewById(R.id.tv_max);
        capitalView = (TextView) rootView.findViewById(R.id.tv_capital);
        holdingList = (ListView) rootView.findViewById(R.id.lv_holdings);
        orderList = (ListView) rootView.findViewById(R.id.lv_orders);
        Button entrustButton = (Button) rootView.findViewById(R.id.btn_entrust);
        // Uses type as it stands at this point, so the arguments must have been read before the
        // view is built, or the label defaults to buy.
        entrustButton.setText(type == 0 ? "买入" : "卖出");
        entrustButton.setOnClickListener(GeneralEntrustViewClickListener.create(this));
        rootView.findViewById(R.id.btn_price_minus).setOnClickListener(GeneralEntrustSecondClickListener.create(this));
        rootView.findViewById(R.id.btn_price_plus).setOnClickListener(GeneralEntrustThirdClickListener.create(this));
        rootView.findViewById(R.id.btn_all).setOnClickListener(GeneralEntrustFourthClickListener.create(this));
        rootView.findViewById(R.id.btn_half).setOnClickListener(GeneralEntrustFifthClickListener.create(this));
        rootView.findViewById(R.id.btn_third).setOnClickListener(GeneralEntrustClickListener.create(this));
        holdingList.setOnItemClickListener(GeneralEntrustRowClickListener.create(this));
        orderList.setOnItemClickListener(GeneralEntrustItemClickListener.create(this));
        codeEdit.addTextChangedListener(new Watcher(true));
        priceEdit.addTextChangedListener(new Watcher(false));
        // The view is attached before refreshData fires its first requests, so the replies have
        // somewhere to go.
        presenter.attachView(this);
        queryPresenter.attachView(this);
        refreshData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The view is detached before the views go away, so later replies are not delivered to a
        // torn-down form.
        presenter.detachView();
        queryPresenter.detachView();
        super.onDestroyView();
    }

    /**
     * A single watcher class serves both fields. On the code field, exactly six characters start a
     * lookup, and any other length resets the form if a stock was resolved. On the price field,
     * every change asks for the largest quantity again, which does nothing while no stock is set.
     */
    private class Watcher implements TextWatcher {
        private final boolean code;

        Watcher(boolean code) {
            this.code = code;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!code) {
                queryMaxAmount();
            } else if (s.length() == 6) {
                // The reply arrives in showBean11102, which fills in the stock state.
                presenter.queryByKeys("0", s.toString());
            } else if (stockCode != null) {
                // For example, deleting one digit from 600000 leaves five characters, so the name,
                // the largest quantity and the chart are cleared and a submit is refused until a
                // full code is entered again.
                clearStock();
            }
        }
    }

    /**
     * Drops the resolved stock so that onEntrustClick refuses to submit, takePart does nothing and
     * queryMaxAmount returns early.
     */
    private void clearStock() {
        stockCode = null;
        market = null;
        maxAmount = -1;
        nameView.setText("");
        maxView.setText("");
        if (callback != null) {
            callback.clearMinChart();
        }
    }

    /**
     * Reloads funds, holdings and today's orders.
     */
    public void refreshData() {
        // This method is public and can be called before onCreateView, so it does nothing while
        // the user is logged out or before rootView exists.
        if (!DeviceInfo.isLoggedIn() || rootView == null) {
            return;
        }
        queryPresenter.create(false);
        queryPresenter.requestHolding();
        presenter.queryOrders(new HashMap<String, String>());
    }

    @Override
    public void onRefresh() {
        // Also asks for the largest quantity again, since a refresh can change funds or holdings.
        refreshData();
        queryMaxAmount();
    }

    /**
     * Sends market (1021), account (1019), code (1036) and the price text (1041), which may be
     * empty. Type 0 uses query 0, and any other type uses query 1. showBean12124 stores the reply.
     */
    private void queryMaxAmount() {
        if (stockCode == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("1021", market);
        params.put("1019", account);
        params.put("1036", stockCode);
        params.put("1041", priceEdit.getText().toString().trim());
        presenter.queryByType(type == 0 ? 0 : 1, params);
    }

    @Override
    public void showBean11102(Bean11102 bean) {
        // Stores the resolved code and market first, because the account choice, the chart code
        // and queryMaxAmount all read them.
        stockCode = bean.getStr1036();
        market = bean.getStr1021();
        nameView.setText(bean.getStr1037());
        // Scans DeviceInfo.accounts rows of the form {market, account, flag}. The first row for
        // this market is taken, and any later row for the same market whose flag is "1" replaces
        // it. For rows (1,A,0), (1,B,1), (1,C,1) the result is A, then B, then C.
        account = null;
        for (int i = 0; DeviceInfo.accounts != null && i < DeviceInfo.accounts.length; i++) {
            if (DeviceInfo.accounts[i][0].equals(market) && (account == null || "1".equals(DeviceInfo.accounts[i][2]))) {
                account = DeviceInfo.accounts[i][1];
            }
        }
        // Shows "--" when no account belongs to this market.
        accountView.setText("股东账号：" + (account == null ? "--" : DeviceInfo.marketName(market) + " " + account));
        if (callback != null) {
            // Market "1" gets the SH prefix and every other market gets SZ, so code 600000 in
            // market 1 is charted as SH600000.
            callback.loadMinChart(new StockVo(bean.getStr1037(), ("1".equals(market) ? "SH" : "SZ") + stockCode, 1, false));
            callback.showMinChart();
        }
        queryMaxAmount();
    }

    @Override
    public void showBean12124(Bean12124 bean) {
        // A value that cannot be read becomes -1, which turns off the over-quantity warning and
        // the part buttons.
        maxAmount = parseLong(bean.getStr1061());
        maxView.setText((type == 0 ? "最大可买：" : "最大可卖：") + maxAmount);
    }

    @Override
    public void showQueryResult(Bean11104_12132 bean, boolean showLoading) {
        // A null bean blanks the funds line.
        capitalView.setText(bean == null ? "" : "可用资金：" + bean.getStr1078() + "　总资产：" + bean.getStr1087());
    }

    @Override
    public void showBean12764(Bean12764 bean) {
        holdings.clear();
        for (Bean12764.Item item : bean.getList()) {
            holdings.add(new String[]{item.getStr1036(), item.getStr1037(), item.getStr1060(), item.getStr1061(), item.getStr1064()});
        }
        // Sorting happens before the display lines are built, so list positions line up with the
        // indexes used by takeHolding.
        Collections.sort(holdings, EntrustRowComparator.getInstance());
        List<String> lines = new ArrayList<>();
        for (String[] h : holdings) {
            lines.add(h[1] + " " + h[0] + "　持仓 " + h[2] + "　可卖 " + h[3] + "　盈亏 " + h[4]);
        }
        holdingList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
    }

    @Override
    public void showBean22028(Bean22028 bean) {
        orders.clear();
        for (Bean22028.Item item : bean.getList()) {
            orders.add(new String[]{item.getStr1036(), item.getStr1037(), item.getStr1026(), item.getStr1041(), item.getStr1040(), item.getStr1042(), item.getStr1043()});
        }
        // The newest contract comes first, and rows whose contract number cannot be read go to the
        // end.
        Collections.sort(orders, EntrustRowColumnComparator.create(ORDER_CONTRACT_COLUMN));
        List<String> lines = new ArrayList<>();
        for (String[] o : orders) {
            // Example line: name, the formatted direction, quantity@price, field 1043, then the
            // contract number.
            lines.add(o[1] + " " + DeviceInfo.formatValue("1026", o[2]) + " " + o[4] + "@" + o[3] + "　" + o[6] + "　合同号 " + o[5]);
        }
        orderList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, lines));
    }

    @Override
    public void showEntrust(EntrustBean bean) {
        // After a successful send only the quantity is cleared; the code and price stay for a
        // repeat order, and funds, lists and the largest quantity are reloaded.
        showMessage("委托已提交，合同号：" + bean.getStr1042());
        amountEdit.setText("");
        refreshData();
        queryMaxAmount();
    }

    @Override
    public void showSubmitError(RequestError error) {
        showError(error.getErrorMessage());
    }

    @Override
    public void showError(RequestError error) {
        // Only the text is blanked; maxAmount keeps its last value, so the submit checks still use
        // it.
        maxView.setText("");
    }

    @Override
    public void showBean12154(Bean12154 bean) {
    }

    @Override
    public void showBean12124Detail(Bean12124 bean) {
    }

    @Override
    public void showDetailError(RequestError error) {
    }

    @Override
    public void showRefreshError(RequestError error) {
    }

    @Override
    public void showStatusError(RequestError error) {
    }

    @Override
    public void dismissProgress() {
        hideLoading();
    }

    @Override
    public void showLoading() {
        // getActivity() is null once the fragment is detached, so a late callback shows nothing.
        if (getActivity() != null) {
            getLoadingDialog().show();
        }
    }

    @Override
    public void hideLoading() {
        if (getActivity() != null && getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
    }

    @Override
    public void showMsg(String msg) {
        // Empty or null messages are dropped instead of showing an empty toast.
        if (getActivity() != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showMsg(int resId) {
        if (getActivity() != null) {
            showMsg(getString(resId));
        }
    }

    @Override
    public void displayDialog(String msg) {
        showError(msg);
    }

    /** Submit pressed: the input checks, then the warning, risk and confirm steps. */
    private void onEntrustClick() {
        // The checks run in this order. A price that cannot be read counts as 0, and a quantity
        // that cannot be read counts as -1, so both are refused. For example, with maxAmount 500
        // and a quantity of 600, the warning dialog opens; with maxAmount -1 the warning is
        // skipped and the flow goes straight to onConfirmWarning.
        if (TextUtils.isEmpty(stockCode)) {
            showMsg("请输入正确的证券代码");
        } else if (parsePrice().signum() <= 0) {
            showMsg("请输入委托价格");
        } else if (parseLong(amountEdit.getText().toString()) <= 0) {
            showMsg("请输入委托数量");
        } else if (maxAmount >= 0 && parseLong(amountEdit.getText().toString()) > maxAmount) {
            dialog("提示", "委托数量大于最大可" + (type == 0 ? "买" : "卖") + "数量，委托可能不成功，是否继续？",
                    WarningConfirmListener.create(this));
        } else {
            onConfirmWarning();
        }
    }

    void onConfirmWarning() {
        // The risk notice appears only for a buy by a client whose level is exactly 保守型; a sell
        // always goes straight to the confirm step.
        if (type == 0 && "保守型".equals(AppropriatenessConstants.clientRiskLevel)) {
            dialog("风险提示", "您的风险承受能力为保守型，买入股票存在较高风险，是否继续？", RiskConfirmListener.create(this));
        } else {
            onConfirmRisk();
        }
    }

    void onConfirmRisk() {
        // This is the last dialog before sending, and it repeats the account, code, name, price
        // and quantity shown on the form.
        dialog(type == 0 ? "买入确认" : "卖出确认", "股东账号：" + account + "\n证券代码：" + stockCode + "\n证券名称：" + nameView.getText()
                + "\n委托价格：" + priceEdit.getText() + "\n委托数量：" + amountEdit.getText() + "\n\n是否交易？", EntrustConfirmListener.create(this));
    }

    void onConfirmEntrust() {
        HashMap<String, String> params = new HashMap<>();
        // The fields are read again at send time, so the order carries whatever the form holds
        // when the confirm button is pressed.
        params.put("1026", String.valueOf(type));
        params.put("1021", market);
        params.put("1019", account);
        params.put("1036", stockCode);
        params.put("1040", amountEdit.getText().toString().trim());
        params.put("1041", priceEdit.getText().toString().trim());
        presenter.submitEntrust(null, getSubmitMode(), false, params);
    }

    private void dialog(String title, String message, ConfirmDialog.ActionListener listener) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle(title);
        dialog.setContent(message);
        dialog.setConfirmButton("确定", listener);
        // The cancel button has no listener, so cancelling any step ends the chain and nothing is
        // sent.
        dialog.setCancelButton("取消", null);
        dialog.show(getActivity());
    }

    /** A row of today's orders was tapped: its code and price are taken into the form. */
    void onRowItemClick(AdapterView adapterView, View view, int position, long id) {
        // Setting the code fires the code watcher, which starts a lookup for a six-character code.
        // Setting the price fires the price watcher, and the lookup's reply asks for the largest
        // quantity again with this price.
        codeEdit.setText(orders.get(position)[0]);
        priceEdit.setText(orders.get(position)[3]);
    }

    /** A holdings row was tapped: its stock is taken into the form. */
    private void takeHolding(int position) {
        // Only the code is filled in; the code watcher then resolves the stock, and the price
        // field is left as it was.
        codeEdit.setText(holdings.get(position)[0]);
    }

    private void stepPrice(int cents) {
        // Adds cents divided by 100 to the typed price; an empty price counts as 0. For example,
        // 10.00 with -1 gives 9.99, a minus from an empty field gives -0.01, which is shown as
        // 0.00, and 10.005 plus one cent gives 10.015, which is shown rounded as 10.02.
        BigDecimal price = parsePrice().add(new BigDecimal(cents).movePointLeft(2));
        priceEdit.setText(price.signum() < 0 ? "0.00" : price.setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    private void takePart(int part) {
        // Uses the integer part of maxAmount divided by part, and a buy is rounded down to a
        // multiple of 100. For example, with maxAmount 1234 and part 3 the result is 411, which
        // becomes 400 for a buy and stays 411 for a sell; with part 1 a buy gets 1200.
        if (maxAmount > 0) {
            long amount = maxAmount / part;
            amountEdit.setText(String.valueOf(type == 0 ? amount / 100 * 100 : amount));
        }
    }

    private BigDecimal parsePrice() {
        try {
            // Empty or non-numeric text throws NumberFormatException, which is treated as a price
            // of zero.
            return new BigDecimal(priceEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static long parseLong(String value) {
        try {
            // Any failure becomes -1, including null, empty text, non-digits and values beyond the
            // long range.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /** Holdings order: by stock code. */
    static int compareRows(String[] a, String[] b) {
        // Compares codes as strings, so the order is lexicographic.
        return a[0].compareTo(b[0]);
    }

    /** Orders order: by the given column, descending (newest contract first). */
    static int compareByColumn(int column, String[] a, String[] b) {
        // The arguments are compared in swapped order to get descending order, and values that
        // cannot be read count as -1. For example, "12", "7" and "x" sort as 12, 7, x.
        return Long.compare(parseLong(b[column]), parseLong(a[column]));
    }

    static void access$9000(ViewGroup group) {
        group.scrollTo(0, 0);
    }

    static void access$9100(GeneralEntrust entrust, View view) {
        entrust.onEntrustClick();
    }

    static void access$9300(GeneralEntrust entrust, boolean hk, StockVo vo) {
        // Fills in the price from the quote only while the price field is empty and the quote is
        // not "--", so a price the user typed is never overwritten.
        if (entrust.priceEdit.getText().length() == 0 && !"--".equals(vo.getCurrentValue())) {
            entrust.priceEdit.setText(vo.getCurrentValue());
        }
    }

    static void access$9400(GeneralEntrust entrust, View view) {
        // A step of one cent down; access$9600 below steps one cent up.
        entrust.stepPrice(-1);
    }

    static void access$9500(GeneralEntrust entrust, AdapterView adapterView, View view, int position, long id) {
        entrust.takeHolding(position);
    }

    static void access$9600(GeneralEntrust entrust, View view) {
        entrust.stepPrice(1);
    }

    static void access$9700(GeneralEntrust entrust, View view) {
        // Part 1 is the whole largest quantity; access$9800 and access$9900 use a half and a
        // third.
        entrust.takePart(1);
    }

    static void access$9800(GeneralEntrust entrust, View view) {
        entrust.takePart(2);
    }

    static void access$9900(GeneralEntrust entrust, View view) {
        entrust.takePart(3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // rootView must already exist here. The runnable is posted to the view, so it runs on the
        // UI thread 100 ms after each resume.
        rootView.postDelayed(GeneralEntrustDelayedRunnable.create(rootView), 100);
    }
}
