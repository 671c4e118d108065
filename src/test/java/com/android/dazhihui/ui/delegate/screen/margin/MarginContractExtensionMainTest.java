/*
 * Covers MarginContractExtensionMain from a first visit to a second one. On the first visit the
 * rules dialog opens by itself and the ContractExtensionMain preference turns false. The header's
 * rules button reopens the dialog. The single open contract can be extended once, and a second
 * request is refused. The query tab then lists both the earlier and the new request. The last step
 * builds the activity again and expects no rules dialog.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MarginContractExtensionMainTest {

    @Test
    public void firstVisitShowsTheRulesOnceAPickedContractIsExtendedOnceAndTheQueryTabShowsIt() {
        Trade.login(1);
        MarginContractExtensionMain screen = Robolectric.buildActivity(MarginContractExtensionMain.class).setup().get();
        Dialog rules = Trade.dialogWith("合约展期结息扣款规则");
        // The preference is read with default true, so false proves the first visit wrote it.
        assertFalse(PrefStore.getInstance(screen).getBoolean("ContractExtensionMain", true));
        rules.dismiss();

        View header = screen.findViewById(R.id.tradeTabBase_Header);
        String texts = Ui.texts(header);
        assertTrue(texts, texts.contains("合约展期") && texts.contains("扣款规则"));
        View rulesButton = Ui.findText(header, "扣款规则");
        // The rules button carries tag 3 as well as its label, and both are pinned.
        assertEquals(3, rulesButton.getTag());
        rulesButton.performClick();
        Trade.dialogWith("合约展期结息扣款规则").dismiss();

        TableLayoutGroup open = (TableLayoutGroup) screen.getCurrentFragment().getView().findViewById(R.id.tableLayout);
        Ui.waitUntil(() -> open.getDataModel().size() == 1);
        assertEquals("RZ2026001", open.getDataModel().get(0).texts[0]);
        // Digs out the rows ListView by position: the table's first child, that child's first
        // child, then its third child. Any change to the table's internal layout breaks this path.
        ListView rows = (ListView) ((ViewGroup) ((ViewGroup) open.getChildAt(0)).getChildAt(0)).getChildAt(2);
        // A null view at position 0 is enough to pick the only row and raise the extension prompt.
        rows.performItemClick(null, 0, 0);
        Ui.findText(Trade.dialogWith("是否申请展期？").getWindow().getDecorView(), "确定").performClick();
        Trade.dialogWith("展期申请已提交，合同号：RZ2026001").dismiss();
        // Requesting the same contract again is answered with 该合约已申请展期, not a second submission.
        rows.performItemClick(null, 0, 0);
        Ui.findText(Trade.dialogWith("是否申请展期？").getWindow().getDecorView(), "确定").performClick();
        Trade.dialogWith("该合约已申请展期").dismiss();

        Ui.findText(screen.findViewById(R.id.magic_indicator), "展期查询").performClick();
        MarginQueryFragment query = (MarginQueryFragment) screen.getCurrentFragment();
        TableLayoutGroup table = (TableLayoutGroup) query.getView().findViewById(R.id.tableLayout);
        // Two rows are expected in order: a request that already existed, then the one just made,
        // marked 已申请.
        Ui.waitUntil(() -> table.getDataModel().size() == 2);
        assertTrue(String.join(",", table.getDataModel().get(0).texts).contains("RZ2026000"));
        assertTrue(String.join(",", table.getDataModel().get(1).texts).contains("RZ2026001,浦发银行,600000,20270520,20271120,已申请"));

        // Clears Robolectric's record of shown dialogs before the second build, so the lookup
        // below starts from an empty list.
        ShadowDialog.reset();
        Robolectric.buildActivity(MarginContractExtensionMain.class).setup();
        assertEquals(null, Trade.find("合约展期结息扣款规则"));
    }
}
