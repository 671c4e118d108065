/*
 * Checks a fixed list of runtime permissions and asks the system only for those not held. The
 * owning activity must forward its permission results to onRequestPermissionsResult, which sorts
 * them into granted or denied and then calls the callback once. Both paths report success as
 * onGranted(true, requestCode), so that flag carries no other value here.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports the outcome to its callback.
 */
public class PermissionRequester {
    /**
     * Public so a caller can pick a code that no other request of the activity uses; results with
     * any other code are ignored.
     */
    public int requestCode = 1001;
    private final Activity activity;
    private final String[] permissions;
    private final PermissionCallback callback;

    public interface PermissionCallback {
        void onGranted(boolean allGranted, int requestCode);

        void onDenied(List<String> deniedPermissions);
    }

    public PermissionRequester(Activity activity, String[] permissions, PermissionCallback callback) {
        this.activity = activity;
        this.permissions = permissions;
        this.callback = callback;
    }

    /**
     * Reports at once when every permission is held, else asks the system for the missing ones.
     */
    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(true, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // An empty result array comes back when the request was interrupted; the held state is
        // then read again for every permission asked for.
        if (permissions.length == 0) {
            for (String permission : this.permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant result counts as a denial.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(true, requestCode);
        } else {
            callback.onDenied(denied);
        }
    }
}
