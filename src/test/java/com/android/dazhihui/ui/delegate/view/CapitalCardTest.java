/*
 * Inflates the capital card layout and feeds one AccountRecord answer to both its CapitalView and
 * its CapitalViewLarge to check how account amounts are formatted, coloured and hidden. The answer
 * is built from key=value pairs, each ending with AccountRecord.SEPARATOR, and is parsed from
 * UTF-8 bytes. After setData, the test unchecks cbShow to mask values, clicks the detail link and
 * shows the tip row.
 */
package com.android.dazhihui.ui.delegate.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.AccountRecord;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CapitalCardTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void capitalCardShowsTheAccountInTenThousandsColoursTheLossAndMasksOnUncheck() {
        View card = LayoutInflater.from(Robolectric.setupActivity(Activity.class)).inflate(R.layout.capital_card_charts2, null);
        CapitalView view = card.findViewById(R.id.capital_view);
        List<Integer> clicked = new ArrayList<>();
        // Clicks are reported as the id of the view touched, collected here in order.
        view.setCapitalViewClickListener(clicked::add);
        char s = AccountRecord.SEPARATOR;
        // Each pair must end with the separator, the last one included.
        String answer = "21004=11105" + s + "21008=0" + s + "21000=1" + s + "21002=0" + s + "1087=12345678.456" + s
                + "1065=2345678" + s + "1064=-1500.5" + s + "1078=99999.994" + s + "1079=1500000000" + s;
        view.setData(AccountRecord.parse(answer.getBytes(StandardCharsets.UTF_8)), 0);
        CapitalViewLarge large = card.findViewById(R.id.capital_view_large);
        large.setData(AccountRecord.parse(answer.getBytes(StandardCharsets.UTF_8)), 0);
        // 1500000000 divided by 100000000 is 15, so the largest amount is shown in 亿 with no
        // decimals.
        assertEquals("15亿", text(large, R.id.tvKq));

        // 12345678.456 divided by 10000 is 1234.5678456, shown as "1234.56万": digits past the
        // second decimal are dropped, not rounded.
        assertEquals("1234.56万", text(view, R.id.tvZc));
        // 2345678 gives 234.5678 in 万, again cut to two decimals.
        assertEquals("234.56万", text(view, R.id.tvSz));
        // Amounts not scaled to 万 still get two decimals, so -1500.5 is shown as "-1500.50".
        assertEquals("-1500.50", text(view, R.id.tvYk));
        // A negative amount is drawn in capital_green.
        assertEquals(view.getResources().getColor(R.color.capital_green), ((TextView) view.findViewById(R.id.tvYk)).getCurrentTextColor());
        assertEquals("99999.99", text(view, R.id.tvKy));
        assertEquals("15亿", text(view, R.id.tvKq));
        assertEquals("市值", text(view, R.id.tv2));

        ((CheckBox) view.findViewById(R.id.cbShow)).setChecked(false);
        // Unchecking cbShow masks every amount with four asterisks instead of hiding the views.
        assertEquals("****", text(view, R.id.tvZc));
        assertEquals("****", text(view, R.id.tvYk));
        view.findViewById(R.id.tvDetail).performClick();
        // One click on tvDetail gives exactly one report, carrying that view's id.
        assertEquals(Arrays.asList(R.id.tvDetail), clicked);
        view.setTipVisible(true);
        large.setTipVisible(true);
        assertEquals(View.VISIBLE, view.findViewById(R.id.layTip).getVisibility());
        assertEquals(View.VISIBLE, large.findViewById(R.id.layTip).getVisibility());
    }
}
