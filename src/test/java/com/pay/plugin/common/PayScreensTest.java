/*
 * Drives the payment plugin's screens under Robolectric, one flow per test, checking the dialogs
 * they show and the intents they start. Shared state lives in the AppState singleton, reset before
 * each test, and in TransactionSender.paidAnswer and the DialogManager, cleared after it. Flows
 * that need bound cards first fill AppState.cardList through bindCards. Helpers find views by
 * visible text or hint and idle the main looper after each click, press or tick, so posted work
 * and dialogs settle before the asserts. Until paidAnswer is set, each request asserted here ends
 * in the UNPAID alert.
 */
package com.pay.plugin.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.unionpay.upomp.lthj.plugin.model.BoundCard;
import com.unionpay.upomp.lthj.plugin.model.SupportedCard;
import com.unionpay.upomp.lthj.plugin.model.TransactionData;
import com.unionpay.upomp.lthj.plugin.ui.AboutActivity;
import com.unionpay.upomp.lthj.plugin.ui.AccountActivity;
import com.unionpay.upomp.lthj.plugin.ui.BankCardInfoActivity;
import com.unionpay.upomp.lthj.plugin.ui.BaseActivity;
import com.unionpay.upomp.lthj.plugin.ui.HomeActivity;
import com.unionpay.upomp.lthj.plugin.ui.PayActivity;
import com.unionpay.upomp.lthj.plugin.ui.SecureKeyboard;
import com.unionpay.upomp.lthj.plugin.ui.SplashActivity;
import com.unionpay.upomp.lthj.plugin.ui.SupportCardActivity;
import com.unionpay.upomp.lthj.plugin.ui.UserProtocolActivity;
import com.unionpay.upomp.lthj.sync.PluginLock;

import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

	/**
	 * The alert text each transaction in these tests shows while no paid answer is set.
	 */
	private static final String UNPAID = "支付服务不可用，交易未完成";

	@Before
	public void setUp() {
		// Tests append to the singleton's phone buffer and card list and set its flags, so it is
		// reset before each one.
		AppState.getInstance().reset();
	}

	@After
	public void tearDown() {
		// A static answer left here would make the next test's payment succeed. The dialog manager
		// is also told to dismiss whatever it still shows.
		TransactionSender.paidAnswer = null;
		DialogManager.getInstance().dismiss();
	}

	@Test
	public void splashLoadsInBackgroundAndExitWakesTheHost() throws Exception {
		// The splash loads in the background. The loop polls up to 200 times, 10 ms apart and
		// idling the looper each time, until the failure alert appears or about 2 seconds pass.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(10);
			idle();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Built without a data extra, the splash fails to load and shows this alert.
		assertEquals("支付插件数据不可用", shadowOf(dialog).getMessage().toString());
		// Plays the host: it notifies the test thread that it holds the monitor, then waits up to
		// 10 seconds to be woken by the plugin.
		Thread host = new Thread(() -> {
			synchronized (PluginLock.monitor) {
				try {
					PluginLock.monitor.notify();
					PluginLock.monitor.wait(10000);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// The test holds the monitor before starting the thread, so the thread's notify cannot
		// fire before this wait begins. The wait releases the monitor and returns once the thread
		// has notified and started its own wait.
		synchronized (PluginLock.monitor) {
			host.start();
			PluginLock.monitor.wait(2000);
		}
		// The positive button must notify the monitor. That wakes the thread so it ends within the
		// join, and the splash finishes.
		press(DialogInterface.BUTTON_POSITIVE);
		host.join(2000);
		assertFalse(host.isAlive());
		assertTrue(splash.isFinishing());

		// A one-byte data extra lets loading succeed, after which the splash starts HomeActivity
		// and finishes.
		SplashActivity loaded = Robolectric.buildActivity(SplashActivity.class,
				new Intent().putExtra("data", new byte[] {1})).setup().get();
		for (int i = 0; i < 200 && !loaded.isFinishing(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertStarted(loaded, HomeActivity.class);
	}

	@Test
	public void homeSendsCodeCountsDownQueriesAndCloses() {
		HomeActivity home = start(HomeActivity.class, null);
		// The spaces around the number are trimmed before the phone is stored in AppState.
		HomeActivity.getPhoneInput(home).setText(" 13800000000 ");
		countdown(home, new HomeCountdownTask(home));
		assertEquals("13800000000", AppState.getInstance().phone.toString());

		// The query ends in UNPAID. From home, the supported-card list opens with tranType 1 and
		// CLEAR_TOP as its only flag.
		click(home, "查询");
		assertAlert(UNPAID);
		click(home, "支持的银行卡");
		Intent intent = assertStarted(home, SupportCardActivity.class);
		assertEquals("1", intent.getStringExtra("tranType"));
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());

		// Close asks first. Negative keeps the page, and positive finishes it and dismisses the
		// alert.
		click(home, "关闭");
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(home.isFinishing());
		click(home, "关闭");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void accountChecksCodeBindsCardAndGoesBack() {
		AccountActivity account = start(AccountActivity.class, null);
		// Runs the code countdown before the code is typed and verified.
		countdown(account, new AccountCountdownTask(account));
		AccountActivity.getCodeInput(account).setText("123456");
		click(account, "验证");
		assertAlert(UNPAID);
		// phone is a buffer shared through AppState, so the account query reads the number
		// appended here.
		AppState.getInstance().phone.append("13800000000");
		click(account, "查询账户");
		assertAlert(UNPAID);

		click(account, "绑定银行卡");
		// Binding opens the card page with isBind. From there, next step starts payment with
		// isAcount, as the end of the card-page test shows.
		assertTrue(assertStarted(account, BankCardInfoActivity.class).getBooleanExtra("isBind", false));
		click(account, "返回支付");
		Intent pay = assertStarted(account, PayActivity.class);
		assertTrue(pay.getBooleanExtra("isAcount", false));
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, pay.getFlags());
		// Here the negative answer to close does more than stay: it starts HomeActivity with
		// CLEAR_TOP. Positive still finishes the page.
		click(account, "关闭");
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, assertStarted(account, HomeActivity.class).getFlags());
		click(account, "关闭");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(account.isFinishing());
	}

	@Test
	public void cardPageListsBoundCardsAndRunsTheirActions() {
		// Two cards. The first has status 1 and shows the default mark; the second has status 0.
		bindCards();
		BankCardInfoActivity page = start(BankCardInfoActivity.class, null);
		ExpandableListView list = find(page.findViewById(android.R.id.content), ExpandableListView.class);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// There is one group per bound card. The default card's group has 2 actions and the other
		// has 3, the extra one being 设为默认卡.
		assertEquals(2, adapter.getGroupCount());
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals(3, adapter.getChildrenCount(1));
		View group = adapter.getGroupView(1, false, null, list);
		// The group title joins the expiry, the number spaced in fours and the last four digits.
		assertEquals("1228" + "6222 0211 2233 9988" + "9988", text(group, R.id.pay_card_group_title));
		assertEquals(View.INVISIBLE, group.findViewById(R.id.pay_card_default_mark).getVisibility());
		assertEquals(View.VISIBLE, adapter.getGroupView(0, false, null, list)
				.findViewById(R.id.pay_card_default_mark).getVisibility());
		assertEquals("收起", text(adapter.getChildView(0, 1, true, null, list), R.id.pay_card_child_text));
		assertEquals("设为默认卡", text(adapter.getChildView(1, 1, false, null, list), R.id.pay_card_child_text));

		// Group 0 is collapsed at flat position 0 and group 1 is at 1, so its children sit at 2, 3
		// and 4. Position 3 is child 1, the set-as-default action.
		list.expandGroup(1);
		list.performItemClick(null, 3, 0);
		press(DialogInterface.BUTTON_POSITIVE);
		// Confirming moves the default: the two statuses swap, and the new default's group drops
		// to 2 actions.
		assertEquals("0", AppState.getInstance().cardList.get(0).status);
		assertEquals("1", AppState.getInstance().cardList.get(1).status);
		assertEquals(2, adapter.getChildrenCount(1));
		// Position 2 is child 0. The negative answer starts nothing, while the positive one
		// selects this card and opens payment.
		list.performItemClick(null, 2, 0);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(page).getNextStartedActivity());
		list.performItemClick(null, 2, 0);
		press(DialogInterface.BUTTON_POSITIVE);
		assertSame(AppState.getInstance().cardList.get(1), AppState.getInstance().selectedCard);
		assertStarted(page, PayActivity.class);

		// Submitting a typed card number ends in UNPAID. From this page the supported list opens
		// with tranType 2.
		BankCardInfoActivity.getCardNumberInput(page).setText("6222021122334455");
		click(page, "提交");
		assertAlert(UNPAID);
		click(page, "支持的银行卡");
		assertEquals("2", assertStarted(page, SupportCardActivity.class).getStringExtra("tranType"));
		click(page, "首页");
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, assertStarted(page, HomeActivity.class).getFlags());
		// Without isBind, next step starts payment with no isAcount extra. A page built with
		// isBind passes isAcount true instead.
		click(page, "下一步");
		assertFalse(assertStarted(page, PayActivity.class).hasExtra("isAcount"));

		BankCardInfoActivity bind = start(BankCardInfoActivity.class, new Intent().putExtra("isBind", true));
		click(bind, "下一步");
		assertTrue(assertStarted(bind, PayActivity.class).getBooleanExtra("isAcount", false));
	}

	@Test
	public void supportedCardListsShowBanksAndFlags() {
		// From home (tranType 1) the list starts empty. The adapter reads the activity's own list,
		// so after 12 cards are added it reports 10 rows.
		SupportCardActivity fromHome = start(SupportCardActivity.class, new Intent().putExtra("tranType", "1"));
		ListAdapter adapter = find(fromHome.findViewById(android.R.id.content), ListView.class).getAdapter();
		assertEquals(0, adapter.getCount());
		for (int i = 0; i < 12; i++) {
			SupportedCard card = new SupportedCard();
			card.name = "银行" + i;
			card.primaryFlag = "1";
			card.secondaryFlag = i == 0 ? "0" : "1";
			SupportCardActivity.getCardList(fromHome).add(card);
		}
		assertEquals(10, adapter.getCount());
		View row = adapter.getView(0, null, null);
		assertEquals("银行0", text(row, R.id.pay_card_name));
		CheckBox primary = row.findViewById(R.id.pay_card_primary);
		CheckBox secondary = row.findViewById(R.id.pay_card_secondary);
		// The flags show as checkboxes: primary "1" is checked and secondary "0" is unchecked, and
		// the boxes do not take clicks.
		assertTrue(primary.isChecked());
		assertFalse(secondary.isChecked());
		assertFalse(primary.isClickable());

		bindCards();
		// From the card page (tranType 2) the rows come from the two bound cards, and the
		// secondary box is gone.
		SupportCardActivity fromCard = start(SupportCardActivity.class, new Intent().putExtra("tranType", "2"));
		adapter = find(fromCard.findViewById(android.R.id.content), ListView.class).getAdapter();
		assertEquals(2, adapter.getCount());
		row = adapter.getView(1, null, null);
		assertEquals("建设银行", text(row, R.id.pay_card_name));
		assertTrue(((CheckBox) row.findViewById(R.id.pay_card_primary)).isChecked());
		assertEquals(View.GONE, row.findViewById(R.id.pay_card_secondary).getVisibility());
	}

	@Test
	public void payPicksCardTogglesDetailsAndSubmits() {
		bindCards();
		PayActivity pay = start(PayActivity.class, null);
		countdown(pay, new CountdownTask(pay));
		// Item 1 picks the second bound card. Its label joins the bank, the type shown as text and
		// the last four digits, and expiry 1228 is shown as 12/28.
		click(pay, "选择银行卡");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("建设银行-信用卡-9988", PayActivity.getCardItem(pay).getText().toString());
		assertEquals("12/28", PayActivity.getExpiryItem(pay).getText().toString());

		View first = pay.findViewById(R.id.pay_detail_first);
		// Order details toggle: the first click shows both detail views and the second hides them.
		click(pay, "订单详情");
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_detail_second).getVisibility());
		click(pay, "订单详情");
		assertEquals(View.GONE, first.getVisibility());

		click(pay, "确认支付");
		assertAlert(UNPAID);
		// With verifyMode on and a paid answer set, confirming shows the answer's text. The
		// negative button then goes home and empties the card list.
		AppState.getInstance().verifyMode = true;
		TransactionData paid = new TransactionData();
		paid.respDesc = "支付成功";
		TransactionSender.paidAnswer = paid;
		click(pay, "确认支付");
		assertAlert("支付成功");
		press(DialogInterface.BUTTON_NEGATIVE);
		assertStarted(pay, HomeActivity.class);
		assertTrue(AppState.getInstance().cardList.isEmpty());

		click(pay, "首页");
		assertStarted(pay, HomeActivity.class);
		click(pay, "用户协议");
		// The protocol page is started with CLEAR_TOP as its only flag.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, assertStarted(pay, UserProtocolActivity.class).getFlags());
		click(pay, "关闭");
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(pay.isFinishing());
		click(pay, "关闭");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(pay.isFinishing());

		// A fresh page: back finishes it. GoHomeListener then starts home with CLEAR_TOP even when
		// handed a null view.
		PayActivity back = start(PayActivity.class, null);
		click(back, "返回");
		assertTrue(back.isFinishing());
		new GoHomeListener(back).onClick(null);
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, assertStarted(back, HomeActivity.class).getFlags());
	}

	@Test
	public void payWithoutBoundCardOffersQuickPayBinding() {
		// With no bound card, choosing a card asks to bind one. The positive answer opens the card
		// page for quick-pay binding.
		PayActivity pay = start(PayActivity.class, null);
		click(pay, "选择银行卡");
		press(DialogInterface.BUTTON_POSITIVE);
		Intent intent = assertStarted(pay, BankCardInfoActivity.class);
		assertTrue(intent.getBooleanExtra("isQuickPayBind", false));
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
	}

	@Test
	public void aboutAndProtocolPagesNavigate() {
		// Each page's button leads on: 首页 to home, and 同意并支付 to payment.
		AboutActivity about = start(AboutActivity.class, null);
		click(about, "首页");
		assertStarted(about, HomeActivity.class);
		UserProtocolActivity protocol = start(UserProtocolActivity.class, null);
		click(protocol, "同意并支付");
		assertStarted(protocol, PayActivity.class);
	}

	@Test
	public void cardNumberFieldOpensTheSecureKeypad() {
		BankCardInfoActivity page = start(BankCardInfoActivity.class, null);
		EditText input = BankCardInfoActivity.getCardNumberInput(page);
		// Focusing the card field opens SecureKeyboard as a dialog. While it shows, the field's
		// own input type is TYPE_NULL and it takes no clicks.
		input.requestFocus();
		SecureKeyboard keypad = (SecureKeyboard) ShadowDialog.getLatestDialog();
		assertTrue(keypad.isShowing());
		assertEquals(InputType.TYPE_NULL, input.getInputType());
		assertFalse(input.isClickable());
		// Keys are found by their labels. 6, 2, 3, delete, 2 leaves "622", and done closes the
		// keypad and makes the field clickable again.
		for (String key : new String[] {"6", "2", "3", "删除", "2", "完成"}) {
			find(keypad.getWindow().getDecorView(), key).performClick();
		}
		idle();
		assertEquals("622", input.getText().toString());
		assertFalse(keypad.isShowing());
		assertTrue(input.isClickable());

		// A touch-up on the field opens a new keypad and clears the digits typed before.
		input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertNotSame(keypad, ShadowDialog.getLatestDialog());
		assertEquals("", input.getText().toString());
	}

	@Test
	public void messageHandlerShowsAlertsAndAnswersAndCancelClearsThePage() {
		HomeActivity home = start(HomeActivity.class, null);
		// The handler posts to the page. Message 0 shows its text in an alert with a 确定 button,
		// message 3 leaves that alert as it was, and message 2 shows the respDesc of
		// owner.response.
		PluginMessageHandler handler = (PluginMessageHandler) BaseActivity.getResponseHandler(home);
		handler.obtainMessage(0, "交易超时").sendToTarget();
		idle();
		assertAlert("交易超时");
		assertEquals("确定", button(DialogInterface.BUTTON_POSITIVE).getText().toString());
		handler.obtainMessage(3, "忽略").sendToTarget();
		idle();
		assertAlert("交易超时");

		TransactionData answer = new TransactionData();
		answer.respDesc = "查询完成";
		handler.owner.response = answer;
		handler.sendEmptyMessage(2);
		idle();
		assertAlert("查询完成");
		// The negative button on the answer alert closes it and finishes the page.
		button(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(home.isFinishing());
	}

	/**
	 * The first card has type 1, status 1 and expiry 1226. The second has type 2, status 0 and
	 * expiry 1228, and both are 16 digits long.
	 */
	private static void bindCards() {
		AppState.getInstance().cardList.add(card("工商银行", "1", "6222021122334455", "1226", "1"));
		AppState.getInstance().cardList.add(card("建设银行", "2", "6222021122339988", "1228", "0"));
	}

	/**
	 * Sets cardNumber and cardNo to the same number. The masked pan keeps the first and last four
	 * digits: a 16-digit number gives 4 digits, 8 stars and the last 4.
	 */
	private static BoundCard card(String bank, String type, String number, String expiry, String status) {
		BoundCard card = new BoundCard();
		card.bankName = bank;
		card.cardType = type;
		card.cardNumber = number;
		card.cardNo = number;
		card.maskedPan = number.substring(0, 4) + "********" + number.substring(12);
		card.expiry = expiry;
		card.status = status;
		return card;
	}

	/** Starts the countdown with the page's code button, then ticks it by hand, as the timer would. */
	private static void countdown(BaseActivity page, TimerTask tick) {
		// The button is found by its text. Cancelling the page's real timer leaves the test as the
		// only ticker, and the first manual tick shows 60 seconds and disables the button.
		Button code = (Button) find(page.findViewById(android.R.id.content), "获取验证码");
		code.performClick();
		assertNotNull(page.countdownTimer);
		page.countdownTimer.cancel();
		tick.run();
		idle();
		assertEquals("60秒后重发", code.getText().toString());
		assertFalse(code.isEnabled());
		// Ticks until the page clears its timer. The button is then restored, and countdownSeconds
		// is back at 60 for the next run.
		while (page.countdownTimer != null) {
			tick.run();
		}
		idle();
		assertEquals("获取验证码", code.getText().toString());
		assertTrue(code.isEnabled());
		assertEquals(60, page.countdownSeconds);
	}

	/**
	 * A null intent builds the activity with its default intent.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Consumes the next started intent and checks its target. If nothing was started, getComponent
	 * is called on null and the test fails there.
	 */
	private static Intent assertStarted(Activity from, Class<?> to) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Idles first so that a dialog posted by the last step is showing before its message is read.
	 */
	private static void assertAlert(String message) {
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
	}

	private static Button button(int which) {
		return ShadowAlertDialog.getLatestAlertDialog().getButton(which);
	}

	/**
	 * Clicks a button of the latest alert, then runs what the click posted.
	 */
	private static void press(int which) {
		button(which).performClick();
		idle();
	}

	/**
	 * Clicks the first view under the content root whose text or hint equals text. A text that is
	 * not found fails on the null result.
	 */
	private static void click(Activity activity, String text) {
		find(activity.findViewById(android.R.id.content), text).performClick();
		idle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search for a TextView by text or hint. String.valueOf turns a null hint into
	 * "null", so only a search for "null" can match an empty hint.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && (text.equals(((TextView) view).getText().toString())
				|| text.equals(String.valueOf(((TextView) view).getHint())))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first view of the given type in depth-first order, the root included, or null
	 * when there is none.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
