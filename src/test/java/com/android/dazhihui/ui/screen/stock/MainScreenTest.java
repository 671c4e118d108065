/*
 * Drives the main activity's bottom tabs under Robolectric. Each tab click must put the matching
 * fragment in front, and revisits must reuse the fragments already created. A recreated activity
 * must show exactly one tab page, and a TAB_ID extra picks the starting tab. The last test calls
 * FragmentSwitcher directly to show that a tab type with extra bits OR-ed on resolves to the same
 * root fragment.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.ui.delegate.screen.DelegateMainFragment;
import com.android.dazhihui.ui.delegate.screen.MyFragment;
import com.android.dazhihui.ui.screen.FragmentSwitcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void server() {
        StandIn.start();
    }

    @Test
    public void eachTabOpensItsFragmentAndComesBackToTheSameOne() {
        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        assertTrue(main.getCurrentFragment() instanceof StaticHomeFragment);
        main.findViewById(R.id.tab_market).performClick();
        assertTrue(main.getCurrentFragment() instanceof MarketMainFragment);
        assertTrue(main.getCurrentFragment().isVisible());
        main.findViewById(R.id.tab_news).performClick();
        assertTrue(main.getCurrentFragment() instanceof NewsListRight);
        main.findViewById(R.id.tab_trade).performClick();
        assertTrue(main.getCurrentFragment() instanceof DelegateMainFragment);
        main.findViewById(R.id.tab_mine).performClick();
        assertTrue(main.getCurrentFragment() instanceof MyFragment);
        main.findViewById(R.id.tab_home).performClick();
        assertTrue(main.getCurrentFragment() instanceof StaticHomeFragment);
        // Five tabs were opened and home was revisited. Five fragments therefore means each tab's
        // fragment was created once and kept, and revisiting home added none.
        assertTrue(main.getSupportFragmentManager().getFragments().size() == 5);
        // The activity's current fragment and its navigator's must be the same instance. Tab index
        // 0 is the home tab that the last click selected.
        assertSame(main.getCurrentFragment(), main.getNavigator().getCurrentFragment());
        assertTrue(main.getMainContainer().getTabContainer().getCurrentIndex() == 0);
    }

    @Test
    public void aRebuiltMainScreenShowsOneTabPage() {
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        controller.get().findViewById(R.id.tab_news).performClick();
        MainScreen main = controller.recreate().get();
        // After recreate, the fragment manager restores the fragments already added. Exactly one
        // of them may be visible, so restored tab pages do not stack on each other.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f.isVisible()).count());
        assertTrue(main.getCurrentFragment().isVisible());
    }

    @Test
    public void tabIdExtraOpensThatTab() {
        // TYPE_DELEGATE passed as TAB_ID makes the screen start on the trade fragment, which sits
        // at tab index 3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainScreen.class).putExtra("TAB_ID", FragmentSwitcher.TYPE_DELEGATE);
        MainScreen main = Robolectric.buildActivity(MainScreen.class, intent).setup().get();
        assertTrue(main.getCurrentFragment() instanceof DelegateMainFragment);
        assertTrue(main.getMainContainer().getTabContainer().getCurrentIndex() == 3);
    }

    @Test
    public void askingForATabRootAgainGivesTheSameFragment() {
        FragmentSwitcher switcher = new FragmentSwitcher();
        // TYPE_MARKET | 2 and TYPE_DELEGATE | 4 add bits to a tab type. Both must resolve to the
        // same instance as the plain type, and getDelegateFragment returns that same trade
        // instance.
        assertSame(switcher.getFragment(FragmentSwitcher.TYPE_MARKET), switcher.getFragment(FragmentSwitcher.TYPE_MARKET | 2));
        assertSame(switcher.getDelegateFragment(), switcher.getFragment(FragmentSwitcher.TYPE_DELEGATE | 4));
    }
}
