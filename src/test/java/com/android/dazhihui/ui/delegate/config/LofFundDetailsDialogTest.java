/*
 * Tests the fund details dialog that must be read and ticked before the caller may continue. Setup
 * logs in, shows the dialog on a bare activity, and keeps its decor view. The first test goes
 * through the full order: open the document, confirm its page, tick, confirm. The second checks
 * the two toasts that refuse a tick or a confirm out of order.
 */
package com.android.dazhihui.ui.delegate.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.testing.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LofFundDetailsDialogTest {
    /**
     * A one-element array lets the lambda set a flag, because captured locals must be effectively
     * final.
     */
    private final boolean[] confirmed = new boolean[1];
    private LofFundDetailsDialog details;
    private View root;

    @Before
    public void show() {
        Trade.login(0);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        details = new LofFundDetailsDialog(activity);
        // The callback runs only once the dialog's final confirm is accepted.
        details.showDetails("示例基金", "160001", () -> confirmed[0] = true);
        root = Ui.latestDialog().getWindow().getDecorView();
    }

    @Test
    public void everyDocumentReadAndTickedLetsTheCallerGoOn() {
        assertTrue(Ui.texts(root).contains("客户姓名：示例客户\n风险承受能力：稳健型\n基金名称：示例基金\n基金代码：160001"));
        Ui.findText(root, "《基金产品详情》").performClick();
        Dialog page = Ui.latestDialog();
        Ui.findText(page.getWindow().getDecorView(), "确认").performClick();
        assertFalse(page.isShowing());
        // The tick is accepted here only because the document page was opened and confirmed first.
        // The second test shows a tick before reading is refused.
        root.findViewById(R.id.ivCheck).performClick();
        Ui.findText(root, "确认").performClick();
        assertTrue(confirmed[0]);
    }

    @Test
    public void tickBeforeReadingAndConfirmBeforeTickingAreRefused() {
        root.findViewById(R.id.ivCheck).performClick();
        assertEquals("请先阅读协议并确认。", ShadowToast.getTextOfLatestToast());
        // Confirming before a tick is refused with a different toast, and the callback flag stays
        // false.
        Ui.findText(root, "确认").performClick();
        assertEquals("请先阅读协议并打钩。", ShadowToast.getTextOfLatestToast());
        assertFalse(confirmed[0]);
        assertEquals("http://funddetail.example:8411/Fund_web/pages/fund/detail.html?NOBACK=y&fundcode=160001&NOBACK=y",
                details.getDetailUrl("160001"));
    }
}
