package com.android.dazhihui;

import android.app.Activity;
import android.app.Application;

import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.notification.AppContext;
import com.android.dazhihui.notification.PushNotifier;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.ui.widget.adv.tssp.BidParams;

import java.util.ArrayList;

/**
 * The app's base Application: keeps the instance, the object cache and the start-up work.
 */
public class DzhApplication extends Application {
    private static DzhApplication instance;
    private DataCache dataCache;
    private LogStore logStore;
    private boolean initialized;

    public static DzhApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(AppContext.getInstance());
        NetworkManager.getInstance().init(this);
    }

    /**
     * The work that waits for the user's consent: run once, after the agreement and the permission notice.
     */
    public void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        PushNotifier.getInstance().init(this);
        BidParams.getInstance().init(this);
    }

    public void initAfterAgreement() {
        initialize();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Closes every open screen.
     */
    public void exitApp() {
        for (Activity activity : new ArrayList<>(AppContext.getInstance().getActivities())) {
            activity.finish();
        }
    }

    public DataCache getDataCache() {
        if (dataCache == null) {
            dataCache = new DataCache(this);
        }
        return dataCache;
    }

    public LogStore getLogStore() {
        if (logStore == null) {
            logStore = new LogStore(this);
        }
        return logStore;
    }

    /**
     * Statistics: the market tab shown (4000..4007).
     */
    public void postTabState(int tabId) {
        Functions.recordEvent("tab", tabId);
    }

    /**
     * Statistics: a page (3000 market) is shown (1) or left (2).
     */
    public void postScrollState(int pageId, int state) {
        Functions.recordEvent(String.valueOf(state), pageId);
    }

    /**
     * Statistics: a named page is shown (0) or hidden (1).
     */
    public void setPageState(String page, int state) {
        Functions.recordEvent(page, state);
    }

    /**
     * Statistics: a screen (2001 self-stock news, 2002 self-stock lists) is entered (1) or left (2).
     */
    public void recordBehavior(int pageId, int state) {
        Functions.recordEvent(String.valueOf(state), pageId);
    }
}
