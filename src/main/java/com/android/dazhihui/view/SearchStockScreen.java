/*
 * Runs a live stock search. Each edit of the input box is trimmed and passed to search, which
 * clears the list and, for non-empty text, sends a 2990 request and remembers it in searchRequest.
 * handleResponse drops any reply that is not to that request, then rebuilds the rows from the
 * reply. Tapping a row passes its StockVo to PageNavigator.openStock.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.net.request.BinaryResponse2;
import com.android.dazhihui.net.request.CodeRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetRequest2;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.PacketReader;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.PageNavigator;

/**
 * Stock search: each change of the text (part of a code or a name) asks the market server for the
 * matching stocks (2990: the text; reply u16 count, then code and name of each) and lists them; a
 * tap opens the stock's page. Empty text lists nothing.
 */
public class SearchStockScreen extends BaseActivity implements DzhHeader.TitleListener {
    private ArrayAdapter<StockVo> adapter;
    /**
     * Holds the last request sent, or null after empty text; handleResponse compares against it
     * with ==.
     */
    NetRequest2 searchRequest;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.search_stock_screen);
        ((DzhHeader) findViewById(R.id.search_header)).setup(this, this);
        // getView is overridden because the stock ArrayAdapter would put toString() into text1
        // only; here text1 gets the name and text2 gets the code.
        adapter = new ArrayAdapter<StockVo>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getCode());
                return row;
            }
        };
        ListView list = (ListView) findViewById(R.id.search_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The StockVo is passed twice: as the openStock argument and in the bundle under
                // "stock_vo".
                bundle.putParcelable("stock_vo", adapter.getItem(position));
                PageNavigator.openStock(SearchStockScreen.this, adapter.getItem(position), bundle);
            }
        });
        ((EditText) findViewById(R.id.search_input)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only input count as empty, which clears the list
                // without sending a request.
                search(s.toString().trim());
            }
        });
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = DzhHeader.STYLE_BACK | DzhHeader.STYLE_TITLE;
        config.title = getTitle().toString();
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    private void search(String text) {
        adapter.clear();
        // Reset before the empty-text return, so a reply still in flight for earlier text matches
        // nothing and is ignored.
        searchRequest = null;
        if (text.length() == 0) {
            return;
        }
        CodeRequest codeRequest = new CodeRequest(2990);
        codeRequest.writeString(text);
        searchRequest = new NetRequest2(codeRequest);
        // The listener is registered before sending so that the reply reaches handleResponse.
        registRequestListener(searchRequest);
        sendRequest(searchRequest);
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        // Only the answer to the latest text is listed.
        if (request != searchRequest) {
            return;
        }
        PacketReader reader = new PacketReader(((BinaryResponse2) response).getPayload().data);
        // Cleared again so that the rows come only from this reply.
        adapter.clear();
        // The leading short is the row count. A count of 0 or below adds nothing; a count of 2
        // reads code, name, code, name.
        for (int n = reader.readShort(); n > 0; n--) {
            // The code comes first in the packet but second in the StockVo constructor, so it is
            // held in a local until the name has been read.
            String code = reader.readString();
            adapter.add(new StockVo(reader.readString(), code, -1, false));
        }
    }
}
