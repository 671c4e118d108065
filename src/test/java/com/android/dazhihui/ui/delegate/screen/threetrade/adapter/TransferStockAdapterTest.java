/*
 * Renders TransferStockAdapter rows in a RecyclerView and checks their text and what their buttons
 * start. show fills the adapter with the list that ThreeTradeStockRequesterTest.load fetches for
 * the given type, then measures and lays out the list by hand so its children exist to be read.
 * The purchase-type test also opens the started ThreeTradeIPOPurchase with that intent and checks
 * its header, price range and back button. The enquiry-type test checks only the row and the
 * position extra.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeIPOPurchase;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeStockRequesterTest;
import com.android.dazhihui.ui.screen.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransferStockAdapterTest {

    private static RecyclerView show(Activity activity, int stockType) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        TransferStockAdapter adapter = new TransferStockAdapter(stockType, activity);
        list.setAdapter(adapter);
        // The data is set after the adapter is attached, so rows exist only after the layout pass
        // below.
        adapter.setStocks(ThreeTradeStockRequesterTest.load(stockType));
        // A RecyclerView binds no child views until it is laid out, so these two calls are what
        // make getChildAt(0) and getChildAt(1) usable.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void purchaseRowsShowPriceOrRangeAndTheButtonOpensThePurchase() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView list = show(activity, 4097);
        // The expected strings list each text of the row followed by a newline. The first row
        // shows one purchase price and the second a price range, which is the difference this test
        // checks.
        assertEquals("华岭科技\n(830001)\n申购\n申购价格(元)\n8.50\n申购数量：\n100-50000\n立即申购\n", Ui.texts(list.getChildAt(0)));
        assertEquals("东盛新材\n(830002)\n申购\n价格区间(元)\n10.80-12.00\n申购数量：\n1000-20000\n立即申购\n", Ui.texts(list.getChildAt(1)));
        Ui.findText(list.getChildAt(1), "立即申购").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The purchase button of the second row yields first_show_position 0, while the enquiry
        // button in the other test yields 1.
        assertEquals(0, intent.getIntExtra("first_show_position", -1));
        Activity purchase = Robolectric.buildActivity(ThreeTradeIPOPurchase.class, intent).setup().get();
        View root = purchase.getWindow().getDecorView();
        // Only the start of the screen's text is compared, so the rest of the form can change
        // without breaking this check.
        assertTrue(Ui.texts(root).startsWith("返回\n申购\n东盛新材(830002)\n价格区间(元)：10.80-12.00\n申购价格(元)：12.00"));
        Ui.findText(root, "返回").performClick();
        // The back button must finish the purchase screen.
        assertTrue(purchase.isFinishing());
    }

    @Test
    public void enquiryRowsAlwaysShowTheRangeAndOpenTheEnquiry() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView list = show(activity, 4098);
        assertEquals("青川医药\n(830005)\n询价认购\n价格区间(元)\n13.20-15.60\n申购数量：\n1000-100000\n立即询价\n", Ui.texts(list.getChildAt(0)));
        Ui.findText(list, "立即询价").performClick();
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("first_show_position", -1));
    }
}
