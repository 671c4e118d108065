package com.android.dazhihui;

import android.app.Activity;
import android.app.Application;

import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.notification.AppContext;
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
}
