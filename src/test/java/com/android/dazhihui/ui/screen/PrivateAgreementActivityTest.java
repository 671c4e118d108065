/*
 * Checks the startup agreement flow of PrivateAgreementActivity. The activity gets the agreement
 * data, keeps it under TIP_JSON in PrefStore and shows a dialog that Ui finds by its text.
 * Accepting stores the version in LocalSettingsDb and opens the permission notice. Refusing once
 * leads to a second dialog, and refusing that closes the activity. handleTimeout goes straight to
 * MainScreen once the notice flag is set.
 */
package com.android.dazhihui.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.android.dazhihui.storage.db.LocalSettingsDb;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.util.PrefStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivateAgreementActivityTest {

    @Before
    public void server() {
        // StandIn.start() runs before each test so the agreement request made during setup is
        // answered.
        StandIn.start();
    }

    private Dialog dialogWith(final String button) {
        // The dialog shows up after the reply, so this waits for a dialog that also holds the
        // wanted button text.
        Ui.waitUntil(() -> Ui.latestDialog() != null && Ui.findText(Ui.latestDialog().getWindow().getDecorView(), button) != null);
        return Ui.latestDialog();
    }

    private static void click(Dialog dialog, String text) {
        Ui.findText(dialog.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void newerAgreementIsDownloadedShownAndAcceptedThenPermissionNoticeOpens() {
        PrivateAgreementActivity activity = Robolectric.buildActivity(PrivateAgreementActivity.class).setup().get();
        Dialog dialog = dialogWith("同意");
        View root = dialog.getWindow().getDecorView();
        assertNotNull(Ui.findText(root, "用户协议与隐私政策"));
        assertNotNull(Ui.findText(root, "《用户协议》"));
        assertNotNull(Ui.findText(root, "《隐私政策》"));
        // The stored reply carries version "2.00", the value saved on acceptance.
        assertTrue(PrefStore.getInstance(activity).getString("TIP_JSON").contains("\"vs\": \"2.00\""));
        click(dialog, "同意");
        // Accepting saves the shown version, so a later start can compare it with a newer one.
        assertEquals("2.00", LocalSettingsDb.getInstance().getString("YSXY_VERSION"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenDialogActivity.class.getName(), next.getComponent().getClassName());
        // The next screen is the permission notice, marked by "dtqxxy".
        assertTrue(next.getBooleanExtra("dtqxxy", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreementItemOpensItsTextFullScreen() {
        PrivateAgreementActivity activity = Robolectric.buildActivity(PrivateAgreementActivity.class).setup().get();
        click(dialogWith("同意"), "《隐私政策》");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenDialogActivity.class.getName(), opened.getComponent().getClassName());
        // Each agreement item opens as plain text, type "0", whose content starts with that item's
        // text.
        assertEquals("0", opened.getStringExtra("type"));
        assertTrue(opened.getStringExtra("content").startsWith("一、我们仅收集"));
    }

    @Test
    public void refusingTwiceExits() {
        PrivateAgreementActivity activity = Robolectric.buildActivity(PrivateAgreementActivity.class).setup().get();
        click(dialogWith("不同意"), "不同意");
        // The first refusal only swaps in a second dialog with a stronger button.
        Dialog second = dialogWith("不同意并退出");
        assertNotNull(Ui.findText(second.getWindow().getDecorView(), "温馨提示"));
        click(second, "不同意并退出");
        assertTrue(activity.isFinishing());
        // Leaving by refusal stores no version, so YSXY_VERSION stays empty.
        assertEquals("", LocalSettingsDb.getInstance().getString("YSXY_VERSION"));
    }

    @Test
    public void noAnswerGoesStraightToTheMainScreenOnceTheNoticeWasShown() {
        PrivateAgreementActivity activity = Robolectric.buildActivity(PrivateAgreementActivity.class).setup().get();
        // The flag must be set first; it marks the permission notice as already shown.
        PrefStore.getInstance(activity).putBoolean("KEY_SHAREDPREFERENCES_DTQXSM", true);
        // A null request is passed since the outcome here depends only on the stored flag.
        activity.handleTimeout(null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
