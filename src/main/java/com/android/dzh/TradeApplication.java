/*
 * Routes navigation requests for the trading app by registering a resolver with EventBus when the
 * application starts. Code 5001 returns the request's own intent, code 10002 builds a
 * MarginColEntrustCustom fragment, and every other code or a null request gets null.
 */
package com.android.dzh;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.delegate.config.EventBus;
import com.android.dazhihui.ui.delegate.config.NavigationRequest;
import com.android.dzh.com.android.dazhihui.ui.delegate.screen.margin.MarginColEntrustCustom;

public class TradeApplication extends DzhApplication {

    EventBus.RouteResolver routeResolver = new EventBus.RouteResolver() {

        @Override
        public Intent toIntent(NavigationRequest event) {
            if (event != null) {
                int requestCode = event.getCode();
                switch (requestCode) {
                    case 5001:
                        return event.getIntent();
                    default:
                        return null;
                }
            }
            return null;
        }


        @Override
        public Fragment toFragment(NavigationRequest event) {
            if (event != null) {
                int requestCode = event.getCode();
                if (event.getParams() != null && event.getParams().length > 0) {
                    String action = event.getParams()[0].toString();
                    // A first parameter of "out" or "in" returns null before the code is checked,
                    // so even code 10002 gets no fragment then.
                    if (!TextUtils.isEmpty(action) && (action.equals("out") || action.equals("in"))) {
                        return null;
                    }
                }
                switch (requestCode) {
                    case 10002:
                        return new MarginColEntrustCustom();

                    default:
                        return null;
                }
            }
            return null;
        }
    };

    @Override
    public void onCreate() {
        // Registering before super.onCreate() puts the resolver on the bus before the base
        // application's own startup runs.
        EventBus.register(routeResolver);
        super.onCreate();
    }
}
