/*
 * Checks SelfStockDialog, where a logged-in user settles a clash between the cloud and local
 * self-stock lists. The dialog reads the two counts from Intent extras and shows only the default
 * choice until auto_select_btn reveals the local and merge options. choose() fills in a local
 * list, opens the dialog, picks an option, confirms, then waits for SelfSelectedStockManager to
 * hold the expected codes. The first test chains three choices on one cloud list, so each step
 * starts from what the one before left.
 */
package com.android.dazhihui.ui.screen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.net.NetworkManager;
import com.android.dazhihui.testing.Fresh;
import com.android.dazhihui.testing.StandIn;
import com.android.dazhihui.testing.Ui;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The choice between the cloud and the local self-stock list (3003/110 on the stand-in, lists kept per user).
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStockDialogTest {

    @Before
    public void loginDemo() {
        StandIn.start();
        // Fresh.userCentre and session id 0 come before the login so it starts from no earlier
        // user or session.
        Fresh.userCentre();
        NetworkManager.getInstance().setSessionId(0);
        Fresh.loginDemo();
    }

    private void localList(String... codes) {
        // The list is copied first because removeSelfStockFromLocal changes the vector being
        // walked.
        for (SelfStock stock : new ArrayList<>(SelfSelectedStockManager.getInstance().getSelfStockVec())) {
            SelfSelectedStockManager.getInstance().removeSelfStockFromLocal(stock.code);
        }
        for (String code : codes) {
            // Each code is also used as its name; a name from a reply shows the entry was filled
            // in later.
            SelfSelectedStockManager.getInstance().addSelfStockToLocalForGroup(code, code);
        }
    }

    private String choose(int layout, String expected) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfStockDialog.class)
                .putExtra("cloud_num", 2).putExtra("local_num", SelfSelectedStockManager.getInstance().getSelfStockVec().size());
        // The version is read before the dialog opens so a change caused by the choice can be
        // seen.
        int version = SelfSelectedStockManager.getInstance().getSelfStockVersion();
        Activity dialog = Robolectric.buildActivity(SelfStockDialog.class, intent).setup().get();
        // layout 0 keeps the default choice, so the hidden options are never revealed.
        if (layout != 0) {
            dialog.findViewById(R.id.auto_select_btn).performClick();
            dialog.findViewById(layout).performClick();
        }
        dialog.findViewById(R.id.sync_self_confirm).performClick();
        assertTrue(dialog.isFinishing());
        // An upload or a merge is answered with a new version; until then the list may still be the one sent.
        Ui.waitUntil(() -> codes().equals(expected)
                && (layout == 0 || SelfSelectedStockManager.getInstance().getSelfStockVersion() != version));
        return codes();
    }

    private String codes() {
        StringBuilder sb = new StringBuilder();
        for (SelfStock stock : SelfSelectedStockManager.getInstance().getSelfStockVec()) {
            sb.append(stock.code).append(' ');
        }
        // Codes are joined by single spaces and trimmed, so an empty list gives an empty string.
        return sb.toString().trim();
    }

    @Test
    public void localListReplacesTheCloudThenMergeAndCloudBringItBack() {
        localList("SH600519");
        // Choosing local puts the one local code in the cloud.
        choose(R.id.dialog_sync_stock_local_layout, "SH600519");

        localList("SZ000001");
        // Merging keeps the cloud code first and adds the new local code after it.
        choose(R.id.dialog_sync_stock_merge_layout, "SH600519 SZ000001");
        // The cloud entry carries its real name, not the code written as its name by localList.
        assertEquals("贵州茅台", SelfSelectedStockManager.getInstance().getSelfStockVec().get(0).name);

        localList();
        // With an empty local list the default choice brings back the cloud's two codes.
        choose(0, "SH600519 SZ000001");
        // Reloading from local storage shows the pulled list was also saved locally.
        SelfSelectedStockManager.getInstance().loadDataFromLocal();
        assertEquals("SH600519 SZ000001", codes());
    }

    @Test
    public void otherChoicesStayHiddenUntilAskedForAndBackDoesNotClose() {
        Activity dialog = Robolectric.buildActivity(SelfStockDialog.class,
                new Intent().putExtra("cloud_num", 4).putExtra("local_num", 1)).setup().get();
        View root = dialog.getWindow().getDecorView();
        // The two counts appear on screen as plain text.
        assertNotNull(Ui.findText(root, "4"));
        assertNotNull(Ui.findText(root, "1"));
        assertNull(Ui.findText(root, "使用本地自选股"));
        dialog.findViewById(R.id.auto_select_btn).performClick();
        assertNotNull(Ui.findText(root, "使用本地自选股"));
        assertNotNull(Ui.findText(root, "合并云端与本地自选股"));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Both halves of a back press still leave the dialog open, so it closes only through
        // confirm.
        assertFalse(dialog.isFinishing());
    }
}
