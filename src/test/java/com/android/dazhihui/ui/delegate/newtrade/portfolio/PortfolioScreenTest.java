/*
 * Drives the portfolio activity through its four bottom buttons and checks the page shown, its
 * header, its web content and what the back control does. Pages are fragments tagged "0" to "3";
 * open() clicks a button, runs pending fragment transactions and returns the view of the tagged
 * page that is shown. The test fetches web pages over HTTP itself to check their content. The API
 * singleton is cleared before each test, so opening the screen has to fetch a token again.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.api.PortfolioApiTest;
import com.android.dazhihui.util.Functions;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PortfolioScreenTest {

    @Before
    public void freshApi() throws Exception {
        StandIn.start();
        // Clears the API's single instance so keys received in an earlier test do not carry over.
        PortfolioApiTest.resetApi();
    }

    /** Opens the screen and the page of the bottom button given; returns the page's view. */
    private static View open(PortfolioScreen screen, int button) {
        screen.findViewById(button).performClick();
        // Fragment commits from a click run later; executing them here makes the new page exist
        // and show before the search.
        screen.getSupportFragmentManager().executePendingTransactions();
        for (int i = 0; i < 4; i++) {
            Fragment page = screen.getSupportFragmentManager().findFragmentByTag("" + i);
            // Hidden pages keep their views, so isShown() picks the active one; a tag with no
            // fragment yet is skipped, and null comes back if no page is shown.
            if (page != null && page.getView().isShown()) {
                return page.getView();
            }
        }
        return null;
    }

    private static String title(View page) {
        // Joins the header's texts with a newline after each, so a back label and a title read as
        // "返回\n投资组合\n".
        return Ui.texts(page.findViewById(R.id.main_header));
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A status other than 200 fails the test here instead of returning an error body.
        assertEquals(200, connection.getResponseCode());
        return Functions.readStream(connection.getInputStream());
    }

    @Test
    public void theBottomButtonsSwitchPagesAndTheTokenIsFetchedOnOpen() throws Exception {
        PortfolioScreen screen = Robolectric.buildActivity(PortfolioScreen.class).setup().get();
        // Page "0" is shown on start without any click.
        assertEquals("返回\n投资组合\n", title(screen.getSupportFragmentManager().findFragmentByTag("0").getView()));
        assertEquals("返回\n投顾专家\n", title(open(screen, R.id.bottom_menu_button_2)));
        assertEquals("返回\n诊断报告\n", title(open(screen, R.id.bottom_menu_button_3)));
        assertEquals("返回\n个人中心\n", title(open(screen, R.id.bottom_menu_button_4)));
        // The selected state follows the last button clicked: button 4 loses it once button 1 is
        // chosen.
        assertTrue(screen.findViewById(R.id.bottom_menu_button_4).isSelected());
        assertEquals("返回\n投资组合\n", title(open(screen, R.id.bottom_menu_button_1)));
        assertFalse(screen.findViewById(R.id.bottom_menu_button_4).isSelected());
        // Opening the screen alone must lead to the API holding the host's keys.
        PortfolioApiTest.awaitKeys();
    }

    @Test
    public void theAdvisorPagesLoadAndBackGoesBackInTheWebThenCloses() throws Exception {
        PortfolioScreen screen = Robolectric.buildActivity(PortfolioScreen.class).setup().get();
        WebView person = open(screen, R.id.bottom_menu_button_4).findViewById(R.id.myWeb);
        assertTrue(fetch(person.getUrl()).contains("已发送的诊断"));
        View expert = open(screen, R.id.bottom_menu_button_2);
        WebView web = expert.findViewById(R.id.myWeb);
        assertEquals("https://advisor.example:8412/index?appSign=app8626", web.getUrl());
        String index = fetch(web.getUrl());
        // The advisor link is cut from the index HTML, from "/advisor?" up to the next double
        // quote, and prefixed with the host the index came from.
        int start = index.indexOf("/advisor?");
        String link = "https://advisor.example:8412" + index.substring(start, index.indexOf('"', start));
        // the page loaded, then the user followed its link to an advisor's page
        shadowOf(web).pushEntryToHistory(web.getUrl());
        shadowOf(web).pushEntryToHistory(link);
        assertTrue(fetch(link).contains("十年证券投资顾问经验"));
        // With two history entries, the first back steps the web view back to the index and leaves
        // the activity open; the second, with only the index left, finishes it.
        Ui.findText(expert, "返回").performClick();
        assertEquals("https://advisor.example:8412/index?appSign=app8626", web.getOriginalUrl());
        assertFalse(screen.isFinishing());
        Ui.findText(expert, "返回").performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theReportPageShowsItsHeaderOverAnEmptyList() {
        PortfolioScreen screen = Robolectric.buildActivity(PortfolioScreen.class).setup().get();
        View report = open(screen, R.id.bottom_menu_button_3);
        // No adapter is set, so the list stays empty while the page's header is shown.
        assertNull(((ExpandableListView) report.findViewById(R.id.listView)).getExpandableListAdapter());
        Ui.findText(report, "返回").performClick();
        assertTrue(screen.isFinishing());
    }
}
