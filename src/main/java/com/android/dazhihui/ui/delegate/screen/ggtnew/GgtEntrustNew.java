/*
 * Runs a trading screen fragment that takes a five-character stock code, a price and a quantity
 * and sends a buy or sell order; the "type" argument picks the direction, with 0 meaning buy and 1
 * sell. Typing a full code starts a chain of steps. A quote request fills the name and a default
 * price. Writing that price looks up the price step in the cached rate table and asks for the
 * maximum tradable quantity. A confirmation dialog, plus an appropriateness check for buys when
 * enabled, then leads to the order request. Every server reply lands in handleResponse, which
 * tells replies apart by comparing the request object with the field holding the latest request of
 * each kind. A lower panel lists holdings or self-selected stocks, and a Handler loop re-sends the
 * live quote subscription each refresh interval until a code change or a lifecycle stop removes
 * its pending message.
 */
package com.android.dazhihui.ui.delegate.screen.ggtnew;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.net.request.AsyncRequest;
import com.android.dazhihui.net.request.BinaryResponse2;
import com.android.dazhihui.net.request.CodeRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetRequest2;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.PacketReader;
import com.android.dazhihui.net.request.ResponsePacket;
import com.android.dazhihui.ui.delegate.config.JsonDictionary;
import com.android.dazhihui.ui.delegate.model.AccountRecord;
import com.android.dazhihui.ui.delegate.model.DataPacket;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu;
import com.android.dazhihui.ui.delegate.screen.ggt.GhGgtAuthorityActivity;
import com.android.dazhihui.ui.delegate.screen.trade.TradeCommonStock2;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.EntrustCcAdapter;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.EntrustMainCallback;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.SelfStockAdapter;
import com.android.dazhihui.ui.delegate.screen.trade.entrust.SelfStockRefresher;
import com.android.dazhihui.ui.delegate.view.MarketPriceListWidget;
import com.android.dazhihui.ui.model.DialogModel;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.settings.SettingManager;
import com.android.dazhihui.ui.widget.CodeKeyboard;
import com.android.dazhihui.ui.widget.ConfirmDialog;
import com.android.dazhihui.ui.widget.CountKeyboard;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.ValidateUtils;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Implements AppropriatenessListener so the appropriateness manager can report back through
 * showError, onNetworkError and onRiskConfirmed; of these, only onRiskConfirmed goes on to send
 * the order.
 */
public class GgtEntrustNew extends DelegateBaseFragment
		implements AppropriatenessManager.AppropriatenessListener {
	
	private View tradeEntrustLayout;
	private EditText priceEdit;
	private EditText countEdit;
	private TextView availableNumText;
	private Button entrustButton;
	private ImageView priceUpView;
	private ImageView priceDownView;
	private ImageView numUpView;
	private ImageView numDownView;
	private Button allButton;
	private Button halfButton;
	private Button thirdButton;
	private Button quarterButton;

	private RecyclerView selfRecyclerView;
	private ImageView selfNothingView;
	private SelfStockAdapter selfAdapter;
	private SelfStockRefresher selfLoader;
	private LinearLayout tableLayout;
	private RecyclerView positionRecyclerView;
	private ImageView nothingView;
	private LinearLayout capitalTabLayout;
	private LinearLayout selfTabLayout;
	private LinearLayout selfMainLayout;
	private TextView capitalTabText;
	private TextView selfTabText;

	private TextView infoLabel1;
	private TextView infoLabel2;
	private TextView infoLabel3;
	private TextView infoLabel4;
	private View capitalIndicator;
	private View selfIndicator;

	/**
	 * 0 shows the holdings table and 1 the self-selected stock list; refresh() reloads whichever
	 * tab is current.
	 */
	private int currentTab = 0;
	/**
	 * Message 0 on this handler re-runs startQuoteSubscribe, which posts message 0 again; removing
	 * message 0 is how the quote polling loop is stopped.
	 */
	private RefreshHandler refreshHandler;
	/**
	 * Each request field holds only the latest request of its kind, and handleResponse matches
	 * replies by identity, so a reply to an earlier, replaced request of the same kind falls
	 * through every branch and is ignored.
	 */
	private AsyncRequest accountRequest;
	private AsyncRequest holdingsRequest;
	private AsyncRequest quoteRequest;
	private AsyncRequest maxQtyRequest;
	private AsyncRequest rateRequest;
	private AsyncRequest entrustRequest;
	private View lowerTabView;
	private View tradeContentView;
	private LinearLayout codeLayout;
	private EditText codeEdit;
	private TextView nameText;
	/**
	 * Each row is read as lower price bound, upper price bound, price step and a fourth column;
	 * the array is filled by cacheRateTable and shared with GgtTradeMenu under the current
	 * shSzType.
	 */
	private String[][] rateTable;
	/**
	 * Set only when the code field reaches five characters, and set back to null by resetInputs;
	 * queryQuote, queryMaxTradeQty and startQuoteSubscribe all do nothing without it.
	 */
	private String stockCode;
	/**
	 * Price handed over by the host activity; it is written into the price field only when
	 * initPageState finds a cached rate table.
	 */
	private String initPrice;
	/**
	 * Market code taken from "1021" in the quote reply; startQuoteSubscribe turns "17" and "21"
	 * into the code prefix for the live quote.
	 */
	private String marketType;
	/**
	 * When true, a quote reply starts the live subscription and later ticks keep re-sending 2940
	 * requests; otherwise the reply only recomputes the amount.
	 */
	private boolean quickQuote = true;
	/**
	 * Becomes true once the price text differs from defaultPrice; after that, quote replies stop
	 * writing a default price.
	 */
	private boolean priceEdited = false;
	private String defaultPrice = "";
	/**
	 * Set once the 2939 static reply has been parsed, so later subscriptions ask only for 2940
	 * updates; resetInputs clears it so a new code fetches both.
	 */
	private boolean quoteLoaded = false;
	/**
	 * Snapshot taken by submitEntrust when the confirmation dialog opens; sendEntrustRequest reads
	 * these rather than the live fields, which clearCodeInput may already have emptied.
	 */
	private int savedDirection = 0;
	private String savedPrice = "";
	private String savedCount = "";
	private String savedCode = "";
	/**
	 * Pre-incremented into "1396" on each send; resetInputs sets it to 0, so callers that clear
	 * the code after sending save and restore it.
	 */
	private int entrustSeq = 0;

	private String quoteCode;
	private String quoteName;
	private int stockType;
	/**
	 * Count of implied decimals in the integer prices of the binary quote; 0 also means no 2939
	 * reply has been parsed yet, and 2940 replies are dropped while it is 0.
	 */
	private int decimalLen;
	private int preClose;
	private String preClosePrice;
	private String lastPrice;
	private String inputPrice = "";
	private String inputCount = "";
	/**
	 * The first price change after a reset queries the maximum quantity at once; later buy-side
	 * changes go through the two-second delayHandler.
	 */
	private boolean firstTextChange = true;
	/**
	 * limitRate and stepValue hold the price step as text; "0" means no step was found, and the
	 * price up and down buttons then do nothing.
	 */
	private String limitRate = "0";
	private String stepValue = "0";
	private TextView rmbAmountText;
	/**
	 * Default column titles, replaced together with quoteFieldIds when the "12655" config section
	 * exists; the four info labels pair them two by two only when there are exactly eight.
	 */
	private String[] columnNames = new String[] { "名称", "市值", "盈亏", "收益率", "持仓", "可用", "成本", "现价" };
	/**
	 * One response key per holdings column; the column whose key is "1065" becomes the sort column
	 * and the one with "1064" drives the row colour.
	 */
	private String[] quoteFieldIds = new String[] { "1037", "1065", "1064", "1320", "1060", "1061", "1062", "1181" };
	/**
	 * Keys kept per holdings row in rowKeys; on a row tap, index 0 is read as the code and, for
	 * sells, index 2 as the account.
	 */
	private String[] holdingFieldIds = new String[] { "1036", "1065", "1019", "1021" };
	private int selectedColor;
	private int normalTextColor;
	private StockVo currentStock;
	private Vector<Integer> colorList;
	/**
	 * rowData and rowKeys get one entry per holdings row, and colorList one text colour per
	 * rowData row; the adapter is handed these same vectors.
	 */
	private Vector<String[]> rowData;
	private Vector<String[]> rowKeys;
	private EntrustCcAdapter entrustAdapter;
	/**
	 * Last maximum quantity from the server, kept as text; null after resetInputs, and read by the
	 * fraction buttons and the over-limit warning.
	 */
	private String availableQty;
	/**
	 * Counts successful rate-table replies; once it passes 2, cacheRateTable neither stores tables
	 * nor asks the other market again.
	 */
	private int retryCount;
	/**
	 * Account text to preselect; fillAccountSpinner picks the first entry containing it, and while
	 * it is non-null the quote reply skips automatic account selection.
	 */
	private String presetAccount;
	/**
	 * One row per shareholder account: column 0 is compared with the quote's market code and sent
	 * as "1021", column 1 is the account sent as "1019", and a column 2 value of "1" marks the
	 * account preferred by the quote reply.
	 */
	private String[][] accountList;
	private EntrustMainCallback selectionListener;
	private View contentOneView;
	private DropDownEditTextView accountSpinner;
	private DropDownEditTextView orderTypeSpinner;
	private int buySellType = 0;
	/**
	 * Either 0 or 1; it selects the exchange code ("17" or "21"), the account filter, the rate
	 * table and the "6738" value in requests.
	 */
	private int shSzType;
	private MarketPriceListWidget priceListWidget;
	/**
	 * Latest live quote subscription; its BinaryResponse2 payloads are told apart by type 2939
	 * (static data) or 2940 (price levels).
	 */
	NetRequest2 batchRequest;
	private View rootView;
	private CodeKeyboard codePopup;
	private CountKeyboard countPopup;
	
	/**
	 * Both keyboards wrap views that findViews looks up, so onCreateView calls this after
	 * findViews.
	 */
	private void initPopups() {
		this.codePopup = new CodeKeyboard(this.rootView, getActivity(), this.codeEdit);
		this.countPopup = new CountKeyboard(this.rootView, getActivity(), this.countEdit, this.tradeEntrustLayout);
	}
	
	/**
	 * Debounces buy-side price edits: each edit removes the pending message and posts a new one
	 * 2000 ms later, so the maximum-quantity request goes out only after typing pauses for two
	 * seconds.
	 */
	private Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			queryMaxTradeQty();
		}
	};
	
	@Override
	public void readArguments() {
		// A missing "type" falls back to 0, which the rest of the screen treats as buy; a missing
		// "sh_sz_type" reads as 0 too, per Bundle.getInt.
		Bundle extras = getArguments();
		if (extras != null) {
			buySellType = extras.getInt("type", 0);
			shSzType = extras.getInt("sh_sz_type");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: views are found, listeners bound, then state is set up, which may already
		// write code text and fire those listeners; popups come next, then the holdings query.
		rootView = inflater.inflate(R.layout.trade_entrust_layout, container, false);
		findViews();
		bindListeners();
		initPageState();
		initPopups();
		queryHoldings(true);
		return rootView;
	}
	
	/**
	 * Sets up colours and hints by direction, the account list, the order types and the rate
	 * table; a handed-over code is written into the field now only if the rate table is cached,
	 * otherwise the rate reply writes it, so quotes are fetched only once price steps can be
	 * looked up.
	 */
	private void initPageState() {
		if (AppConfig.getBrokerId() == 8661 || AppConfig.getBrokerId() == 8664) {
			this.quickQuote = true;
		}
		this.refreshHandler = new RefreshHandler();
		clearCodeInput();
		resetInputs();

		// This runs after resetInputs because that call sets stockCode and presetAccount to null;
		// the activity fields are then nulled so the handoff is used once.
		if (((TradeCommonStock2) getActivity()).stockCode != null) {
			this.stockCode = ((TradeCommonStock2) getActivity()).stockCode;
			this.presetAccount = ((TradeCommonStock2) getActivity()).account;
			this.initPrice = ((TradeCommonStock2) getActivity()).price;
			((TradeCommonStock2) getActivity()).stockCode = null;
			((TradeCommonStock2) getActivity()).account = null;
			((TradeCommonStock2) getActivity()).price = null;
			((TradeCommonStock2) getActivity()).amount = null;
		}
		// When this config section parses, element 0 replaces the field keys and element 1 the
		// column titles.
		List confList = JsonDictionary.getInstance().parseSection("12655");
		if (confList != null) {
			this.quoteFieldIds = ((String[]) confList.get(0));
			this.columnNames = ((String[]) confList.get(1));
		}

		if (AppConfig.getBrokerId() == 8657) {
			this.columnNames[1] = "参考市值";
			this.columnNames[2] = "参考盈亏";
			this.columnNames[6] = "参考成本";
		}
		if (this.columnNames.length == 8) {
			this.infoLabel1.setText(this.columnNames[0] + "/" + this.columnNames[1]);
			this.infoLabel2.setText(this.columnNames[2] + "/" + this.columnNames[3]);
			this.infoLabel3.setText(this.columnNames[4] + "/" + this.columnNames[5]);
			this.infoLabel4.setText(this.columnNames[6] + "/" + this.columnNames[7]);
		}
		this.selectedColor = getResources().getColor(R.color.bule_color);
		this.normalTextColor = getResources().getColor(R.color.textColor);

		// Integer math takes four sevenths of the screen width, e.g. 1080 / 7 = 154, times 4 = 616
		// px; -2 is WRAP_CONTENT for the height.
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(getScreenWidth() / 7 * 4, -2);
		this.contentOneView.setLayoutParams(linearParams);

		if (this.buySellType == 0) {
			this.orderTypeSpinner.getEditText().setTextColor(getResources().getColor(R.color.trade_buy_color));
			this.priceEdit.setHint("买入价");
			this.countEdit.setHint("买入量");
			this.entrustButton.setText("买入");

			this.codeEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
			this.priceEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
			this.countEdit.setBackgroundResource(R.drawable.wt_et_frame_red);
			this.orderTypeSpinner.setBackgroundResource(R.drawable.wt_frame_red);
			this.entrustButton.setBackgroundResource(R.drawable.wt_button_buy);
			this.priceUpView.setBackgroundResource(R.drawable.wt_count_up_red);
			this.priceDownView.setBackgroundResource(R.drawable.wt_count_down_red);
			this.numDownView.setBackgroundResource(R.drawable.wt_count_down_red);
			this.numUpView.setBackgroundResource(R.drawable.wt_count_up_red);
			if (isAdded()) {
				this.entrustButton.setTextColor(getResources().getColorStateList(R.color.wt_button_buy_text_color));
			}
		} else {
			this.priceEdit.setHint("卖出价");
			this.countEdit.setHint("卖出量");
			this.entrustButton.setText("卖出");

			this.codeEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
			this.orderTypeSpinner.setBackgroundResource(R.drawable.wt_frame_blue);
			this.priceEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
			this.countEdit.setBackgroundResource(R.drawable.wt_et_frame_blue);
			this.entrustButton.setBackgroundResource(R.drawable.wt_button_sell);
			this.priceUpView.setBackgroundResource(R.drawable.wt_count_up_blue);
			this.priceDownView.setBackgroundResource(R.drawable.wt_count_down_blue);
			this.numDownView.setBackgroundResource(R.drawable.wt_count_down_blue);
			this.numUpView.setBackgroundResource(R.drawable.wt_count_up_blue);
			if (isAdded()) {
				this.entrustButton.setTextColor(getResources().getColorStateList(R.color.wt_button_sell_text_color));
			}
			this.orderTypeSpinner.getEditText().setTextColor(getResources().getColor(R.color.single_stock_diagosis_blue));
		}

		this.priceListWidget.setBuySellType(this.buySellType);
		// Broker id 8659 fetches accounts from the server, and the reply fills the spinner; others
		// use the accounts cached by GgtTradeMenu, loading them once if the cache is empty.
		if (AppConfig.getBrokerId() == 8659) {
			requestAccountList();
		} else {
			this.accountList = GgtTradeMenu.getShareholderAccounts(this.shSzType);
			if (this.accountList == null) {
				GgtTradeMenu.loadAccounts();
				this.accountList = GgtTradeMenu.getShareholderAccounts(this.shSzType);
			}
			fillAccountSpinner(this.accountList);
		}
		this.accountSpinner.setEditable(false);
		this.orderTypeSpinner.setEditable(false);
		// Sells get a third order type at index 2; the maximum-quantity reply reads a different
		// field when that index is selected on a sell.
		String[] orderOptions = this.buySellType == 0 ? new String[]{"竞价限价", "增强限价"}
				:new String[]{"竞价限价", "增强限价", "零股限价"};
		ArrayList<String> orderItems = new ArrayList();
		for (int i = 0; i < orderOptions.length; i++) {
			orderItems.add(orderOptions[i]);
		}

		this.orderTypeSpinner.setData(orderItems, 1, true);
		// Without a cached table, the handed-over code and price wait: the rate reply writes the
		// code, which then triggers the quote.
		this.rateTable = GgtTradeMenu.getRateTable(this.shSzType);
		if (this.rateTable == null) {
			queryRateTable(this.shSzType);
		} else {
			if (this.stockCode != null) {
				this.codeEdit.setText(this.stockCode);
				this.codeEdit.setSelection(this.stockCode.length());
			}
			if (this.initPrice != null) {
				this.priceEdit.setText(this.initPrice);
			}
		}
		// The adapter keeps references to these vectors, so later clear and add calls followed by
		// setData refresh the list.
		this.colorList = new Vector();
		this.rowData = new Vector();
		this.rowKeys = new Vector();
		this.entrustAdapter = new EntrustCcAdapter(this.getActivity());
		this.entrustAdapter.setData(this.rowData, this.colorList);
		this.positionRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
		this.positionRecyclerView.setAdapter(this.entrustAdapter);
		this.entrustAdapter.setOnItemClickListener(this::onCodeItemSelected);
		
		this.nothingView.setVisibility(View.GONE);
		// The lower tab view, with its holdings and self-stock tabs, is visible only for buys.
		if (this.buySellType == 1) {
			this.lowerTabView.setVisibility(View.GONE);
		} else {
			this.lowerTabView.setVisibility(View.VISIBLE);
		}

		showCapitalTab();
	}
	
	/**
	 * Only five-character codes go on; the pending quote refresh is removed and inputs reset
	 * before the code is written, and the code watcher then requests the new quote.
	 */
	final void onCodeItemSelected(AdapterView parent, View view, int position, long id) {
		String code = ((String[]) this.rowKeys.get(position))[0];
		if ((code == null) || (code.length() != 5)) {
			return;
		}
		this.refreshHandler.removeMessages(0);
		if (this.buySellType == 1) {
			this.presetAccount = ((String[]) this.rowKeys.get(position))[2];
		}
		resetInputs();
		this.codeEdit.setText(code);
		this.codeEdit.setSelection(code.length());
	}
	
	private void requestAccountList() {
		// The loading dialog shown here is dismissed by the accountRequest branch of
		// handleResponse, on success or failure.
		AccountRecord record = DeviceInfo.createRecord("11154");
		DataPacket[] request = { new DataPacket(record.toBytes()) };
		this.accountRequest = new AsyncRequest(request);
		registRequestListener(this.accountRequest);
		sendRequest(this.accountRequest);
		getLoadingDialog().show();
	}
	
	/**
	 * Builds one "market name, space, account" entry per account; with presetAccount set, the
	 * first entry containing it is selected, otherwise index 0. Null input leaves an empty
	 * spinner, and submitEntrust then reports that there is no account.
	 */
	private void fillAccountSpinner(String[][] accounts) {
		int selectedIndex = 0;
		if (accounts != null) {
			ArrayList<String> accountList = new ArrayList();
			for (int i = 0; i < accounts.length; i++) {
				accountList.add(DeviceInfo.marketName(accounts[i][0]) + " " + accounts[i][1]);
			}
			this.accountSpinner.setData(accountList, 0, true);
			if (this.presetAccount != null) {
				for (int i = 0; i < accounts.length; i++) {
					String entry = (String) accountList.get(i);
					if (entry.contains(this.presetAccount)) {
						selectedIndex = i;
						break;
					}
				}
				this.accountSpinner.setData(this.accountSpinner.getDataList(), selectedIndex, true);
			}
		} else {
			this.accountSpinner.setData(new ArrayList(), 0, true);
		}
	}

	private void bindListeners() {
		// Keeps the system keyboard off the code field so only the custom code keyboard is used.
		disableSoftInput(this.codeEdit);

		this.accountSpinner.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
			@Override
			public void onItemChange(String text, int index) {
				if (text != null) {
				}
			}
		});
		// The five-character cap lets onTextChanged treat length 5 as a complete code; any other
		// length clears the current stock.
		this.codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
		this.codeEdit.addTextChangedListener(new TextWatcher() {
			// Any length other than 5, including the empty text written by clearCodeInput, resets
			// every input and removes the pending quote refresh, so polling for the old code
			// stops.
			public void onTextChanged(CharSequence code, int start, int before, int count) {
				if (code.length() == 5) {
					GgtEntrustNew.this.stockCode = code.toString();
					// The keyboard is hidden before the quote request; queryQuote itself returns
					// early when not logged in.
					InputMethodManager imm = (InputMethodManager) GgtEntrustNew.this.getActivity().getSystemService("input_method");
					imm.hideSoftInputFromWindow(GgtEntrustNew.this.codeEdit.getWindowToken(), 0);
					GgtEntrustNew.this.queryQuote(false);
				}else {
					GgtEntrustNew.this.stockCode = null;
					GgtEntrustNew.this.resetInputs();
					GgtEntrustNew.this.refreshHandler.removeMessages(0);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// Returns false so the EditText still handles the touch for focus and cursor after the
		// code keyboard is shown.
		this.codeEdit.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (GgtEntrustNew.this.selectionListener != null) {
					GgtEntrustNew.this.selectionListener.expandMinChart();
				}
				if (GgtEntrustNew.this.codePopup != null) {
					GgtEntrustNew.this.codePopup.show();
				}
				GgtEntrustNew.this.codeEdit.requestFocus();
				return false;
			}
		});
		this.codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (GgtEntrustNew.this.selectionListener != null) {
						GgtEntrustNew.this.selectionListener.expandMinChart();
					}
				}else {
					if (GgtEntrustNew.this.codePopup != null) {
						GgtEntrustNew.this.codePopup.dismiss();
					}
				}
			}
		});
		this.priceEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// An empty price cancels any pending debounced quantity request.
				if (GgtEntrustNew.this.priceEdit.getText().toString().length() == 0) {
					GgtEntrustNew.this.delayHandler.removeMessages(0);
				}
				// Text starting with "." is wiped; that setText re-enters this watcher with empty
				// text, which only cancels the pending request.
				if ((GgtEntrustNew.this.priceEdit.getText().toString().length() > 0)
						&& (GgtEntrustNew.this.priceEdit.getText().toString().startsWith("."))) {
					GgtEntrustNew.this.priceEdit.setText("");
					return;
				}
				// Runs only once the code is complete and the quote name is shown, which is why
				// quote handling sets nameText before writing the default price.
				if ((GgtEntrustNew.this.codeEdit.getText().toString().length() == 5)
						&& (!GgtEntrustNew.this.nameText.getText().equals(""))) {
					// The first price that differs from the auto-filled default marks the price as
					// user-edited, so quote refreshes no longer overwrite it.
					if ((!GgtEntrustNew.this.priceEdited) && (!GgtEntrustNew.this.defaultPrice
							.equals(GgtEntrustNew.this.priceEdit.getText().toString()))) {
						GgtEntrustNew.this.priceEdited = true;
					}
					GgtEntrustNew.this.inputPrice = GgtEntrustNew.this.priceEdit.getText().toString();
					// Mode 0 recomputes limitRate for the typed price; the widget shows the step,
					// or a blank when none was found.
					GgtEntrustNew.this.updatePriceStep(0);
					if (GgtEntrustNew.this.limitRate.equals("0")) {
						GgtEntrustNew.this.priceListWidget.setmZxjc(" ");
					} else {
						GgtEntrustNew.this.priceListWidget.setmZxjc(GgtEntrustNew.this.limitRate);
					}
					// The first change queries at once; later changes re-query only for buys,
					// after the debounce, while sells re-query on order type changes.
					if (GgtEntrustNew.this.firstTextChange) {
						GgtEntrustNew.this.queryMaxTradeQty();
						GgtEntrustNew.this.firstTextChange = false;
					} else if (GgtEntrustNew.this.buySellType == 0) {
						GgtEntrustNew.this.delayHandler.removeMessages(0);
						GgtEntrustNew.this.delayHandler.sendEmptyMessageDelayed(0, 2000L);
					}
					GgtEntrustNew.this.updateAmount();
				}
			}
		});
		this.countEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				GgtEntrustNew.this.updateAmount();
			}
		});
		// Returns true, consuming the touch so the field's own handling is skipped; focus is
		// requested explicitly so the focus listener keeps the count keyboard showing.
		this.countEdit.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (GgtEntrustNew.this.selectionListener != null) {
					GgtEntrustNew.this.selectionListener.expandMinChart();
				}
				GgtEntrustNew.this.countPopup.show();
				GgtEntrustNew.this.countEdit.requestFocus();
				Functions.log("mEtCount.setOnTouchListener");
				return true;
			}
		});
		this.countEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					GgtEntrustNew.this.countPopup.show();
				} else {
					GgtEntrustNew.this.countPopup.dismiss();
				}
			}
		});
		this.orderTypeSpinner.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
			@Override
			public void onItemChange(String text, int index) {
				if (text != null) {
					// For sells, the quantity label goes back to its placeholder and is
					// re-queried, because the reply reads "6066" instead of "1462" when index 2 is
					// selected.
					if (GgtEntrustNew.this.buySellType == 1) {
						GgtEntrustNew.this.availableNumText.setText("可卖_股");
						GgtEntrustNew.this.queryMaxTradeQty();
					}
				}
			}
		});
		ButtonClickListener buttonClickListener = new ButtonClickListener();
		this.priceDownView.setOnClickListener(buttonClickListener);
		this.priceUpView.setOnClickListener(buttonClickListener);
		this.numDownView.setOnClickListener(buttonClickListener);
		this.numUpView.setOnClickListener(buttonClickListener);
		this.entrustButton.setOnClickListener(buttonClickListener);
		this.capitalTabLayout.setOnClickListener(buttonClickListener);
		this.selfTabLayout.setOnClickListener(buttonClickListener);

		// Fraction buttons fill the count from availableQty and round down to multiples of 100.
		this.allButton.setOnClickListener(this::setFullCount);
		this.halfButton.setOnClickListener(this::setHalfCount);
		this.thirdButton.setOnClickListener(this::setThirdCount);
		this.quarterButton.setOnClickListener(this::setQuarterCount);
	}
	
	/**
	 * Sells take the whole available count; buys round down to a multiple of 100, e.g. 1250
	 * becomes 1200. A count of 0 leaves the field untouched, and the cursor is moved to the end.
	 */
	private  void setFullCount(View view) {
		int count = Functions.toInt(this.availableQty);
		if (count == 0) {
		}else {
			if (this.buySellType == 1) {
				this.countEdit.setText(count + "");
			}else {
				count = count / 100 * 100;
				this.countEdit.setText(count + "");
			}
			Selection.setSelection(this.countEdit.getText(), this.countEdit.getText().length());
		}
	}

	private void setHalfCount(View view) {
		int count = Functions.toInt(this.availableQty);
		if (count == 0) {
		}else {
			// Halves, then rounds down to a hundred in both directions, e.g. 1250 / 2 = 625, / 100
			// = 6, × 100 = 600.
			count = count / 2 / 100 * 100;
			this.countEdit.setText(count + "");
			Selection.setSelection(this.countEdit.getText(), this.countEdit.getText().length());
		}
	}

	private void setThirdCount(View view) {
		int count = Functions.toInt(this.availableQty);
		if (count == 0) {
		}else {
			// Example: 1000 / 3 = 333, which rounds down to 300.
			count = count / 3 / 100 * 100;
			this.countEdit.setText(count + "");
			Selection.setSelection(this.countEdit.getText(), this.countEdit.getText().length());
		}
	}

	private void setQuarterCount(View view) {
		int count = Functions.toInt(this.availableQty);
		if (count == 0) {
		}else {
			// Example: 1000 / 4 = 250, which rounds down to 200.
			count = count / 4 / 100 * 100;
			this.countEdit.setText(count + "");
			Selection.setSelection(this.countEdit.getText(), this.countEdit.getText().length());
		}
	}

	private void queryHoldings(boolean clearInput) {
		// Requests the holdings list for the current shSzType; "1026" is 4 when shSzType is 1 and
		// 1 otherwise, and the reply fills the holdings table.
		AccountRecord regData = DeviceInfo.createRecord("12654")
				.put("1206", "")
				.put("1277", "");
		if (this.shSzType == 1) {
			regData.put("1026", 4);
		}else {
			regData.put("1026", 1);
		}
		regData.put("2315", "3");
		DataPacket[] sReq = new DataPacket[] { new DataPacket(regData.toBytes())};

		this.holdingsRequest = new AsyncRequest(sReq);
		registRequestListener(this.holdingsRequest);
		sendRequest(this.holdingsRequest);
	}
	
	private void submitEntrust() {
		// Checks run in order: a code shorter than five characters gives error 1, an empty price
		// or count gives error 0, and no accounts gives error 2; only then is the snapshot taken
		// and the dialog shown.
		if (this.codeEdit.getText().length() < 5) {
			showInputError(1);
		} else if (this.codeEdit.getText().toString().equals(""))
			showInputError(0);
		else if (this.priceEdit.getText().toString().equals(""))
			showInputError(0);
		else if (this.countEdit.getText().toString().equals("")) {
			showInputError(0);
		}else if ((this.accountList == null) || (this.accountList.length == 0)) {
			showInputError(2);
		}else {
			String msg = "";
			if (this.buySellType == 0) {
				msg = "你确认买入吗？";
			}
			else {
				msg = "你确认卖出吗？";
			}

			//弹出确认对话框
			DialogModel details = DialogModel.create();
			details.add("证券代码:", this.codeEdit.getText().toString());

			details.add("证券名称:", this.nameText.getText().toString());
			if (this.accountList != null) {
				// The account row is picked by the spinner position, which matches an accountList
				// index because the spinner entries are built from that array in order.
				details.add("股东账号:", this.accountList[this.accountSpinner.getSelectedItemPosition()][1]);
			}
			details.add("委托价格:", this.priceEdit.getText().toString() + "HKD");
			details.add("委托数量:", this.countEdit.getText().toString());
			
			//保存交易信息
			this.savedPrice = this.priceEdit.getText().toString(); //委托价格
			this.savedCount = this.countEdit.getText().toString(); //委托数量
			this.savedCode = this.stockCode; //委托代码
			this.savedDirection = this.buySellType; //委托买卖方向

			//显示确认框
			ConfirmDialog confirmDialog = new ConfirmDialog();
			confirmDialog.setTitle(msg);
			confirmDialog.setTableList(details.getTableList());
			// Appends the over-limit warning as dialog content; it is empty when the count fits or
			// the maximum is unknown.
			confirmDialog.setContent(getOverLimitWarning());
			confirmDialog.setConfirmButton("确认", new ConfirmDialog.ActionListener() { //返回确认
				@Override
				public void onListener() {
					// Buys with the check enabled go through the appropriateness manager, and the
					// order is sent later from onRiskConfirmed. The order type at position 0, 1 or
					// 2 maps to "25", "26" or "27", and shSzType 0 or 1 maps to "13" or "14".
					if (GgtEntrustNew.this.buySellType == 0 && AppConfig.isAppropriatenessCheckEnabled()) {
						AppropriatenessManager.getInstance().reset();
						AppropriatenessManager manager = AppropriatenessManager.getInstance();
						String stype = "";
						switch (GgtEntrustNew.this.orderTypeSpinner.getSelectedItemPosition()) {
							case 0:
								stype = "25";
								break;
							case 1:
								stype = "26";
								break;
							case 2:
								stype = "27";
								break;
						}
						String st = "";
						if(GgtEntrustNew.this.shSzType == 0)
							st = "13";
						else if (GgtEntrustNew.this.shSzType == 1)
							st = "14";
						//适当性检查
						manager.check(GgtEntrustNew.this.getActivity(), GgtEntrustNew.this,
								GgtEntrustNew.this.savedCode,//股票代码ST_CODE
								GgtEntrustNew.this.accountList[GgtEntrustNew.this.accountSpinner.getSelectedItemPosition()][0],//账号类别
								GgtEntrustNew.this.accountList[GgtEntrustNew.this.accountSpinner.getSelectedItemPosition()][1],//股东账号
								st, //市场类型
								stype, //委托方式
								"3");
					}else {
						//委托
						GgtEntrustNew.this.sendEntrustRequest(null);
						// Clearing the code resets inputs and would set entrustSeq to 0, so the
						// sequence just used is kept around the clear.
						int seq = GgtEntrustNew.this.entrustSeq;
						GgtEntrustNew.this.clearCodeInput();
						GgtEntrustNew.this.entrustSeq = seq;
					}
				}
			});
			confirmDialog.setCancelButton("取消", null); //取消之后,保留界面信息
			confirmDialog.show(getActivity()); //显示
		}
	}

	
	/**
	 * Error codes: 0 is a missing field, 1 a code shorter than five characters, 2 no shareholder
	 * account; other values show nothing.
	 */
	private void showInputError(int errorCode) {
		switch (errorCode) {
		case 0:
			Toast.makeText(getActivity(), "请输入股票代码、价格和数量。", Toast.LENGTH_SHORT)
					.show();
			break;
		case 1:
			Toast.makeText(getActivity(), "请输入5位股票代码。", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(getActivity(), "没有股东账号，无法完成委托。", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void show() {
		// Called when the page is shown again: clearing the code resets all inputs. The holdings
		// vectors are emptied and re-queried only if initPageState created them.
		clearCodeInput();
		if ((this.colorList != null) && (this.rowData != null) && (this.rowKeys != null)) {
			this.colorList.removeAllElements();
			this.rowData.removeAllElements();
			this.rowKeys.removeAllElements();
			this.entrustAdapter.setData(this.rowData, this.colorList);
			queryHoldings(true);
		}
		// The handed-over code is only stored here; the holdings reply later writes it into the
		// code field, which fetches the quote.
		if (((TradeCommonStock2) getActivity()).stockCode != null) {
			this.stockCode = ((TradeCommonStock2) getActivity()).stockCode;
			this.presetAccount = ((TradeCommonStock2) getActivity()).account;
			this.initPrice = ((TradeCommonStock2) getActivity()).price;
			((TradeCommonStock2) getActivity()).stockCode = null;
			((TradeCommonStock2) getActivity()).account = null;
			((TradeCommonStock2) getActivity()).price = null;
			((TradeCommonStock2) getActivity()).amount = null;
		}
		if (this.codePopup != null) {
			this.codePopup.dismiss();
		}
	}
	
	/**
	 * Compares the typed count with the server maximum, e.g. available "500" and count "800" gives
	 * -300 and adds the warning; an empty or null maximum gives no warning. The count text is
	 * non-empty because submitEntrust checks it before calling.
	 */
	private String getOverLimitWarning() {
		String warning = "";
		String mordCount = availableQty;
		String countText = countEdit.getText().toString();
		if (!TextUtils.isEmpty(mordCount)) {
			double dif = ValidateUtils.parseDouble(mordCount) - Double.parseDouble(countText);
			if (dif >= 0) {
			}else {
				warning = "\n\t委托数量超过最大可委托数量，交易可能不成功。";
			}
		}
		return warning;
	}
	
	// 按价位表查找当前价格所在区间的最小变动价位
	private void updatePriceStep(int mode) {
		// First pass: a price strictly inside a row's bounds takes that row's step. With rows
		// [0.01, 0.25, 0.001] and [0.25, 0.5, 0.005], price 0.30 lies inside the second row, so
		// limitRate and stepValue become "0.005".
		String firCallAuctionEndPrice = "0";
		this.limitRate = "0";
		if (this.priceEdit.getText().toString().equals("")) {
			return;
		}
		String price = this.priceEdit.getText().toString();
		if (this.rateTable != null) {
			for (int i = 0; i < this.rateTable.length; i++) {
				if ((subtractDecimal(price, this.rateTable[i][0]).doubleValue() > 0.0D)
						&& (subtractDecimal(price, this.rateTable[i][1]).doubleValue() < 0.0D)) {
					firCallAuctionEndPrice = this.rateTable[i][2];
					break;
				}
			}
		}
		if (!firCallAuctionEndPrice.equals("0")) {
			this.limitRate = firCallAuctionEndPrice;
			this.stepValue = this.limitRate;
			return;
		}
		// Second pass: finds the lowest lower bound and highest upper bound over all rows, so a
		// price exactly on an outer edge, e.g. 0.01 above, takes that edge row's step.
		String callAuctionMinPrice = "";
		String callAuctionMaxPrice = "";
		int callAuctionMinPriceIndex = 0;
		int callAuctionMaxPriceIndex = 0;
		if (this.rateTable != null) {
			for (int i = 0; i < this.rateTable.length; i++) {
				if (i == 0) {
					callAuctionMinPrice = this.rateTable[i][0];
					callAuctionMaxPrice = this.rateTable[i][1];
				}
				if (subtractDecimal(callAuctionMinPrice, this.rateTable[i][0]).doubleValue() > 0.0D) {
					callAuctionMinPrice = this.rateTable[i][0];
					callAuctionMinPriceIndex = i;
				}
				if (subtractDecimal(callAuctionMaxPrice, this.rateTable[i][1]).doubleValue() < 0.0D) {
					callAuctionMaxPrice = this.rateTable[i][1];
					callAuctionMaxPriceIndex = i;
				}
			}
		}
		if (subtractDecimal(price, callAuctionMinPrice).doubleValue() == 0.0D) {
			if ((this.rateTable != null) && (this.rateTable.length > 0)) {
				firCallAuctionEndPrice = this.rateTable[callAuctionMinPriceIndex][2];
			}
		} else if (subtractDecimal(price, callAuctionMaxPrice).doubleValue() == 0.0D) {
			if ((this.rateTable != null) && (this.rateTable.length > 0)) {
				firCallAuctionEndPrice = this.rateTable[callAuctionMaxPriceIndex][2];
			}
		}
		if (!firCallAuctionEndPrice.equals("0")) {
			this.limitRate = firCallAuctionEndPrice;
			this.stepValue = this.limitRate;
			return;
		}
		// Third pass handles a price on an inner boundary such as 0.25. Row 0 matches only the
		// right test and row 1 only the left one. Modes 0 and 1 take the upper row's step "0.005";
		// mode 2 sets limitRate from the upper row but stepValue from the lower row's "0.001", so
		// stepping down uses the smaller step.
		int leftFlag = 0;
		int rightFlag = 0;
		if (this.rateTable != null) {
			for (int i = 0; i < this.rateTable.length; i++) {
				if ((subtractDecimal(price, this.rateTable[i][0]).doubleValue() >= 0.0D)
						&& (subtractDecimal(price, this.rateTable[i][1]).doubleValue() < 0.0D)) {
					if ((mode == 0) || (mode == 1)) {
						firCallAuctionEndPrice = this.rateTable[i][2];
						this.limitRate = firCallAuctionEndPrice;
						break;
					}
					this.limitRate = this.rateTable[i][2];
					if (rightFlag != 0) {
						break;
					}
					leftFlag = 1;
				}
				if ((subtractDecimal(price, this.rateTable[i][0]).doubleValue() > 0.0D)
						&& (subtractDecimal(price, this.rateTable[i][1]).doubleValue() <= 0.0D)) {
					firCallAuctionEndPrice = this.rateTable[i][2];
					if (leftFlag != 0) {
						break;
					}
					rightFlag = 1;
				}
			}
		}
		// Only stepValue is set here; limitRate keeps whatever the left-side test assigned, or
		// "0".
		if (!firCallAuctionEndPrice.equals("0")) {
			this.stepValue = firCallAuctionEndPrice;
			return;
		}
	}
	        
	/**
	 * Clears all per-stock state and placeholder texts but leaves the code field alone; it also
	 * sets entrustSeq and presetAccount back, which is why some callers save values around it.
	 */
	private void resetInputs() {
		if (this.countPopup != null)
			this.countPopup.setMaxCount(0);
		this.currentStock = null;
		this.availableQty = null;
		this.nameText.setText("");
		this.priceEdit.setText("");
		this.countEdit.setText("");
		this.availableNumText.setText("");
		this.rmbAmountText.setText("");
		this.rmbAmountText.setVisibility(View.INVISIBLE);
		this.priceListWidget.reset();
		this.stockCode = null;
		this.inputPrice = "";
		this.inputCount = "";
		this.defaultPrice = "";
		this.priceEdited = false;
		this.entrustSeq = 0;
		this.presetAccount = null;
		this.firstTextChange = true;
		this.quoteLoaded = false;
		this.lastPrice = null;
		this.decimalLen = 0;
		this.preClose = 0;
		this.preClosePrice = null;
		if (this.selectionListener != null) {
			this.selectionListener.clearMinChart();
		}
		if (this.buySellType == 1)
			this.availableNumText.setText("可卖_股");
		else {
			this.availableNumText.setText("可买_股");
		}
		this.availableNumText.setVisibility(View.VISIBLE);
	}
	
	public void queryQuote(boolean skipMarketCheck) {
		// Does nothing without a complete code or a login; a missing rate table is requested
		// alongside, and the code is re-written when it arrives.
		if (this.stockCode == null) {
			return;
		}
		if (!DeviceInfo.isLoggedIn()) {
			return;
		}
		if (this.rateTable == null) {
			queryRateTable(this.shSzType);
		}
		// shSzType 1 sends exchange "21"; any other value sends "17".
		String exchange = this.shSzType == 1 ? "21" : "17";
		AccountRecord record = DeviceInfo.createRecord("12670").put("1036", this.stockCode)
				.put("1021", exchange)
				.put("2315", "3");
		putMarketType(this.shSzType, record);
		DataPacket[] s = new DataPacket[] { new DataPacket(record.toBytes()) };
		this.quoteRequest = new AsyncRequest(s);
		registRequestListener(this.quoteRequest);
		sendRequest(this.quoteRequest);
	}

	private void queryMaxTradeQty() {
		// Needs accounts and a five-character code; the current price text is sent as "1041" even
		// when empty, and "1026" is "54" for buys and "55" for sells.
		if ((this.accountList != null) && (this.accountList.length != 0)
				&& (this.stockCode != null) && (this.stockCode.length() == 5)) {
			if (!DeviceInfo.isLoggedIn()) {
				return;
			}
			AccountRecord record = DeviceInfo.createRecord("12124")
					.put("1026", this.buySellType == 0 ? "54" : "55")
					.put("1021", this.accountList[this.accountSpinner.getSelectedItemPosition()][0])
					.put("1019", this.accountList[this.accountSpinner.getSelectedItemPosition()][1])
					.put("1036", this.stockCode).put("1041", this.priceEdit.getText().toString())
					.put("2315", "3");

			DataPacket[] s = new DataPacket[] { new DataPacket(record.toBytes()) };

			this.maxQtyRequest = new AsyncRequest(s);

			registRequestListener(this.maxQtyRequest);
			sendRequest(this.maxQtyRequest);
		}
	}
	
	public void putMarketType(int shSzType, AccountRecord regData) {
    	// Every request built here carries shSzType under "6738".
    	regData.put("6738", shSzType);
	}
	
	private void findViews() {
		// Looks up the views and also fixes which layout sections this screen shows or hides;
		// several buttons and tradeEntrustLayout are looked up twice with the same ids.
		this.tradeContentView = this.rootView.findViewById(R.id.trade_content);
		this.tradeEntrustLayout = this.rootView.findViewById(R.id.ll_trade_entrust);
		this.contentOneView = this.rootView.findViewById(R.id.content1);
		this.priceListWidget = ((MarketPriceListWidget) this.rootView.findViewById(R.id.mplw));
		((LinearLayout) this.rootView.findViewById(R.id.content2)).setVisibility(View.GONE);
		((LinearLayout) this.rootView.findViewById(R.id.content3)).setVisibility(View.VISIBLE);
		((RelativeLayout) this.rootView.findViewById(R.id.rl_zdt)).setVisibility(View.GONE);
		this.accountSpinner = ((DropDownEditTextView) this.rootView.findViewById(R.id.sp_account));
		((LinearLayout) this.rootView.findViewById(R.id.llCode)).setVisibility(View.GONE);

		this.codeLayout = ((LinearLayout) this.rootView.findViewById(R.id.ggt_code_layout));
		this.codeLayout.setVisibility(View.VISIBLE);
		this.codeEdit = ((EditText) this.rootView.findViewById(R.id.ggt_et_code));
		this.nameText = ((TextView) this.rootView.findViewById(R.id.ggt_tv_name));
		this.priceEdit = ((EditText) this.rootView.findViewById(R.id.et_price));
		this.priceUpView = ((ImageView) this.rootView.findViewById(R.id.img_price_up));
		this.priceDownView = ((ImageView) this.rootView.findViewById(R.id.img_price_down));
		this.numUpView = ((ImageView) this.rootView.findViewById(R.id.iv_num_up));
		this.numDownView = ((ImageView) this.rootView.findViewById(R.id.iv_num_down));
		this.countEdit = ((EditText) this.rootView.findViewById(R.id.et_num));
		this.availableNumText = ((TextView) this.rootView.findViewById(R.id.tv_ava_num));
		this.entrustButton = ((Button) this.rootView.findViewById(R.id.btn_entrust));
		this.orderTypeSpinner = ((DropDownEditTextView) this.rootView.findViewById(R.id.sp_ggt_wtsf));
		this.allButton = ((Button) this.rootView.findViewById(R.id.btnAll));
		this.halfButton = ((Button) this.rootView.findViewById(R.id.btnHalf));
		this.thirdButton = ((Button) this.rootView.findViewById(R.id.btnThree));
		this.quarterButton = ((Button) this.rootView.findViewById(R.id.btnFour));
		this.rmbAmountText = ((TextView) this.rootView.findViewById(R.id.tv_tormb));
		this.allButton = ((Button) this.rootView.findViewById(R.id.btnAll));
		this.halfButton = ((Button) this.rootView.findViewById(R.id.btnHalf));
		this.thirdButton = ((Button) this.rootView.findViewById(R.id.btnThree));
		this.quarterButton = ((Button) this.rootView.findViewById(R.id.btnFour));

		this.nothingView = ((ImageView) this.rootView.findViewById(R.id.img_nothing));
		this.tradeEntrustLayout = this.rootView.findViewById(R.id.ll_trade_entrust);

		this.capitalTabLayout = ((LinearLayout) this.rootView.findViewById(R.id.llCapitalTab));
		this.selfTabLayout = ((LinearLayout) this.rootView.findViewById(R.id.llSelfTab));
		this.selfMainLayout = ((LinearLayout) this.rootView.findViewById(R.id.llSelfMain));

		this.capitalTabText = ((TextView) this.rootView.findViewById(R.id.tvCapital));
		this.selfTabText = ((TextView) this.rootView.findViewById(R.id.tvSelf));
		this.infoLabel1 = ((TextView) this.rootView.findViewById(R.id.tv_1));
		this.infoLabel2 = ((TextView) this.rootView.findViewById(R.id.tv_2));
		this.infoLabel3 = ((TextView) this.rootView.findViewById(R.id.tv_3));
		this.infoLabel4 = ((TextView) this.rootView.findViewById(R.id.tv_4));
		this.capitalIndicator = this.rootView.findViewById(R.id.vCapital);
		this.selfIndicator = this.rootView.findViewById(R.id.vSelf);
		this.selfNothingView = ((ImageView) this.rootView.findViewById(R.id.ivSelfNothing));
		this.selfRecyclerView = ((RecyclerView) this.rootView.findViewById(R.id.rv));
		this.positionRecyclerView = ((RecyclerView) this.rootView.findViewById(R.id.rvCc));
		this.tableLayout = ((LinearLayout) this.rootView.findViewById(R.id.ll_table));
		this.lowerTabView = this.rootView.findViewById(R.id.lTab);
	}
	
	private void queryRateTable(int shSzType) {
		if (!DeviceInfo.isLoggedIn()) {
			return;
		}
		// The request is tagged with the market it asks for, so the reply is stored under that
		// market even when cacheRateTable asks for the other one.
		AccountRecord record = DeviceInfo.createRecord("12678").put("6028", "2").put("2315", "3");
		putMarketType(shSzType, record);
		DataPacket[] s = new DataPacket[] { new DataPacket(record.toBytes()) };
		this.rateRequest = new AsyncRequest(s);
		this.rateRequest.setExtraData(Integer.valueOf(shSzType));
		registRequestListener(this.rateRequest);
		sendRequest(this.rateRequest);
	}
	
	private void sendEntrustRequest(String verifyCode) {
		// Builds the order from the submitEntrust snapshot, not the live fields; "6014" is the
		// order type position plus one (1 to 3), and a verification code from the appropriateness
		// check is added as "6225".
		if ((this.accountList != null) && (this.accountList.length != 0)) {
			if (!DeviceInfo.isLoggedIn()) {
				return;
			}
			AccountRecord record = DeviceInfo.createRecord("12650")
					.put("1026", (this.savedDirection == 0) ? "0" : "1")
					.put("1021", this.accountList[this.accountSpinner.getSelectedItemPosition()][0])
					.put("1019", this.accountList[this.accountSpinner.getSelectedItemPosition()][1])
					.put("1036", this.savedCode)
					.put("1041", this.savedPrice).put("1040", this.savedCount)
					.put("6014", this.orderTypeSpinner.getSelectedItemPosition() + 1).put("6015", "1")
					.put("1396", ++this.entrustSeq)
					.put("2315", "3");

			if (verifyCode != null) {
				record.put("6225", verifyCode);
			}
			DataPacket[] s = new DataPacket[] { new DataPacket( record.toBytes()) };
			this.entrustRequest = new AsyncRequest(s);
			registRequestListener(this.entrustRequest);
			sendRequest(this.entrustRequest);
		}
	}
	
	@Override
	public void showError(String errorInfo) {
		// Clearing the code resets every input, so after a failed check the user starts over.
		if (errorInfo != null) {
			showMessage(errorInfo);
		}
		clearCodeInput();
	}
	
	@Override
	public void onNetworkError() {
		// Shows a message only; the inputs stay filled so the order can be retried.
		showMessage("网络或接口异常，适当性检查中断");
	}
	
	@Override
	public void onRiskConfirmed(String code) {
		sendEntrustRequest(code);
		int seq = this.entrustSeq;
		clearCodeInput();
		this.entrustSeq = seq;
	}
	
	@Override
	public void handleResponse(NetRequest request, NetResponse response) {
		// The first two checks are an if/else-if pair, and the rest are separate ifs; each
		// compares against a different request field, so at most one branch handles a reply.
		super.handleResponse(request, response);
		AccountRecord record;
		if (request == this.accountRequest) {
			getLoadingDialog().dismiss();
			ResponsePacket resp = (ResponsePacket) response;
			byte[] content = resp.getDataPacket().getData();
			record = AccountRecord.parse(content);
			if (!record.isSuccess()) {
				showMessage(record.getMessage());
				return;
			}
			int rows = record.getRowCount();

			// Counts accounts on this screen's exchange: "17" when shSzType is 0, "21" when it is
			// 1.
			int count = 0;
			for (int i = 0; i < rows; i++) {
				String exchange = Functions.toSafeString(record.getString(i, "1021"));
				if (((this.shSzType == 0) && (exchange.equals("17"))) || ((this.shSzType == 1) && (exchange.equals("21")))) {
					count++;
				}
			}
			// No matching account: both dialog buttons finish the activity, and confirming first
			// opens the authority screen for this shSzType.
			if (count == 0) {
				String msg = "";
				if (this.shSzType == 0) {
					msg = "您还未开通沪港通权限！请先去开通权限。";
				} else if (this.shSzType == 1) {
					msg = "您还未开通深港通权限！请先去开通权限。";
				}
				showConfirmDialog(msg, new ConfirmDialog.ActionListener() {
					@Override
					public void onListener() {
						GhGgtAuthorityActivity.start(GgtEntrustNew.this.getActivity(), GgtEntrustNew.this.shSzType);
						GgtEntrustNew.this.getActivity().finish();
					}
				}, new ConfirmDialog.ActionListener() {
					@Override
					public void onListener() {
						GgtEntrustNew.this.getActivity().finish();
					}
				}, false);
			} else {
				// Second pass copies code, account and flag of each matching row into a tightly
				// sized array.
				int sub = 0;
				String[][] hasAccountList = new String[count][3];
				for (int i = 0; i < rows; i++) {
					String exchange = Functions.toSafeString(record.getString(i, "1021"));
					if (((this.shSzType == 0) && (exchange.equals("17"))) || ((this.shSzType == 1) && (exchange.equals("21")))) {
						hasAccountList[sub][0] = record.getString(i, "1021");
						hasAccountList[sub][1] = record.getString(i, "1019");
						hasAccountList[sub][2] = record.getString(i, "1394");
						sub++;
					}
				}
				this.accountList = hasAccountList;
				fillAccountSpinner(this.accountList);
			}
		} else if (request == this.quoteRequest) {
			ResponsePacket resp = (ResponsePacket) response;
			DataPacket data = resp.getDataPacket();
			if (DataPacket.isValid(data, getActivity())) {
				record = AccountRecord.parse(data.getData());
				record.isSuccess();
				if (record.getRowCount() == 0) {
					return;
				}
				String market = record.getString(0, "1021");
				this.marketType = market;
				if (market != null) {
					// Without a preset account, the first account on the quote's market whose flag
					// is "1" is selected; if none has the flag, the second loop selects the first
					// account on that market.
					if ((this.accountList != null) && (this.accountList.length != 0) && (this.presetAccount == null)) {
						boolean isSelected = false;
						int len = this.accountList.length;
						for (int i = 0; i < len; i++) {
							if (this.accountList[i][0].equals(market)) {
								String defaultFlag = this.accountList[i][2];
								if ((defaultFlag == null) || (!defaultFlag.equals("1"))) {
									this.accountSpinner.setData(this.accountSpinner.getDataList(), i, true);
								} else {
									isSelected = true;
									this.accountSpinner.setData(this.accountSpinner.getDataList(), i, true);
									break;
								}
							}
						}
						if (!isSelected) {
							for (int i = 0; i < len; i++) {
								if (this.accountList[i][0].equals(market)) {
									this.accountSpinner.setData(this.accountSpinner.getDataList(), i, true);
									break;
								}
							}
						}
					}
				}
				this.priceListWidget.setQuoteData(this.buySellType, record);
				// The name is written before the default price, so the price watcher's name check
				// passes and it computes the step and quantity.
				this.nameText.setText(record.getString(0, "1037"));
				String sbPriceStr = record.getString(0, "1156");
				String bbPriceStr = record.getString(0, "1167");
				String nowPriceStr = record.getString(0, "1181");
				String nPriceStr = record.getString(0, "1178");
				if ((!priceEdited) && (this.priceEdit.getText().toString().length() == 0)) {
					// 买
					if (buySellType == 0) {
						// Buys default to "1167" when it is non-empty and non-zero, then "1181",
						// then "1178", and an empty or "--" fallback gives "". E.g. "1167" = "0"
						// and "1181" = "12.3" gives "12.3".
						if (((bbPriceStr == null) || (bbPriceStr.equals("")) || (Functions.parseFloat(bbPriceStr) == 0.0F)) && ((nowPriceStr == null)
							|| (nowPriceStr.equals("")) || (Functions.parseFloat(nowPriceStr) == 0.0F))) {
							defaultPrice = isEmptyPrice(nPriceStr) ? ""
								: nPriceStr;
						} else if (((bbPriceStr == null) || (bbPriceStr.equals("")) || (Float.parseFloat(bbPriceStr) == 0.0F))) {
							defaultPrice = isEmptyPrice(nowPriceStr) ? ""
									: nowPriceStr;
						} else {
							defaultPrice = bbPriceStr;
						}
						priceEdit.setText(defaultPrice);
					}
					else {
						// Sells follow the same order using "1156" in place of "1167".
						if (((sbPriceStr == null) || (sbPriceStr.equals("")) || (Functions.parseFloat(sbPriceStr) == 0.0F)) && ((nowPriceStr == null)
							|| (nowPriceStr.equals("")) || (Functions.parseFloat(nowPriceStr) == 0.0F))) {
							defaultPrice = isEmptyPrice(nPriceStr) ? ""
									: nPriceStr;
						} else if (((sbPriceStr == null) || (sbPriceStr.equals("")) || (Float.parseFloat(sbPriceStr) == 0.0F))) {
							defaultPrice = isEmptyPrice(nowPriceStr) ? ""
									: nowPriceStr;
						} else {
							defaultPrice = sbPriceStr;
						}
						priceEdit.setText(defaultPrice);
						// Sells query the maximum here when a usable default exists and no maximum
						// is known, since their later price edits skip the debounce.
						if ((Functions.parseFloat(defaultPrice) != 0.0F) && (TextUtils.isEmpty(availableQty))) {
							queryMaxTradeQty();
						}
					}
				}
				priceListWidget.setDetailData(record);
				if (quickQuote) {
					startQuoteSubscribe(false);
				} else {
					if (stockCode == null) {
						resetInputs();
					}
					updateAmount();
				}
			}
		}
		if (request == this.rateRequest) {
			DataPacket data = ((ResponsePacket) response).getDataPacket();
			if (DataPacket.isValid(data, getActivity())) {
				AccountRecord rd = AccountRecord.parse(data.getData());
				if (!rd.isSuccess()) {
					showMessage(rd.getMessage());
					return;
				}
				// The market comes from the request's tag, which may differ from this.shSzType.
				int shSzType = ((Integer) request.getExtraData()).intValue();
				this.retryCount += 1;
				cacheRateTable(rd, shSzType);
				// Re-writing the code fires the code watcher, which requests the quote now that a
				// table exists.
				if (this.stockCode != null) {
					this.codeEdit.setText(this.stockCode);
					this.codeEdit.setSelection(this.stockCode.length());
				}
			}
		}
		if (request == this.maxQtyRequest) {
			DataPacket data = ((ResponsePacket) response).getDataPacket();
			if (DataPacket.isValid(data, getActivity())) {
				AccountRecord rd = AccountRecord.parse(data.getData());
				if (!rd.isSuccess()) {
					return;
				}
				// An odd-lot sell, at order type index 2, reads "6066"; every other case reads
				// "1462".
				if ((this.orderTypeSpinner.getSelectedItemPosition() == 2)
						&& (this.buySellType == 1)) {
					this.availableNumText.setText("可卖" + rd.getString(0, "6066") + "股");
					this.availableQty = rd.getString(0, "6066");
				} else {
					String type = this.buySellType == 0 ? "可买" : "可卖";
					this.availableNumText.setText(type + rd.getString(0, "1462") + "股");
					this.availableQty = rd.getString(0, "1462");
				}
				// The count keyboard is capped at the new maximum and told whether this is a sell.
				if (this.availableQty != null)
					this.countPopup.setMaxCount(Functions.toInt(this.availableQty));
				this.countPopup.setSellMode(this.buySellType == 1);

			}
		}
		if (request == this.entrustRequest) {
			DataPacket data = ((ResponsePacket) response).getDataPacket();
			if (DataPacket.isValid(data, getActivity())) {
				AccountRecord rd = AccountRecord.parse(data.getData());
				if (!rd.isSuccess()) {
					showMessage(rd.getMessage());
					clearCodeInput();
					return;
				}
				// A reply with "1042" is a success and the number is shown as the contract number.
				// Without it, "1208" is shown in a prompt whose confirm resends the same snapshot
				// with the next sequence number and whose cancel clears the screen.
				String hth = rd.getString(0, "1042");
				if (hth == null) {
					String msg = rd.getString(0, "1208");
					ConfirmDialog confirmationDialog = new ConfirmDialog();
					confirmationDialog.setTitle("提示");
					confirmationDialog.setContent(msg);
					confirmationDialog.setConfirmButton("确定", new ConfirmDialog.ActionListener() {
						public void onListener() {
							GgtEntrustNew.this.sendEntrustRequest(null);
						}
					});
					confirmationDialog.setCancelButton("取消", new ConfirmDialog.ActionListener() {
						public void onListener() {
							GgtEntrustNew.this.clearCodeInput();
						}
					});
					confirmationDialog.show(getActivity());
				} else {
					showMessage("委托请求提交成功。合同号为：" + hth);
					queryHoldings(false);
					clearCodeInput();
				}
			}
		}
		if ((request == this.batchRequest) && ((response instanceof BinaryResponse2))) {
			BinaryResponse2.ResponsePayload responsePayload = ((BinaryResponse2) response).getPayload();
			if (responsePayload == null) {
				return;
			}
			PacketReader reader;
			// Type 2939 layout: code string, name string, type byte, decimals byte, a skipped
			// short, then previous close, upper limit and lower limit as ints.
			if (responsePayload.type == 2939) {
				if ((responsePayload.data != null) && (responsePayload.data.length > 0)) {
					reader = new PacketReader(responsePayload.data);
					this.quoteCode = reader.readString();
					this.quoteName = reader.readString();
					
					this.stockType = reader.readByte();
					this.decimalLen = reader.readByte();
					reader.readShort();
					this.preClose = reader.readInt();
					int upLimit = reader.readInt();
					int downLimit = reader.readInt();
					this.nameText.setText(this.quoteName);
					this.preClosePrice = formatPrice(this.preClose, this.decimalLen);
					if ((this.preClosePrice == null) || (this.preClosePrice.equals(""))) {
						this.preClosePrice = "0";
					}
					// Builds the StockVo for the intraday chart from these integer prices and the
					// decimal count; quoteLoaded then limits later subscriptions to 2940.
					this.currentStock = new StockVo(this.quoteName, this.quoteCode, 1, false);
					this.currentStock.setCp(this.preClose);
					this.currentStock.setUnit(this.decimalLen);
					this.currentStock.setmDecimalLen(this.decimalLen);
					this.currentStock.setZtTradeValue(upLimit);
					this.currentStock.setDtTradeValue(downLimit);
					if (this.selectionListener != null) {
						this.selectionListener.loadMinChart(this.currentStock);
					}
					this.quoteLoaded = true;
					reader.close();
				}else if (this.selectionListener != null) {
					this.selectionListener.showMinChart();
				}
			}else if (responsePayload.type == 2940) {
				if ((responsePayload.data == null) || (responsePayload.data.length <= 0)) {
					return;
				}
				// Without the decimals from a 2939 reply, prices can't be formatted, so the update
				// is dropped.
				if (this.decimalLen == 0) {
					return;
				}
				reader = new PacketReader(responsePayload.data);
				// Type 2940 layout: a type byte, the current price, nine skipped ints, three more
				// when the type byte is 1, a skipped short, a level count, then one price and
				// quantity int pair per level.
				int reqtype = reader.readByte();
				int nowPrice = reader.readInt();

				reader.readInt();
				reader.readInt();
				reader.readInt();
				reader.readInt();
				reader.readInt();
				reader.readInt();
				reader.readInt();
				reader.readInt();
				reader.readInt();
				if (reqtype == 1) {
					reader.readInt();
					reader.readInt();
					reader.readInt();
				}
				reader.readShort();
				int bsCount = reader.readShort();
				String[] bspriceList = new String[bsCount];
				String[] bsquantityList = new String[bsCount];
				int[] colors = new int[bsCount];
				for (int i = 0; i < bsCount; i++) {
					int price = reader.readInt();
					int quantity = reader.readInt();
					bspriceList[i] = formatPrice(price, this.decimalLen);
					bsquantityList[i] = (quantity + "");
					// Each level is coloured by its price against the previous close: one fixed
					// colour above, another when equal, and the dzh_green resource below.
					int prevClose = this.preClose;
					if (price > prevClose) {
						colors[i] = -65536;
					} else if (price == prevClose) {
						colors[i] = -7829368;
					} else {
						colors[i] = getResources().getColor(R.color.dzh_green);
					}
				}

				this.lastPrice = formatPrice(nowPrice, this.decimalLen);
				this.priceListWidget.setLevelData(this.lastPrice, this.preClosePrice, bsCount, bspriceList, bsquantityList, colors);
				// Buys default to the widget's sell price, sells to its buy price; "", "--"
				// (formatPrice's output for zero) or null fall back to the last price, then the
				// previous close.
				if ((!this.priceEdited) && (this.priceEdit.getText().toString().length() == 0)) {
					if (this.buySellType == 0) {
						if (((this.priceListWidget.getmSellPriceTv().getText().toString() == null)
								|| (this.priceListWidget.getmSellPriceTv().getText().toString().equals(""))
								|| (this.priceListWidget.getmSellPriceTv().getText().toString().equals("--")))
								&& ((this.lastPrice == null) || (this.lastPrice.equals("")) || (Functions.parseFloat(this.lastPrice) == 0.0F))) {
							this.defaultPrice = isEmptyPrice(this.preClosePrice) ? "" : this.preClosePrice;
						} else if (((this.priceListWidget.getmSellPriceTv().getText().toString() == null)
								|| (this.priceListWidget.getmSellPriceTv().getText().toString().equals(""))
								|| (this.priceListWidget.getmSellPriceTv().getText().toString().equals("--")))) {
							this.defaultPrice = isEmptyPrice(this.lastPrice) ? "" : this.lastPrice;
						} else {
							this.defaultPrice = this.priceListWidget.getmSellPriceTv().getText().toString();
						}
						this.priceEdit.setText(this.defaultPrice);
					} else {
						if (((this.priceListWidget.getmBuyPriceTv().getText().toString() == null)
								|| (this.priceListWidget.getmBuyPriceTv().getText().toString().equals(""))
								|| (this.priceListWidget.getmBuyPriceTv().getText().toString().equals("--")))
								&& ((this.lastPrice == null) || (this.lastPrice.equals("")) || (Functions.parseFloat(this.lastPrice) == 0.0F))) {
							this.defaultPrice = isEmptyPrice(this.preClosePrice) ? "" : this.preClosePrice;
						} else if (((this.priceListWidget.getmBuyPriceTv().getText().toString() == null)
								|| (this.priceListWidget.getmBuyPriceTv().getText().toString().equals(""))
								|| (this.priceListWidget.getmBuyPriceTv().getText().toString().equals("--")))) {
							this.defaultPrice = isEmptyPrice(this.lastPrice) ? "" : this.lastPrice;
						} else {
							this.defaultPrice = this.priceListWidget.getmBuyPriceTv().getText().toString();
						}
						this.priceEdit.setText(this.defaultPrice);
						if ((Functions.parseFloat(this.defaultPrice) != 0.0F) && (TextUtils.isEmpty(this.availableQty))) {
							queryMaxTradeQty();
						}
					}
				}
				// A reply that arrives after the code was cleared resets the inputs again, undoing
				// anything it wrote.
				if (this.stockCode == null) {
					resetInputs();
				}
				updateAmount();

				reader.close();
			}
		}

		if (request == this.holdingsRequest) {
			DataPacket data = ((ResponsePacket) response).getDataPacket();
			if (DataPacket.isValid(data, getActivity())) {
				AccountRecord rd = AccountRecord.parse(data.getData());
				if (!rd.isSuccess()) {
					showMessage(rd.getMessage());
					return;
				}
				int count = rd.getRowCount();
				// With no rows, the placeholder is shown, the table is left as it was, and any
				// complete code is re-written to trigger its quote.
				if (count == 0) {
					nothingView.setVisibility(View.VISIBLE);
					if ((stockCode != null) && (stockCode.length() == 5)) {
						codeEdit.setText(stockCode);
						codeEdit.setSelection(stockCode.length());
					}

					return;
				}
				// colorList is cleared here together with the rows.
				this.colorList.clear();
				this.rowKeys.clear();
				this.rowData.clear();
				for (int i = 0; i < count; i++) {
					String[] row = new String[this.quoteFieldIds.length];
					String[] id = new String[this.holdingFieldIds.length];
					for (int j = 0; j < this.quoteFieldIds.length; j++) {
						// Values under "1320" get a "%" suffix; missing values become "".
						if (this.quoteFieldIds[j].equals("1320")) {
							row[j] = (rd.getString(i, this.quoteFieldIds[j]) == null ? "" : new StringBuilder().append(rd.getString(i, this.quoteFieldIds[j])).append("%")
									.toString());
						} else {
							row[j] = (rd.getString(i, this.quoteFieldIds[j]) == null ? ""
									: rd.getString(i, this.quoteFieldIds[j]));
						}
					}
					for (int j = 0; j < this.holdingFieldIds.length; j++) {
						id[j] = (rd.getString(i, this.holdingFieldIds[j]) == null ? ""
								: rd.getString(i, this.holdingFieldIds[j]));
					}

					this.rowKeys.add(id);
					this.rowData.add(row);
				}
				// Column 1 is the sort default when no key is "1065".
				int sortColumn = 1;
				Object result;
				for (int i = 0; i < this.quoteFieldIds.length; i++) {
					result = this.quoteFieldIds[i];
					if ("1065".equals(result)) {
						sortColumn = i;
						break;
					}
				}
				final int column = sortColumn;
				// Both lists sort in descending order: keys by their element 1 and rows by the
				// sort column.
				Collections.sort(this.rowKeys, GgtEntrustNew::compareByPrice);
				Collections.sort(this.rowData, (left, right) -> compareByColumn(column, left, right));

				// The colour column defaults to 2 when no key is "1064"; an empty or "--" value
				// counts as 0.
				int rTypeIndex = 2;
				for (int i = 0; i < this.quoteFieldIds.length; i++) {
					result = this.quoteFieldIds[i];
					if ("1064".equals(result)) {
						rTypeIndex = i;
						break;
					}
				}
				for (int i = 0; i < this.rowData.size(); i++) {
					String[] row = (String[]) this.rowData.get(i);
					String changeRate = row[rTypeIndex];
					if ((TextUtils.isEmpty(changeRate)) || (changeRate.equals("--"))) {
						changeRate = "0";
					}
					double percent = ValidateUtils.parseDouble(changeRate);
					// Zero gets one fixed colour, a positive value another, and a negative value
					// the market_down_color resource.
					int fontColor = percent == 0.0D ? -16777216 : percent > 0.0D ? -65536
							: getResources().getColor(R.color.market_down_color);

					this.colorList.add(new Integer(fontColor));
				}
				this.entrustAdapter.setData(this.rowData, this.colorList);

				// Re-writing a complete code fires the code watcher, so a handed-over code is
				// quoted after the holdings load.
				if ((stockCode != null) && (stockCode.length() == 5)) {
					codeEdit.setText(stockCode);
					codeEdit.setSelection(stockCode.length());

				}

				return;
			}
		}
	}
	
	/**
	 * Sorts descending by element 1; the double difference is cast to int, e.g. 3.7 against 3.2
	 * gives (int) -0.5 = 0 and the two compare equal. A null or shorter-than-two first array sorts
	 * before the other.
	 */
	private static int compareByPrice(String[] stock0, String[] stock1) {
		if ((stock0 == null) || (stock0.length < 2)) {
			return -1;
		}
		if ((stock1 == null) || (stock1.length < 2)) {
			return 1;
		}
		double piont = Double.valueOf(stock1[1]).doubleValue()
				- Double.valueOf(stock0[1]).doubleValue();
		return (int) piont;
	}
	
	/**
	 * Same ordering as compareByPrice, but on the given column index.
	 */
	static int compareByColumn(int column, String[] stock0, String[] stock1) {
		if ((stock0 == null) || (stock0.length < 2)) {
			return -1;
		}
		if ((stock1 == null) || (stock1.length < 2)) {
			return 1;
		}
		double piont = Double.valueOf(stock1[column]).doubleValue()
				- Double.valueOf(stock0[column]).doubleValue();
		return (int) piont;
	}
	
	private boolean isEmptyPrice(String price) {
		// "--" counts as empty because formatPrice returns it for a zero price.
		return (TextUtils.isEmpty(price)) || (price.equals("--"));
	}
	
	/**
	 * Needs a login, a code and the market type from a quote reply. The first call for a stock
	 * asks for both 2939 and 2940; later calls ask only for 2940, and only while quickQuote is
	 * true. Each send also schedules the next one.
	 */
	public void startQuoteSubscribe(boolean delayed) {
		if (!DeviceInfo.isLoggedIn()) {
			return;
		}
		CodeRequest[] requests;
		if (this.stockCode == null) {
			return;
		}
		String prefix = "";
		String result = this.stockCode;
		// Market "17" gives the "HH" prefix and "21" gives "HZ"; any other market sends the bare
		// code.
		if (marketType.trim().equals("17"))
			prefix = "HH";
		else if (marketType.trim().equals("21")) {
			prefix = "HZ";
		}
		result = prefix + result;
		if (!this.quoteLoaded) {
			CodeRequest[] codeRequests = new CodeRequest[2];

			codeRequests[0] = new CodeRequest(2939);
			codeRequests[0].addCode(result);

			codeRequests[1] = new CodeRequest(2940);
			codeRequests[1].addCode(result);

			requests = codeRequests;
		} else {
			if (!this.quickQuote)
				return;
			CodeRequest[] codeRequests = new CodeRequest[1];

			codeRequests[0] = new CodeRequest(2940);
			codeRequests[0].addCode(result);

			requests = codeRequests;
		}
		this.batchRequest = new NetRequest2(requests);
		registRequestListener(this.batchRequest);

		sendRequest(this.batchRequest, delayed);
		// The refresh interval is in seconds, e.g. 5 gives 5000 ms; RefreshHandler then calls this
		// method again, which keeps the loop going.
		this.refreshHandler.sendEmptyMessageDelayed(0, SettingManager.getInstance().getRefreshInterval() * 1000);
	}

	private void clearCodeInput() {
		// Setting empty text fires the code watcher, whose branch for any length other than 5
		// resets all inputs and stops quote polling.
		this.codeEdit.setText("");
	}
	
	/**
	 * The RMB amount is price × count × the rate shown by the widget, e.g. 10.5 × 200 × 0.9 =
	 * 1890, shown as "¥1890" with no grouping; it is hidden when any of the three is empty or
	 * zero.
	 */
	private void updateAmount() {
		if ((this.countEdit.getText().length() != 0) && (this.priceEdit.getText().length() != 0)
				&& (this.priceListWidget.getRateTv().getText().length() != 0)
				&& (Float.parseFloat(this.priceEdit.getText().toString()) != 0.0F)
				&& (Float.parseFloat(this.countEdit.getText().toString()) != 0.0F)
				&& (Float.parseFloat(this.priceListWidget.getRateTv().getText().toString()) != 0.0F)) {
			float num = Float.parseFloat(this.priceEdit.getText().toString())
					* Float.parseFloat(this.countEdit.getText().toString())
					* Float.parseFloat(this.priceListWidget.getRateTv().getText().toString());
			NumberFormat numberFormat = NumberFormat.getInstance();
			numberFormat.setGroupingUsed(false);
			this.rmbAmountText.setText("¥" + numberFormat.format(num));
			this.rmbAmountText.setVisibility(View.VISIBLE);
		} else {
			this.rmbAmountText.setText("");
			this.rmbAmountText.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setSelectionListener(EntrustMainCallback listener) {
		this.selectionListener = listener;
	}

	@SuppressWarnings("deprecation")
	public int getScreenWidth() {
		return ((WindowManager) getActivity().getSystemService("window")).getDefaultDisplay().getWidth();
	}
	
	/**
	 * Skips all work once retryCount passes 2, e.g. the third reply gives 3 and is ignored. On an
	 * empty reply, the other market's cached table is reused if present, otherwise the other
	 * market is requested. Non-empty replies fill a four-column table shared through GgtTradeMenu.
	 */
	private void cacheRateTable(AccountRecord record, int shSzType) {
		int rowNum = record.getRowCount();
		if (this.retryCount > 2) {
			return;
		}
		if (rowNum == 0) {
			if (shSzType == 1) {
				if ((GgtTradeMenu.shRateTable != null) && (GgtTradeMenu.shRateTable.length > 0)) {
					GgtTradeMenu.szRateTable = GgtTradeMenu.shRateTable;
					this.rateTable = GgtTradeMenu.shRateTable;
				} else {
					queryRateTable(0);
				}
			} else if (shSzType == 0) {
				if ((GgtTradeMenu.szRateTable != null) && (GgtTradeMenu.szRateTable.length > 0)) {
					GgtTradeMenu.shRateTable = GgtTradeMenu.szRateTable;
					this.rateTable = GgtTradeMenu.szRateTable;
				} else {
					queryRateTable(1);
				}
			}
		} else if (shSzType == 0) {
			GgtTradeMenu.shRateTable = new String[rowNum][4];
			for (int i = 0; i < rowNum; i++) {
				// Columns come from "1175", "1174", "6027" and "6028", in the same order
				// updatePriceStep reads them.
				GgtTradeMenu.shRateTable[i][0] = record.getString(i, "1175");
				GgtTradeMenu.shRateTable[i][1] = record.getString(i, "1174");
				GgtTradeMenu.shRateTable[i][2] = record.getString(i, "6027");
				GgtTradeMenu.shRateTable[i][3] = record.getString(i, "6028");
			}
			this.rateTable = GgtTradeMenu.shRateTable;
		} else if (shSzType == 1) {
			GgtTradeMenu.szRateTable = new String[rowNum][4];
			for (int i = 0; i < rowNum; i++) {
				GgtTradeMenu.szRateTable[i][0] = record.getString(i, "1175");
				GgtTradeMenu.szRateTable[i][1] = record.getString(i, "1174");
				GgtTradeMenu.szRateTable[i][2] = record.getString(i, "6027");
				GgtTradeMenu.szRateTable[i][3] = record.getString(i, "6028");
			}
			this.rateTable = GgtTradeMenu.szRateTable;
		}
	}
	
	@Override
	public void refresh() {
		// Holdings reload only while the fragment is visible to the user; the self-stock tab
		// restarts its loader.
		switch (this.currentTab) {
		case 0:
			if (!visibleToUser) {
				return;
			}
			this.colorList.removeAllElements();
			this.rowData.removeAllElements();
			this.rowKeys.removeAllElements();
			this.entrustAdapter.setData(this.rowData, this.colorList);
			queryHoldings(false);
			break;
		case 1:
			this.selfLoader.start();
		}
	}

	private void showCapitalTab() {
		switchTab(0);
	}

	/**
	 * Leaving tab 1 stops the self-stock loader; entering it builds the loader and adapter on
	 * first use and starts loading.
	 */
	private void switchTab(int tab) {
		this.currentTab = tab;
		switch (tab) {
			case 0:
				this.capitalTabText.setTextColor(this.selectedColor);
				this.capitalIndicator.setBackgroundColor(this.selectedColor);
				this.selfTabText.setTextColor(this.normalTextColor);
				this.selfIndicator.setBackground(null);

				this.tableLayout.setVisibility(View.VISIBLE);
				this.selfMainLayout.setVisibility(View.GONE);

				if (this.selfLoader != null) {
					this.selfLoader.stop();
				}
				break;
			case 1:
				this.capitalTabText.setTextColor(this.normalTextColor);
				this.capitalIndicator.setBackground(null);

				this.selfTabText.setTextColor(this.selectedColor);
				this.selfIndicator.setBackgroundColor(this.selectedColor);

				this.tableLayout.setVisibility(View.GONE);
				this.selfMainLayout.setVisibility(View.VISIBLE);

				initSelfTab();
				break;
		}
	}
	
	/**
	 * Loader and adapter are created once and reused; the loader is started on every call, so
	 * switching to this tab always refreshes the list.
	 */
	private void initSelfTab() {
		if (this.selfLoader == null) {
			this.selfLoader = new SelfStockRefresher(new SelfStockRefresher.RefreshCallback() {
				@Override
				public void onDataUpdated() {
					GgtEntrustNew.this.selfRecyclerView.setBackground(null);
					GgtEntrustNew.this.selfAdapter.refresh();
					GgtEntrustNew.this.selfNothingView.setVisibility(View.GONE);
				}

				@Override
				public void onRequestFailed() {
					GgtEntrustNew.this.selfNothingView.setVisibility(View.VISIBLE);
				}
			});
			this.selfLoader.setTypeFilter(this.shSzType);
		}
		if (this.selfAdapter == null) {
			this.selfAdapter = new SelfStockAdapter(getActivity(), true, this.shSzType);
			this.selfRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			this.selfRecyclerView.setAdapter(this.selfAdapter);
			this.selfAdapter.setOnItemClickListener(this::onSelfStockItemSelected);
		}

		this.selfLoader.start();
	}
	
	private void onSelfStockItemSelected(AdapterView parent, View view, int position, long id) {
		// The tapped code goes through formatStockCode; a null result leaves the screen reset but
		// empty.
		SelfStock stock = this.selfAdapter.getStock(position);
		resetInputs();
		String code = Functions.formatStockCode(stock.code);
		if (code != null) {
			if (this.selectionListener != null) {
				this.selectionListener.clearMinChart();
			}
			this.codeEdit.setText(code);
		}
	}
	
	// 禁止输入框弹出系统软键盘
	private void disableSoftInput(EditText editText) {
		if (Build.VERSION.SDK_INT <= 10) {
			editText.setInputType(0);
		} else {
			getActivity().getWindow().setSoftInputMode(3);
			// On newer SDKs, reflection tries setShowSoftInputOnFocus and then
			// setSoftInputShownOnFocus; if neither is found or the call fails, input type 0 is
			// used.
			Method method = null;
			try {
				method = EditText.class.getMethod("setShowSoftInputOnFocus",
						new Class[] { Boolean.TYPE });
			} catch (Exception e) {
				try {
					method = EditText.class.getMethod("setSoftInputShownOnFocus",
							new Class[] { Boolean.TYPE });
				} catch (NoSuchMethodException e2) {
				}
			}
			if (method != null) {
				method.setAccessible(false);
				try {
					method.invoke(editText, new Object[] { Boolean.valueOf(false) });
				} catch (Exception e) {
					editText.setInputType(0);
				}
			} else {
				editText.setInputType(0);
			}
		}
	}
	
	/**
	 * Turns an integer price with dec implied decimals into text, e.g. 12345 with 3 gives
	 * "12.345"; 5 with 3 pads to "0005" and gives "0.005". Zero gives "--" and a negative sign is
	 * dropped.
	 */
	public String formatPrice(int price, int dec) {
		if (price == 0) {
			return "--";
		}
		String str = String.valueOf(Math.abs(price));
		while (str.length() <= dec) {
			str = "0" + str;
		}
		if (dec == 0)
			return str;
		return str.substring(0, str.length() - dec) + "."
				+ str.substring(str.length() - dec);
	}

	/**
	 * BigDecimal keeps step arithmetic exact, e.g. "0.30" + "0.005" = "0.305"; non-numeric text
	 * throws NumberFormatException.
	 */
	public BigDecimal addDecimal(String left, String right) {
		return new BigDecimal(left).add(new BigDecimal(right));
	}

	/**
	 * Empty or "--" operands count as 1.00, e.g. "2.5" minus "" gives 1.5.
	 */
	public BigDecimal subtractDecimal(String left, String right) {
		BigDecimal leftValue = (TextUtils.isEmpty(left)) || (left.equals("--")) ? new BigDecimal(
				"1.00") : new BigDecimal(left);
		BigDecimal rightValue = (TextUtils.isEmpty(right)) || (right.equals("--")) ? new BigDecimal(
				"1.00") : new BigDecimal(right);
		return leftValue.subtract(rightValue);
	}

	@Override
	public void handleTimeout(NetRequest request) {
		super.handleTimeout(request);
		// Timeouts and network exceptions show the base error with codes 1 and 9.
		showNetworkError(1);
	}
	
	@Override
	public void netException(NetRequest request, Exception e) {
		super.netException(request, e);
		showNetworkError(9);
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the count keyboard first, then the code keyboard, and only then finishes the
		// activity.
		if ((this.countPopup != null) && (this.countPopup.isShowing())) {
			this.countPopup.dismiss();
		} else if ((this.codePopup != null) && (this.codePopup.isShowing())) {
			this.codePopup.dismiss();
		} else
			getActivity().finish();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Removing message 0 stops quote polling while the fragment isn't visible.
		this.refreshHandler.removeMessages(0);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.refreshHandler.removeMessages(0);
	}

	/**
	 * One listener serves the price and count steppers, the order button and the two tabs,
	 * dispatching on view id.
	 */
	class ButtonClickListener implements View.OnClickListener {
		ButtonClickListener() {
		}

		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.img_price_down) {
				// Without a known step, the steppers do nothing; an empty or "--" price steps from
				// 0.
				if ((GgtEntrustNew.this.limitRate.equals("0")) || (GgtEntrustNew.this.stepValue.equals("0"))) {
					return;
				}
				String priceStr = "0";
				if ((GgtEntrustNew.this.priceEdit.getText().toString().equals(""))
						|| (GgtEntrustNew.this.priceEdit.getText().toString().equals("--"))) {
					priceStr = "0";
				} else {
					priceStr = GgtEntrustNew.this.priceEdit.getText().toString();
				}
				// Mode 2 picks the lower band's step on a boundary, e.g. 0.25 minus 0.001 gives
				// 0.249; results below zero are clamped to 0.
				GgtEntrustNew.this.updatePriceStep(2);
				priceStr = GgtEntrustNew.this.subtractDecimal(priceStr,
						GgtEntrustNew.this.stepValue).toString();
				if (Float.parseFloat(priceStr) < 0.0F) {
					priceStr = "0";
				}
				GgtEntrustNew.this.priceEdit.setText(priceStr);
				GgtEntrustNew.this.priceEdit.setSelection(priceStr.length());
			} else if (id == R.id.img_price_up) {
				if ((GgtEntrustNew.this.limitRate.equals("0")) || (GgtEntrustNew.this.stepValue.equals("0"))) {
					return;
				}
				String priceStr = "0";
				if ((GgtEntrustNew.this.priceEdit.getText().toString().equals(""))
						|| (GgtEntrustNew.this.priceEdit.getText().toString().equals("--"))) {
					priceStr = "0";
				} else {
					priceStr = GgtEntrustNew.this.priceEdit.getText().toString();
				}
				// Mode 1 picks the upper band's step on a boundary, e.g. 0.25 plus 0.005 gives
				// 0.255.
				GgtEntrustNew.this.updatePriceStep(1);
				priceStr = GgtEntrustNew.this.addDecimal(priceStr,
						GgtEntrustNew.this.stepValue).toString();
				GgtEntrustNew.this.priceEdit.setText(priceStr);
				GgtEntrustNew.this.priceEdit.setSelection(priceStr.length());
			} else if (id == R.id.iv_num_down) {
				// The count steps by the integer shown in the widget's getmMbgsTv field, e.g. 400
				// minus 100 gives 300; down steps clamp at 0, and an empty field disables both
				// steppers.
				if (GgtEntrustNew.this.priceListWidget.getmMbgsTv().getText()
						.toString().equals("")) {
					return;
				}
				int countNum = 0;
				if (GgtEntrustNew.this.countEdit.getText().toString().equals("")) {
					countNum = 0;
				} else {
					countNum = Integer.parseInt(GgtEntrustNew.this.countEdit
							.getText().toString());
				}
				countNum = countNum
						- Integer.parseInt(GgtEntrustNew.this.priceListWidget
								.getmMbgsTv().getText().toString());
				if (countNum < 0)
					countNum = 0;
				GgtEntrustNew.this.countEdit.setText(countNum + "");
				GgtEntrustNew.this.countEdit.setSelection((countNum + "")
						.length());
			} else if (id == R.id.iv_num_up) {
				if (GgtEntrustNew.this.priceListWidget.getmMbgsTv().getText().toString().equals("")) {
					return;
				}
				int countNum = 0;
				if (GgtEntrustNew.this.countEdit.getText().toString().equals("")) {
					countNum = 0;
				} else {
					countNum = Integer.parseInt(GgtEntrustNew.this.countEdit.getText().toString());
				}
				countNum = countNum
						+ Integer.parseInt(GgtEntrustNew.this.priceListWidget.getmMbgsTv().getText().toString());
				GgtEntrustNew.this.countEdit.setText(countNum + "");
				GgtEntrustNew.this.countEdit.setSelection((countNum + "").length());
			} else if (id == R.id.btn_clear) {
				GgtEntrustNew.this.clearCodeInput();
			} else if (id == R.id.btn_entrust) {
				// The count keyboard is closed before validation so the dialog or error toast
				// isn't covered.
				if (GgtEntrustNew.this.countPopup.isShowing()) {
					GgtEntrustNew.this.countPopup.dismiss();
				}
				GgtEntrustNew.this.submitEntrust();
			} else if (id == R.id.llCapitalTab) {
				GgtEntrustNew.this.switchTab(0);
			} else if (id == R.id.llSelfTab) {
				GgtEntrustNew.this.switchTab(1);
			}
		}
	}

	/**
	 * Handles only message 0, which re-sends the quote subscription; startQuoteSubscribe posts the
	 * next message itself.
	 */
	class RefreshHandler extends Handler {
		RefreshHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0)
				GgtEntrustNew.this.startQuoteSubscribe(false);
		}
	}

}
