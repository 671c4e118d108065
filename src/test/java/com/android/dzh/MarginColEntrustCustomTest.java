/*
 * Tests the collateral transfer form that navigation route 10002 returns, after a login whose
 * margin accounts have loaded. setUp logs in and waits for MarginAccountHelper.accounts. It then
 * routes to the fragment, attaches it to a bare FragmentActivity and keeps its view in root. One
 * test follows a code lookup, an over-quantity warning and a confirmed transfer to its contract
 * number. The other checks the refusals for empty and fractional input and what an unknown code
 * clears.
 */
package com.android.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.delegate.config.EventBus;
import com.android.dazhihui.ui.delegate.config.NavigationRequest;
import com.android.dazhihui.ui.delegate.screen.margin.MarginAccountHelper;
import com.android.dzh.com.android.dazhihui.ui.delegate.screen.margin.MarginColEntrustCustom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarginColEntrustCustomTest {
    /**
     * The attached fragment's view; each test finds its fields under it.
     */
    private View root;

    @Before
    public void openCollateralTransferThroughRoute10002() {
        Trade.login(1);
        // Blocks routing until the accounts list has been set, so the form is built after the
        // login data exists.
        Ui.waitUntil(() -> MarginAccountHelper.accounts != null);
        Fragment fragment = (Fragment) EventBus.route(new NavigationRequest(10002));
        assertTrue(fragment instanceof MarginColEntrustCustom);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so getView on the next line already
        // returns its inflated view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
    }

    /**
     * Only sets the text. The form's own listeners do the lookups the tests then wait for.
     */
    private void type(int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void typedCodeIsLookedUpTheOrdinaryAccountOfItsMarketIsNamedAQuantityAboveTheAvailableIsWarnedAndTheConfirmedTransferAnswersItsContractNumber() {
        type(R.id.et_code, "600000");
        // The name appears only when the asynchronous code lookup answers, hence the wait.
        Ui.waitUntil(() -> "浦发银行".equals(((TextView) root.findViewById(R.id.tv_name)).getText().toString()));
        // 99999 is above the quantity available, so the confirm dialog carries a warning.
        // Cancelling lets the test retry with a smaller count.
        type(R.id.et_count, "99999");
        root.findViewById(R.id.btn).performClick();
        View confirm = Ui.latestDialog().getWindow().getDecorView();
        assertTrue(Ui.texts(confirm).contains("划转数量大于最大可划转数量，划转可能不成功。"));
        Ui.findText(confirm, "取消").performClick();
        // 200 is a multiple of 100 within the available amount. The dialog has no warning and
        // names the ordinary account for the stock's market.
        type(R.id.et_count, "200");
        root.findViewById(R.id.btn).performClick();
        confirm = Ui.latestDialog().getWindow().getDecorView();
        assertNotNull(Ui.findText(confirm, "担保品转入"));
        assertTrue(Ui.texts(confirm).contains("普通账号: 沪A A100000001"));
        assertFalse(Ui.texts(confirm).contains("划转数量大于"));
        // Confirming sends the transfer. Success shows a dialog with the contract number and
        // empties the code field.
        Ui.findText(confirm, "确定").performClick();
        Ui.waitUntil(() -> Ui.latestDialog() != null && Ui.texts(Ui.latestDialog().getWindow().getDecorView()).contains("划转成功，委托编号："));
        assertEquals("", ((EditText) root.findViewById(R.id.et_code)).getText().toString());
    }

    @Test
    public void missingInputsAndFractionsAreRefusedAndAnUnknownCodeClearsTheName() {
        // With both fields empty, the button only shows a toast.
        root.findViewById(R.id.btn).performClick();
        assertEquals("  证券代码、划转数量都必须填写。", ShadowToast.getTextOfLatestToast());
        type(R.id.et_code, "600000");
        // 1.5 is not a whole multiple of 100, so the transfer is refused with the multiple-of-100
        // toast.
        type(R.id.et_count, "1.5");
        root.findViewById(R.id.btn).performClick();
        assertEquals(" 划转数量必须为100的整数倍。 ", ShadowToast.getTextOfLatestToast());
        // An unknown code, once its lookup answers, empties both the name and the count.
        type(R.id.et_code, "999999");
        Ui.waitUntil(() -> ((TextView) root.findViewById(R.id.tv_name)).getText().length() == 0
                && ((EditText) root.findViewById(R.id.et_count)).getText().length() == 0);
    }
}
