package com.android.dazhihui.ui.delegate.screen.margin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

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
    public void firstVisitShowsTheRulesOnceTheHeaderReopensThemAndTheQueryTabShowsTheBrokersExtensions() {
        Trade.login(1);
        MarginContractExtensionMain screen = Robolectric.buildActivity(MarginContractExtensionMain.class).setup().get();
        Dialog rules = Trade.dialogWith("合约展期结息扣款规则");
        assertFalse(PrefStore.getInstance(screen).getBoolean("ContractExtensionMain", true));
        rules.dismiss();

        View header = screen.findViewById(R.id.tradeTabBase_Header);
        String texts = Ui.texts(header);
        assertTrue(texts, texts.contains("合约展期") && texts.contains("扣款规则"));
        View rulesButton = Ui.findText(header, "扣款规则");
        assertEquals(3, rulesButton.getTag());
        rulesButton.performClick();
        Trade.dialogWith("合约展期结息扣款规则").dismiss();

        Ui.findText(screen.findViewById(R.id.magic_indicator), "展期查询").performClick();
        MarginQueryFragment query = (MarginQueryFragment) screen.getCurrentFragment();
        TableLayoutGroup table = (TableLayoutGroup) query.getView().findViewById(R.id.tableLayout);
        Ui.waitUntil(() -> table.getDataModel().size() == 1);
        assertTrue(String.join(",", table.getDataModel().get(0).texts).contains("RZ2026000"));

        ShadowDialog.reset();
        Robolectric.buildActivity(MarginContractExtensionMain.class).setup();
        assertEquals(null, Ui.latestDialog());
    }
}
