/*
 * Fetches the home-page config from UrlConfig.indexUrl through NetworkManager, parses the UTF-8
 * JSON body into JpNewsVo with Gson, and keeps the result both in memory and in the app's
 * DataCache. requestData remembers the asking activity. handleResponse stores any parsed result
 * and refreshes that activity's visible StaticHomeFragment, and it clears the remembered activity
 * whatever the outcome, as the error and timeout callbacks also do. getJpNewsVo serves the memory
 * copy and falls back to the cache on first use.
 */
package com.android.dazhihui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.net.UrlConfig;
import com.android.dazhihui.net.request.BinaryResponse;
import com.android.dazhihui.net.request.HttpRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponseListener;
import com.android.dazhihui.ui.model.stock.JpNewsVo;
import com.android.dazhihui.ui.screen.stock.StaticHomeFragment;
import com.android.dazhihui.util.Functions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;

/**
 * Data of the home page read from the channel's index config (UrlConfig.indexUrl): the featured
 * items, kept in the data cache so the last copy shows at the next start; the home page of the
 * screen that asked shows them as they arrive.
 */
public class AppDataManager implements ResponseListener {
    private static final String CACHE_KEY = "JpNewsVo";
    private static AppDataManager instance;
    private final DzhApplication app = DzhApplication.getInstance();
    private JpNewsVo jpNewsVo;
    private Activity asker;

    public static synchronized AppDataManager getInstance() {
        // The singleton is rebuilt when the application object changes, so the stored app
        // reference never points at an earlier Application.
        if (instance == null || instance.app != DzhApplication.getInstance()) {
            instance = new AppDataManager();
        }
        return instance;
    }

    public void requestData(Activity activity) {
        // Only the latest asker is kept: a second request before the first reply replaces it, and
        // the first reply then refreshes the second activity.
        asker = activity;
        HttpRequest request = new HttpRequest();
        request.setUrl(UrlConfig.indexUrl);
        request.setResponseListener(this);
        NetworkManager.getInstance().sendRequest(request);
    }

    public JpNewsVo getJpNewsVo() {
        if (jpNewsVo == null) {
            // Read lazily from DataCache; this gives null when nothing was stored or the stored
            // JSON no longer parses.
            jpNewsVo = app.getDataCache().get(CACHE_KEY, new TypeToken<JpNewsVo>() {
            });
        }
        return jpNewsVo;
    }

    @Override
    public void handleResponse(NetRequest request, NetResponse response) {
        try {
            JpNewsVo vo = new Gson().fromJson(new String(((BinaryResponse) response).getData(), StandardCharsets.UTF_8), JpNewsVo.class);
            // Gson gives null for an empty body, which leaves the previous data and the cache
            // untouched.
            if (vo != null) {
                jpNewsVo = vo;
                app.getDataCache().put(CACHE_KEY, vo);
                showOnHome();
            }
        } catch (JsonSyntaxException e) {
            Functions.logException(e);
        } finally {
            // Clearing in finally drops the activity reference after success and after parse
            // errors alike, so a finished activity is not held.
            asker = null;
        }
    }

    private void showOnHome() {
        if (asker instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) asker).getSupportFragmentManager().getFragments()) {
                // A null view means the fragment's view is not created yet or is already
                // destroyed, so refreshAdData runs only on a live view.
                if (fragment instanceof StaticHomeFragment && fragment.getView() != null) {
                    ((StaticHomeFragment) fragment).refreshAdData();
                }
            }
        }
    }

    @Override
    public void netException(NetRequest request, Exception e) {
        asker = null;
    }

    @Override
    public void handleTimeout(NetRequest request) {
        asker = null;
    }
}
