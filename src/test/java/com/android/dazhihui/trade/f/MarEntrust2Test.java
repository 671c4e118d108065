/*
 * Drives the margin repayment screen MarEntrust2 after a margin login as account 20001. The intent
 * extra margin_trading_mark selects the mode: 303 for cash repayment and 306 for stock repayment.
 * Each test waits for fields filled from replies, enters an amount, presses the operate button,
 * answers the confirmation dialog, and checks either a refusal message or the figures after the
 * order. The helpers poll because replies come in on other threads.
 */
package com.android.dazhihui.trade.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.testing.OldLogin;
import com.android.dazhihui.testing.Ui;
import com.guoshengzq.dzh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarEntrust2Test {

    /**
     * The last argument true makes this a margin login. It runs before the activity is built, so
     * the screen starts with a margin session.
     */
    private static MarEntrust2 open(Intent intent) {
        OldLogin.login("20001", "888888", 0, true);
        return Robolectric.buildActivity(MarEntrust2.class, intent).setup().get();
    }

    private static String text(MarEntrust2 screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialogWith(String text) {
        Ui.waitUntil(() -> Ui.latestDialog() != null && Ui.texts(Ui.latestDialog().getWindow().getDecorView()).contains(text));
        return (AlertDialog) Ui.latestDialog();
    }

    /**
     * Presses operate and then the positive button of the confirmation whose text contains the
     * title. Any validation message appears as a later dialog.
     */
    private static void confirm(MarEntrust2 screen, String title) {
        screen.findViewById(R.id.operate_btn).performClick();
        dialogWith(title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cashRepaymentLowersTheDebtAndShowsTheContract() {
        MarEntrust2 screen = open(new Intent().putExtra("margin_trading_mark", 303));
        // The debt and cash fields stay empty until the reply arrives. Both are read only after
        // the debt field is filled.
        Ui.waitUntil(() -> text(screen, R.id.EditeText02).length() > 0);
        double debt = Double.parseDouble(text(screen, R.id.EditeText02));
        double cash = Double.parseDouble(text(screen, R.id.EditeText03));
        assertEquals("现金还款", Ui.texts(screen.findViewById(R.id.mainmenu_upbar)).trim());
        ((EditText) screen.findViewById(R.id.EditeText04)).setText("500");
        screen.findViewById(R.id.operate_btn).performClick();
        AlertDialog ask = dialogWith("您确认还款吗？");
        assertTrue(Ui.texts(ask.getWindow().getDecorView()).contains("币种：人民币\n还款金额：500\n还款方式：直接还款"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialogWith("委托请求提交成功。合同号为：1").dismiss();
        // The test expects both figures to drop by exactly the amount repaid. For example, debt
        // 1200 and cash 3000 become 700 and 2500.
        Ui.waitUntil(() -> Double.parseDouble(text(screen, R.id.EditeText02)) == debt - 500);
        assertEquals(cash - 500, Double.parseDouble(text(screen, R.id.EditeText03)), 0.001);
    }

    @Test
    public void cashRepaymentRulesAndContractChoice() {
        // A contract prefill (also_mark -2 with a contract number and amount due) makes the debt
        // field show the due amount, 88.00, and labels the contract button with that contract.
        MarEntrust2 screen = open(new Intent().putExtra("margin_trading_mark", 303).putExtra("also_mark", -2)
                .putExtra("also_contractNum", "HT0001").putExtra("also_need", "88.00"));
        Ui.waitUntil(() -> text(screen, R.id.EditeText02).equals("88.00"));
        Button contract = (Button) screen.findViewById(R.id.button1);
        assertEquals("合约号：HT0001", contract.getText().toString());
        // Clear drops the chosen contract and restores the button's prompt text.
        screen.findViewById(R.id.clear_btn).performClick();
        assertEquals("选择合约编号", contract.getText().toString());
        ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(0);
        Ui.waitUntil(() -> contract.getVisibility() == View.INVISIBLE);
        ((EditText) screen.findViewById(R.id.EditeText04)).setText("9999999");
        confirm(screen, "您确认还款吗？");
        dialogWith("可用资金不足").dismiss();
        ((EditText) screen.findViewById(R.id.EditeText04)).setText("0");
        confirm(screen, "您确认还款吗？");
        dialogWith("还款金额无效");
    }

    @Test
    public void stockRepaymentPicksTheAccountOfTheMarketAndReturnsShares() {
        MarEntrust2 screen = open(new Intent().putExtra("margin_trading_mark", 306));
        Spinner accounts = (Spinner) screen.findViewById(R.id.Spinner01);
        // Position 0 is the first market's account. Entering code 000001 below moves the selection
        // to position 1, the account for that code's market.
        assertEquals("上海A股 E200000001", accounts.getItemAtPosition(0));
        ((EditText) screen.findViewById(R.id.EditText02)).setText("000001");
        Ui.waitUntil(() -> text(screen, R.id.TextView03_4).length() > 0);
        assertEquals("平安银行", text(screen, R.id.TextView02_2));
        assertEquals(1, accounts.getSelectedItemPosition());
        // The amount still owed is read from the reply. One share above it is refused with
        // "还券数量超过需还数量".
        long owe = Long.parseLong(text(screen, R.id.TextView03_4));
        ((EditText) screen.findViewById(R.id.EditText04)).setText(String.valueOf(owe + 1));
        confirm(screen, "您确认还券吗？");
        dialogWith("还券数量超过需还数量").dismiss();
        ((EditText) screen.findViewById(R.id.EditText04)).setText("10");
        screen.findViewById(R.id.operate_btn).performClick();
        AlertDialog ask = dialogWith("您确认还券吗？");
        assertTrue(Ui.texts(ask.getWindow().getDecorView()).contains("股东帐号：0200000001\n股票代码：000001\n股票名称：平安银行\n还券数量：10"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialogWith("委托请求提交成功。合同号为：1").dismiss();
        // The test reloads the figures explicitly. For example, an amount owed of 300 shows 290
        // after returning 10 shares.
        screen.requestEntrustInfo();
        Ui.waitUntil(() -> Long.parseLong(text(screen, R.id.TextView03_4)) == owe - 10);
        ((EditText) screen.findViewById(R.id.EditText02)).setText("999999");
        dialogWith("证券代码不存在");
    }
}
