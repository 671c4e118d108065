/*
 * Renders two chat widgets off screen with Robolectric's native graphics and checks single pixels
 * of the result. The first is a bubble layout built from XML-style attributes. The second is a
 * RecyclerView item decoration that inserts a gap under each row and paints it. Drawn.of lays a
 * view out at the given size and draws it, and each assertion reads back one pixel.
 */
package com.android.dazhihui.ui.screen.stock.jiuzhou_message.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.Drawn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JiuzhouWidgetsTest {
    /**
     * A started Activity serves as the context for every view built here.
     */
    private final Context context = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void bubbleTakesItsAttributesAndDrawsAWhiteBodyWithALeftArrow() {
        // Attribute values are given as raw strings; the padding is read as 10 pixels, which the
        // left padding check confirms.
        BubbleRelativeLayout bubble = new BubbleRelativeLayout(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.padding, "10px").addAttribute(R.attr.halfBaseOfLeg, "10px")
                .addAttribute(R.attr.cornerRadius, "4").build());
        assertEquals(10, bubble.getPaddingLeft());
        // arrowMargin is read through the class, so it is a static field shared by every bubble;
        // with these attributes it comes out as 20.
        assertEquals(20f, BubbleRelativeLayout.arrowMargin, 0);
        Drawn drawn = Drawn.of(bubble, 200, 100);
        assertEquals(Color.WHITE, drawn.pixel(100, 50));
        // Near the bottom of the left edge, away from the arrow, the pixel stays fully
        // transparent.
        assertEquals(0, Color.alpha(drawn.pixel(3, 90)));
        // the arrow tip sits on the left edge, arrowMargin down
        assertNotEquals(0, Color.alpha(drawn.pixel(4, 20)));
        // inside a parent, as a layout places it, it is drawn too
        bubble = new BubbleRelativeLayout(context);
        FrameLayout parent = new FrameLayout(context);
        parent.addView(bubble);
        assertEquals(Color.WHITE, Drawn.of(parent, 200, 100).pixel(100, 50));
    }

    @Test
    public void dividerLeavesRoomBelowEachRowAndPaintsIt() {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.addItemDecoration(new ListDividerDecoration(context, LinearLayoutManager.VERTICAL, 6, Color.RED));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(context);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        Drawn drawn = Drawn.of(list, 100, 300);
        // Rows are 40 pixels tall and the divider is 6, so the second row starts at 40 + 6 = 46.
        assertEquals(46, list.getChildAt(1).getTop());
        // y = 42 falls in the gap from 40 to 46 under the first row, which is painted red; y = 20
        // lies inside the first row, whose plain View paints nothing.
        assertEquals(Color.RED, drawn.pixel(50, 42));
        assertEquals(0, Color.alpha(drawn.pixel(50, 20)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void dividerRefusesAnOrientationThatIsNeitherWay() {
        // LinearLayoutManager.VERTICAL is 1 and HORIZONTAL is 0, so 5 is neither.
        new ListDividerDecoration(context, 5);
    }
}
