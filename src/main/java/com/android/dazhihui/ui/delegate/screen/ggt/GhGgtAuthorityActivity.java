package com.android.dazhihui.ui.delegate.screen.ggt;

import android.app.Activity;
import android.content.Intent;

import com.android.dazhihui.ui.delegate.screen.EntrustTargetScreen;

/**
 * Where a client without Stock Connect permission is sent to open it (sh_sz_type 0 Shanghai,
 * 1 Shenzhen connect).
 */
public class GhGgtAuthorityActivity extends EntrustTargetScreen {

    public static void start(Activity activity, int shSzType) {
        Intent intent = new Intent(activity, GhGgtAuthorityActivity.class);
        intent.putExtra("sh_sz_type", shSzType);
        intent.putExtra("name_Mark", shSzType == 1 ? "深港通权限开通" : "沪港通权限开通");
        activity.startActivity(intent);
    }
}
