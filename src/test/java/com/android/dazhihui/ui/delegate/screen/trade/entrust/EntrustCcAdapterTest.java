/*
 * Checks EntrustCcAdapter with two holding rows of eight columns each and one text colour per row.
 * After setData, the list is measured and laid out by hand so the rows exist. The test reads the
 * tv_7 view of row 1, which shows array index 6, and expects its text and that row's colour; it
 * then clicks the row and expects the listener to receive position 1.
 */
package com.android.dazhihui.ui.delegate.screen.trade.entrust;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.dazhihui.R;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntrustCcAdapterTest {

    @Test
    public void holdingRowsShowEightColumnsInTheirColourAndATapReportsTheRow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        EntrustCcAdapter adapter = new EntrustCcAdapter(activity);
        // Each String[] is one row in column order, and the colors vector is matched to the rows
        // by index.
        Vector<String[]> rows = new Vector<>();
        rows.add(new String[]{"浦发银行", "600000", "1000", "1000", "7.50", "10.25", "2750.00", "10250.00"});
        rows.add(new String[]{"平安银行", "000001", "500", "500", "12.00", "11.88", "-60.00", "5940.00"});
        Vector<Integer> colors = new Vector<>();
        colors.add(0xFFE83A3A);
        colors.add(0xFF2A7BE4);
        adapter.setData(rows, colors);
        // The lambda writes into a one-element array because a captured local variable must be
        // effectively final.
        final int[] clicked = {-1};
        adapter.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
        list.setAdapter(adapter);
        // Measure and layout create the row views; without them getChildAt(1) would have nothing
        // to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView profit = (TextView) list.getChildAt(1).findViewById(R.id.tv_7);
        assertEquals("-60.00", profit.getText().toString());
        assertEquals(0xFF2A7BE4, profit.getCurrentTextColor());
        list.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);
    }
}
