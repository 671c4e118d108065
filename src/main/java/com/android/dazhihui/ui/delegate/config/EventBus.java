/*
 * Turns a NavigationRequest into an Intent or an object by asking registered resolvers in
 * registration order and falling back to built-in rules when none answers. buildIntent and route
 * each walk a copy of the resolver list taken under the class lock, so a resolver may register or
 * unregister during dispatch without a ConcurrentModificationException. post builds the intent and
 * starts it from the request's own context.
 */
package com.android.dazhihui.ui.delegate.config;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.android.dazhihui.ui.screen.stock.MainScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes NavigationRequests. Registered resolvers answer first; what none answers gets the app's own
 * answer: code 1 (the start) and 2 (a given tab) open the main screen, and a request that names a class
 * gets an instance of it.
 */
public class EventBus {
    public static final int CODE_MAIN_SCREEN = 1;
    public static final int CODE_MAIN_TAB = 2;

    /**
     * Shared by the whole class and touched only inside synchronized methods.
     */
    private static final List<RouteResolver> resolvers = new ArrayList<>();

    public interface RouteResolver {
        Intent toIntent(NavigationRequest request);

        Fragment toFragment(NavigationRequest request);
    }

    /**
     * Duplicates are found by equals and skipped, so registering twice still asks the resolver
     * once per dispatch.
     */
    public static synchronized void register(RouteResolver resolver) {
        if (!resolvers.contains(resolver)) {
            resolvers.add(resolver);
        }
    }

    public static synchronized void unregister(RouteResolver resolver) {
        resolvers.remove(resolver);
    }

    public static Intent buildIntent(NavigationRequest request) {
        for (RouteResolver resolver : snapshot()) {
            Intent intent = resolver.toIntent(request);
            if (intent != null) {
                return intent;
            }
        }
        // The fallback needs a context: a request built from a code and params alone has none and
        // gets null here.
        if ((request.getCode() == CODE_MAIN_SCREEN || request.getCode() == CODE_MAIN_TAB) && request.getContext() != null) {
            Intent intent = new Intent(request.getContext(), MainScreen.class);
            // Extras of the request's intent go in first and the bundle after, so a key present in
            // both takes the bundle's value.
            if (request.getIntent() != null && request.getIntent().getExtras() != null) {
                intent.putExtras(request.getIntent().getExtras());
            }
            if (request.getBundle() != null) {
                intent.putExtras(request.getBundle());
            }
            return intent;
        }
        return null;
    }

    /**
     * Opens the screen the request resolves to, if any.
     */
    public static void post(NavigationRequest request) {
        Intent intent = buildIntent(request);
        if (intent != null && request.getContext() != null) {
            request.getContext().startActivity(intent);
        }
    }

    public static Object route(NavigationRequest request) {
        for (RouteResolver resolver : snapshot()) {
            Fragment fragment = resolver.toFragment(request);
            if (fragment != null) {
                return fragment;
            }
        }
        Object[] params = request.getParams();
        // Class.newInstance needs an accessible no-argument constructor; any failure is rethrown
        // as IllegalStateException that carries the cause.
        if (params != null && params.length > 0 && params[0] instanceof Class) {
            try {
                return ((Class<?>) params[0]).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + params[0], e);
            }
        }
        return null;
    }

    private static synchronized List<RouteResolver> snapshot() {
        return new ArrayList<>(resolvers);
    }
}
