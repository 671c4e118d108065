/*
 * Opens FundFragmentActivity through Robolectric with a name, a mark_type and an id_Mark extra,
 * and checks which fragment it hosts for each mark type. Mark type 36 gives FundMS with its button
 * labelled 合并. Mark type 1 gives a FundTableFragment that keeps the passed id as its category.
 * Mark type 40 gives ETFFundEntrust, whose window shows 货币ETF赎回.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.testing.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FundFragmentActivityTest {

    /**
     * Packs the three extras into the intent and lets setup() run create, start and resume, so the
     * fragment is attached before the caller inspects it.
     */
    private FundFragmentActivity open(int markType, int category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundFragmentActivity.class)
                .putExtra("name_Mark", "基金").putExtra("mark_type", markType).putExtra("id_Mark", category);
        return Robolectric.buildActivity(FundFragmentActivity.class, intent).setup().get();
    }

    /**
     * Reads the first fragment in the support manager, so each assertion depends on the activity
     * adding its screen fragment first.
     */
    private static Fragment shown(FundFragmentActivity host) {
        return host.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void theMarkTypePicksTheFundScreen() {
        Trade.login(0);
        FundFragmentActivity merge = open(36, 0);
        assertTrue(shown(merge) instanceof FundMS);
        assertEquals("合并", ((android.widget.Button) merge.findViewById(R.id.if_btn)).getText().toString());
        // Passes id 12912 so the assertion two lines down can see the same value come back as the
        // fragment's category field.
        FundFragmentActivity today = open(1, 12912);
        assertTrue(shown(today) instanceof FundTableFragment);
        assertEquals(12912, ((FundTableFragment) shown(today)).category);
        assertTrue(shown(open(40, 0)) instanceof ETFFundEntrust);
        // Builds a second activity with the same extras and reads the ETF screen's visible labels
        // from its decor view.
        View etf = open(40, 0).getWindow().getDecorView();
        assertTrue(Ui.texts(etf).contains("货币ETF赎回"));
    }
}
