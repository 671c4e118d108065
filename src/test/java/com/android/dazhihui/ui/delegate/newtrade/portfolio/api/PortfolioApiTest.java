/*
 * Tests the portfolio API's token request and the sending of a diagnosis, and offers helpers that
 * the screen tests reuse. The API is a process-wide singleton held in a private static field,
 * which resetApi() clears by reflection; key() reads its private key fields the same way.
 * awaitKeys() compares the keys the API holds with the publicKey and md5Key values in the advisor
 * host's JSON data file, so the expected keys follow that file.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.PortfolioScreen;
import com.android.dazhihui.util.Functions;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PortfolioApiTest {

    /** The API is one per process: each test starts from none. */
    public static void resetApi() throws Exception {
        Field instance = PortfolioApi.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // The target object is null because the field is static.
        instance.set(null, null);
    }

    private static String key(String name) {
        try {
            Field field = PortfolioApi.class.getDeclaredField(name);
            field.setAccessible(true);
            return (String) field.get(PortfolioApi.getInstance());
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError, so key() can be called from the lambda
            // given to Ui.waitUntil without a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Waits until the API holds the keys the advisor host hands out (stubs/server/data/advisor). */
    public static void awaitKeys() throws Exception {
        JsonObject host = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/server/data/advisor/advisor.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // Polls on pubKey alone; md5Key is compared once pubKey has arrived.
        Ui.waitUntil(() -> key("pubKey") != null);
        assertEquals(host.get("publicKey").getAsString(), key("pubKey"));
        assertEquals(host.get("md5Key").getAsString(), key("md5Key"));
    }

    @Test
    public void theTokenRequestBringsTheHostsKeysDecrypted() throws Exception {
        StandIn.start();
        resetApi();
        // Asks for the token directly, without opening a screen.
        PortfolioApi.getInstance().requestAccessToken();
        awaitKeys();
    }

    @Test
    public void aDiagnosisSentToAnAdvisorIsConfirmedAndTheScreenCloses() throws Exception {
        StandIn.start();
        resetApi();
        PortfolioScreen screen = Robolectric.buildActivity(PortfolioScreen.class).setup().get();
        // The keys must be in place before the diagnosis is sent.
        awaitKeys();
        ArrayList<PositionItem> holdings = new ArrayList<>();
        holdings.add(new PositionItem("600000", "浦发银行", "1000"));
        // One holding with code 600000 and the string 1000, sent with the value "1001".
        PortfolioApi.getInstance().commitDiagnose(holdings, "1001");
        Ui.waitUntil(screen::isFinishing);
        assertEquals("已成功发送至投顾！", ShadowToast.getTextOfLatestToast());
        // The home page is fetched with the appSign the API now holds and must contain the
        // expected advisor's name.
        assertTrue(Functions.readStream(new URL("https://advisor.example:8412/homePage?appSign=" + key("appSign")).openStream()).contains("王立言"));
    }
}
