/*
 * Checks which advert position codes TsspAdManager serves with bid ads. Each test loads an advert
 * config parsed from JSON into the app data cache and then asks isTsspAdv about each code.
 */
package com.android.dazhihui.ui.widget.adv.tssp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.advert.AdvertManager;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TsspAdManagerTest {

    private static void config(String json) {
        // The cache write comes before the notify, so anything that notifyAdvertChanged refreshes
        // reads the new config.
        DzhApplication.getInstance().getDataCache().put("AdvertVo", new Gson().fromJson(json, AdvertVo.class));
        AdvertManager.getInstance().notifyAdvertChanged();
    }

    @Test
    public void bidAdsServeTheThreeCodesWhoseHeaderSaysSoAndThatHaveNoAdvertsOfTheirOwn() {
        // Only 112 is expected true. 138 has its own advList, 105 has dsp 1, and 150 is false even
        // with dsp 2 and no data entry.
        config("{\"header\":[{\"pcode\":\"112\",\"dsp\":\"2\"},{\"pcode\":\"138\",\"dsp\":\"2\"},{\"pcode\":\"105\",\"dsp\":\"1\"},"
                + "{\"pcode\":\"150\",\"dsp\":\"2\"}],\"data\":[{\"pcode\":\"138\",\"advList\":[{\"text\":\"own\"}]}]}");
        TsspAdManager manager = TsspAdManager.getInstance();
        assertTrue(manager.isTsspAdv(112));
        assertFalse(manager.isTsspAdv(138));
        assertFalse(manager.isTsspAdv(105));
        assertFalse(manager.isTsspAdv(150));
    }

    @Test
    public void withoutAnAdvertConfigNoCodeUsesBidAds() {
        assertFalse(TsspAdManager.getInstance().isTsspAdv(112));
    }
}
