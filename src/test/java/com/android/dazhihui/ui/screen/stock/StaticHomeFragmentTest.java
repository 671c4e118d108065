/*
 * Tests StaticHomeFragment hosted through FragmentHost with StandIn running. It covers the
 * function grid built from an asset, the header colour on scroll and the star-market tip, which is
 * kept as JSON under PrefStore's "TIP_JSON". The tip is downloaded only when the server's version
 * differs from the stored one. The last test covers the banner ViewFlow that appears once its
 * items load. Taps start activities asynchronously, so next() waits for a started intent before
 * taking it.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.FragmentHost;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.ui.widget.flip.ViewFlow;
import com.android.dazhihui.util.DisplayUtils;
import com.android.dazhihui.util.PrefStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StaticHomeFragmentTest {

    @Before
    public void server() {
        StandIn.start();
    }

    private static Intent next(BaseActivity activity) {
        // peekNextStartedActivity leaves the intent in place and getNextStartedActivity removes
        // it, so each call returns one new intent.
        Ui.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void functionGridFromTheAssetOpensPagesAndFunctions() {
        StaticHomeFragment home = new StaticHomeFragment();
        BaseActivity activity = FragmentHost.show(home);
        View grid = home.getView().findViewById(R.id.functionsView);
        // items whose funid is no number or that have no icon are left out
        assertEquals("龙虎榜\n资金流向\n新股申购\n", Ui.texts(grid));

        Ui.findText(grid, "龙虎榜").performClick();
        Intent page = next(activity);
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        // A grid item opens BrowserActivity with its link in "nexturl" and its label in "names".
        assertEquals("http://mnews.stockportal.example/wap/html/lhb/index.html", page.getStringExtra("nexturl"));
        assertEquals("龙虎榜", page.getStringExtra("names"));

        // no screen answers function 102, so its link comes from the function menu
        Ui.findText(grid, "资金流向").performClick();
        assertEquals("https://mnews.stockportal.example/wap/html/zjlx/index.html", next(activity).getStringExtra("nexturl"));

        home.getView().findViewById(R.id.edit).performClick();
        Intent search = next(activity);
        assertEquals(SearchStockScreen.class.getName(), search.getComponent().getClassName());
        // The search box opens SearchStockScreen with searchType 0.
        assertEquals(0, search.getIntExtra("searchType", -1));
    }

    @Test
    public void headerTurnsOpaqueWhenThePageScrolls() {
        StaticHomeFragment home = new StaticHomeFragment();
        FragmentHost.show(home);
        View header = home.getView().findViewById(R.id.dzhMainHeader);
        View scroll = home.getView().findViewById(R.id.home_scrollview);
        // A 480 by 10 viewport is smaller than the content, so scrollTo has room to move and the
        // scroll listener fires.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 480, 10);
        scroll.scrollTo(0, 40);
        // Scrolled down, the header takes the theme's head colour, and back at the top it returns
        // to 0, which is fully transparent.
        assertEquals(home.getResources().getColor(R.color.theme_white_head_bg_color), ((ColorDrawable) header.getBackground()).getColor());
        scroll.scrollTo(0, 0);
        assertEquals(0, ((ColorDrawable) header.getBackground()).getColor());
    }

    @Test
    public void starMarketTipIsDownloadedWhenTheServerHasANewerVersion() {
        StaticHomeFragment home = new StaticHomeFragment();
        BaseActivity activity = FragmentHost.show(home);
        // The tip arrives in the background, so the test polls until the stored JSON holds the tip
        // key before reading DisplayUtils.
        Ui.waitUntil(() -> PrefStore.getInstance(activity).getString("TIP_JSON").contains("kcbshougu"));
        assertTrue(DisplayUtils.getInstance().getKcbInfo().startsWith("科创板股票竞价交易"));
    }

    @Test
    public void sameTipVersionKeepsTheStoredTip() throws InterruptedException {
        // This stored tip carries version 2.00 under "vs", and the test expects the server to keep
        // it because the version matches.
        String stored = "[{\"header\":{\"vs\":\"2.00\"},\"data\":{\"kcbshougu\":[{\"info\":\"旧提示\"}]}}]";
        PrefStore.getInstance(RuntimeEnvironment.getApplication()).putString("TIP_JSON", stored);
        BaseActivity activity = FragmentHost.show(new StaticHomeFragment());
        // The stored tip is read while the fragment is shown, with no wait.
        assertEquals("旧提示", DisplayUtils.getInstance().getKcbInfo());
        // A real 1.5 s sleep lets the background request finish, and idling then runs its posted
        // callbacks before the stored string is compared.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stored, PrefStore.getInstance(activity).getString("TIP_JSON"));
    }

    /**
     * Sends a tap as a down and an up event at (10, 10), 50 ms apart, through dispatchTouchEvent.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void featuredItemsShowAsABannerOnceLoadedAndOpenTheirLink() {
        StaticHomeFragment home = new StaticHomeFragment();
        BaseActivity activity = FragmentHost.show(home);
        ViewFlow flow = (ViewFlow) home.getView().findViewById(R.id.vf_ad);
        // nothing loaded yet: no banner; the same page shows it when the answer arrives
        assertFalse(flow.isShown());
        Ui.waitUntil(flow::isShown);
        // The banner holds two items.
        assertEquals(2, flow.getAdapter().getCount());
        // The wait lasts until the image has a drawable, so the tap lands on a loaded banner item.
        Ui.waitUntil(() -> flow.findViewById(R.id.iv_adv) != null && ((ImageView) flow.findViewById(R.id.iv_adv)).getDrawable() != null);
        tap(flow);
        assertEquals("https://mnews.stockportal.example/wap/html/xgsg/index.html", next(activity).getStringExtra("nexturl"));
    }
}
