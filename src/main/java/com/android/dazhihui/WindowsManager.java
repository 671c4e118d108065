/*
 * Base Activity of the older screens. onCreate stores the saved state, loads AppGlobals and pushes
 * the screen onto AppGlobals.screenStack. It then fills Globals from the display metrics and runs
 * init, initScreen and initViews in that order. Requests go out through
 * AppGlobals.connectionManager with this screen as the recipient. deliver hides the progress bar
 * and runs the failure, reply and refresh hooks. Menu building, item selection and destruction
 * likewise call every alternative hook in a fixed order. A market popup built by showPopup is
 * shown by showPopupMenu and dismissed by prepareSwitch.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.android.dazhihui.adapter.MenuAdapter;
import com.android.dazhihui.net.NetRequest;
import com.android.dazhihui.net.PushMessage;
import com.android.dazhihui.net.RequestPacket;

import java.util.ArrayList;

/**
 * Base of the older screens. Subclasses override one spelling or another of each hook; every
 * spelling is declared here and called together. Replies go back to the screen that sent the
 * request, with the tag it gave.
 */
public class WindowsManager extends Activity {
    protected int screenId;
    protected int requestId;
    /**
     * The bundle passed to onCreate; it is null on a fresh start.
     */
    protected Bundle savedState;
    // 0 portrait, 1 landscape
    protected int orientation;
    /**
     * One bar per screen. It is added to the window on the first showProgress and hidden by
     * deliver.
     */
    protected ProgressBar progressHandle;
    /**
     * Always this screen, so anonymous inner classes can refer to it directly.
     */
    protected final WindowsManager screenHandle = this;
    /**
     * Set by setFatherLayout. applyLayout re-lays it out, and showPopupMenu anchors to it, falling
     * back to the window's decor view.
     */
    private View fatherLayout;
    private PopupWindow popup;
    private int popupY;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        savedState = bundle;
        // Globals are loaded before the screen is registered and before any hook that may read
        // them runs.
        AppGlobals.load(this);
        // Registered before the hooks run, so resetScreens can already see it; onDestroy removes
        // it.
        AppGlobals.screenStack.add(this);
        progressHandle = new ProgressBar(this);
        // Runs before init so the hooks can already use the Globals sizes.
        resetLayout();
        init();
        initScreen();
        initViews();
    }

    public void init() {
    }

    public void initScreen() {
    }

    public void initViews() {
    }

    public void handleAction(int code) {
    }

    public void handleCommand(int code) {
    }

    public void handleEvent(int code) {
    }

    public void onEvent(int code) {
    }

    public void handleCode(int code) {
    }

    public void createMenu(Menu menu) {
    }

    public void buildMenu(Menu menu) {
    }

    public void setupMenu(Menu menu) {
    }

    public void httpCompleted(PushMessage message) {
    }

    public void handleResponse(PushMessage message) {
    }

    public void handleMessage(PushMessage message) {
    }

    public void processPending() {
    }

    public void refresh() {
    }

    public void refreshScreen() {
    }

    public void updateScreen() {
    }

    public void onRefresh() {
    }

    public void onRequestError() {
    }

    public void onNetError() {
    }

    public void handleError() {
    }

    public void reset() {
    }

    public void release() {
    }

    public void clearScreen() {
    }

    public void releaseScreen() {
    }

    public void onDestroyScreen() {
    }

    public void onScreenPause() {
    }

    public void onScreenResume() {
    }

    protected void onConnected() {
    }

    public void onBack() {
        finish();
    }

    public void switchMarket(int index) {
    }

    public void onColumnClick(int column) {
    }

    public void onTabSelected(int index) {
    }

    // 2 pages up, 3 pages down
    public void onPageArrow(int arrow) {
    }

    public void openSelectedStock() {
    }

    public void computeLayout() {
    }

    /** Reads the screen size into Globals. */
    public void resetLayout() {
        // At density 2.0 the title and bottom bar heights become 80 and the base size 200. The int
        // cast truncates, so density 1.5 gives 60.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Globals.screenWidth = dm.widthPixels;
        Globals.screenHeight = dm.heightPixels;
        Globals.scale = dm.density;
        Globals.titleHeight = (int) (40 * dm.density);
        Globals.bottomButtonHeight = (int) (40 * dm.density);
        Globals.baseSize = (int) (100 * dm.density);
    }

    public void applyLayout() {
        if (fatherLayout != null) {
            fatherLayout.requestLayout();
        }
    }

    public void setFatherLayout(View root) {
        fatherLayout = root;
    }

    /** Every reply or failure of a request comes through here, on the main thread. */
    void deliver(PushMessage message) {
        // A reply that arrives after the activity is destroyed is dropped, so no hook ever touches
        // a dead screen.
        if (isDestroyed()) {
            return;
        }
        progressHandle.setVisibility(View.GONE);
        // The failure hooks run first, and the reply and refresh hooks still run with the same
        // failed message, so reply handlers must check isFailed themselves.
        if (message.isFailed()) {
            onRequestError();
            onNetError();
            handleError();
        }
        httpCompleted(message);
        handleResponse(message);
        handleMessage(message);
        processPending();
        refresh();
        refreshScreen();
        updateScreen();
        onRefresh();
    }

    public final void sendRequest(NetRequest request, int tag) {
        sendRequest(true, request, tag);
    }

    /**
     * With show false, the request goes out without a progress bar. The tag comes back with the
     * reply.
     */
    public final void sendRequest(boolean show, NetRequest request, int tag) {
        if (show) {
            showProgress(progressHandle);
        }
        AppGlobals.connectionManager.send(this, request, tag);
    }

    /**
     * The packet form carries no tag.
     */
    public final void sendRequest(RequestPacket packet, boolean show) {
        if (show) {
            showProgress(progressHandle);
        }
        AppGlobals.connectionManager.send(this, packet);
    }

    public final void showProgress(ProgressBar bar) {
        // The bar is added to the window only once, centred over the content; later calls only
        // make it visible again.
        if (bar.getParent() == null) {
            addContentView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        bar.setVisibility(View.VISIBLE);
    }

    public final void showMessage(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(com.guoshengzq.dzh.R.string.confirm, null).show();
    }

    public final void startScreen(Class<?> screen) {
        startScreenWithExtras(screen, null);
    }

    public final void startScreenWithExtras(Class<?> screen, Bundle extras) {
        Intent intent = new Intent(this, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /** Closes every other older screen. */
    public final void resetScreens() {
        // Iterates a copy, since onDestroy later removes finished screens from the stack. The
        // calling screen stays open.
        for (WindowsManager screen : new ArrayList<>(AppGlobals.screenStack)) {
            if (screen != this) {
                screen.finish();
            }
        }
    }

    /** Prepares the market popup; showPopupMenu() shows it. */
    public final void showPopup(int width, int y, MenuAdapter adapter) {
        // The grid takes its column count from the adapter. Tapping item i dismisses the popup and
        // then calls switchMarket(i).
        GridView grid = new GridView(this);
        grid.setNumColumns(adapter.getColumns());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                prepareSwitch();
                switchMarket(position);
            }
        });
        // The focusable flag makes the popup take touches and the back key while it is open.
        popup = new PopupWindow(grid, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupY = y;
    }

    public void showPopupMenu() {
        if (popup != null) {
            // Does nothing until showPopup has built the popup. It is placed at the left edge,
            // popupY pixels down.
            View anchor = fatherLayout != null ? fatherLayout : getWindow().getDecorView();
            popup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, popupY);
        }
    }

    /** Before leaving for another market screen. */
    public final void prepareSwitch() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed to onBack, which finishes the screen by
        // default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        createMenu(menu);
        buildMenu(menu);
        setupMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item id is passed as the code to every selection hook. Returning true always
        // marks the item as handled.
        int code = item.getItemId();
        handleAction(code);
        handleCommand(code);
        handleEvent(code);
        onEvent(code);
        handleCode(code);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        onScreenResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onScreenPause();
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the window goes away, so it does not outlive its activity.
        prepareSwitch();
        onDestroyScreen();
        release();
        releaseScreen();
        clearScreen();
        reset();
        // Removed from the stack before the platform tears the activity down.
        AppGlobals.screenStack.remove(this);
        super.onDestroy();
    }
}
