/*
 * Runs a margin-trading repayment entrust screen whose form depends on the mode read from the
 * intent. Mode 303 shows a currency, read-only due and available amounts, an amount input and a
 * repayment-type selector with an optional contract choice. Mode 306 shows an account selector, a
 * security code, available and due figures and a quantity input. Requests go out through
 * sendRequest with tags 2, 3 and 4, and handleResponse dispatches on the same tags: a tag 2 reply
 * sets the account and name, a tag 3 reply fills the figures, and a tag 4 reply reports a
 * submitted entrust. The static helpers take the screen as an argument so code outside the class
 * can change its shared fields.
 */
package com.android.dazhihui.trade.f;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetRequest;
import com.android.dazhihui.net.PushMessage;
import com.android.dazhihui.trade.protocol.FrameData;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.widget.CustomTitle;
import com.guoshengzq.dzh.R;

public class MarEntrust2 extends WindowsManager {
	/**
	 * Read-only in mode 303: it shows the due amount from a tag 3 reply, or needAmount when a
	 * contract is chosen.
	 */
	EditText amountEdit;
	private EditText availableEdit;
	TextView nameText;
	EditText quantityEdit;
	TextView availableText;
	TextView needText;
	EditText codeEdit;
	Spinner currencySpinner;
	/**
	 * Set only by the mode 306 layout; in mode 303 it stays null, so getSelectedAccount returns an
	 * empty pair there.
	 */
	private Spinner accountSpinner;
	EditText repayEdit;
	private LinearLayout alsoLayout;
	Spinner alsoTypeSpinner;
	Button alsoButton;
	/**
	 * Only 303 and 306 build a layout; any other value leaves init without a content view.
	 */
	int tradingMode;
	String stockCode;
	private String stockAccount;
	private String actionType;
	String actionName;
	private String extraValue;
	boolean alsoShown;
	/**
	 * Pair kept by requestEntrustInfo: index 0 goes into field "1021", index 1 into "1019" and
	 * into the mode 306 confirm text.
	 */
	String[] accountInfo;
	/**
	 * Sent as field "1221" by sendEntrust in mode 303, as an empty string when null.
	 */
	String serialNum;
	String contractNum;
	/**
	 * Due amount supplied with a chosen contract; in contract mode it replaces the server's due
	 * figure.
	 */
	String needAmount;
	// -1: plain repayment, -2: repayment of a chosen contract
	int alsoMark;

	@Override
	public final void init() {
		// Every NetRequest built in this class carries this id.
		this.requestId = -2002;
		Bundle extras = getIntent().getExtras();
		this.tradingMode = extras.getInt("margin_trading_mark");
		this.stockCode = extras.getString("scode");
		this.stockAccount = extras.getString("saccount");
		// A missing extra defaults to -1, so the screen starts in plain repayment unless the
		// caller passes -2.
		this.alsoMark = extras.getInt("also_mark", -1);
		this.serialNum = extras.getString("also_serialNum");
		this.contractNum = extras.getString("also_contractNum");
		this.needAmount = extras.getString("also_need");
		// Index 0 of the action names appears in the dialog title and quantity label; index 1 is
		// kept as actionType.
		String label = EntrustLabels.getTitle(this.tradingMode);
		String[] actionNames = EntrustLabels.getActionNames(this.tradingMode);
		this.actionName = actionNames[0];
		this.actionType = actionNames[1];
		if (this.tradingMode == 303) {
			setContentView(R.layout.trade_marentrust2_1);
			CustomTitle titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
			titleBar.setTitle(label);

			((TextView) findViewById(R.id.TextView01)).setText("币种");
			currencySpinner = ((Spinner) findViewById(R.id.Spinner01));
			String[] items = { "人民币" };
			ArrayAdapter spinnerAdapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item, items);
			spinnerAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			currencySpinner.setAdapter(spinnerAdapter);
			currencySpinner
					.setOnItemSelectedListener(new CurrencySelectedListener(
							this));

			((TextView) findViewById(R.id.TextView02)).setText("需还款额:\t");
			amountEdit = ((EditText) findViewById(R.id.EditeText02));
			// Disabled and unfocusable so only server replies change the due and available
			// amounts.
			amountEdit.setEnabled(false);
			amountEdit.setFocusable(false);

			((TextView) findViewById(R.id.TextView03)).setText("可用金额:\t");
			availableEdit = ((EditText) findViewById(R.id.EditeText03));
			availableEdit.setEnabled(false);
			availableEdit.setFocusable(false);

			((TextView) findViewById(R.id.TextView04)).setText("还款金额:\t");
			repayEdit = ((EditText) findViewById(R.id.EditeText04));

			Button operateButton = (Button) findViewById(R.id.operate_btn);
			operateButton.setOnClickListener(new OperateClickListener(this));

			Button clearButton = (Button) findViewById(R.id.clear_btn);
			clearButton.setOnClickListener(new ClearClickListener(this));

			Button extraButton = (Button) findViewById(R.id.Button02);
			extraButton.setOnClickListener(new ExtraClickListener(this));

			alsoLayout = ((LinearLayout) findViewById(R.id.AlsoType));
			alsoLayout.setVisibility(8);
			alsoShown = true;
			alsoLayout.setVisibility(0);
			alsoTypeSpinner = ((Spinner) alsoLayout
					.findViewById(R.id.spinner1));
			String[] typeIds = EntrustLabels.moneyRepayTypes;
			String[] typeValues = (this.tradingMode == 303) ? EntrustLabels.moneyRepayTypes
					: EntrustLabels.stockRepayTypes;
			ArrayAdapter alsoTypeSpinnerAdapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item, typeValues);
			alsoTypeSpinnerAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			alsoTypeSpinner.setAdapter(alsoTypeSpinnerAdapter);
			alsoTypeSpinner
					.setOnItemSelectedListener(new AlsoTypeSelectedListener(
							this));
			this.alsoButton = ((Button) alsoLayout.findViewById(R.id.button1));
			this.alsoButton.setOnClickListener(new AlsoButtonClickListener(
					this));
			// Picks the starting repayment type: -2 selects the second entry, -1 the first, and
			// any other value leaves the spinner's default.
			switch (this.alsoMark) {
			case -2:
				alsoTypeSpinner.setSelection(1);
				break;
			case -1:
				alsoTypeSpinner.setSelection(0);
				break;
			}
		} else if (this.tradingMode == 306) {
			// Mode 306 builds the account-and-code form instead.
			initLayout(label);
		}
	}

	private void initLayout(String label) {
		setContentView(R.layout.trade_marentrust2_2);
		CustomTitle titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle(label);

		((TextView) findViewById(R.id.TextView01)).setText("股东帐号:\t");
		this.accountSpinner = ((Spinner) findViewById(R.id.Spinner01));
		((TextView) findViewById(R.id.TextView02_1)).setText("证券代码:\t");
		codeEdit = (EditText) findViewById(R.id.EditText02);
		nameText = (TextView) findViewById(R.id.TextView02_2);

		((TextView) findViewById(R.id.TextView03_1)).setText("可用:\t");
		availableText = (TextView) findViewById(R.id.TextView03_2);
		((TextView) findViewById(R.id.TextView03_3)).setText("需还:\t");
		needText = (TextView) findViewById(R.id.TextView03_4);

		((TextView) findViewById(R.id.TextView04)).setText("还券数量:\t");
		quantityEdit = (EditText) findViewById(R.id.EditText04);

		Button operateButton = (Button) findViewById(R.id.operate_btn);
		operateButton.setOnClickListener(new OperateClickListener(this));

		Button clearButton = (Button) findViewById(R.id.clear_btn);
		clearButton.setOnClickListener(new ClearClickListener(this));

		// Each entry joins the market name of column 0 with the account in column 1, so spinner
		// positions line up one-to-one with accountTable rows, which getSelectedAccount relies on.
		String[] accounts = new String[TradeSession.accountTable.length];
		for (int i = 0; i < accounts.length; i++) {
			accounts[i] = (TradeSession.getMarketName(TradeSession.accountTable[i][0])
					+ " " + TradeSession.accountTable[i][1]);
		}
		ArrayAdapter spinnerAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, accounts);
		spinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.accountSpinner.setVisibility(1);
		this.accountSpinner.setAdapter(spinnerAdapter);
		this.accountSpinner
				.setOnItemSelectedListener(new AccountSelectedListener(this));

		// Typing a code goes to CodeTextWatcher, which holds this screen.
		this.codeEdit.addTextChangedListener(new CodeTextWatcher(this));
	}

	/**
	 * Uses the spinner's selected item id, which for an ArrayAdapter is the position, as a row
	 * index into accountTable; without a spinner or with an empty table it returns two empty
	 * strings.
	 */
	final String[] getSelectedAccount() {
		if (this.accountSpinner == null) {
			return new String[] { "", "" };
		}
		int idx = (int) this.accountSpinner.getSelectedItemId();
		if (TradeSession.accountTable.length == 0) {
			return new String[] { "", "" };
		}
		return TradeSession.accountTable[idx];
	}

	final String getCodeText() {
		if (this.codeEdit != null) {
			return this.codeEdit.getText().toString();
		}
		return "";
	}

	@Override
	public final void refresh() {
	}

	@Override
	public final void handleCommand(int msgId) {
	}

	@Override
	public final void createMenu(Menu menu) {
	}

	@Override
	public final void handleResponse(PushMessage message) {
		FrameData[] response0 = message.getFrames();
		// Replies tagged -1369 and replies without frames are dropped; only the first frame is
		// parsed.
		if ((message.getTag() == -1369) || (response0 == null)) {
			return;
		}
		TradePacket response = TradePacket.fromBytes(response0[0].getData());
		if (message.getTag() == 2) {
			if (response.isOk()) {
				// An OK reply with no rows changes nothing.
				if (response.getRowCount() != 0) {
					String currentAccountId = response.getString(0, "1021");
					boolean matched = false;
					// Prefers a matching row whose column 2 is "1". Example: rows 0 and 1 both
					// match the id, row 0 has "0" and row 1 has "1": the loop selects 0, then 1,
					// and stops with matched true.
					for (int i = 0; i < TradeSession.accountTable.length; i++) {
						if (TradeSession.accountTable[i][0].equals(currentAccountId)) {
							String enabled = TradeSession.accountTable[i][2];
							if ((enabled != null) && (enabled.equals("1"))) {
								this.accountSpinner.setSelection(i);
								matched = true;
								break;
							}

							this.accountSpinner.setSelection(i);
						}
					}

					// With no enabled match the first loop may end on the last matching row, so
					// the selection is reset to the first matching row.
					if (!matched) {
						for (int i = 0; i < TradeSession.accountTable.length; i++) {
							if (TradeSession.accountTable[i][0].equals(currentAccountId)) {
								this.accountSpinner.setSelection(i);
								break;
							}
						}

					}

					// A stock account passed in the intent wins over the id match when it equals
					// some row's column 1.
					if ((this.stockAccount != null)
							&& (!this.stockAccount.equals(""))) {
						for (int i = 0; i < TradeSession.accountTable.length; i++) {
							if (this.stockAccount.equals(TradeSession.accountTable[i][1])) {
								this.accountSpinner.setSelection(i);
								break;
							}
						}
					}
					this.nameText.setText(response.getString(0, "1037"));

					// In mode 306 the figures are requested only after the account is settled, so
					// they refer to the selected account.
					if (this.tradingMode == 306) {
						requestEntrustInfo();
					}
					return;
				}
			} else {
				showMessage(response.getMessage());
			}
		} else {
			if (message.getTag() == 3) {
				if (response.isOk()) {
					switch (this.tradingMode) {
					case 306:
						String arrive = response.getString(0, "1462");
						this.availableText.setText(arrive);
						String need = response.getString(0, "1463");
						// Field "1568" is the fallback when "1463" is absent.
						if (need == null) {
							need = response.getString(0, "1568");
						}
						this.needText.setText(need);
						break;
					case 303:
						String recoverable = response.getString(0, "1462");
						this.availableEdit.setText(recoverable);
						String recovery = response.getString(0, "1463");
						if (recovery == null) {
							recovery = response.getString(0, "1568");
						}
						// In contract mode needAmount replaces the server's due amount.
						if (hasContractNum())
							recovery = this.needAmount;
						this.amountEdit.setText(recovery);
					}
				} else {
					showMessage(response.getMessage());
				}
			} else if (message.getTag() == 4) {
				if (response.isOk()) {
					// After a successful mode 303 entrust the amounts are fetched again.
					if (this.tradingMode == 303) {
						requestEntrustInfo();
					}
					showMessage("　　委托请求提交成功。合同号为：" + response.getString(0, "1042"));
				} else {
					showMessage(response.getMessage());
				}
			}
		}
	}

	/**
	 * Builds a "12124" query from the selected account, the typed code and extraValue, with "1026"
	 * set to "6" for mode 306 and "5" for mode 303; the reply comes back under tag 3.
	 */
	public final void requestEntrustInfo() {
		this.accountInfo = getSelectedAccount();
		this.stockCode = getCodeText();
		// A null extraValue is sent as an empty field.
		this.extraValue = (this.extraValue == null ? "" : this.extraValue);
		TradePacket request = null;
		switch (this.tradingMode) {
		case 306:
			this.stockCode = this.codeEdit.getText().toString();
			request = TradeSession.createPacket("12124").put("1019", this.accountInfo[1])
					.put("1021", this.accountInfo[0]).put("1036", this.stockCode)
					.put("1041", this.extraValue).put("1026", "6");
			break;
		case 303:
			request = TradeSession.createPacket("12124").put("1019", this.accountInfo[1])
					.put("1021", this.accountInfo[0]).put("1036", this.stockCode)
					.put("1041", this.extraValue).put("1026", "5");
		}

		FrameData[] reqArr = { new FrameData(request.toBytes()) };
		NetRequest r = new NetRequest(reqArr, 21000, this.requestId);
		sendRequest(false, r, 3);
	}

	/**
	 * Touches only views created by initLayout, so it applies only to mode 306.
	 */
	final void clearInputs() {
		this.nameText.setText("");
		this.quantityEdit.setText("");
		this.availableText.setText("");
		this.needText.setText("");
		this.codeEdit.setText("");
	}

	/**
	 * True only for contract repayment (-2); plain repayment and any other mark give false.
	 */
	final boolean hasContractNum() {
		return this.alsoMark == -2;
	}

	// Repayment without a chosen contract: hide the contract button.
	static void selectDirectRepay(MarEntrust2 entrust) {
		if (entrust.alsoButton != null) {
			entrust.alsoMark = -1;
			entrust.alsoButton.setVisibility(4);
			entrust.serialNum = "";
			entrust.contractNum = "";
		}
		if (entrust.tradingMode == 306) {
			entrust.codeEdit.setFocusable(true);
			entrust.codeEdit.setFocusableInTouchMode(true);
			entrust.codeEdit.requestFocus();
		}
	}

	// Repayment of a chosen contract: show the contract button.
	static void selectContractRepay(MarEntrust2 entrust) {
		if (entrust.alsoButton != null) {
			entrust.alsoMark = -2;
			entrust.alsoButton.setVisibility(0);
			if (!TextUtils.isEmpty(entrust.contractNum)) {
				entrust.alsoButton.setText("合约号：" + entrust.contractNum);
			} else {
				entrust.alsoButton.setText("选择合约编号");
			}
		}
		if (entrust.tradingMode == 306) {
			entrust.codeEdit.setFocusable(false);
		}
	}

	static void clearAlsoShown(MarEntrust2 entrust) {
		entrust.alsoShown = false;
	}

	/**
	 * Mode 303 clears the typed amount and the chosen contract and restores the button prompt in
	 * contract mode; mode 306 empties the code, name, quantity and figures.
	 */
	static void resetInput(MarEntrust2 entrust) {
		switch (entrust.tradingMode) {
		case 303:
			entrust.repayEdit.setText("");
			entrust.serialNum = "";
			entrust.contractNum = "";
			entrust.needAmount = "";
			if (entrust.alsoButton != null && entrust.hasContractNum()) {
				entrust.alsoButton.setText("选择合约编号");
			}
			break;
		case 306:
			entrust.clearInputs();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the summary from the current inputs and routes the answer to ConfirmClickListener or
	 * CancelClickListener. In mode 303 the contract line is added only when a contract number is
	 * set.
	 */
	static void showConfirmDialog(MarEntrust2 entrust) {
		String message = null;
		if (entrust.tradingMode == 303) {
			StringBuilder builder = new StringBuilder();
			String currency = "币种：" + entrust.currencySpinner.getSelectedItem().toString() + "\n";
			String amount = "还款金额：" + entrust.repayEdit.getText().toString() + "\n";
			String repayType = "还款方式：" + entrust.alsoTypeSpinner.getSelectedItem().toString() + "\n";
			builder.append(currency).append(amount).append(repayType);
			StringBuilder contractBuilder = new StringBuilder();
			if (!TextUtils.isEmpty(entrust.contractNum)) {
				contractBuilder.append("合约编号：").append(entrust.contractNum);
			}
			message = builder.append(contractBuilder.toString()).toString();
		} else if (entrust.tradingMode == 306) {
			// Relies on accountInfo filled by an earlier requestEntrustInfo call.
			String account = "股东帐号：" + entrust.accountInfo[1] + "\n";
			String code = "股票代码：" + entrust.codeEdit.getText().toString() + "\n";
			String name = "股票名称：" + entrust.nameText.getText().toString() + "\n";
			String quantity = entrust.actionName + "数量：" + entrust.quantityEdit.getText().toString();
			message = new StringBuffer().append(account).append(code).append(name).append(quantity).toString();
		}
		new AlertDialog.Builder(entrust).setTitle("您确认" + entrust.actionName + "吗？")
				.setMessage(message.toString())
				.setPositiveButton(R.string.confirm, new ConfirmClickListener(entrust))
				.setNegativeButton(R.string.cancel, new CancelClickListener(entrust)).show();
	}

	static void clearRepayAmount(MarEntrust2 entrust) {
		entrust.repayEdit.setText("");
	}

	static void clearStockInfo(MarEntrust2 entrust) {
		entrust.nameText.setText("");
		entrust.availableText.setText("");
		entrust.needText.setText("");
	}

	// Submits the repayment entrust request.
	static void sendEntrust(MarEntrust2 entrust) {
		// Reads the account and code again at send time, so edits made after the last query are
		// what gets submitted.
		String[] account = entrust.getSelectedAccount();
		entrust.stockCode = entrust.getCodeText();
		String serial = entrust.serialNum != null ? entrust.serialNum : "";
		TradePacket request;
		switch (entrust.tradingMode) {
		case 303: {
			String amount = entrust.repayEdit.getText().toString();
			// Mode 303 sends the typed amount in "1041" with "1040" empty and the contract serial
			// in "1221".
			request = TradeSession.createPacket("12026").put("1026", "5")
					.put("1019", account[1]).put("1021", account[0])
					.put("1003", "").put("1036", entrust.stockCode)
					.put("1041", amount).put("1040", "").put("1028", 0)
					.put("1396", "0").put("1558", 0).put("1221", serial);
			break;
		}
		case 306: {
			String quantity = entrust.quantityEdit.getText().toString();
			// Mode 306 sends the typed quantity in "1040" with "1041" fixed at "0" and no serial.
			request = TradeSession.createPacket("12026").put("1026", "6")
					.put("1019", account[1]).put("1021", account[0])
					.put("1003", "").put("1036", entrust.stockCode)
					.put("1041", "0").put("1040", quantity).put("1558", 0);
			break;
		}
		default:
			request = null;
			break;
		}
		FrameData[] reqArr = { new FrameData(request.toBytes()) };
		Log.e("MarEntrust2", request.toString());
		// The reply is handled under tag 4, which reports the contract number or the server's
		// error message.
		entrust.sendRequest(new NetRequest(reqArr, 21000, entrust.requestId), 4);
	}

	/**
	 * Queries "11102" for the given code; the reply is handled under tag 2, which picks the
	 * account and sets the name.
	 */
	public final void requestContractInfo(String code) {
		TradePacket request = TradeSession.createPacket("11102").put("1003", "0").put("1036", code)
				.put("1552", "1");
		FrameData[] reqArr = { new FrameData(request.toBytes()) };
		NetRequest r = new NetRequest(reqArr, 21000, this.requestId);
		sendRequest(r, 2);
	}

	@Override
	public final void release() {
	}

	@Override
	public final void reset() {
	}
}
