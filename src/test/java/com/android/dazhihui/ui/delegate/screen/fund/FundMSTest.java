/*
 * Drives the fund split and merge screen that FundFragmentActivity shows for mark types 35 and 36.
 * Each test types a fund code into the fuzzy query view, waits for the available shares to load
 * and then presses the action button. A valid split passes a confirmation dialog and ends in a
 * dialog with a numeric contract number. An empty amount is stopped by a toast before any dialog
 * appears. A merge larger than the available shares is answered with a refusal dialog after its
 * confirmation.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FundMSTest {

    /**
     * Logs in, then opens the screen with only name_Mark and mark_type 35, and returns the decor
     * view so tests can search the whole window.
     */
    private View openSplit() {
        Trade.login(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundFragmentActivity.class)
                .putExtra("name_Mark", "基金分拆").putExtra("mark_type", 35);
        return Robolectric.buildActivity(FundFragmentActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    @Test
    public void aSplitOfTheFundsSharesIsBookedAndItsContractShown() {
        View root = openSplit();
        TextView available = root.findViewById(R.id.tv_canBuyBack);
        ((TradeStockFuzzyQueryView) root.findViewById(R.id.if_tx2)).getmEtCode().setText("161718");
        // Typing the code starts an asynchronous lookup, so the test waits until the available
        // field reads 20000 before it checks the fund name and shareholder account.
        Ui.waitUntil(() -> "20000".equals(available.getText().toString()));
        assertTrue(Ui.texts(root).contains("示例分级母基金"));
        assertTrue(Ui.texts(root).contains("深A 0100000001"));
        ((EditText) root.findViewById(R.id.if_tx3)).setText("1000");
        root.findViewById(R.id.if_btn).performClick();
        // The confirmation repeats the available shares read earlier, and only its 确定 button sends
        // the order.
        Dialog confirm = Trade.dialogWith("是否确定交易？");
        assertTrue(Ui.texts(confirm.getWindow().getDecorView()).contains("可用份额: 20000"));
        Ui.findText(confirm.getWindow().getDecorView(), "确定").performClick();
        Dialog result = Trade.dialogWith("委托请求提交成功。合同号为：");
        // (?s) lets .* cross line breaks, so the check matches digits right after the label
        // anywhere in the dialog text.
        assertTrue(Ui.texts(result.getWindow().getDecorView()).matches("(?s).*合同号为：\\d+.*"));
    }

    @Test
    public void anEmptyAmountIsRefusedBeforeAnythingIsSent() {
        View root = openSplit();
        ((TradeStockFuzzyQueryView) root.findViewById(R.id.if_tx2)).getmEtCode().setText("161718");
        // No amount is typed, so the screen refuses the click itself. The expected toast starts
        // with two full-width spaces, and the assertion must keep them.
        root.findViewById(R.id.if_btn).performClick();
        assertEquals("　　基金代码和拆分份额都必须填写。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMergeBeyondTheFreeABSharesShowsTheBrokersRefusal() {
        Trade.login(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundFragmentActivity.class).putExtra("mark_type", 36);
        View root = Robolectric.buildActivity(FundFragmentActivity.class, intent).setup().get().getWindow().getDecorView();
        TextView available = root.findViewById(R.id.tv_canBuyBack);
        ((TradeStockFuzzyQueryView) root.findViewById(R.id.if_tx2)).getmEtCode().setText("161718");
        // Any non-empty available figure is enough here. The test expects the typed 80000 to
        // exceed it, so the refusal follows the merge confirmation.
        Ui.waitUntil(() -> available.length() > 0);
        ((EditText) root.findViewById(R.id.if_tx3)).setText("80000");
        root.findViewById(R.id.if_btn).performClick();
        Ui.findText(Trade.dialogWith("场内合并").getWindow().getDecorView(), "确定").performClick();
        Trade.dialogWith("可用份额不足");
    }
}
