/*
 * Opens the trade-queue screen for one stock code under Robolectric and waits for the header's
 * price line. It then checks that the dynamic quote request is sent again once the main looper's
 * clock moves forward, and it ends with the back button.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.Drawn;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The trade-queue screen: the stock's price line from the stand-in's 2939 (previous close) and 2940 (latest),
 * the latter sent again every few seconds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTradeQueueScreenTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void priceLineComesFromTheStaticThenTheDynamicQuote() {
        DetailTradeQueueScreen screen = Robolectric.buildActivity(DetailTradeQueueScreen.class,
                new Intent().putExtra("code", "SH600000")).setup().get();
        View header = screen.findViewById(R.id.stock_info);
        // The expected line reads latest price, rate and change. A latest price of 10.25 with a
        // change of 0.25 fits a previous close of 10.00, since 0.25 / 10.00 gives +2.50%. Drawn.of
        // renders the header at 480 by 48 before its texts are read.
        Ui.waitUntil(() -> Drawn.of(header, 480, 48).texts.contains("10.25  +2.50%  0.25"));

        // The start time of the current dynamic request is kept. After five seconds of main-looper
        // time, a later start time shows the request went out again.
        long sent = screen.dynamicRequest.getStartTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Ui.waitUntil(() -> screen.dynamicRequest.getStartTime() > sent);

        screen.findViewById(R.id.trade_queue_back_img).performClick();
        assertTrue(screen.isFinishing());
    }
}
