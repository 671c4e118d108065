/*
 * Exercises TradeCommonStock2, the Stock Connect trade screen. Each test opens it with type and
 * sh_sz_type extras, types a code, and checks the quote, price, available quantity and entrust
 * dialogs that follow. The open helpers store the activity in a field that the text and type
 * helpers read, so a test must call open before them. The tests cover buy and sell orders, lists
 * that fill the code on a tap, a stock offered at its previous close, and a far-from-market price
 * confirmed on a second prompt. They also cover refusals for an unsuitable client and for a
 * missing shareholder account.
 */
package com.android.dazhihui.ui.delegate.screen.ggtnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.testing.Fresh;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock2;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.SelfGroupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GgtEntrustNewTest {
    /**
     * Set by open and read by every helper below; a test that opens the screen again replaces it.
     */
    private TradeCommonStock2 screen;

    /** The Stock Connect trade screen as a menu opens it: tab type (0 buy, 1 sell) of Shanghai connect. */
    private void open(int type) {
        open(type, 0);
    }

    /**
     * The wait returns only once ggt_et_code is in the view tree, so the helpers can cast it
     * without a null check.
     */
    private void open(int type, int shSzType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeCommonStock2.class);
        intent.putExtra("type", type);
        intent.putExtra("sh_sz_type", shSzType);
        screen = Robolectric.buildActivity(TradeCommonStock2.class, intent).setup().get();
        Ui.waitUntil(() -> screen.findViewById(R.id.ggt_et_code) != null);
    }

    /**
     * Casts to TextView, which also covers the EditText fields, since EditText extends TextView.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    @Test
    public void aTypedCodeGetsItsQuoteAndTheConfirmedSellShowsItsContractNumber() {
        Trade.login(0);
        open(1);
        type(R.id.ggt_et_code, "00700");
        // The name and the available quantity both arrive asynchronously after the code is typed,
        // so one wait checks them together.
        Ui.waitUntil(() -> "腾讯控股".equals(text(R.id.ggt_tv_name)) && "可卖500股".equals(text(R.id.tv_ava_num)));
        assertEquals("385.400", text(R.id.et_price));
        // With 500 available, the half button gives 200, not 250, and one press of the up arrow
        // then gives 300.
        screen.findViewById(R.id.btnHalf).performClick();
        assertEquals("200", text(R.id.et_num));
        screen.findViewById(R.id.iv_num_up).performClick();
        assertEquals("300", text(R.id.et_num));
        // Only the ¥ prefix is checked, so the converted amount itself is not pinned.
        assertTrue(text(R.id.tv_tormb).startsWith("¥"));
        screen.findViewById(R.id.btn_entrust).performClick();
        Ui.findText(Trade.dialogWith("证券代码: 00700").getWindow().getDecorView(), "确认").performClick();
        Trade.dialogWith("委托请求提交成功。合同号为：");
        // A successful order empties the code field.
        assertEquals("", text(R.id.ggt_et_code));
    }

    @Test
    public void aBuyPassesTheAppropriatenessCheckAndTheBrokerBooksIt() {
        Trade.login(0);
        open(0);
        type(R.id.ggt_et_code, "00005");
        // A buy tab shows 可买 followed by a share count, and that count is not fixed, so only the
        // pattern is checked.
        Ui.waitUntil(() -> text(R.id.tv_ava_num).matches("可买[0-9]+股"));
        assertEquals("62.400", text(R.id.et_price));
        screen.findViewById(R.id.iv_num_up).performClick();
        assertEquals("400", text(R.id.et_num));
        screen.findViewById(R.id.btn_entrust).performClick();
        Ui.findText(Trade.dialogWith("证券名称: 汇丰控股").getWindow().getDecorView(), "确认").performClick();
        Trade.dialogWith("委托请求提交成功。合同号为：");
    }

    @Test
    public void anEmptyQuantityIsNotSent() {
        Trade.login(0);
        open(1);
        type(R.id.ggt_et_code, "00700");
        Ui.waitUntil(() -> text(R.id.et_price).length() > 0);
        screen.findViewById(R.id.btn_entrust).performClick();
        // The price comes from the quote but the quantity stays empty, so the screen refuses with
        // a toast and shows no dialog.
        assertEquals("请输入股票代码、价格和数量。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHoldingsListFillsTheCodeOfTheTappedRow() {
        Trade.login(0);
        open(0);
        RecyclerView holdings = (RecyclerView) screen.findViewById(R.id.rvCc);
        // Waits for both holdings rows, then measures and lays out the RecyclerView by hand.
        // Without a layout pass it creates no child views, and getChildAt(1) would return null.
        Ui.waitUntil(() -> holdings.getAdapter().getItemCount() == 2);
        holdings.measure(0, 0);
        holdings.layout(0, 0, 1000, 1000);
        View second = holdings.getChildAt(1);
        assertTrue(Ui.texts(second).contains("汇丰控股"));
        second.performClick();
        Ui.waitUntil(() -> "汇丰控股".equals(text(R.id.ggt_tv_name)));
        assertEquals("00005", text(R.id.ggt_et_code));
    }

    /** The self tab's rows once they hold the given text (a refreshed quote). */
    private RecyclerView selfRows(int count, String text) {
        screen.findViewById(R.id.llSelfTab).performClick();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        // The list is measured and laid out on every poll, so rows added or rebound after an
        // adapter change have child views for Ui.texts to read.
        Ui.waitUntil(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            return list.getAdapter().getItemCount() == count && Ui.texts(list).contains(text);
        });
        return list;
    }

    @Test
    public void theSelfStockListShowsTheConnectStocksWithQuotesAndATapFillsTheCode() {
        Trade.login(0);
        SelfSelectedStockManager stocks = SelfSelectedStockManager.getInstance();
        // Two stocks go into the local self list, but selfRows waits for exactly one row, so only
        // the second is expected on this screen.
        stocks.addSelfStockToLocalForGroup("SH600000", "浦发银行");
        stocks.addSelfStockToLocalForGroup("HH00700", "腾讯控股");
        // the stock's type comes from the market's answer, asked as it enters the list
        Ui.waitUntil(() -> stocks.getSelfStockVec().lastElement().getType() == 3);
        open(0);
        // The row must show 385.600, a refreshed quote, before it is tapped to fill the code.
        selfRows(1, "385.600").getChildAt(0).performClick();
        Ui.waitUntil(() -> "腾讯控股".equals(text(R.id.ggt_tv_name)));
        assertEquals("00700", text(R.id.ggt_et_code));
    }

    @Test
    public void inGroupModeTheSelfStockListShowsTheGroupsConnectStocks() {
        Trade.login(0);
        Fresh.userCentre();
        NetworkManager.getInstance().setSessionId(0);
        Fresh.loginDemo();
        SelfGroupManager groups = SelfGroupManager.getInstance();
        // A one-element array lets the callback set a flag that the wait reads, because a lambda
        // can only capture effectively final locals.
        boolean[] synced = {false};
        groups.syncGroups(result -> synced[0] = true);
        Ui.waitUntil(() -> synced[0]);
        // Adds the stock to the first synced group. The next wait uses the same type 3 condition
        // as the local-list test.
        groups.operateStock(0, "HH00700", "", null, groups.getGroupList().get(0));
        Ui.waitUntil(() -> groups.getStockList().lastElement().getType() == 3);
        open(0);
        assertTrue(Ui.texts(selfRows(1, "385.600")).contains("腾讯控股"));
    }

    @Test
    public void aStockWithoutTradesTodayIsOfferedAtItsPreviousClose() {
        Trade.login(0);
        open(0);
        type(R.id.ggt_et_code, "00941");
        Ui.waitUntil(() -> "中国移动".equals(text(R.id.ggt_tv_name)));
        // The price is waited for on its own rather than asserted right after the name, so the
        // test does not depend on both arriving in one update.
        Ui.waitUntil(() -> "80.500".equals(text(R.id.et_price)));
    }

    @Test
    public void aPriceFarFromTheMarketIsSentAgainOnceTheUserAgreesToTheBrokersPrompt() {
        Trade.login(0);
        open(0);
        type(R.id.ggt_et_code, "00005");
        Ui.waitUntil(() -> text(R.id.tv_ava_num).matches("可买[0-9]+股"));
        type(R.id.et_price, "50.000");
        type(R.id.et_num, "400");
        screen.findViewById(R.id.btn_entrust).performClick();
        // The first dialog is the order confirmation. The second is the prompt about a price more
        // than 10% from the current one, and the order is booked only after its 确定.
        Ui.findText(Trade.dialogWith("委托价格: 50.000HKD").getWindow().getDecorView(), "确认").performClick();
        Ui.findText(Trade.dialogWith("委托价格偏离现价超过10%，是否继续委托？").getWindow().getDecorView(), "确定").performClick();
        Trade.dialogWith("委托请求提交成功。合同号为：");
    }

    @Test
    public void aConservativeClientsBuyIsRefusedByTheAppropriatenessCheckAndWithoutAShenzhenAccountNotSent() {
        // Logs in with a different account and password, whose buy the appropriateness check
        // refuses after confirmation.
        Trade.login("10002", "222222", 0);
        open(0);
        type(R.id.ggt_et_code, "00700");
        Ui.waitUntil(() -> text(R.id.tv_ava_num).matches("可买[0-9]+股"));
        type(R.id.et_num, "100");
        screen.findViewById(R.id.btn_entrust).performClick();
        Ui.findText(Trade.dialogWith("股东账号: H100000002").getWindow().getDecorView(), "确认").performClick();
        Trade.dialogWith("不能购买风险等级为R3的产品");
        // After a refusal the code field is cleared, just as after a success.
        assertEquals("", text(R.id.ggt_et_code));

        // Reopens the screen with sh_sz_type 1 for the same login. The order is then stopped
        // locally by a toast rather than a dialog.
        open(0, 1);
        type(R.id.ggt_et_code, "00700");
        Ui.waitUntil(() -> "腾讯控股".equals(text(R.id.ggt_tv_name)) && text(R.id.et_price).length() > 0);
        type(R.id.et_num, "100");
        screen.findViewById(R.id.btn_entrust).performClick();
        assertEquals("没有股东账号，无法完成委托。", ShadowToast.getTextOfLatestToast());
    }
}
