/*
 * Robolectric tests for three controls. The landscape chart bar reports the index of a tapped
 * period button to a listener and switches the owning fragment between its five-day and minute
 * chart containers. The tabbed header lets a before-change hook refuse a tab switch. The two-sided
 * trade switch reports taps but not sides chosen from code, and clears a static device flag. Each
 * test builds the view, wires a listener that appends to a list, clicks, and then checks both the
 * recorded calls and the view state.
 */
package com.android.dazhihui.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.stockchart.StockChartViewsTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LandBarAndSwitchTest {

    @Test
    public void landBarTapOnFiveDaysReportsItAndSwitchesTheChart() {
        // The fragment is shown first so that its view already holds the chart containers the bar
        // will toggle once the fragment is set as its holder.
        StockChartFragment fragment = StockChartViewsTest.show(StockChartViewsTest.stock(1050));
        StockLandView bar = (StockLandView) LayoutInflater.from(fragment.getActivity())
                .inflate(R.layout.stock_land_bar_charts2, null);
        // normal text size leaves room on the right for the cost panel
        View buttons = bar.findViewById(R.id.buttons);
        // At normal text size the right margin of the button row must equal the dip120 dimension.
        assertEquals(bar.getResources().getDimensionPixelSize(R.dimen.dip120),
                ((ViewGroup.MarginLayoutParams) buttons.getLayoutParams()).rightMargin);
        List<Integer> picked = new ArrayList<>();
        // Holder and listener are both set before any click, so each click below reaches the
        // fragment and is recorded.
        bar.setHolder(fragment);
        bar.setOnChildListener(picked::add);

        // Tapping five-day reports index 1, selects that button, shows the five-day container and
        // hides the minute container.
        bar.findViewById(R.id.ctrl_bottom_5day).performClick();
        assertEquals(Arrays.asList(1), picked);
        assertTrue(bar.findViewById(R.id.ctrl_bottom_5day).isSelected());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.five_day_container).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.min_chart_container).getVisibility());

        // Tapping minute then appends 0 after the 1, clears the five-day selection and shows the
        // minute container again.
        bar.findViewById(R.id.ctrl_bottom_minute).performClick();
        assertEquals(Arrays.asList(1, 0), picked);
        assertFalse(bar.findViewById(R.id.ctrl_bottom_5day).isSelected());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.min_chart_container).getVisibility());
    }

    @Test
    public void aTabTheOwnerRefusesLeavesTheOpenTabCheckedAndUnheard() {
        // A bare activity hosts the header so that its tab group is attached to a window.
        android.app.Activity activity = Robolectric.setupActivity(android.app.Activity.class);
        DzhHeader header = new DzhHeader(activity);
        activity.setContentView(header);
        // The title config asks for tab style with two labels, so the radio group gets two
        // children and starts with index 0 checked.
        header.setup(activity, new DzhHeader.TitleListener() {
            @Override
            public void createTitleObj(android.content.Context context, DzhHeader.TitleConfig config) {
                config.style = DzhHeader.STYLE_TABS;
                config.tabs = new String[]{"普通交易", "融资融券"};
            }

            @Override
            public void getTitle(DzhHeader dzhHeader) {
            }
        });
        List<String> heard = new ArrayList<>();
        header.setOnCheckedChangeListener((button, position, checked) -> heard.add(position + " " + checked));
        // The before-change hook returns 2 for every tap, and the test expects that value to block
        // the switch.
        header.setBeforeCheckedChangeListener((button, position, checked) -> 2);
        android.widget.RadioGroup tabs = header.getMRadioGroup();
        tabs.getChildAt(1).performClick();
        // Idling the main looper runs any posted check change before the assertions look at the
        // group.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // After the refused tap the first tab is still checked, the checked id stays 0 and the
        // change listener heard nothing.
        assertTrue(((android.widget.RadioButton) tabs.getChildAt(0)).isChecked());
        assertEquals(0, tabs.getCheckedRadioButtonId());
        assertEquals(new ArrayList<String>(), heard);
    }

    @Test
    public void tradeSwitchReportsTheTappedSideAndLeavesTheASharePath() {
        TradeSwitchButton button = (TradeSwitchButton) LayoutInflater.from(Robolectric.setupActivity(android.app.Activity.class))
                .inflate(R.layout.trade_switch_charts2, null);
        List<Integer> sides = new ArrayList<>();
        button.setButtonSwitchListener(sides::add);
        // The static flag is set true here so the test can see the right-side tap clear it.
        DeviceInfo.aShareTradeFlag = true;
        assertTrue(button.findViewById(R.id.left_text).isSelected());

        // Tapping the right side reports side 1, stores it as the switch side, moves the selection
        // to the right and clears the flag.
        button.findViewById(R.id.right_text).performClick();
        assertEquals(Arrays.asList(1), sides);
        assertEquals(1, button.getSwitchSide());
        assertTrue(button.findViewById(R.id.right_text).isSelected());
        assertFalse(button.findViewById(R.id.left_text).isSelected());
        assertFalse(DeviceInfo.aShareTradeFlag);

        // Choosing side 0 from code selects the left side again but does not notify the listener,
        // so the list still holds only 1.
        button.setSelectButton(0);
        assertEquals(Arrays.asList(1), sides);
        assertTrue(button.findViewById(R.id.left_text).isSelected());
    }
}
