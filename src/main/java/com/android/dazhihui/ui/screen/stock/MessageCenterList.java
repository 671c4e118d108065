/*
 * Shows the stored push messages of one kind, chosen by the intent's "type" byte, in a two-line
 * list, with the header title picked from the same type. Each row shows the message text, coloured
 * by the read state in LocalSettingsDb, and its time. A tap writes state 0 for that message, saves
 * the settings and redraws the list. The message list is fetched once in init and never reloaded.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.notification.AppContext;
import com.android.dazhihui.storage.db.LocalSettingsDb;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.jiuzhou_message.MessageListUtil;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.util.Date;
import java.util.List;

/**
 * The received push messages of one kind (extra "type", a byte: 0 self-stock, 1 warning, 2 public,
 * 6 strategy), newest first; unread ones in red. Tapping a message marks it read.
 */
public class MessageCenterList extends BaseActivity implements DzhHeader.TitleListener {
    private int type;
    private ArrayAdapter<AppContext.Message> adapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.message_center_list);
        // A missing extra falls back to the self-stock kind; the byte widens to the int field, so
        // createTitleObj can switch on it.
        type = getIntent().getByteExtra("type", (byte) AppContext.MESSAGE_SELF_STOCK);
        ((DzhHeader) findViewById(R.id.message_header)).setup(this, this);
        // The same list object backs the adapter and the click listener, so a clicked position
        // indexes the message that row shows.
        final List<AppContext.Message> messages = AppContext.getInstance().getMessages(type);
        // The empty view is set only here, from the list as first loaded.
        findViewById(R.id.message_empty).setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        adapter = new ArrayAdapter<AppContext.Message>(this, android.R.layout.simple_list_item_2, android.R.id.text1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the two-line row and fills text1 with the
                // item's toString; the next lines overwrite it.
                View row = super.getView(position, convertView, parent);
                AppContext.Message message = getItem(position);
                TextView text = (TextView) row.findViewById(android.R.id.text1);
                text.setText(message.getText());
                // Any non-zero stored state counts as unread and draws red; state 0 draws grey.
                text.setTextColor(LocalSettingsDb.getInstance().getMessageState(message.id) != 0 ? 0xFFE83A3A : 0xFF666666);
                ((TextView) row.findViewById(android.R.id.text2)).setText(MessageListUtil.Detail.TIME_FORMAT.format(new Date(message.time)));
                return row;
            }
        };
        ListView list = (ListView) findViewById(R.id.message_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Writing 0 marks the message read; save persists it, and notifyDataSetChanged
                // makes getView redraw the row grey.
                LocalSettingsDb.getInstance().setMessageState(messages.get(position).id, 0);
                LocalSettingsDb.getInstance().save();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = DzhHeader.STYLE_BACK | DzhHeader.STYLE_TITLE;
        switch (type) {
            case AppContext.MESSAGE_WARN:
                config.title = getString(R.string.push_title_warn);
                break;
            case AppContext.MESSAGE_PUBLIC:
                config.title = getString(R.string.push_title_public);
                break;
            case AppContext.MESSAGE_STRATEGY:
                config.title = getString(R.string.push_title_strategy);
                break;
            // Covers the self-stock kind and any type value not listed above.
            default:
                config.title = getString(R.string.push_title_self_stock);
                break;
        }
    }

    /**
     * Required by TitleListener; the title is set in createTitleObj.
     */
    @Override
    public void getTitle(DzhHeader header) {
    }
}
