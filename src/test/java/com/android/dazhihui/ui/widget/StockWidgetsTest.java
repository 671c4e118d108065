package com.android.dazhihui.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;

import com.android.dazhihui.testing.Drawn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StockWidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void cashBarDrawsItsLabelAndPercentAndClampsTheEnds() {
        TxtProgressBar bar = new TxtProgressBar(activity, Robolectric.buildAttributeSet()
                .setStyleAttribute("@android:style/Widget.ProgressBar.Horizontal").build());
        bar.setPercent(0.1234f);
        assertEquals(12, bar.getProgress());
        Drawn drawn = Drawn.of(bar, 400, 60);
        assertEquals(Color.WHITE, drawn.color("现金"));
        assertTrue(drawn.texts.contains("12.34%"));
        bar.setPercent(0.004f);
        assertEquals(1, bar.getProgress());
        bar.setPercent(0.996f);
        assertEquals(99, bar.getProgress());
    }
}
