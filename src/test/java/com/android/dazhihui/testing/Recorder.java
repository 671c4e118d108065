/*
 * Stands in for a view interface through a dynamic proxy: every interface call is appended to
 * calls as an array of the method name followed by its arguments, and returns null. Methods
 * declared on Object are answered but not recorded. find, count and invoke share one lock, so a
 * call recorded on a background thread is seen whole by a test polling it.
 */
package com.android.dazhihui.testing;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A screen stand-in for presenter tests: an interface's calls are kept as {name, args...}. */
public final class Recorder implements InvocationHandler {
    public final List<Object[]> calls = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T> T as(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this);
    }

    @Override
    public synchronized Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            // equals compares identity, hashCode uses the identity hash and any other Object
            // method, such as toString, returns "view".
            return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "view";
        }
        // A call with no arguments is stored as just {name}.
        Object[] call = new Object[1 + (args == null ? 0 : args.length)];
        call[0] = method.getName();
        if (args != null) {
            System.arraycopy(args, 0, call, 1, args.length);
        }
        calls.add(call);
        return null;
    }

    /** Waits for a call of the method and returns its first argument. */
    public Object await(String name) {
        Ui.waitUntil(() -> find(name) != null);
        Object[] call = find(name);
        // Returns the latest call's first argument, or null when that method takes no arguments.
        return call.length > 1 ? call[1] : null;
    }

    public synchronized Object[] find(String name) {
        // Scans from the end, so the most recent call of the method wins.
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i)[0].equals(name)) {
                return calls.get(i);
            }
        }
        return null;
    }

    public synchronized int count(String name) {
        int n = 0;
        for (Object[] call : calls) {
            n += call[0].equals(name) ? 1 : 0;
        }
        return n;
    }
}
