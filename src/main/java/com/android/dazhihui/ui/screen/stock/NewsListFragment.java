/*
 * Keeps StockNewItem objects in items and their titles in the adapter, in the same order, so a
 * tapped row indexes its item. refresh has two modes. With "self_news_all", it sends one request
 * per self-stock, and each accepted response is appended and the whole list re-sorted. Otherwise
 * it sends one request to the "url" argument, and its response replaces the list. handleResponse
 * accepts only the request or requests of the current round, and only once the adapter exists.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.net.UrlConfig;
import com.android.dazhihui.net.request.BinaryResponse;
import com.android.dazhihui.net.request.HttpRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.StockNewItem;
import com.android.dazhihui.ui.model.stock.StockNewsVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.stock.selfgroup.model.SelfGroupManager;
import com.android.dazhihui.util.AppConfig;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A news list read from its address (a StockNewsVo page), or with "self_news_all" the news of the user's
 * self-stocks (each stock's first news page, newest first); a tap opens the article.
 */
public class NewsListFragment extends BaseFragment {
    /**
     * Row i of the adapter always holds the title of items.get(i); both are rebuilt together in
     * handleResponse.
     */
    private final List<StockNewItem> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private HttpRequest request;
    /**
     * The requests of the latest self-stock round; handleResponse accepts a response only if its
     * request is in this list or is the single request.
     */
    private final List<HttpRequest> selfRequests = new ArrayList<>();
    private int newsCountId;

    /**
     * "name" is the column title passed on to the article screen when a row is tapped.
     */
    public static NewsListFragment newInstance(int type, String url, String title, boolean showTitle, boolean selfNewsAll) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("url", url);
        bundle.putString("name", title);
        bundle.putBoolean("self_news_all", selfNewsAll);
        NewsListFragment fragment = new NewsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setNewsCountId(int newsCountId) {
        this.newsCountId = newsCountId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        // The position indexes items directly, which holds because the adapter's titles are added
        // in items order.
        list.setOnItemClickListener((parent, view, position, id) -> {
            StockNewItem item = items.get(position);
            NewsDetailInfo.start(getActivity(), item.getUrl(), item.getId(), item.getTitle(), mBundle.getString("name"), item.getSource(), "", "");
        });
        // refresh runs after the adapter exists, since handleResponse drops every response while
        // the adapter is null.
        refresh();
        return list;
    }

    @Override
    public void refresh() {
        if (mBundle != null && mBundle.getBoolean("self_news_all")) {
            requestSelfNews();
            return;
        }
        String url = mBundle != null ? mBundle.getString("url") : null;
        // An empty address, or one not starting with "http", sends nothing and leaves the list
        // empty.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            request = new HttpRequest();
            request.setUrl(url);
            registRequestListener(request);
            sendRequest(request);
        }
    }

    /**
     * One request per self-stock for its news list (the address MinuteNewsFragment reads for a stock).
     */
    private void requestSelfNews() {
        // Clearing resets the list for a fresh round; responses to earlier rounds are no longer in
        // selfRequests, so they are ignored.
        items.clear();
        selfRequests.clear();
        if (adapter != null) {
            adapter.clear();
        }
        List<SelfStock> stocks = AppConfig.isSelfGroupEnabled() ? SelfGroupManager.getInstance().getStockList()
                : SelfSelectedStockManager.getInstance().getSelfStockVec();
        for (SelfStock stock : stocks) {
            String code = stock.getCode();
            HttpRequest news = new HttpRequest();
            // The path is built from parts of the code: for "SH600000" it is the prefix "SH", then
            // the last two characters "00", then everything after the prefix "600000", giving
            // ipadStockRoot + "SH/00/600000/list/1.json". A code shorter than two characters
            // throws here.
            news.setUrl(UrlConfig.ipadStockRoot + code.substring(0, 2) + "/" + code.substring(code.length() - 2) + "/"
                    + code.substring(2) + "/list/1.json");
            registRequestListener(news);
            selfRequests.add(news);
            sendRequest(news);
        }
    }

    @Override
    public void handleResponse(NetRequest req, NetResponse response) {
        // Drops responses to requests of an earlier round or of another sender, and any response
        // that comes before the view exists.
        if ((req != request && !selfRequests.contains(req)) || adapter == null) {
            return;
        }
        StockNewsVo page = new StockNewsVo();
        // The body is read as UTF-8 JSON. A page with a non-zero error leaves the list as it was.
        page.decode(new String(((BinaryResponse) response).getData(), StandardCharsets.UTF_8));
        if (page.getError() == 0) {
            // In single mode a page replaces the list. In self mode each stock's page is appended
            // to the pages already shown.
            if (req == request) {
                items.clear();
            }
            items.addAll(page.getNews());
            if (req != request) {
                // Sorted descending on the text of otime, so items from different stocks
                // interleave newest first. Collections.sort is stable, so equal times keep their
                // arrival order.
                Collections.sort(items, (a, b) -> String.valueOf(b.getOtime()).compareTo(String.valueOf(a.getOtime())));
            }
            // The titles are rebuilt from all of items on each response, so they stay aligned with
            // items after the sort.
            adapter.clear();
            for (StockNewItem item : items) {
                adapter.add(item.getTitle());
            }
        }
    }
}
