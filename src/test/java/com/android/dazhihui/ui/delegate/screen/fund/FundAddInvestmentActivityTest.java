/*
 * Adds fund investment plans through the whole form and its chain of dialogs for different clients
 * and funds, and checks the cycle row's close and reopen animation. Each test logs in with
 * Trade.login and opens the activity with the fund code in the "codes" extra. fillAndConfirm()
 * then picks a monthly cycle on day 8, start and end dates and an amount of 500, and accepts the
 * confirmation and the product documents. The results are read from the dialogs that follow, found
 * by their text through Trade.dialogWith.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.testing.Trade;
import com.android.dazhihui.testing.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FundAddInvestmentActivityTest {

    /** Opens the plan form on the fund, fills cycle (monthly on the 8th), dates and amount, and confirms it. */
    private Activity fillAndConfirm(String account, String password, String code) {
        Activity activity = open(account, password, code);
        TextView name = activity.findViewById(R.id.tv_fundName);
        // Waiting for the fund name makes sure the fund details have arrived before the form is
        // sent.
        Ui.waitUntil(() -> name.length() > 0);
        return fillAndConfirm(activity);
    }

    private static Activity open(String account, String password, String code) {
        Trade.login(account, password, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundAddInvestmentActivity.class).putExtra("codes", code);
        return Robolectric.buildActivity(FundAddInvestmentActivity.class, intent).setup().get();
    }

    private static Activity fillAndConfirm(Activity activity) {
        activity.findViewById(R.id.tv_singleMonth).performClick();
        // Items are zero-based, so item 7 is day 8, as the confirmation text checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
        // Month arguments are zero-based, as DatePickerDialog expects: 0 is the first month and 11
        // the last.
        pickDate(activity, R.id.img_startDate, 2027, 0, 8);
        pickDate(activity, R.id.img_endDate, 2027, 11, 8);
        ((EditText) activity.findViewById(R.id.et_input)).setText("500");
        activity.findViewById(R.id.btn_add).performClick();
        Dialog confirm = Trade.dialogWith("确认定投计划");
        assertTrue(Ui.texts(confirm.getWindow().getDecorView()).contains("定投周期: 每月/8号"));
        Ui.findText(confirm.getWindow().getDecorView(), "确定").performClick();
        View documents = Trade.dialogWith("基金产品资料概要确认").getWindow().getDecorView();
        // Opening the linked document shows a further dialog, which must be confirmed before
        // returning to the documents dialog.
        Ui.findText(documents, "《基金产品详情》").performClick();
        Ui.findText(Ui.latestDialog().getWindow().getDecorView(), "确认").performClick();
        // The box is ticked before the documents dialog is confirmed.
        documents.findViewById(R.id.ivCheck).performClick();
        Ui.findText(documents, "确认").performClick();
        return activity;
    }

    private static void pickDate(Activity activity, int id, int year, int month, int day) {
        activity.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date callback so the chosen date is in the form before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPlanForAFundWithinTheClientsRiskLevelIsAdded() {
        Activity activity = fillAndConfirm("10001", "111111", "000011");
        assertEquals("示例混合基金", ((TextView) activity.findViewById(R.id.tv_fundName)).getText().toString());
        Dialog done = Trade.dialogWith("新增定投成功，委托编号");
        Ui.findText(done.getWindow().getDecorView(), "确定").performClick();
        // The amount field is emptied once the success dialog is confirmed.
        assertEquals("", ((TextView) activity.findViewById(R.id.et_input)).getText().toString());
    }

    @Test
    public void theCycleRowClosesOnAChoiceAndOpensAgainToItsOwnHeight() {
        Activity activity = open("10001", "111111", "000011");
        // The row's LayoutParams are kept and their height read after each step; the test expects
        // the animation to change this same object.
        ViewGroup.LayoutParams row = activity.findViewById(R.id.linear_circle).getLayoutParams();
        activity.findViewById(R.id.tv_singleDay).performClick();
        // 600 ms of looper time lets the row animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0, row.height);
        activity.findViewById(R.id.img_circle).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The reopened height is 40 dp in pixels, for example 40 at density 1 and 80 at density 2.
        assertEquals(Math.round(40 * activity.getResources().getDisplayMetrics().density), row.height);
    }

    @Test
    public void aRiskierFundNeedsTheClientsConfirmationTheLowestLevelIsRefusedAndSoIsAFundCompanyWithoutHisAccount() {
        // Client 10001 with the R4 fund 000022 gets an appropriateness prompt, and continuing
        // completes the plan.
        fillAndConfirm("10001", "111111", "000022");
        View mismatch = Trade.dialogWith("适当性匹配提示").getWindow().getDecorView();
        assertTrue(Ui.texts(mismatch).contains("该产品风险等级为R4"));
        Ui.findText(mismatch, "确认继续").performClick();
        Trade.dialogWith("新增定投成功，委托编号");

        fillAndConfirm("10002", "222222", "000011");
        // Client 10002, rated conservative, is refused the R3 fund with no option to continue.
        Trade.dialogWith("您的风险承受能力为保守型，不能购买风险等级为R3的产品");

        Activity activity = open("10001", "111111", "000033");
        // Fund 000033 warns of the missing fund account as soon as it opens; once that warning is
        // dismissed, confirming the plan gives the same refusal.
        Trade.dialogWith("您尚未开立另一基金的基金账户").dismiss();
        fillAndConfirm(activity);
        Trade.dialogWith("您尚未开立另一基金的基金账户");
    }
}
