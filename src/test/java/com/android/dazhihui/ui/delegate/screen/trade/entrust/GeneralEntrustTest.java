/*
 * Drives the GeneralEntrust order form hosted in a BaseActivity, with "type" 0 for buy and 1 for
 * sell. The helpers read and type into views by id, confirm a dialog by its title, and lookUp
 * types a code then waits for the name to show. The tests follow three flows. The first is a buy
 * from lookup to a confirmed contract number and a tap on the order list. The second is a sell
 * with an unknown code, then one beyond the holding. The third is a second account that must
 * accept a risk notice and is refused for a market where it has no account.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import com.android.dazhihui.ui.screen.BaseActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.testing.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GeneralEntrustTest {
    private GeneralEntrust form;
    private View root;

    /**
     * Each call builds a new form and host, replacing both form and root.
     */
    private void open(int type) {
        form = new GeneralEntrust();
        Bundle args = new Bundle();
        args.putInt("type", type);
        form.setArguments(args);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        root = form.getView();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    private void confirm(String title) {
        // The dialog is found by its title, and its 确定 button is tapped.
        Ui.findText(Trade.dialogWith(title).getWindow().getDecorView(), "确定").performClick();
    }

    private void lookUp(String code, String name) {
        type(R.id.et_code, code);
        Ui.waitUntil(() -> name.equals(text(R.id.tv_name)));
    }

    @Test
    public void typedCodeFillsNameAndMaximumAndTheConfirmedBuyShowsItsContractNumber() {
        Trade.login(0);
        open(0);
        lookUp("600000", "浦发银行");
        assertTrue(text(R.id.tv_account).contains("A100000001"));
        type(R.id.et_price, "10.00");
        Ui.waitUntil(() -> text(R.id.tv_max).startsWith("最大可买："));
        // The maximum is parsed from the text that follows the 最大可买： prefix.
        long max = Long.parseLong(text(R.id.tv_max).substring("最大可买：".length()));
        root.findViewById(R.id.btn_half).performClick();
        // The half button is checked against the maximum halved and then rounded down to 100: a
        // maximum of 12345 gives 6172, then 6100.
        assertEquals(String.valueOf(max / 2 / 100 * 100), text(R.id.et_amount));
        root.findViewById(R.id.btn_price_plus).performClick();
        // One tap adds 0.01 to the price, so 10.00 becomes 10.01.
        assertEquals("10.01", text(R.id.et_price));
        type(R.id.et_amount, "100");
        root.findViewById(R.id.btn_entrust).performClick();
        assertNotNull(Trade.dialogWith("证券代码：600000"));
        confirm("买入确认");
        // The contract number is not known ahead of time, so only the start of the message is
        // given.
        Trade.dialogWith("委托已提交，合同号：");
        ListView orders = (ListView) root.findViewById(R.id.lv_orders);
        Ui.waitUntil(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0);
        // The code box is emptied first so that the code seen next can only come from the tapped
        // order.
        type(R.id.et_code, "");
        shadowOf(orders).performItemClick(0);
        Ui.waitUntil(() -> text(R.id.tv_name).length() > 0);
        // The tap has to refill a six-digit code and a price.
        assertEquals(6, text(R.id.et_code).length());
        assertTrue(text(R.id.et_price).length() > 0);
    }

    @Test
    public void unknownCodeWarnsAndASellBeyondTheHoldingIsRefusedByTheBroker() {
        Trade.login(0);
        open(1);
        // 999999 serves as a code that does not exist.
        type(R.id.et_code, "999999");
        Ui.waitUntil(() -> "证券代码不存在".equals(ShadowToast.getTextOfLatestToast()));
        root.findViewById(R.id.btn_entrust).performClick();
        // After the failed lookup the form still has no valid code and refuses to send.
        assertEquals("请输入正确的证券代码", ShadowToast.getTextOfLatestToast());
        lookUp("000001", "平安银行");
        Ui.waitUntil(() -> text(R.id.tv_max).startsWith("最大可卖："));
        type(R.id.et_price, "11.00");
        type(R.id.et_amount, "100000");
        root.findViewById(R.id.btn_entrust).performClick();
        // A sell over the maximum first raises a 提示 dialog and then the sell confirmation; only
        // after both is the order sent and refused with 可卖数量不足.
        confirm("提示");
        confirm("卖出确认");
        Trade.dialogWith("可卖数量不足");
    }

    @Test
    public void aConservativeClientBuyingIsAskedToAcceptTheRiskAndAMarketWithoutHisAccountIsRefused() {
        // Account 10002 is the conservative client named in the test.
        Trade.login("10002", "222222", 0);
        open(0);
        lookUp("600000", "浦发银行");
        type(R.id.et_price, "10.25");
        type(R.id.et_amount, "100");
        root.findViewById(R.id.btn_entrust).performClick();
        confirm("风险提示");
        // Dismissing the buy confirmation drops the first order, so only the second one is sent.
        Trade.dialogWith("买入确认").dismiss();
        lookUp("000001", "平安银行");
        type(R.id.et_price, "11.00");
        // The amount is not retyped, so the 100 entered for the first order is relied on here.
        root.findViewById(R.id.btn_entrust).performClick();
        confirm("风险提示");
        confirm("买入确认");
        // The test expects this account to have no holder account for the second code's market, so
        // the broker refuses with 股东账号不正确.
        Trade.dialogWith("股东账号不正确");
    }
}
