package com.android.dazhihui.testing;

import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.android.dazhihui.ui.screen.BaseActivity;

import org.robolectric.Robolectric;

/** Shows a fragment alone in a plain app screen, as a tab of the main screen shows it. */
public final class FragmentHost {
    private FragmentHost() {
    }

    public static BaseActivity show(Fragment fragment) {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(0x7f0f0001);
        activity.setContentView(frame);
        activity.getSupportFragmentManager().beginTransaction().add(frame.getId(), fragment).commitNow();
        return activity;
    }
}
