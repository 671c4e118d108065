package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.ui.delegate.config.EventBus;
import com.android.dazhihui.ui.delegate.config.NavigationRequest;
import com.android.dazhihui.ui.delegate.model.task.DataTask;
import com.android.dazhihui.ui.model.stock.FunctionItemInfo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.StockChartScreen;
import com.android.dazhihui.ui.screen.stock.menu.FunctionMenuRepository;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Opens the app's pages from links and function ids.
 */
public class PageNavigator {
    /** The browser mode the next pages open in (extra "browser_mode"); -100 for none. */
    private static int browserMode = -100;

    public static void openUrl(Context context, Object from, String url, Object extra) {
        openUrl(url, context, "", extra);
    }

    /**
     * Opens the web page in the browser screen under the given title.
     */
    public static void openUrl(String url, Context context, String title, Object extra) {
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("nexturl", url);
        intent.putExtra("names", title);
        if (browserMode != -100) {
            intent.putExtra("browser_mode", browserMode);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Splits a menu link into {DZHSPECIAL mark, link}: a mark of "0" asks for the link to open on
     * its own screen; a link without a mark gets the given default.
     */
    public static String[] parseUrl(String url, String defaultMark) {
        if (url == null) {
            return null;
        }
        String mark = Uri.parse(url).getQueryParameter("DZHSPECIAL");
        return new String[]{mark != null ? mark : defaultMark, url};
    }

    /**
     * Opens the screen that answers the function id, if any.
     */
    public static boolean openFunction(Activity activity, int funid, FunctionItemInfo item) {
        Intent intent = EventBus.buildIntent(new NavigationRequest(activity, funid));
        if (intent == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /**
     * Looks the function id up in the function menu and opens its link.
     */
    public static void openFunctionScreen(final Activity activity, Object from, int funid) {
        FunctionMenuRepository.getInstance().getFunctionItem(String.valueOf(funid), activity).run(new DataTask.Callback<FunctionItemInfo>() {
            @Override
            public void onResult(FunctionItemInfo item) {
                if (item != null) {
                    openUrl(item.getLinkurl(), activity, item.getFunname(), null);
                }
            }

            @Override
            public void netException(NetRequest request, Exception e) {
            }

            @Override
            public void handleTimeout(NetRequest request) {
            }
        });
    }

    public static void setBrowserMode(boolean on, int mode) {
        browserMode = on ? mode : -100;
    }

    /**
     * Opens the stock's page; the bundle's extras go with it.
     */
    public static void openStock(Context context, StockVo stock, Bundle bundle) {
        Vector<StockVo> stocks = new Vector<>();
        stocks.add(stock);
        openStockWithList(context, stocks, 0, bundle);
    }

    /**
     * Opens the stock at {@code position} of a list; the list goes with it so the stock page can
     * page through it.
     */
    public static void openStockWithList(Context context, Vector<StockVo> stocks, int position, Bundle bundle) {
        Intent intent = new Intent(context, StockChartScreen.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putParcelableArrayListExtra("stock_list", new ArrayList<>(stocks));
        intent.putExtra("stock_index", position);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
