package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.net.request.BinaryResponse;
import com.android.dazhihui.net.request.HttpRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.ui.model.stock.StockNewItem;
import com.android.dazhihui.ui.model.stock.StockNewsVo;
import com.android.dazhihui.ui.screen.BaseFragment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A news list read from its address (a StockNewsVo page); a tap opens the article.
 */
public class NewsListFragment extends BaseFragment {
    private final List<StockNewItem> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private HttpRequest request;
    private int newsCountId;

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
        list.setOnItemClickListener((parent, view, position, id) -> {
            StockNewItem item = items.get(position);
            NewsDetailInfo.start(getActivity(), item.getUrl(), item.getId(), item.getTitle(), mBundle.getString("name"), item.getSource(), "", "");
        });
        refresh();
        return list;
    }

    @Override
    public void refresh() {
        String url = mBundle != null ? mBundle.getString("url") : null;
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            request = new HttpRequest();
            request.setUrl(url);
            registRequestListener(request);
            sendRequest(request);
        }
    }

    @Override
    public void handleResponse(NetRequest req, NetResponse response) {
        if (req != request || adapter == null) {
            return;
        }
        StockNewsVo page = new StockNewsVo();
        page.decode(new String(((BinaryResponse) response).getData(), StandardCharsets.UTF_8));
        if (page.getError() == 0) {
            items.clear();
            items.addAll(page.getNews());
            adapter.clear();
            for (StockNewItem item : items) {
                adapter.add(item.getTitle());
            }
        }
    }
}
