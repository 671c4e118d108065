package com.android.dazhihui.testing;

import com.android.dazhihui.AppInit;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.model.stock.UserDataStorageManager;

import java.lang.reflect.Field;

/** Drops the user-centre singletons so the next getInstance() builds them as at process start. */
public final class Fresh {
    private Fresh() {
    }

    public static void userCentre() {
        clear(UserManager.class, "s_Instance");
        clear(UserDataStorageManager.class, "s_Instance");
        clear(AppInit.class, "instance");
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
