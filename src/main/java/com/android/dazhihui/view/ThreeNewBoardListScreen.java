/*
 * Shows a sortable, pageable quote table for one of three board screens chosen by the "screenId"
 * extra (2617, 2618 or 2619), with a transfer-type tab bar on the first two. initScreen reads the
 * extras and calls computeLayout, which writes the table and tab rectangles into Globals, then
 * initTable builds the views from those rectangles and sends the first request. Column clicks, tab
 * changes and page arrows change the shared sort and paging fields and call requestData, which
 * encodes them with the market type from resolveScreenId. handleResponse decodes each record into
 * text and colour arrays for the table and compares startPos with lastStartPos to choose the
 * scroll direction.
 */
package com.android.dazhihui.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.LayoutRect;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.PushMessage;
import com.android.dazhihui.net.Request;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.ResponseReader;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.guoshengzq.dzh.R;

import java.lang.reflect.Array;
import java.util.Vector;

public class ThreeNewBoardListScreen extends WindowsManager {
    private String title = "";
    private BottomButton buttonBar;
    private TaskBar taskBar;
    private TableLayout tableLayout;
    private com.android.dazhihui.ctrl.SubTabBar subTabBar;
    private com.android.dazhihui.adapter.MenuAdapter loader = null;
    /**
     * Sort direction sent to the server, 0 or 1; onColumnClick flips it when the same sort type is
     * chosen again and resets it to 0 for a new one.
     */
    private byte sortDesc = 0;
    /**
     * Sort type byte sent in each request; it starts at 1, which is the type onColumnClick gives
     * column 2.
     */
    private int sortField = 1;
    /**
     * Index of the first row asked for in the next request; the page arrows move it, and sorting
     * or initTable sets it back to 0.
     */
    private int startPos = 0;
    /**
     * startPos of the last decoded response; handleResponse compares it with startPos to decide
     * whether and which way to scroll, then copies startPos into it.
     */
    private int lastStartPos = 0;
    /**
     * Rows per request; it starts from Globals.pageSize, the page arrows set it to 10, and
     * requestData sends nothing while it is 0.
     */
    private int pageSize;
    /**
     * The 17 headers; handleResponse sizes each row by this length, so index 0 holds the name and
     * index 16 the code read from each record.
     */
    private String[] columnNames = new String[]{"名称", "最新", "涨幅%", "涨跌", "昨收", "成交量", "成交额", "最高", "最低", "振幅%", "涨速%", "换手%", "量比", "委比%", "市盈", "市净", "代码"};
    /**
     * Passed as-is to setColumnFlags in initTable.
     */
    boolean[] columnVisible = new boolean[]{false, true, true, false, false, true, true, false, false, true, true, true, true, true, true, true};
    /**
     * Labels of the two tabs built for screens 2617 and 2618; the selected position becomes
     * subIndex.
     */
    private String[] transferOptions = new String[]{"做市转让", "协议转让"};
    /**
     * Selected tab, 0 or 1, which resolveScreenId turns into the requested market type.
     */
    private int subIndex;
    /**
     * Total count read from each response header and handed to setTotalCount.
     */
    private int sortKey;

    @Override
    public final void initScreen() {
        if (savedState != null) {
            screenId = savedState.getInt("screenId");
        }
        // The extra replaces any screenId restored from savedState, so the intent must carry
        // "screenId" and "names".
        Bundle bl = this.getIntent().getExtras();
        screenId = bl.getInt("screenId");
        this.title = bl.getString("names");
        this.loader = new com.android.dazhihui.adapter.MenuAdapter(this, 2, com.android.dazhihui.MenuData.popupIcons, com.android.dazhihui.MenuData.popupTexts);
        // computeLayout must run before initTable, because initTable sizes the table and tab bar
        // from the Globals rectangles it writes.
        this.computeLayout();
        this.subIndex = 0;
        this.initTable();
    }

    @Override
    public final void showPopupMenu() {
        this.showPopup(com.android.dazhihui.Globals.screenWidth, 158, this.loader);
        super.showPopupMenu();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("screenId", screenId);
    }

    private void initTable() {
        // Rebuilds the whole content view, so each call, including the one from onTabSelected,
        // gets fresh widgets and resets paging and sort to the first rows ordered by type 1
        // ascending.
        this.setContentView(R.layout.table_layout);
        this.setFatherLayout(this.findViewById(R.id.table_layout));
        ((CustomTitle)this.findViewById(R.id.table_upbar)).setTitle(this.title);
        this.buttonBar = (BottomButton)this.findViewById(R.id.table_button);
        this.taskBar = (TaskBar)this.findViewById(R.id.table_btnbar);
        this.tableLayout = (TableLayout)this.findViewById(R.id.table_tableLayout);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(com.android.dazhihui.Globals.tableRect.width, com.android.dazhihui.Globals.tableRect.height);
        lp.setMargins(com.android.dazhihui.Globals.tableRect.x, com.android.dazhihui.Globals.tableRect.y, 0, 0);
        this.pageSize = com.android.dazhihui.Globals.pageSize;
        this.startPos = 0;
        this.lastStartPos = 0;
        this.sortField = 1;
        this.sortDesc = 0;
        this.tableLayout.setHeaders(this.columnNames);
        this.tableLayout.setColumnFlags(this.columnVisible);
        this.tableLayout.setSelectedColumn(0);
        this.tableLayout.setLayoutParams(lp);
        this.tableLayout.setFixedColumnCount(4);
        String tableTitle = "";
        // Only screens 2617 and 2618 get the tab bar; for 2619 subTabBar stays null and subIndex
        // stays 0, which resolveScreenId ignores for that screen.
        if (screenId == 2617 || screenId == 2618) {
            LinearLayout rl = (LinearLayout)this.findViewById(R.id.table_row_2);
            this.subTabBar = new com.android.dazhihui.ctrl.SubTabBar(this, this.transferOptions);
            this.subTabBar.attachTo(rl);
            this.subTabBar.setRect(com.android.dazhihui.Globals.tabBarRect);
            this.subTabBar.build();
            this.subTabBar.setSelected(this.subIndex);
            tableTitle = "挂牌公司";
        } else if (screenId == 2619) {
            tableTitle = "两网及退市";
        }

        this.tableLayout.setTitle(tableTitle);
        this.taskBar.setFocusIndex(-1);
        this.taskBar.setSelectedIndex(5);
        // The first request passes true as the show flag; later requests from sorting, tabs and
        // paging pass false.
        this.requestData(true, resolveScreenId(screenId, this.subIndex));
    }

    @Override
    public final void switchMarket(int id) {
        // Every branch that opens another screen calls prepareSwitch first; after the switch this
        // screen finishes, so the market screen replaces it rather than stacking on it.
        switch(id) {
            case 0:
                this.prepareSwitch();
                Bundle bl = new Bundle();
                bl.putInt("screenId", 1110);
                this.startScreenWithExtras(StockListScreen.class, bl);
                break;
            case 1:
                this.prepareSwitch();
                bl = new Bundle();
                bl.putInt("screenId", 4052);
                this.startScreenWithExtras(FiveMinuteListScreen.class, bl);
                break;
            case 2:
                this.prepareSwitch();
                bl = new Bundle();
                bl.putInt("screenId", 4100);
                this.startScreenWithExtras(FutruesScreen.class, bl);
                break;
            case 3:
                this.prepareSwitch();
                bl = new Bundle();
                bl.putInt("screenId", 2601);
                bl.putBoolean("isStock", true);
                this.startScreenWithExtras(FundListScreen.class, bl);
                break;
            case 4:
                // Without access the method returns before finish, so the user stays on this
                // screen.
                if (!com.android.dazhihui.util.Utils.checkAccess(1, this)) {
                    return;
                }

                this.prepareSwitch();
                bl = new Bundle();
                bl.putInt("screenId", 5002);
                this.startScreenWithExtras(WorldMarketScreen.class, bl);
                break;
            case 5:
                this.prepareSwitch();
                this.startScreen(HKMarketScreen.class);
                break;
            case 6:
                this.prepareSwitch();
                bl = new Bundle();
                bl.putInt("screenId", 20013);
                this.startScreenWithExtras(BondScreen.class, bl);
        }

        // Also reached for an id outside 0 to 6, which closes the screen without opening another.
        this.finish();
    }

    @Override
    public final void onColumnClick(int id) {
        byte type = 1;
        // Maps the clicked column to the sort type sent to the server
        switch(id) {
            case 1:
                type = 4;
                break;
            case 2:
                type = 1;
                break;
            case 3:
                type = 0;
                break;
            case 4:
                type = 0;
                break;
            case 5:
                type = 2;
                break;
            case 6:
                type = 3;
                break;
            case 7:
                type = 0;
                break;
            case 8:
                type = 0;
                break;
            case 9:
                type = 22;
                break;
            case 10:
                type = 25;
                break;
            case 11:
                type = 21;
                break;
            case 12:
                type = 20;
                break;
            case 13:
                type = 26;
                break;
            case 14:
                type = 23;
                break;
            case 15:
                type = 24;
                break;
            default:
                type = 0;
        }

        // A repeat of the current sort type flips the direction, while a new type restarts at 0.
        // Example: with the starting sortField 1, a click on column 2 (type 1) flips sortDesc from
        // 0 to 1; columns 3, 4, 7, 8 and unknown ids all give type 0, so moving between them flips
        // the direction instead of resetting it.
        if (type != this.sortField) {
            this.sortDesc = 0;
        } else {
            this.sortDesc ^= 1;
        }

        this.sortField = type;
        // Sorting restarts from the first row with the default page size and an emptied,
        // unscrolled table, so rows in the old order are not mixed with the new.
        this.startPos = 0;
        this.lastStartPos = 0;
        this.pageSize = com.android.dazhihui.Globals.pageSize;
        this.tableLayout.resetScroll();
        this.tableLayout.clearRows();
        this.tableLayout.setSortOrder(this.sortDesc);
        this.requestData(false, resolveScreenId(screenId, this.subIndex));
    }

    @Override
    public final void onTabSelected(int id) {
        // initTable resets paging and sort and issues its own request for the new tab, so subIndex
        // must be set before it runs.
        this.subIndex = id;
        this.initTable();
        this.requestData(false, resolveScreenId(screenId, this.subIndex));
    }

    @Override
    public final void onPageArrow(int arrow) {
        // Arrow 2 pages back and arrow 3 pages forward; other values do nothing.
        switch(arrow) {
            case 2:
                // Already at the first row, so there is no earlier page.
                if (this.startPos == 0) {
                    return;
                }

                this.showProgress(progressHandle);
                this.pageSize = 10;
                // Steps back 10 rows from the first shown row, clamped at 0. Example: first index
                // 25 gives startPos 15; first index 8 gives 0.
                this.startPos = this.tableLayout.getFirstIndex() - this.pageSize > 0 ? this.tableLayout.getFirstIndex() - this.pageSize : 0;
                this.requestData(false, resolveScreenId(screenId, this.subIndex));
                break;
            case 3:
                // With no rows yet there is no last index to continue from.
                if (this.tableLayout.getRows() == null) {
                    return;
                }

                if (this.tableLayout.hasMore()) {
                    this.showProgress(progressHandle);
                    // Continues right after the last shown row, and only while the table reports
                    // more rows.
                    this.startPos = this.tableLayout.getLastIndex() + 1;
                    this.pageSize = 10;
                    this.requestData(false, resolveScreenId(screenId, this.subIndex));
                }
        }

    }

    /**
     * Sends one packet holding request 2955, which carries the market type and the sort and paging
     * state, together with an empty request 2963.
     */
    private void requestData(boolean show, int option) {
        // A page size of 0 sends nothing.
        if (this.pageSize != 0) {
            // Sets the header sort marker to the direction being requested.
            this.tableLayout.setSortOrder(this.sortDesc);
            this.showProgress(progressHandle);
            com.android.dazhihui.net.Request rq = new com.android.dazhihui.net.Request(2955);
            com.android.dazhihui.net.Request hq = new com.android.dazhihui.net.Request(2963);
            // The write order is the wire layout: option and 505 as shorts, sort type and
            // direction as bytes, then start row and row count as shorts.
            rq.writeShort(option);
            rq.writeShort(505);
            rq.writeByte(this.sortField);
            rq.writeByte(this.sortDesc);
            rq.writeShort(this.startPos);
            rq.writeShort(this.pageSize);
            this.sendRequest(new RequestPacket(new Request[]{rq, hq}, screenId), show);
        }
    }

    // Maps the screen and the selected transfer type to the market type requested
    private static int resolveScreenId(int sid, int option) {
        // Stays 0 for any other screen and, on 2617 or 2618, for an option other than 0 or 1.
        int id = 0;
        switch(sid) {
            case 2617:
                // Example: screen 2617 with tab 1 selected requests type 122; screen 2618 with tab
                // 0 requests 121.
                if (option == 0) {
                    id = 123;
                } else if (option == 1) {
                    id = 122;
                }
                break;
            case 2618:
                if (option == 0) {
                    id = 121;
                } else if (option == 1) {
                    id = 120;
                }
                break;
            case 2619:
                // Screen 2619 has no tabs, so option is ignored.
                id = 28;
        }

        return id;
    }

    @Override
    public final void updateScreen() {
    }

    @Override
    public final void handleError() {
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void releaseScreen() {
        if (this.subTabBar != null) {
            com.android.dazhihui.ctrl.SubTabBar bar = this.subTabBar;
        }

    }

    @Override
    public final void openSelectedStock() {
        // Codes are in row order, so the selected row index picks both the code here and the name
        // from column 0 of the same row.
        Vector names = this.tableLayout.getCodes();
        if (names != null) {
            int index = this.tableLayout.getSelectedIndex();
            int len = names.size();
            // A selection outside the code list, including -1, opens nothing.
            if (index < 0 || index >= len) {
                return;
            }

            com.android.dazhihui.Globals.stockCode = (String)names.elementAt(index);
            com.android.dazhihui.Globals.stockName = ((String[])this.tableLayout.getRows().elementAt(index))[0];
            com.android.dazhihui.Globals.stockIndex = index;
            // Copies the whole list of codes and the selected position into Globals so the minute
            // screen can step through the other rows of this table.
            com.android.dazhihui.Globals.stockCodes = new String[names.size()];

            for(int i = 0; i < names.size(); ++i) {
                com.android.dazhihui.Globals.stockCodes[i] = (String)names.elementAt(i);
            }

            this.startScreen(MinuteScreen.class);
            // Registers this screen as the source after the minute screen has been started.
            MinuteScreen.setSourceScreen(this);
        }

    }

    @Override
    public final void buildMenu(Menu menu) {
    }

    @Override
    public final void onEvent(int index) {
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Android reports portrait as 1 and landscape as 2, so orientation becomes 0 or 1, the
        // value computeLayout tests.
        orientation = config.orientation - 1;
        Utils.log("orientation = " + orientation);
        // computeLayout must run before the rectangles below are read, since it rebuilds
        // Globals.tableRect and Globals.tabBarRect for the new orientation.
        this.resetLayout();
        this.computeLayout();
        this.applyLayout();
        // Portrait shows the bottom button bar and task bar; in landscape they are made invisible
        // (4), and computeLayout has already given the table the height they used.
        if (config.orientation == 1) {
            this.buttonBar.setVisibility(0);
            this.taskBar.setVisibility(0);
        } else {
            this.buttonBar.setVisibility(4);
            this.taskBar.setVisibility(4);
        }

        // Only screens 2617 and 2618 have a tab bar to move.
        if (this.subTabBar != null) {
            this.subTabBar.setRect(com.android.dazhihui.Globals.tabBarRect);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(com.android.dazhihui.Globals.tableRect.width, com.android.dazhihui.Globals.tableRect.height);
        lp.setMargins(com.android.dazhihui.Globals.tableRect.x, com.android.dazhihui.Globals.tableRect.y, 0, 0);
        this.tableLayout.setLayoutParams(lp);
        this.tableLayout.setRect(com.android.dazhihui.Globals.tableRect);
        // The table is resized in place; scroll is reset and layout recomputed before the redraw
        // so rows fit the new size.
        this.tableLayout.resetScroll();
        this.tableLayout.updateLayout();
        this.tableLayout.redraw();
    }

    @Override
    public final void computeLayout() {
        // The task bar height is computed once, from the scaled icon height plus 4, then reused by
        // every screen that reads Globals.
        if (com.android.dazhihui.Globals.taskBarHeight == 0) {
            com.android.dazhihui.Globals.taskBarHeight = (int)(com.android.dazhihui.Globals.taskBarIcon.height * com.android.dazhihui.Globals.scale) + 4;
        }

        // In portrait the bottom buttons and the task bar take part of the height
        if (orientation == 0) {
            // Screen 2619 has no tab strip, so its portrait table also takes the baseSize*30/100
            // strip that the other screens keep for tabs. Example: with screenHeight 800,
            // titleHeight 50, bottomButtonHeight 60, taskBarHeight 44 and baseSize 200, the strip
            // is 60 and the table height is 646 for 2619 and 586 for the others.
            if (screenId == 2619) {
                com.android.dazhihui.Globals.tableRect = new LayoutRect(0, com.android.dazhihui.Globals.titleHeight, com.android.dazhihui.Globals.screenWidth, com.android.dazhihui.Globals.screenHeight - com.android.dazhihui.Globals.bottomButtonHeight - com.android.dazhihui.Globals.taskBarHeight - com.android.dazhihui.Globals.titleHeight);
            } else {
                com.android.dazhihui.Globals.tableRect = new LayoutRect(0, com.android.dazhihui.Globals.titleHeight, com.android.dazhihui.Globals.screenWidth, com.android.dazhihui.Globals.screenHeight - com.android.dazhihui.Globals.baseSize * 30 / 100 - com.android.dazhihui.Globals.bottomButtonHeight - com.android.dazhihui.Globals.taskBarHeight - com.android.dazhihui.Globals.titleHeight);
            }
        } else {
            // Landscape leaves out the bottom buttons and task bar, which onConfigurationChanged
            // hides.
            com.android.dazhihui.Globals.tableRect = new LayoutRect(0, com.android.dazhihui.Globals.titleHeight, com.android.dazhihui.Globals.screenWidth, com.android.dazhihui.Globals.screenHeight - com.android.dazhihui.Globals.baseSize * 30 / 100 - com.android.dazhihui.Globals.titleHeight);
        }

        // The tab strip sits directly below the table; in the example above, for screens other
        // than 2619 it starts at y 636 with height 60.
        com.android.dazhihui.Globals.tabBarRect = new LayoutRect(0, com.android.dazhihui.Globals.titleHeight + com.android.dazhihui.Globals.tableRect.height, com.android.dazhihui.Globals.screenWidth, com.android.dazhihui.Globals.baseSize * 30 / 100);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back (4) closes the screen, menu (82) opens the popup and search (84) opens stock
        // search; every key returns false and none is passed to the superclass.
        switch(keyCode) {
            case 4:
                this.finish();
                break;
            case 82:
                this.showPopupMenu();
                break;
            case 84:
                this.startScreen(SearchStockScreen.class);
        }

        return false;
    }

    @Override
    public final void handleResponse(PushMessage j) {
        // Only the 2955 part of the push is decoded; a message without it is ignored.
        byte[] data = j.getData(2955);
        if (data != null) {
            ResponseReader in = new ResponseReader(data);
            // Header: an unused short, the optional-field bit mask, the total row count and the
            // number of records in this page.
            in.readUnsignedShort();
            int fieldCount = in.readUnsignedShort();
            this.sortKey = in.readUnsignedShort();
            int amount = in.readUnsignedShort();
            // One row of 17 texts and 17 colours per record; with 0 records the loop below does
            // not run and an empty page is passed on.
            String[][] p = (String[][])Array.newInstance(String.class, new int[]{amount, this.columnNames.length});
            int[][] pColor = (int[][])Array.newInstance(int.class, new int[]{amount, this.columnNames.length});
            int index = 0;
            // mask is the last row index; row Math.abs(i - mask) + index, with index 0, runs 0, 1,
            // ... as i counts down, so rows keep the order they are read in. Example: 3 records
            // give mask 2 and rows 0, 1, 2 for i = 2, 1, 0.
            int mask = amount - 1;
            int start = this.startPos;
            int sort = this.sortKey;
            // Shared table state is reset before the new total count is set.
            TableLayout.resetSharedState();
            this.tableLayout.setTotalCount(this.sortKey);

            int i;
            for(i = mask; i >= 0; --i) {
                int raise = -25600;
                String code = in.readString();
                p[Math.abs(i - mask) + index][0] = in.readString();
                pColor[Math.abs(i - mask) + index][0] = raise;
                // count is passed as the precision to the latest, close, high and low formatters
                // and to formatChange.
                int count = in.readByte();
                // The fixed part of each record must be read in this exact order, skipped fields
                // included, or every later field and record is misaligned.
                in.readByte();
                int close = in.readUnsignedInt();
                in.readUnsignedInt();
                int price = in.readUnsignedInt();
                int high = in.readUnsignedInt();
                int low = in.readUnsignedInt();
                int amounts = in.readUnsignedInt();
                int volume = 0;

                // Optional fields are flagged by the bits of the field mask
                int decimal;
                // Each optional field is read only when its bit is set, in bit order; an absent
                // field keeps its 0 default. Example: a mask of 9 (bits 0 and 3) reads the skipped
                // short, volume and decimal, and nothing more.
                if ((fieldCount >>> 0 & 1) != 0) {
                    in.readUnsignedShort();
                    volume = in.readUnsignedInt();
                }

                decimal = 0;
                if ((fieldCount >>> 3 & 1) != 0) {
                    decimal = in.readUnsignedShort();
                }

                int shiftNum = 0;
                if ((fieldCount >>> 4 & 1) != 0) {
                    shiftNum = in.readUnsignedShort();
                }

                int handPer = 0;
                if ((fieldCount >>> 5 & 1) != 0) {
                    // handPer and sale are read as signed shorts, unlike the unsigned fields
                    // above.
                    handPer = in.readShort();
                }

                int sale = 0;
                if ((fieldCount >>> 6 & 1) != 0) {
                    sale = in.readShort();
                }

                int stopFlag = 0;
                // Bit 7 covers both stopFlag and the two ints read after it.
                if ((fieldCount >>> 7 & 1) != 0) {
                    stopFlag = in.readByte();
                }

                int earn = 0;
                int income = 0;
                if ((fieldCount >>> 7 & 1) != 0) {
                    earn = in.readInt();
                    income = in.readInt();
                }

                // Columns are filled by header position: 1 latest, 2 change %, 3 change, 4
                // previous close, 5 volume, 6 turnover, 7 high, 8 low, 9 amplitude, then the
                // optional fields; columns 2 and 3 reuse the colour of column 1.
                p[Math.abs(i - mask) + index][1] = com.android.dazhihui.util.DataFormatter.formatDecimal(price, count);
                pColor[Math.abs(i - mask) + index][1] = com.android.dazhihui.util.DataFormatter.getColor(price, close);
                p[Math.abs(i - mask) + index][2] = com.android.dazhihui.util.DataFormatter.formatChangeRate(price, close);
                pColor[Math.abs(i - mask) + index][2] = pColor[Math.abs(i - mask) + index][1];
                p[Math.abs(i - mask)][3] = com.android.dazhihui.util.DataFormatter.formatChange(price, close, count);
                pColor[Math.abs(i - mask) + index][3] = pColor[Math.abs(i - mask) + index][1];
                p[Math.abs(i - mask) + index][4] = com.android.dazhihui.util.DataFormatter.formatDecimal(close, count);
                pColor[Math.abs(i - mask) + index][4] = -1;
                p[Math.abs(i - mask) + index][5] = Utils.formatLargeNumber(com.android.dazhihui.util.DataFormatter.unpackLong(volume));
                pColor[Math.abs(i - mask) + index][5] = -256;
                // The unpacked amount is scaled by 10000 as a long multiplication.
                p[Math.abs(i - mask) + index][6] = Utils.formatLargeNumber(com.android.dazhihui.util.DataFormatter.unpackLong(amounts) * 10000L);
                pColor[Math.abs(i - mask) + index][6] = -16711681;
                p[Math.abs(i - mask) + index][7] = com.android.dazhihui.util.DataFormatter.formatDecimal(high, count);
                pColor[Math.abs(i - mask) + index][7] = com.android.dazhihui.util.DataFormatter.getColor(high, close);
                p[Math.abs(i - mask) + index][8] = com.android.dazhihui.util.DataFormatter.formatDecimal(low, count);
                pColor[Math.abs(i - mask) + index][8] = com.android.dazhihui.util.DataFormatter.getColor(low, close);
                // Amplitude is built from high minus low against the previous close.
                p[Math.abs(i - mask) + index][9] = com.android.dazhihui.util.DataFormatter.formatAmplitude(high - low, close);
                pColor[Math.abs(i - mask) + index][9] = -1;
                p[Math.abs(i - mask) + index][10] = com.android.dazhihui.util.DataFormatter.formatHundredths(handPer);
                // Adding 10000 to both sides lets the signed value be coloured by the same
                // comparison used for price against close; handPer -35 compares 9965 with 10000,
                // like a price below close.
                pColor[Math.abs(i - mask) + index][10] = com.android.dazhihui.util.DataFormatter.getColor(10000 + handPer, 10000);
                p[Math.abs(i - mask) + index][11] = com.android.dazhihui.util.DataFormatter.formatHundredths(shiftNum);
                pColor[Math.abs(i - mask) + index][11] = -256;
                // decimal is always shown with two places.
                p[Math.abs(i - mask) + index][12] = com.android.dazhihui.util.DataFormatter.formatDecimal(decimal, 2);
                pColor[Math.abs(i - mask) + index][12] = -1;
                p[Math.abs(i - mask) + index][13] = com.android.dazhihui.util.DataFormatter.formatHundredths(sale);
                pColor[Math.abs(i - mask) + index][13] = com.android.dazhihui.util.DataFormatter.getColor(10000 + sale, 10000);
                p[Math.abs(i - mask) + index][14] = com.android.dazhihui.util.DataFormatter.formatEarningsRatio(earn);
                pColor[Math.abs(i - mask) + index][14] = -256;
                p[Math.abs(i - mask) + index][15] = com.android.dazhihui.util.DataFormatter.formatHundredths(income);
                pColor[Math.abs(i - mask) + index][15] = -1;
                // A stopFlag of 1 replaces the name colour set at the start of the row.
                if (stopFlag == 1) {
                    pColor[Math.abs(i - mask) + index][0] = -1;
                }

                // The code goes in the last column, index 16, matching the final header.
                p[Math.abs(i - mask) + index][16] = code;
                pColor[Math.abs(i - mask) + index][16] = -16711681;
            }

            this.tableLayout.setStartIndex(this.startPos);
            // i is reused as the mode passed to updateData: 0 when the same start row comes back
            // and the table already has rows, otherwise 1.
            i = this.startPos == this.lastStartPos && this.tableLayout.getRowCount() > 0 ? 0 : 1;
            this.tableLayout.updateData(i, p, pColor);
            this.tableLayout.refresh();
            // Paging forward scrolls forward only once the table holds at least 50 rows; paging
            // back always scrolls backward; an unchanged start row does not scroll.
            if (this.startPos != this.lastStartPos) {
                if (this.startPos > this.lastStartPos) {
                    if (this.tableLayout.getRowCount() >= 50) {
                        this.tableLayout.scrollForward();
                    }
                } else {
                    this.tableLayout.scrollBackward();
                }
            }

            // Recorded after scrolling, so the next response is compared with this page.
            this.lastStartPos = this.startPos;
        }
    }
}
