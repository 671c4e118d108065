/*
 * Checks the price-warning page and its frequency page, which share one AppPreferences entry. The
 * frequency page writes 0 or 1 to that entry on each row tap and updates its notice and check
 * icons. The warning page reads the entry when it is created, so only a page built after the write
 * shows the new wording.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.R;
import com.android.dazhihui.testing.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriceWarningScreensTest {

    private static int storedRate() {
        // The default -1 is returned only when nothing is stored, which keeps it apart from the
        // stored choices 0 and 1.
        return AppPreferences.getInstance().getInt("keyboard_add_warn_type_name", "keyboard_add_warn_type_name", -1);
    }

    @Test
    public void warningPageShowsTheChosenFrequencyAndOpensItsSetting() {
        AddWarningActivity activity = Robolectric.buildActivity(AddWarningActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("股价预警", ((TextView) activity.findViewById(R.id.title_str)).getText().toString());
        // With nothing stored, the label shows the first-time-only wording, and tapping it opens
        // AddWarningSetRateActivity.
        Ui.findText(root, "提醒频率：仅第一次").performClick();
        assertEquals(AddWarningSetRateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.title_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void frequencyChoiceIsStoredAndShownThenReadByTheWarningPage() {
        AddWarningSetRateActivity rate = Robolectric.buildActivity(AddWarningSetRateActivity.class).setup().get();
        TextView notice = (TextView) rate.findViewById(R.id.warning_set_rate_notice);
        assertEquals("当股票多次达到提醒目标价时，仅第一次到价时提醒。", notice.getText().toString());
        // The every-trading-day row stores 1 and the one-time row stores 0, and each tap also
        // swaps which check icon is visible.
        rate.findViewById(R.id.every_day_time_rl).performClick();
        assertEquals(1, storedRate());
        assertEquals("当股票多次达到提醒目标价时，仅每个交易日第一次到价时提醒。", notice.getText().toString());
        assertEquals(View.VISIBLE, rate.findViewById(R.id.every_day_time_iv).getVisibility());
        assertEquals(View.INVISIBLE, rate.findViewById(R.id.one_time_iv).getVisibility());

        // A new AddWarningActivity is built after the write because the frequency label is read
        // when the page is created.
        AddWarningActivity warning = Robolectric.buildActivity(AddWarningActivity.class).setup().get();
        assertTrue(Ui.texts(warning.getWindow().getDecorView()).contains("提醒频率：每个交易日第一次"));

        rate.findViewById(R.id.one_time_rl).performClick();
        assertEquals(0, storedRate());
        assertEquals(View.VISIBLE, rate.findViewById(R.id.one_time_iv).getVisibility());
        // Save only closes the page, since the choice was already stored on each tap.
        rate.findViewById(R.id.save).performClick();
        assertTrue(rate.isFinishing());
    }
}
