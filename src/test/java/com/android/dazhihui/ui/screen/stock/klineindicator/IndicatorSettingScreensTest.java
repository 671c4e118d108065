/*
 * Drives each K-line indicator parameter screen through Robolectric and checks the values it
 * stores in the IndicatorSettings singleton. The shared edits helper opens a screen and types into
 * each value box in turn. It then checks the text, the saved array and the matching seek bar,
 * reopens the screen to see the values kept, and presses reset and back. Indicator tests pass
 * their defaults and one {min, max} range per edited box; the MA and VOL tests also add an extra
 * row after the common checks.
 */
package com.android.dazhihui.ui.screen.stock.klineindicator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.android.dazhihui.IndicatorSettings;
import com.android.dazhihui.R;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The K-line indicator parameter screens: typing, clamping, the seek bars, reset and what is kept for the next
 * opening (IndicatorSettings).
 */
@RunWith(RobolectricTestRunner.class)
public class IndicatorSettingScreensTest {
    /**
     * Box i and bar i belong to the same parameter, so these two arrays are read with one index
     * and must stay in step.
     */
    private static final int[] VALUES = {R.id.value1, R.id.value2, R.id.value3, R.id.value4, R.id.value5, R.id.value6};
    private static final int[] BARS = {R.id.seekBar1, R.id.seekBar2, R.id.seekBar3, R.id.seekBar4, R.id.seekBar5,
            R.id.seekBar6};
    /**
     * The screens read and write this one instance, so what edits saves is read back from it
     * through the supplier each test passes.
     */
    private final IndicatorSettings settings = IndicatorSettings.getInstance();

    private static Activity open(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static EditText box(Activity screen, int i) {
        return (EditText) screen.findViewById(VALUES[i]);
    }

    private static String text(Activity screen, int i) {
        return box(screen, i).getText().toString();
    }

    /**
     * For each parameter {min, max}: a value in range is kept and moves the bar (progress = value - min), one past
     * the top is rewritten to the top, one under the bottom is saved as the bottom with its text left as typed for
     * more digits to follow (a bottom of 1 has no such first digit), empty text changes nothing; the
     * last typed values are there when the screen opens again, and reset brings the defaults back.
     */
    private static void edits(Class<? extends Activity> screen, Supplier<int[]> saved, int[] defaults, int[]... ranges) {
        Activity first = open(screen);
        // Keeps what was typed into each box so the reopened screen can be checked against it.
        int[] typed = new int[ranges.length];
        for (int i = 0; i < ranges.length; i++) {
            int min = ranges[i][0];
            int max = ranges[i][1];
            assertEquals(String.valueOf(defaults[i]), text(first, i));
            // For MACD's first box (5 to 40), typing 41 is rewritten to "40" and 40 is saved.
            box(first, i).setText(String.valueOf(max + 1));
            assertEquals(String.valueOf(max), text(first, i));
            assertEquals(max, saved.get()[i]);
            // Typing 4 there saves 5 but leaves "4" in the box.
            box(first, i).setText(String.valueOf(min - 1));
            assertEquals(min, saved.get()[i]);
            // With a bottom of 1 the typed value would be 0, so the text is not checked in that
            // case.
            if (min > 1) {
                assertEquals(String.valueOf(min - 1), text(first, i));
            }
            // Each box gets a distinct in-range value, min + 1 + i, so the bar progress works out
            // to value - min = 1 + i; for MACD's first box that is 6 with progress 1.
            typed[i] = min + 1 + i;
            box(first, i).setText(String.valueOf(typed[i]));
            // Clearing the box afterwards must not overwrite the saved value.
            box(first, i).setText("");
            assertEquals(typed[i], saved.get()[i]);
            assertEquals(1 + i, ((SeekBar) first.findViewById(BARS[i])).getProgress());
        }
        // A second instance of the same screen must show the values typed into the first one.
        Activity again = open(screen);
        for (int i = 0; i < ranges.length; i++) {
            assertEquals(String.valueOf(typed[i]), text(again, i));
        }
        again.findViewById(R.id.reset).performClick();
        assertArrayEquals(defaults, saved.get());
        // Only the last box's text is checked after reset; the saved array is checked in full.
        assertEquals(String.valueOf(defaults[ranges.length - 1]), text(again, ranges.length - 1));
        again.findViewById(R.id.head_menu_left).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void maPeriodsAreEditedAddedUpToSixAndReset() {
        int[] defaults = {5, 10, 20, 30, 60};
        // All five MA periods share the range 1 to 250.
        edits(SettingMa.class, settings::getMaParams, defaults, new int[] {1, 250}, new int[] {1, 250},
                new int[] {1, 250}, new int[] {1, 250}, new int[] {1, 250});
        Activity screen = open(SettingMa.class);
        assertEquals(View.GONE, screen.findViewById(R.id.ma6_ll).getVisibility());
        // After edits has reset, the saved periods are the defaults, so adding a row appends 1 as
        // the sixth value.
        screen.findViewById(R.id.add_ma).performClick();
        assertArrayEquals(new int[] {5, 10, 20, 30, 60, 1}, settings.getMaParams());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ma6_ll).getVisibility());
        assertEquals("", text(screen, 5));
        assertTrue(box(screen, 5).hasFocus());
        // The add button hides once the sixth row is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.add_ma).getVisibility());
        ((SeekBar) screen.findViewById(BARS[5])).setProgress(119);
        // Progress 119 on a bar whose bottom is 1 gives the period 120, both in the box and in the
        // saved array.
        assertEquals("120", text(screen, 5));
        assertEquals(120, settings.getMaParams()[5]);
    }

    @Test
    public void volPeriodsAreEditedAndARowIsAdded() {
        edits(SettingVol.class, settings::getVolParams, new int[] {5, 10}, new int[] {1, 250}, new int[] {1, 250});
        Activity screen = open(SettingVol.class);
        assertEquals(View.GONE, screen.findViewById(R.id.vol3_ll).getVisibility());
        screen.findViewById(R.id.add_vol).performClick();
        assertArrayEquals(new int[] {5, 10, 1}, settings.getVolParams());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vol3_ll).getVisibility());
        // Unlike MA, the add button stays visible after the third VOL row appears, while the
        // fourth row is still hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.add_vol).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.vol4_ll).getVisibility());
    }

    @Test
    public void macdParameters() {
        edits(SettingMacd.class, settings::getMacdParams, new int[] {12, 26, 9}, new int[] {5, 40},
                new int[] {10, 100}, new int[] {2, 40});
    }

    @Test
    public void kdjParameters() {
        edits(SettingKdj.class, settings::getKdjParams, new int[] {9, 3, 3}, new int[] {1, 100}, new int[] {2, 40},
                new int[] {2, 40});
    }

    @Test
    public void rsiPeriods() {
        edits(SettingRsi.class, settings::getRsiParams, new int[] {6, 12, 24}, new int[] {2, 100},
                new int[] {2, 100}, new int[] {2, 100});
    }

    @Test
    public void biasPeriods() {
        edits(SettingBias.class, settings::getBiasParams, new int[] {6, 12, 24}, new int[] {1, 300},
                new int[] {1, 300}, new int[] {1, 300});
    }

    @Test
    public void dmaParameters() {
        edits(SettingDma.class, settings::getDmaParams, new int[] {10, 50, 10}, new int[] {2, 500},
                new int[] {10, 500}, new int[] {1, 500});
    }

    @Test
    public void bollParameters() {
        edits(SettingBoll.class, settings::getBollParams, new int[] {20, 2}, new int[] {5, 300}, new int[] {1, 10});
    }

    @Test
    public void cciPeriod() {
        edits(SettingCci.class, settings::getCciParams, new int[] {14}, new int[] {2, 100});
    }

    @Test
    public void wrPeriodKeepsTheSecondValue() {
        // Only the first WR value has a box; the second is the constant defaultWrParam, which the
        // full-array check after reset still covers.
        edits(SettingWr.class, settings::getWrParams, new int[] {10, IndicatorSettings.defaultWrParam},
                new int[] {2, 100});
    }

    @Test
    public void gapPageOnlyGoesBack() {
        // This screen has no value boxes; only its back button is checked.
        Activity screen = open(SettingGap.class);
        screen.findViewById(R.id.head_menu_left).performClick();
        assertTrue(screen.isFinishing());
    }
}
