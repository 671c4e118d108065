/*
 * Robolectric tests for the SSP ad pipeline. SSPManager fetches an advert per slot, caches it
 * until it expires, reports impression, click, download and install events, and passes app
 * downloads to SSPDownloadService; SspInfoManager builds the request JSON. Tests see server-side
 * effects through AdHits counters and screen effects through the Ui helpers for dialogs and text.
 * Because the manager is a singleton, setUp resets shared state before each test: it clears the
 * FileProvider path cache, grants phone-state permission and drops the cached slots.
 */
package com.android.dazhihui.ui.widget.adv.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.service.SSPDownloadService;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.advert.AdvertManager;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.adv.AdHits;
import com.android.dazhihui.ui.widget.adv.ssp.bean.AdSize;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Ads;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Native_Material;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.adv.ssp.control.SspInfoManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SspAdsTest {
    /**
     * Every advert delivered to a callback, in arrival order; load reads entries from this list by
     * index.
     */
    private final List<AdvertVo.AdvertData> loaded = new ArrayList<>();
    private SSPManager manager;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // FileProvider keeps a static map in sCache, which is cleared by reflection so no entry
        // carries over from an earlier test's application.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        Application app = DzhApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        manager = SSPManager.getInstance();
        // Removes any adverts an earlier test cached for the slots used here.
        manager.removeSlots(176, 177, 178, 179, 180);
    }

    /**
     * Requests a slot, advances the main looper by one second to run posted work, and waits until
     * exactly one more advert arrives; a null delivery is returned as it is.
     */
    private AdvertVo.AdvertData load(int slot) {
        int before = loaded.size();
        manager.requestAdvert(slot, loaded::add);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Ui.waitUntil(() -> loaded.size() == before + 1);
        return loaded.get(before);
    }

    private static Ads ads(AdvertVo.AdvertData data) {
        return data.advList.get(0).sspAdvertData;
    }

    private static BaseActivity screen() {
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Waits for the text because the dialog can appear only after asynchronous work has finished.
     */
    private static Dialog dialogWith(String text) {
        Ui.waitUntil(() -> Ui.latestDialog() != null && Ui.findText(Ui.latestDialog().getWindow().getDecorView(), text) != null);
        return Ui.latestDialog();
    }

    @Test
    public void nativeAdIsLoadedCachedUntilItsExpiryThenLoadedAgain() {
        // Counts are read before acting, so each assertion checks an increase rather than an
        // absolute value.
        int served = AdHits.of("ssp/YOUR_PRIMARY_SLOT_ID");
        AdvertVo.AdvertData ad = load(176);
        assertTrue(ad.ssp);
        assertEquals("176", ad.pcode);
        assertEquals(AdvertVo.DisplayType.SSP, ad.displayType);
        assertEquals("理财课堂", ads(ad).nativeMaterial.title);
        // The vs field carries the image and logo URLs joined as query parameters.
        assertEquals("&image_url=http://ads-one.example/files/m176.png&logo_url=http://ads-one.example/files/logo.png", ad.vs);
        assertTrue(manager.isSlotReady(176));

        // A second request for a ready slot is served the same cached object, so the server count
        // rose by only one for both requests.
        manager.requestAdvert(176, loaded::add);
        assertSame(ad, loaded.get(1));
        assertEquals(served + 1, AdHits.of("ssp/YOUR_PRIMARY_SLOT_ID"));

        // With auto refresh on, after 61 seconds the cached advert is cleared, then loaded again,
        // which adds a second server hit; refresh is turned off again at the end.
        manager.setAutoRefresh(true, 176);
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        assertNull(manager.getAdvert(176));
        Ui.waitUntil(() -> manager.getAdvert(176) != null);
        assertEquals(served + 2, AdHits.of("ssp/YOUR_PRIMARY_SLOT_ID"));
        manager.setAutoRefresh(false, 176);
    }

    @Test
    public void impressionIsReportedOncePerLoadedAd() {
        Ads ads = ads(load(176));
        int shows = AdHits.of("impression/m176");
        // Only the first report of an Ads object returns true. The repeat returns false, and the
        // scheduled exposure adds no further hit, so the count settles at one more.
        assertTrue(manager.reportExposure(ads, 176));
        assertFalse(manager.reportExposure(ads, 176));
        manager.scheduleExposure(ads, 176, new View(DzhApplication.getInstance()));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Ui.waitUntil(() -> AdHits.of("impression/m176") == shows + 1);

        // After the slot is removed and loaded again, the new Ads object can be reported once
        // more.
        manager.removeSlots(176);
        Ads again = ads(load(176));
        manager.scheduleExposure(again, 176, new View(DzhApplication.getInstance()));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Ui.waitUntil(() -> AdHits.of("impression/m176") == shows + 2);
    }

    @Test
    public void clickOpensTheLandingPageWithTheSlotPosition() {
        Ads ads = ads(load(176));
        int clicks = AdHits.of("click/m176");
        BaseActivity activity = screen();
        // The fourth argument ends up as y and the fifth as x, so "20" and "10" give x=10 and y=20
        // in the landing URL, with dx and dy set to -1.
        manager.handleClick(ads, "理财课堂", activity, "20", "10");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://ads-one.example/files/landing.html?x=10&y=20&dx=-1&dy=-1", opened.getStringExtra("nexturl"));
        Ui.waitUntil(() -> AdHits.of("click/m176") == clicks + 1);
    }

    @Test
    public void appDownloadAsksFirstThenStartsTheDownloadAndTheInstallIsReported() {
        Ads ads = ads(load(177));
        int clicks = AdHits.of("click/m177");
        BaseActivity activity = screen();
        // Clicking an app advert with null coordinates shows a download prompt first; no service
        // starts until the continue-download button is pressed.
        manager.handleClick(ads, "行情助手", activity, null, null);
        Dialog dialog = Ui.latestDialog();
        assertNotNull(Ui.findText(dialog.getWindow().getDecorView(), "下载提示"));
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
        Ui.findText(dialog.getWindow().getDecorView(), "继续下载").performClick();
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(SSPDownloadService.class.getName(), service.getComponent().getClassName());
        // The download URL is saved in preferences under "sspad", and both the click and the
        // download start are reported.
        assertEquals("http://ads-one.example/files/helper.apk", AppPreferences.getInstance().getString("sspad", "curent_download_url"));
        Ui.waitUntil(() -> AdHits.of("click/m177") == clicks + 1 && AdHits.of("dstart/m177") > 0);

        int installed = AdHits.of("iend/m177");
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.helper"));
        // The same package-added broadcast is delivered twice, but only one install end is
        // counted, and after that the URL no longer maps to a title.
        manager.new AppInstallReceiver().onReceive(activity, added);
        manager.new AppInstallReceiver().onReceive(activity, added);
        Ui.waitUntil(() -> AdHits.of("iend/m177") == installed + 1);
        assertEquals("", manager.getMaterialTitle("http://ads-one.example/files/helper.apk"));
    }

    @Test
    public void downloadServiceFetchesThePackageReportsItAndOpensTheInstaller() {
        Native_Material material = ads(load(177)).nativeMaterial;
        material.downloadDestUrl = material.clickUrl;
        int ends = AdHits.of("dend/m177");
        Intent intent = new Intent(DzhApplication.getInstance(), SSPDownloadService.class);
        intent.putExtra("material", material);
        intent.putExtra("mobileData", true);
        // isDownloading is true right after startCommand and false once the download finishes. The
        // service then starts an intent with the APK MIME type, reports dend and resets the saved
        // download URL to empty.
        Robolectric.buildService(SSPDownloadService.class, intent).create().startCommand(0, 1);
        assertTrue(SSPDownloadService.isDownloading());
        Ui.waitUntil(() -> !SSPDownloadService.isDownloading());
        Intent install = shadowOf(DzhApplication.getInstance()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        Ui.waitUntil(() -> AdHits.of("dend/m177") == ends + 1);
        assertEquals("", AppPreferences.getInstance().getString("sspad", "curent_download_url"));
    }

    @Test
    public void requestCarriesTheSlotTheScreenAndTheAppOfThisDevice() {
        // The request JSON for slot 178 is parsed back to check its slot id, banner width, three
        // impression items and package name.
        JsonObject request = new Gson().fromJson(SspInfoManager.getInstance().buildRequestJson(178), JsonObject.class);
        assertEquals("YOUR_TERTIARY_SLOT_ID", request.getAsJsonObject("banner").get("slotId").getAsString());
        assertEquals(640, request.getAsJsonObject("banner").getAsJsonObject("size").get("width").getAsInt());
        assertEquals(3, request.getAsJsonObject("impression").getAsJsonArray("items").size());
        assertEquals("com.android.example", request.getAsJsonObject("source").getAsJsonObject("app").get("packageName").getAsString());
        assertFalse(SspInfoManager.getInstance().getUserAgent().isEmpty());
    }

    @Test
    public void downloadLinkIsResolvedWithItsClickIdAndARunningDownloadIsNotStartedAgain() {
        Ads helper = ads(load(177));
        Ads notebook = ads(load(178));
        BaseActivity activity = screen();
        // Even after the prompt is cancelled, the material's downloadDestUrl has been resolved
        // with a click id of the form click=c plus digits.
        manager.handleClick(notebook, "记账本", activity, null, null);
        Ui.findText(dialogWith("继续下载").getWindow().getDecorView(), "取消").performClick();
        assertTrue(notebook.nativeMaterial.downloadDestUrl.matches("http://ads-one.example/files/notebook.apk\\?click=c\\d+"));

        manager.handleClick(helper, "行情助手", activity, null, null);
        Ui.findText(Ui.latestDialog().getWindow().getDecorView(), "继续下载").performClick();
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        // While the helper download is running, clicking the other app advert shows a busy message
        // naming the helper, and clicking the helper again shows an already-downloading message;
        // no new service is started.
        Robolectric.buildService(SSPDownloadService.class, started).create().startCommand(0, 1);
        manager.handleClick(notebook, "记账本", activity, null, null);
        assertNotNull(Ui.findText(Ui.latestDialog().getWindow().getDecorView(), "正在下载行情助手安装包,请稍后再试"));
        manager.handleClick(helper, "行情助手", activity, null, null);
        assertNotNull(Ui.findText(Ui.latestDialog().getWindow().getDecorView(), "已经在下载行情助手安装包了,请稍候"));
        Ui.waitUntil(() -> !SSPDownloadService.isDownloading());
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());

        // Once the helper download has finished, the notebook click starts the service with a
        // material whose destination URL matches.
        manager.handleClick(notebook, "记账本", activity, null, null);
        Ui.findText(Ui.latestDialog().getWindow().getDecorView(), "继续下载").performClick();
        Native_Material material = shadowOf(activity.getApplication()).getNextStartedService().getParcelableExtra("material");
        assertEquals(notebook.nativeMaterial.downloadDestUrl, material.downloadDestUrl);
        // between processes the material travels as a parcel, sizes included
        material.imageSize = new AdSize(640, 100);
        Parcel parcel = Parcel.obtain();
        material.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(100, Native_Material.CREATOR.createFromParcel(parcel).imageSize.height);
    }

    @Test
    public void slotWithoutAdOrWithoutNetworkGivesNullAndQuickRequestsCollapse() {
        // Slot 179 delivers null. Setting the proxy to port 9 on the local host makes the HTTP
        // request fail, so slot 176 delivers null too; the properties are cleared in finally so
        // later requests reach the server.
        assertNull(load(179));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        try {
            assertNull(load(176));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        int served = AdHits.of("ssp/YOUR_PRIMARY_SLOT_ID");
        // A direct request followed at once by load makes one server hit and adds only one advert,
        // so after the two nulls the list holds three entries.
        manager.requestAdvert(176, loaded::add);
        assertEquals("176", load(176).pcode);
        assertEquals(3, loaded.size());
        assertEquals(served + 1, AdHits.of("ssp/YOUR_PRIMARY_SLOT_ID"));
    }

    @Test
    public void slotIsReadyOnlyWhileItsGroupHasNoAdvertsOfItsOwn() {
        // The advert cache is seeded with group 160 holding its own advert and group 175 holding
        // an empty list; after the change is announced, slots 176 and 150 are not ready while 177
        // and 180 are.
        DzhApplication.getInstance().getDataCache().put("AdvertVo", new Gson().fromJson(
                "{\"data\":[{\"pcode\":\"160\",\"advList\":[{\"text\":\"own\"}]},{\"pcode\":\"175\",\"advList\":[]}]}", AdvertVo.class));
        AdvertManager.getInstance().notifyAdvertChanged();
        assertFalse(manager.isSlotReady(176));
        assertTrue(manager.isSlotReady(177));
        assertTrue(manager.isSlotReady(180));
        assertFalse(manager.isSlotReady(150));
    }
}
