/*
 * Robolectric tests of GiftManager.getConfig, which answers a callback with a gift config from the
 * static giftConfig, from a day-stamped GiftVo cached under "GiftVo", or from a network fetch.
 * setUp clears giftConfig, so each test starts from the cache or the network. networkDown makes
 * fetches fail until tearDown clears the proxy settings.
 */
package com.tencent.avsdk.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.google.gson.reflect.TypeToken;
import com.tencent.avsdk.Model.GiftVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftManagerTest {
    private final List<GiftVo> answers = new ArrayList<>();

    @Before
    public void setUp() {
        StandIn.start();
        GiftManager.giftConfig = null;
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void networkDown() {
        // Routes plain HTTP that honours the standard proxy properties to a proxy on the local
        // host; the tests expect fetches to fail while these are set.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
    }

    private static GiftVo cached() {
        return DzhApplication.getInstance().getDataCache().get("GiftVo", new TypeToken<GiftVo>() {
        });
    }

    @Test
    public void configIsFetchedThenAnsweredFromTheDayCache() {
        GiftManager.getConfig(answers::add);
        Ui.waitUntil(() -> answers.size() == 1);
        GiftVo vo = answers.get(0);
        assertEquals(2, vo.data.size());
        assertTrue(vo.isSameDay());
        assertEquals(2, cached().data.size());

        GiftManager.giftConfig = null;
        networkDown();
        // With today's config cached and the network down, the answer arrives synchronously,
        // without waiting, and carries the first fetch's time.
        GiftManager.getConfig(answers::add);
        assertEquals(2, answers.size());
        assertEquals(vo.time, answers.get(1).time);
    }

    @Test
    public void yesterdaysConfigIsFetchedAgainButKeptWhenTheFetchFails() {
        GiftVo old = new GiftVo();
        old.header = "h";
        old.data = Collections.singletonList((Object) "x");
        // Stamped one day, 86400000 ms, earlier, so isSameDay fails and a fetch is tried. When
        // that fetch fails, the stale one-entry config is still answered.
        old.time = System.currentTimeMillis() - 86400000L;
        DzhApplication.getInstance().getDataCache().put("GiftVo", old);
        networkDown();
        GiftManager.getConfig(answers::add);
        Ui.waitUntil(() -> answers.size() == 1);
        assertEquals(1, answers.get(0).data.size());

        // Calls tearDown mid-test to restore the network. The refetch answers two entries and
        // restamps the cache to today.
        tearDown();
        GiftManager.getConfig(answers::add);
        Ui.waitUntil(() -> answers.size() == 2);
        assertEquals(2, answers.get(1).data.size());
        assertTrue(cached().isSameDay());
    }

    @Test
    public void noUsableConfigAndNoNetworkGivesNull() {
        GiftVo empty = new GiftVo();
        empty.header = "h";
        empty.data = new ArrayList<>();
        // A same-day cache with no entries is not answered. With the fetch failing, the callback
        // gets null, but the entry stays cached.
        empty.time = System.currentTimeMillis();
        DzhApplication.getInstance().getDataCache().put("GiftVo", empty);
        networkDown();
        GiftManager.getConfig(answers::add);
        Ui.waitUntil(() -> answers.size() == 1);
        assertNull(answers.get(0));
        assertNotNull(cached());
    }
}
