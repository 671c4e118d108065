/*
 * Drives the stock-news screens under Robolectric: a MinuteNewsFragment built for one stock code,
 * the NewsDetailInfo article activity and the NewsListRight tab. Each test starts StandIn first,
 * then hosts the fragment with FragmentHost or builds the activity. It polls with Ui.waitUntil
 * because the rows arrive asynchronously. It then checks the rows and the Intents that taps start,
 * read back through the activity's shadow. The offline check builds a second fragment after the
 * first has loaded two pages, so its rows can only come from data kept by those earlier loads.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.FragmentHost;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.store.MarketMenuStore;
import com.android.dazhihui.util.ActionRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {

    @Before
    public void server() {
        // StandIn has to be running before any screen is built, because the fragments ask for
        // their data as soon as they are shown.
        StandIn.start();
    }

    /**
     * The fragment reads its stock from the arguments under "code", so the Bundle must be set
     * before FragmentHost attaches it.
     */
    private static MinuteNewsFragment stockNews(String code) {
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        MinuteNewsFragment news = new MinuteNewsFragment();
        news.setArguments(bundle);
        return news;
    }

    private static ListView list(MinuteNewsFragment news) {
        // getView() is null until FragmentHost.show has created the view, so calling this earlier
        // throws a NullPointerException.
        return (ListView) news.getView().findViewById(R.id.minutelist);
    }

    @Test
    public void stockNewsListOpensArticlesWithTheirSectionTitle() {
        MinuteNewsFragment news = stockNews("SH600000");
        BaseActivity activity = FragmentHost.show(news);
        // Ten rows is the size of the first page, and the wait ends only once that answer has been
        // bound to the adapter.
        Ui.waitUntil(() -> list(news).getAdapter().getCount() == 10);
        ListView rows = list(news);
        // Asking the adapter for position 0's view directly keeps the check independent of which
        // rows the ListView has laid out.
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("浦发银行资讯1", ((TextView) row.findViewById(R.id.stocknew_title)).getText().toString());
        // the first item is of type 2 (研究报告): its source and date show
        assertEquals("证券时报   12-14", ((TextView) row.findViewById(R.id.stocknew_time)).getText().toString());
        // A click with a null view at position and id 0 goes to the item-click handler, which must
        // start NewsDetailInfo with the section title, url and stock as extras.
        rows.performItemClick(null, 0, 0);
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // intent from the next click.
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailInfo.class.getName(), article.getComponent().getClassName());
        assertEquals("研究报告", article.getStringExtra("title"));
        assertEquals("https://mnews.stockportal.example/wap/news/sh01.html", article.getStringExtra("url"));
        assertEquals("SH600000", article.getStringExtra("stock"));
        // type 6 lies outside the five sections: its address is rebuilt on the news host
        rows.performItemClick(null, 4, 4);
        assertEquals("https://mnews.gw.com.cn/wap/news/sh05.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void stockNewsPagesOnAndShowsTheCachedListOffline() {
        MinuteNewsFragment news = stockNews("SH600000");
        FragmentHost.show(news);
        Ui.waitUntil(() -> list(news).getAdapter().getCount() == 10);
        // After the next page loads, the count drops from 10 to 2, so the adapter is replaced by
        // the new page rather than appended to.
        news.loadMoreData();
        Ui.waitUntil(() -> list(news).getAdapter().getCount() == 2);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the fresh fragment cannot
        // fetch anything.
        shadowOf(cm).setActiveNetworkInfo(null);
        MinuteNewsFragment offline = stockNews("SH600000");
        FragmentHost.show(offline);
        // No wait is needed: the cached two rows are already in the adapter once the view has been
        // created.
        assertEquals(2, list(offline).getAdapter().getCount());
    }

    @Test
    public void articleShowsItsTitleAndRecordsTheReadingTime() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailInfo.class);
        intent.putExtra("url", "https://mnews.stockportal.example/wap/news/tx01.html");
        intent.putExtra("newsId", "tx01");
        intent.putExtra("news_title", "两市成交额回升");
        NewsDetailInfo article = Robolectric.buildActivity(NewsDetailInfo.class, intent).setup().get();
        Ui.waitUntil(() -> Ui.findText(article.getWindow().getDecorView(), "两市成交额回升") != null);
        // The records are cleared first so that index 0 is the record added by onPause, which
        // carries the news id as its action name.
        MarketMenuStore.getInstance().getActionRecords().clear();
        article.onPause();
        ActionRecord stay = MarketMenuStore.getInstance().getActionRecords().get(0);
        assertEquals("tx01", stay.actionName);
        // with no page history in the web view, back closes the article
        article.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both the down and the up event of the back key are sent, so the press is complete before
        // isFinishing is checked.
        article.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(article.isFinishing());
    }

    @Test
    public void newsTabListsTheNewsAndOpensAnArticle() {
        NewsListRight tab = new NewsListRight();
        BaseActivity activity = FragmentHost.show(tab);
        Ui.waitUntil(() -> Ui.findText(tab.getView(), "两市成交额回升") != null);
        // The tab's list is the first child of its root view, and it is reached by position
        // because it has no id here.
        ListView rows = (ListView) ((android.view.ViewGroup) tab.getView()).getChildAt(0);
        // Position 2 is the third article, and its url and title travel as the "url" and
        // "news_title" extras.
        rows.performItemClick(null, 2, 2);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://mnews.stockportal.example/wap/news/tx03.html", article.getStringExtra("url"));
        assertEquals("科创板新股今日申购", article.getStringExtra("news_title"));
    }
}
