/*
 * Shows the three-entry board menu and offers the same market switching as the list screens.
 * initScreen builds the list from menuItems and hands item clicks to
 * ThreeNewBoardMenuItemListener, so the item order sets the positions it receives. The menu key
 * opens the popup built from the shared popup icons and texts, and the search key opens stock
 * search before the event goes on to the superclass. The data, event and lifecycle callbacks are
 * empty, as no request is sent from this class.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;

import com.android.dazhihui.Globals;
import com.android.dazhihui.MenuData;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.MenuAdapter;
import com.android.dazhihui.adapter.TextListAdapter;
import com.android.dazhihui.net.PushMessage;
import com.android.dazhihui.util.Utils;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TaskBar;
import com.guoshengzq.dzh.R;

/**
 * 新三板二级菜单
 */
public class ThreeNewBoardMenuScreen extends WindowsManager {

    /**
     * List positions 0, 1 and 2 follow this order.
     */
    private String[] menuItems = new String[]{"挂牌创新层", "挂牌基础层", "两网及退市"};
    private CustomTitle titleBar;
    private MenuAdapter loader = null;

    @Override
    public final void initScreen() {
        setContentView(R.layout.submenu_layout);
        ListView eleListView = (ListView) findViewById(R.id.submenu_list);
        setFatherLayout(findViewById(R.id.submenu_layout));
        // The adapter must exist before showPopupMenu, which passes it to showPopup.
        loader = new MenuAdapter(this, 2, MenuData.popupIcons, MenuData.popupTexts);
        TaskBar taskBar = (TaskBar) findViewById(R.id.submenu_btnbar);
        taskBar.setFocusIndex(-1);
        taskBar.setSelectedIndex(-1);
        titleBar = (CustomTitle) findViewById(R.id.submenu_upbar);
        titleBar.setTitle("新三板");
        eleListView.setAdapter(new TextListAdapter(this, menuItems));
        eleListView.setOnItemClickListener(new ThreeNewBoardMenuItemListener(this));
    }

    @Override
    public final void handleResponse(PushMessage response) {

    }

    @Override
    public final void onEvent(int messageId) {

    }

    @Override
    public final void buildMenu(Menu menu) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 82: {
                showPopupMenu();
                break;
            }
            case KeyEvent.KEYCODE_SEARCH: {
                startScreen(SearchStockScreen.class);
                break;
            }
        }
        // Every key, menu and search included, is also passed to the superclass and its result
        // returned.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void updateScreen() {

    }

    @Override
    public final void releaseScreen() {

    }

    @Override
    public final void handleError() {

    }

    @Override
    public final void showPopupMenu() {
        showPopup(Globals.screenWidth, 158, loader);
        super.showPopupMenu();
    }


    @Override
    public final void switchMarket(int index) {
        switch (index) {
            case 0: {
                prepareSwitch();
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1110);
                startScreenWithExtras(StockListScreen.class, bundle);
                break;
            }
            case 1: {
                prepareSwitch();
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 4052);
                startScreenWithExtras(FiveMinuteListScreen.class, bundle);
                break;
            }
            case 2: {
                prepareSwitch();
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 4100);
                startScreenWithExtras(FutruesScreen.class, bundle);
                break;
            }
            case 3: {
                prepareSwitch();
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 2601);
                bundle.putBoolean("isStock", true);
                startScreenWithExtras(FundListScreen.class, bundle);
                break;
            }
            case 4: {
                // When screenId is already 5002 nothing new is opened, yet the screen still
                // finishes below.
                if (screenId == 5002) {
                    break;
                }
                //世界市场
                if (Utils.checkAccess(1, this)) {
                    prepareSwitch();
                    Bundle bundle = new Bundle();
                    bundle.putInt("screenId", 5002);
                    startScreenWithExtras(WorldMarketScreen.class, bundle);
                    break;
                }

                // Without access the method returns before finish and the menu stays open.
                return;
            }
            case 5: {
                prepareSwitch();
                startScreen(HKMarketScreen.class);
                break;
            }
            case 6: {
                prepareSwitch();
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 20013);
                startScreenWithExtras(BondScreen.class, bundle);
                break;
            }
            default: {
                break;
            }
        }
        // Reached for every other case, including unknown indexes, which close the menu without
        // opening anything.
        finish();
    }
}
