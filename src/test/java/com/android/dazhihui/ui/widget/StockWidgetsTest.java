/*
 * Robolectric tests for three stock widgets, laid out and drawn offscreen through the Drawn
 * helper. A horizontal cash progress bar turns a fraction into whole-number progress and draws its
 * label and a two-decimal percent. An index tab strip backed by a RecyclerView reports the tapped
 * title, recolours it, and shows or hides title and explain rows, where the explain row's
 * dismissal is held in a static flag. A short-thread marquee switches between an empty message and
 * paged items and opens the list screen when a page is tapped. Every test uses one activity built
 * per test instance.
 */
package com.android.dazhihui.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.Drawn;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.ShortThreadListActivity;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StockWidgetsTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets a freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void cashBarDrawsItsLabelAndPercentAndClampsTheEnds() {
        // The horizontal progress-bar style is passed as an attribute because the bar is built in
        // code rather than inflated.
        TxtProgressBar bar = new TxtProgressBar(activity, Robolectric.buildAttributeSet()
                .setStyleAttribute("@android:style/Widget.ProgressBar.Horizontal").build());
        // A fraction of 0.1234 gives progress 12, while the drawn text keeps two decimals as
        // 12.34%.
        bar.setPercent(0.1234f);
        assertEquals(12, bar.getProgress());
        Drawn drawn = Drawn.of(bar, 400, 60);
        assertEquals(Color.WHITE, drawn.color("现金"));
        assertTrue(drawn.texts.contains("12.34%"));
        // 0.004 would give 0 and 0.996 would give 100, but the expected values are 1 and 99, so
        // both ends are clamped.
        bar.setPercent(0.004f);
        assertEquals(1, bar.getProgress());
        bar.setPercent(0.996f);
        assertEquals(99, bar.getProgress());
    }

    @Test
    public void indexTabsReportTheTappedTitleAndHighlightIt() {
        USHKIndicatorLayout tabs = new USHKIndicatorLayout(activity, Robolectric.buildAttributeSet().build());
        // The white theme sets the colours checked below: 0xff3e6ac5 for the selected title and
        // 0xff666666 for the others.
        tabs.setTheme(LookFace.WHITE);
        tabs.setChilds(new String[]{"道琼斯", "纳斯达克", "标普500"});
        List<String> tapped = new ArrayList<>();
        tabs.setIndexInter(new USHKIndicatorLayout.IndexListener() {
            @Override
            public void onItemClick(String content) {
                tapped.add(content);
            }

            @Override
            public void onPositionOffset(int leftOffset, int position) {
            }
        });
        // Drawing at 720x300 lays out the RecyclerView so its three title views exist; the second
        // draw applies the new selection colours after the click.
        Drawn.of(tabs, 720, 300);
        RecyclerView strip = (RecyclerView) tabs.findViewById(R.id.recycler_view);
        assertEquals(3, strip.getChildCount());
        strip.getChildAt(1).performClick();
        Drawn.of(tabs, 720, 300);
        assertEquals("[纳斯达克]", tapped.toString());
        assertEquals(0xff3e6ac5, ((TextView) strip.getChildAt(1)).getCurrentTextColor());
        assertEquals(0xff666666, ((TextView) strip.getChildAt(0)).getCurrentTextColor());

        // Type "US" shows the title row, and tapping delete hides the explain row.
        tabs.setType("US");
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.rl_title).getVisibility());
        tabs.findViewById(R.id.img_delete).performClick();
        assertEquals(View.GONE, tabs.findViewById(R.id.rl_explain).getVisibility());
        // A newly built layout also starts with the explain row hidden, which shows the dismissal
        // is shared through static state.
        assertEquals(View.GONE, new USHKIndicatorLayout(activity).findViewById(R.id.rl_explain).getVisibility());
        // The static flag is set back to true for later tests, and setShowTitle(false) then hides
        // the title row.
        USHKIndicatorLayout.explainVisible = true;
        tabs.setShowTitle(false);
        assertEquals(View.GONE, tabs.findViewById(R.id.rl_title).getVisibility());
    }

    @Test
    public void shortThreadMarqueePairsItemsAndOpensTheList() {
        ShortThreadHomeView home = new ShortThreadHomeView(activity, Robolectric.buildAttributeSet().build());
        // An empty list shows the empty message, and a list of five items hides it.
        home.setmShortThreadVos(new ArrayList<ShortThreadVo>());
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_tv).getVisibility());
        home.setmShortThreadVos(new ArrayList<>(Collections.nCopies(5, new ShortThreadVo())));
        assertEquals(View.GONE, home.findViewById(R.id.empty_tv).getVisibility());
        VerticalMarqueeLayout<?> pages = (VerticalMarqueeLayout<?>) home.findViewById(R.id.vmLayout);
        // The expected page count depends on the clock: from 9 up to 15 o'clock the five items
        // fill 2 pages, and at other hours they fill 1.
        int hour = Functions.getHourOfDay();
        assertEquals(hour >= 9 && hour < 15 ? 2 : 1, pages.getChildCount());
        // Tapping the first page starts ShortThreadListActivity; the test builds that activity
        // from the started intent and looks for its title text.
        pages.getChildAt(0).performClick();
        android.content.Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ShortThreadListActivity.class.getName(), opened.getComponent().getClassName());
        ShortThreadListActivity list = Robolectric.buildActivity(ShortThreadListActivity.class, opened).setup().get();
        assertTrue(com.android.dazhihui.testing.Ui.findText(list.getWindow().getDecorView(), "短线精灵") != null);
    }
}
