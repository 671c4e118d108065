/*
 * Shows a margin account's asset and debt figures as name–value rows, split into tabs. On init the
 * activity builds a row table of field codes and names from the field configuration and marks tab
 * boundaries where the codes run "1", "2", "3"… in order. It then builds a tab indicator from
 * those boundaries and sends one query. When the reply arrives, each row's value is cached by
 * field code and the first tab's rows are shown. Clicking a tab rebuilds the list adapter from the
 * same cache, with no new request.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.net.request.AsyncRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponsePacket;
import com.android.dazhihui.notification.AppContext;
import com.android.dazhihui.ui.delegate.config.FieldConfig;
import com.android.dazhihui.ui.delegate.model.AccountRecord;
import com.android.dazhihui.ui.delegate.model.DataPacket;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CustomTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.magicIndicator.view.ColorTransitionPagerTitleView;
import com.android.dazhihui.ui.widget.magicIndicator.view.CommonNavigator;
import com.android.dazhihui.ui.widget.magicIndicator.view.LinePagerIndicator;
import com.android.dazhihui.ui.widget.magicIndicator.view.MagicIndicator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 融资融券资产负债查询
 */
public class MarginCaptialDebtQuiry extends DelegateBaseActivity implements DzhHeader.ChildClickListener,
        DzhHeader.TitleListener {

    /**
     * The last query sent; handleResponse only acts on the reply whose request is this same
     * object.
     */
    private AsyncRequest request;
    private String[] names;// 列表字段名称
    private String[] codes;// 列表字段id
    /**
     * Each entry is {field code, display name}, in configuration order. Tab header rows and their
     * data rows share this one array.
     */
    private String[][] rowData; // 列表名称及id
    /**
     * Maps field code to the returned value. A field absent from the reply is stored as "". Before
     * any reply the map is empty, so lookups give null.
     */
    private HashMap<String, String> cachedValues; //查询返回字段值的HashMap
    /**
     * Index in rowData of each tab's header row, ascending. Entry k belongs to tab k+1 and pairs
     * with tabTitles at the same index.
     */
    private ArrayList<Integer> groupStarts; // tab起始位置
    private ArrayList<TextView> tabViews; //tab数据
    private ArrayList<String> tabTitles; // tab名称

    private MagicIndicator magicIndicator;
    private ListView listView;

    private DzhHeader header;


    /**
     * Order matters here. initData must fill tabTitles before initIndicator asks the navigator for
     * its count. listView must be found before the response handler or a tab click sets an adapter
     * on it.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.margin_captial_debt_quiry);
        initData();
        header = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        header.setup(this, this);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        listView = (ListView) findViewById(R.id.ListView);
        initIndicator();
        requestData();
    }

    /**
     * 初始化tab的列表显示内容和 ID
     */
    private void initData() {
        cachedValues = new HashMap<String, String>();
        groupStarts = new ArrayList<Integer>();
        tabViews = new ArrayList<TextView>();
        tabTitles = new ArrayList<String>();

        String[][] data = FieldConfig.getFields("12157");
        names = data[0];
        codes = data[1];
        rowData = new String[names.length][2];
        int rowSize = names.length;
        for (int i = 0; i < rowSize; i++) {
            rowData[i][0] = codes[i];
            rowData[i][1] = names[i];
        }
        // 获得tab名称
        String tabFlag = "1";
        for (int i = 0; i < rowData.length; i++) {
            if (rowData[i][0].equals(tabFlag)) {
                tabTitles.add(rowData[i][1]);
                groupStarts.add(Integer.valueOf(i));
                // Example: codes {"1","a","b","2","c"} give groupStarts {0,3} and tab titles from
                // rows 0 and 3.
                tabFlag = (Integer.parseInt(tabFlag) + 1 + "");
            }
        }
    }

    /**
     * 初始化指示器
     */
    private void initIndicator() {
        magicIndicator.setBackgroundColor(getResources().getColor(R.color.white));
        final CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new com.android.dazhihui.ui.widget.magicIndicator.view.NavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public com.android.dazhihui.ui.widget.magicIndicator.view.PagerTitle getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.gray));
                colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.bule_color));
                colorTransitionPagerTitleView.setText(tabTitles.get(index));
                // Each title takes an equal share of the screen width. With zero tabs getCount is
                // 0, so this division is never reached.
                colorTransitionPagerTitleView.setWidth(AppConfig.getInstance().getScreenWidth() / tabTitles.size());
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tab index is 0-based here, while getGroupRows takes a 1-based tab
                        // number, hence index + 1.
                        magicIndicator.onPageSelected(index);
                        String[][] temp = getGroupRows(index + 1);
                        // A fresh adapter is built on every click from the current cache. Before a
                        // reply arrives, the rows carry names with null values.
                        MarginDebtAdapter adapter = new MarginDebtAdapter(MarginCaptialDebtQuiry.this, temp);
                        listView.setAdapter(adapter);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public com.android.dazhihui.ui.widget.magicIndicator.view.PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(getResources().getColor(R.color.bule_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    /**
     * 发送查询报文
     */
    private void requestData() {
        // Without a login no request is sent, no adapter is set, and the list stays empty until a
        // tab is clicked.
        if (!DeviceInfo.isLoggedIn()) {
            return;
        }
        AccountRecord record = DeviceInfo.createRecord("12156").put("", "");
        DataPacket[] aDataPacket = new DataPacket[1];
        aDataPacket[0] = new DataPacket(record.toBytes());
        request = new AsyncRequest(aDataPacket);
        // The listener is registered before sending, so that handleResponse, netException and
        // handleTimeout receive this request's outcome.
        registRequestListener(request);
        sendRequest(request, true);
    }

    /**
     * 接受数据报文
     */
    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        super.handleResponse(request, response);
        // Replies to other requests only go through the superclass handling.
        if (request == this.request) {
            ResponsePacket rp = (ResponsePacket)response;
            DataPacket dp = rp.getDataPacket();
            if (DataPacket.isValid(dp, this)) {
                AccountRecord record = AccountRecord.parse((dp).getData());
                if (record.isSuccess()) {
                    if (rowData != null) {
                        // The cache is cleared first, so values from an earlier reply cannot
                        // survive for codes this reply no longer returns.
                        cachedValues.clear();
                        for (int i = 0; i < rowData.length; i++) {
                            String value = record.getString(0, rowData[i][0]) == null ? "" : record.getString(0, rowData[i][0]);
                            cachedValues.put(rowData[i][0], value);
                        }
                    }
                    // After every successful reply, the first tab's rows are what the list shows.
                    String[][] temp = getGroupRows(1);
                    MarginDebtAdapter adapter = new MarginDebtAdapter(this, temp);
                    listView.setAdapter(adapter);
                } else {
                    promptTrade(record.getMessage());
                }
            } else {
                // An invalid packet gets an empty prompt message, while a failed record shows the
                // server's message.
                promptTrade("");
            }
        }
    }

    @Override
    public void netException(NetRequest request, Exception exception) {
        super.netException(request, exception);
        // An error prompt is only shown while this activity is the current one, so a late failure
        // after leaving the screen stays silent.
        if (this == AppContext.getInstance().getCurrentActivity()) {
            promptNetError(9);
        }
    }

    @Override
    public void handleTimeout(NetRequest request) {
        super.handleTimeout(request);
        if (this == AppContext.getInstance().getCurrentActivity()) {
            promptNetError(1);
        }
    }

    /**
     * 获取tab分别对应的行数据
     */
    private String[][] getGroupRows(int tabIndex) {
        int groupSize = groupStarts.size();
        // Tab numbers are 1-based. Zero, a negative number or a number past the last tab returns
        // null, which the adapter treats as zero rows.
        if (tabIndex >= 1 && tabIndex - 1 < groupSize) {
            int rowStart = groupStarts.get(tabIndex - 1).intValue();
            // For the last tab, rows run to the end of rowData; otherwise they end at the next
            // tab's header row.
            int rowEnd = tabIndex >= groupSize ? rowData.length : groupStarts.get(tabIndex).intValue();
            // The minus 1 drops the header row itself. With groupStarts {0,3} and 5 rows, tab 1
            // covers rows 1–2 and tab 2 covers row 4. A header with no rows after it gives an
            // empty array.
            String[][] result = new String[rowEnd - rowStart - 1][2];
            for (int i = 0; i < result.length; i++) {
                // Each output row is {display name, cached value}, the reverse of rowData's {code,
                // name} order.
                result[i][0] = rowData[rowStart + i + 1][1];
                result[i][1] = cachedValues.get(rowData[rowStart + i + 1][0]);
            }
            return result;
        } else {
            return (String[][]) null;
        }
    }

    @Override
    public boolean OnChildClick(View view) {
        // The header tags its clickable children with integers; only tag 0 closes the screen. The
        // click counts as handled for every tag.
        int id = (int) view.getTag();
        if (id == 0) {
            finish();
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = "";
        config.childClickListener = this;
    }

    @Override
    public void getTitle(DzhHeader view) {
        // Replaces the reference found in init with the one the header reports, which
        // changeLookFace then restyles.
        header = view;
    }

    @Override
    protected void changeLookFace(LookFace style) {
        super.changeLookFace(style);
        header.changeLookFace(style);
    }


    /**
     * Lists one tab's rows, each a {name, value} pair, in the credit_adapter_layout item view.
     */
    public class MarginDebtAdapter extends BaseAdapter {

        /**
         * 上下文
         */
        private Context context;

        /**
         * 填充列表的内容
         */
        private LayoutInflater inflater;

        /**
         * 显示的数据
         */
        private String[][] rows;

        public MarginDebtAdapter(Context context, String[][] rows) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            this.rows = rows;
        }

        @Override
        public int getCount() {
            // A null row array, as getGroupRows returns for an invalid tab, shows as an empty
            // list.
            return rows != null ? rows.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return rows != null ? rows[position] : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are inflated once and then recycled. The holder stored in the tag saves
            // repeated findViewById calls.
            if (view == null) {
                view = inflater.inflate(R.layout.credit_adapter_layout, null);
                holder = new ViewHolder();
                holder.nameView = (CustomTextView) view.findViewById(R.id.tv_name);
                holder.dataView = (TextView) view.findViewById(R.id.tv_data);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // 获取该行数据
            String rowData[] = rows[position];
            if (rowData != null) {
                // 获取数据
                String name = rowData[0];
                String data = rowData[1];
                // A null name or value leaves that text view as it was, which in a recycled view
                // is the text from its previous row.
                if (name != null) {
                    holder.nameView.setText(name);
                }
                if (data != null) {
                    holder.dataView.setText(data);
                }
                return view;
            } else {
                return view;
            }
        }

        private class ViewHolder {
            /**
             * 字段名称
             */
            CustomTextView nameView;

            /**
             * 对应字段的数据
             */
            TextView dataView;
        }
    }
}
