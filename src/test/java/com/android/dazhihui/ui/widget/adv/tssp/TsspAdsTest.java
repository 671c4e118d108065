/*
 * Tests the bid advert path. BidRequestBuilder builds the JSON request, AdvertRequest.send hands
 * one AdvertData or null to its callback, and sendTrackers calls tracker URLs. Results arrive off
 * the test thread, so each test collects them in loaded and waits on its size with Ui.waitUntil.
 * Hit counts from AdHits are read before a call and compared afterwards, not checked as absolute
 * values.
 */
package com.android.dazhihui.ui.widget.adv.tssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.widget.adv.AdHits;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TsspAdsTest {
    /**
     * Every callback result is appended in arrival order, nulls included, so a size of n means n
     * callbacks have run.
     */
    private final List<AdvertVo.AdvertData> loaded = new ArrayList<>();

    @Before
    public void setUp() {
        StandIn.start();
        DzhApplication.getInstance().initialize();
    }

    @After
    public void tearDown() {
        // The failure test sets these JVM-wide properties. Clearing them here keeps later tests
        // from going through that proxy.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void startUpCollectsTheDeviceValuesEveryBidCarries() {
        // The request string is parsed back into a JsonObject so its fields can be read by name.
        JsonObject request = new Gson().fromJson(BidRequestBuilder.buildRequest(112), JsonObject.class);
        JsonObject device = request.getAsJsonObject("device");
        assertEquals(Build.MANUFACTURER, device.get("manufacturer").getAsString());
        assertEquals("Android", device.get("osName").getAsString());
        assertEquals(DzhApplication.getInstance().getResources().getDisplayMetrics().widthPixels, device.get("screenWidth").getAsInt());
        JsonObject imp = request.getAsJsonArray("imps").get(0).getAsJsonObject();
        assertEquals("PLACEMENT_ID_BANNER", imp.getAsJsonObject("nativeAd").getAsJsonObject("nativeRequest").get("key").getAsString());
        // The endpoint is https, which is why the failure test sets the https proxy properties.
        assertTrue(new TsspRequest().getUrl().startsWith("https://"));
    }

    @Test
    public void bannerBidComesBackAsAdvertWithItsTrackersInTheirPlaces() {
        int shows = AdHits.of("bidshow/112");
        AdvertRequest.send(112, loaded::add);
        Ui.waitUntil(() -> loaded.size() == 1);
        AdvertVo.AdvertData ad = loaded.get(0);
        assertEquals("112", ad.pcode);
        assertEquals(AdvertVo.DisplayType.TENCENT, ad.displayType);
        assertEquals("3", ad.closetype);
        TsspAdvItem item = (TsspAdvItem) ad.advList.get(0);
        assertEquals("[http://ads-one.example/files/banner112.png]", item.img.toString());
        assertEquals("开户送好礼", item.text);
        assertEquals("http://ads-one.example/files/landing.html", item.callurl);
        assertEquals("[640*96]", item.imgpx.toString());
        assertEquals("20345", item.countid);
        assertEquals("[http://events.example/track/bidshow/112]", item.exposeUrls.toString());
        assertEquals("[http://events.example/track/bidclick/112]", item.clickUrls.toString());

        AdvertRequest.sendTrackers(item.exposeUrls);
        Ui.waitUntil(() -> AdHits.of("bidshow/112") == shows + 1);
    }

    @Test
    public void slotWithoutBidGivesNullAndUnknownSlotSendsNothing() {
        AdvertRequest.send(138, loaded::add);
        Ui.waitUntil(() -> loaded.size() == 1);
        // A slot with no bid still calls back, with null, so callers must handle a null advert.
        assertNull(loaded.get(0));

        int bids = AdHits.of("bid/112");
        // 113 must neither call back nor request a bid. The 112 result lands at index 1, and
        // bid/112 grows by exactly one.
        AdvertRequest.send(113, loaded::add);
        AdvertRequest.send(112, loaded::add);
        Ui.waitUntil(() -> loaded.size() == 2);
        assertEquals("112", loaded.get(1).pcode);
        assertEquals(bids + 1, AdHits.of("bid/112"));
    }

    @Test
    public void failedBidGivesNullAndIsLogged() throws Exception {
        // Routing https through a local proxy port makes the bid request fail. That failure must
        // call back with null and write one file under log/SSP that mentions netException.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        AdvertRequest.send(105, loaded::add);
        Ui.waitUntil(() -> loaded.size() == 1);
        assertNull(loaded.get(0));
        File[] logs = new File(DzhApplication.getInstance().getFilesDir(), "log/SSP").listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("netException"));
    }
}
