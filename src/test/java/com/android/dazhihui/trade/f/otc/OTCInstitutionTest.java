/*
 * Tests the OTC registration screen. open logs in, builds the screen, and waits until the
 * institutions table shows the given text. dialogWith waits for a dialog and then dismisses it, so
 * the next click's dialog becomes the latest one. The first test opens an institution, is refused
 * a second time, and then reopens the screen to find the institution listed.
 */
package com.android.dazhihui.trade.f.otc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.android.dazhihui.testing.OldLogin;
import com.android.dazhihui.testing.Ui;
import com.guoshengzq.dzh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OTCInstitutionTest {

    private static String table(OTCInstitution screen) {
        return Ui.texts(screen.findViewById(R.id.institutionstable_tableLayout));
    }

    /** Opens the screen once logged in and waits until the table shows the text. */
    private static OTCInstitution open(String account, int depart, String shown) {
        // The depart argument is the branch index chosen at login.
        OldLogin.login(account, "123456", depart, false);
        OTCInstitution screen = Robolectric.buildActivity(OTCInstitution.class).setup().get();
        Ui.waitUntil(() -> table(screen).contains(shown));
        return screen;
    }

    private static void dialogWith(String text) {
        Ui.waitUntil(() -> Ui.latestDialog() != null && Ui.texts(Ui.latestDialog().getWindow().getDecorView()).contains(text));
        Ui.latestDialog().dismiss();
    }

    @Test
    public void pickedInstitutionIsOpenedOnceAndListed() {
        OTCInstitution screen = open("10002", 1, "中证机构间报价系统");
        assertEquals("10002", ((EditText) screen.findViewById(R.id.et_khdm)).getText().toString());
        assertEquals("10002", ((EditText) screen.findViewById(R.id.et_zczh)).getText().toString());
        Spinner institutions = (Spinner) screen.findViewById(R.id.sp_djjg);
        assertEquals("示范柜台登记机构", institutions.getItemAtPosition(1));
        institutions.setSelection(1);
        // selectedIndex changes only once the spinner's selection is handled, so the test waits
        // for it before pressing add.
        Ui.waitUntil(() -> screen.selectedIndex == 1);
        screen.findViewById(R.id.btn_add).performClick();
        dialogWith("示范柜台登记机构开户成功");
        // Adding the same institution again is refused with "已在该登记机构开户".
        screen.findViewById(R.id.btn_add).performClick();
        dialogWith("已在该登记机构开户");
        // A fresh login and screen must list the new institution, so the opening has to outlast
        // the first screen.
        open("10002", 1, "示范柜台登记机构");
    }

    @Test
    public void accountWithoutRegistrationsShowsNoRows() {
        // Account 10001 has no registrations: the table keeps its header row and shows the "-无记录-"
        // placeholder.
        OTCInstitution screen = open("10001", 0, "-无记录-");
        assertTrue(table(screen).contains("登记机构代码"));
    }
}
