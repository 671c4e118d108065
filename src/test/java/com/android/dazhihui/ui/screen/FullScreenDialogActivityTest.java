/*
 * Starts FullScreenDialogActivity with different Intent extras and checks each mode. "type" "0"
 * shows the "content" text under a DzhHeader title; "type" "1" hides the text and header and loads
 * the "nexturl" page in a WebView. With "dtqxxy" set, the screen becomes a permission notice: back
 * does nothing, and confirming stores a flag, asks for two permissions and, once answered, opens
 * MainScreen.
 */
package com.android.dazhihui.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FullScreenDialogActivityTest {

    private FullScreenDialogActivity start(Intent intent) {
        // The class is set here so callers only have to supply extras.
        intent.setClass(RuntimeEnvironment.getApplication(), FullScreenDialogActivity.class);
        ActivityController<FullScreenDialogActivity> controller = Robolectric.buildActivity(FullScreenDialogActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void textDialogShowsTitleAndTextAndClosesOnConfirm() {
        FullScreenDialogActivity activity = start(new Intent().putExtra("type", "0").putExtra("title", "用户协议").putExtra("content", "协议正文"));
        assertEquals("协议正文", ((TextView) activity.findViewById(R.id.content)).getText().toString());
        DzhHeader header = (DzhHeader) activity.findViewById(R.id.addTitle);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("用户协议", header.getTitleView().getText().toString());
        // In text mode the WebView is GONE, not just left empty.
        assertEquals(View.GONE, activity.findViewById(R.id.webview).getVisibility());
        activity.findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webDialogLoadsTheGivenPageWithoutTitle() {
        FullScreenDialogActivity activity = start(new Intent().putExtra("type", "1").putExtra("nexturl", "http://api.example:8411/page.html"));
        // In web mode content_sv and the header are both GONE, so only the page is on screen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.content_sv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.addTitle).getVisibility());
        assertEquals("http://api.example:8411/page.html", shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        // Cancel closes the screen just as confirm does.
        activity.findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionNoticeStoresFlagAsksPermissionsThenOpensMainScreen() {
        FullScreenDialogActivity activity = start(new Intent().putExtra("type", "0").putExtra("dtqxxy", true).putExtra("content", "权限说明"));
        TextView confirm = (TextView) activity.findViewById(R.id.confirm);
        // With "dtqxxy" the confirm button gets its own fixed label.
        assertEquals("好的，我知道了", confirm.getText().toString());
        activity.onBackPressed();
        // Back is ignored on the notice, so it can only be left through confirm.
        assertTrue(!activity.isFinishing());
        confirm.performClick();
        // The flag stored under KEY_SHAREDPREFERENCES_DTQXSM marks the notice as shown.
        assertTrue(PrefStore.getInstance(activity).getBoolean("KEY_SHAREDPREFERENCES_DTQXSM", false));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // One of the two permissions is denied here, yet MainScreen still opens, so the outcome
        // does not depend on being granted.
        activity.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
