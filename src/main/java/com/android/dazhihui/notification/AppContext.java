package com.android.dazhihui.notification;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.screen.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the app's open screens and which one is in front.
 */
public class AppContext implements Application.ActivityLifecycleCallbacks {
    private static AppContext instance;
    private final List<Activity> activities = new ArrayList<>();
    private BaseActivity currentActivity;

    private Context app;

    public static synchronized AppContext getInstance() {
        if (instance == null || instance.app != DzhApplication.getInstance()) {
            instance = new AppContext();
            instance.app = DzhApplication.getInstance();
        }
        return instance;
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public Context getContext() {
        return DzhApplication.getInstance();
    }

    public List<Activity> getActivities() {
        return activities;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof BaseActivity) {
            currentActivity = (BaseActivity) activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }
}
