package com.android.dazhihui.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.dazhihui.AppInit;
import com.android.dazhihui.LoginListener.LoginStatus;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.model.stock.UserDataStorageManager;
import com.android.dazhihui.util.crypto.HashUtil;

import java.lang.reflect.Field;
import java.time.Duration;

/** Drops the user-centre singletons so the next getInstance() builds them as at process start; logs the demo user in. */
public final class Fresh {
    private Fresh() {
    }

    public static void userCentre() {
        clear(UserManager.class, "s_Instance");
        clear(UserDataStorageManager.class, "s_Instance");
        clear(AppInit.class, "instance");
    }

    /** Logs the stand-in's demo user in to the user centre and waits for the end of the login. */
    public static void loginDemo() {
        UserManager user = UserManager.getInstance();
        user.setPhoneNumber("13800000000");
        user.setLogin("demo", HashUtil.hash("123456"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Ui.waitUntil(() -> user.getLoginStatus() == LoginStatus.END_LOGIN && user.isLogin());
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
