package com.android.dazhihui.ui.delegate.model.screen;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.net.request.AsyncRequest;
import com.android.dazhihui.net.request.NetRequest;
import com.android.dazhihui.net.request.NetResponse;
import com.android.dazhihui.net.request.ResponsePacket;
import com.android.dazhihui.notification.AppContext;
import com.android.dazhihui.ui.delegate.adapter.TradeTableAdapter;
import com.android.dazhihui.ui.delegate.config.FieldConfig;
import com.android.dazhihui.ui.delegate.model.AccountRecord;
import com.android.dazhihui.ui.delegate.model.DataPacket;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.model.screen.listener.DisplayModeListener;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.stockoptions.StockOptionsColumns;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.HeaderStyle;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.TableLayoutGroup.RowData;
import com.android.dazhihui.ui.widget.refreshView.DzhRefreshListView;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.ValidateUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * This class represents a fragment of a table like view 
 */
public abstract class TradeTableBaseFragment extends DelegateBaseFragment implements DisplayModeListener {
	
	/**
	 * The default number of items to request per page is 20
	 */
	public int pageSize = 20;
	
	/**
	 * The offset to start a new table request
	 */
	private int pageOffset = 0;
	
	/**
	 * The number of rows requested so far through pull to refresh
	 */
	protected int loadedCount = this.pageSize;
	
	/**
	 * The total count of data as provided by the back-end
	 */
	protected int totalCount = -1;
	
	/**
	 * The index of the row last clicked by the user
	 */
	private int clickedRow;
	
	/**
	 * A reference to the specific row data that was clicked by the user 
	 */
	private RowData clickedRowData;
	
	/**
	 * Indicates whether the data was loaded at this point in time
	 */
	private boolean dataLoaded;
	
	/**
	 * The net request object used for back-end communication
	 */
	private AsyncRequest request;
	
	/**
	 * Indicates the existence of more data on the table
	 */
	private boolean hasMoreData;
	
	/**
	 * The column key represents a related column data code
	 */
	private String columnKey;
	
	/**
	 * The column code represents a related column data code
	 */
	private String columnCode;
	
	/**
	 * The column title represents a related column text label
	 */
	private String columnTitle;
	
	/**
	 * The header names as loaded from the column configuration
	 */
	protected String[] defaultHeaderNames;
	
	/**
	 * The header codes as loaded from the column configuration
	 */
	protected String[] defaultHeaderCodes;
	
	/**
	 * The array of labels to place based on table header names
	 */
	protected String[] headerNames;
	
	/**
	 * The array of labels to place based on table header codes
	 */
	protected String[] headerCodes;
	
	/**
	 * The table layout that will contain the data 
	 */
	protected TableLayoutGroup tableLayout;
	
	/**
	 * This is the container of custom table view
	 */
	protected FrameLayout customTableContainer;
	
	/**
	 * The main refreshable list view container
	 */
	protected DzhRefreshListView refreshListView;
	
	/**
	 * The list view associated to refreshable list view
	 */
	private ListView listView;
	
	/**
	 * The adapter for table row data items
	 */
	protected TradeTableAdapter adapter;
	
	/**
	 * The category associated to the current fragment task
	 */
	public int category;
	
	/**
	 * The category index (subtype) for current fragment to fetch data
	 */
	private int categoryIndex;
	
	/**
	 * The position of the tab
	 */
	public int fundTabPosition;
	
	/**
	 * Indicates that the name/code column was moved to the front of the header
	 */
	protected boolean hasNameColumn;
	
	/**
	 * Indicates that name and code were merged in the table header
	 */
	protected boolean nameCodeMerged;
	
	/**
	 * The paging key used as offset for back-end requests
	 */
	private String pagingKey;
	
	public String[][] cachedRows;
	
	public int[][] cachedColors;
	
	/**
	 * The container used to place the top view for the actual table/list
	 */
	private FrameLayout topContainer;
	
	/**
	 * The container used to place the content view for the actual table/list
	 */
	private FrameLayout contentContainer;
	
	/**
	 * The container for the bottom view
	 */
	private FrameLayout bottomContainer;
	
	/**
	 * The container for the parent bottom view
	 */
	private FrameLayout parentBottomContainer;
	
	/**
	 * The layout inflater from parent view
	 */
	public LayoutInflater layoutInflater;
	
	protected boolean specialColorMode;
	
	protected boolean isHoldingMode;
	
	protected boolean isProductMode;
	
	protected boolean isNameMode;
	
	protected boolean isCustomSort;
	
	protected boolean isSummaryMode;
	
	protected boolean isStockOptionMode;
	
	protected String productCode;
	
	protected boolean isSimpleCodeMode;
	
	protected String sortKey;
	
	protected String placeholderText;
	
	public String queryStartDate;
	
	public String queryEndDate;
	
	public Comparator<Hashtable> sortComparator;
	
	/**
	 * The main root view of current fragment
	 */
	public View rootView;
	
	/**
	 * Constructs a new fragment to display tabled data
	 */
	public TradeTableBaseFragment() {
		this.dataLoaded = false;
		this.categoryIndex = 0;
		this.hasNameColumn = false;
		this.nameCodeMerged = false;
		this.pagingKey = null;
		this.cachedRows = (String[][]) null;
		this.cachedColors = (int[][]) null;
		this.topContainer = null;
		this.contentContainer = null;
		this.bottomContainer = null;
		this.parentBottomContainer = null;
		this.layoutInflater = null;
		this.specialColorMode = false;
		this.isHoldingMode = false;
		this.isProductMode = false;
		this.isNameMode = false;
		this.isCustomSort = false;
		this.isSummaryMode = false;
		this.isStockOptionMode = false;
		this.productCode = "";
		this.isSimpleCodeMode = false;
		this.sortKey = "";
		this.placeholderText = "";
		this.queryStartDate = "";
		this.queryEndDate = "";
		this.sortComparator = (first, second) -> compareSortValues(first, second);
	}
	
	/**
	 * Creates the view belonging to the fragment
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.trade_base_table_layout, container, false);
		layoutInflater = inflater;
		// Columns must be loaded before setupTable rearranges them.
		initCategory();
		initViews();
		setDisplayMode(HeaderStyle.NEW);
		setupViews();
		// The subclass hooks run before setupTable and setupRefresh, so mode flags and sort
		// columns set in them decide the header layout.
		initExtras();
		initState();
		initDefaults();
		setupTable();
		setupRefresh();
		if (getUserVisibleHint()) {
			loadInitialData();
		}
		return rootView;
	}
	
	@Override
	public void readArguments() {
		Bundle args = getArguments();
		if (args != null) {
			category = args.getInt("category", 0);
			fundTabPosition = args.getInt("fundtabposition", 0);
			queryStartDate = args.getString("query_sdate", "");
			queryEndDate = args.getString("query_edate", "");
		}
	}
	
	private void initViews() {
		contentContainer = (FrameLayout) rootView.findViewById(R.id.flContent);
		topContainer = (FrameLayout) rootView.findViewById(R.id.flTop);
		bottomContainer = (FrameLayout) rootView.findViewById(R.id.flBottom);
		parentBottomContainer = (FrameLayout) rootView.findViewById(R.id.flParentBottom);
		tableLayout = (TableLayoutGroup) rootView.findViewById(R.id.tableLayout);
		refreshListView = (DzhRefreshListView) rootView.findViewById(R.id.cardlist_listview);
	}
	
	public void setContentView(View contentView) {
		if (contentView == null) {
			return;
		}
		// MATCH_PARENT width and WRAP_CONTENT height. Any earlier content view is replaced.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -2);
		setContentViewWithParams(contentView, params);
	}
	
	public void setContentViewWithParams(View view, ViewGroup.LayoutParams params) {
		if ((view == null) || (params == null)) {
			return;
		}
		contentContainer.removeAllViews();
		contentContainer.addView(view, params);
	}
	
	public void setTopView(View view) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -2);
		topContainer.removeAllViews();
		topContainer.addView(view, params);
	}
	
	public void setParentBottomView(View view) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -2);
		parentBottomContainer.removeAllViews();
		parentBottomContainer.addView(view, params);
	}
	
	public void setCustomTableView(View view) {
		if (view == null) {
			return;
		}
		// The container is looked up on every call, so customTableContainer stays null until a
		// view is set.
		customTableContainer = (FrameLayout) rootView.findViewById(R.id.customtableLayout);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -2);
		customTableContainer.removeAllViews();
		customTableContainer.addView(view, params);
	}
	
	protected void setSortColumns(String key, String code, String title) {
		columnKey = key;
		columnCode = code;
		columnTitle = title;
	}
	
	private void setupTable() {
		// Only the first matching mode changes the header. The mode flags are checked in this
		// order, so a later flag has no effect when an earlier one is set.
		if ((specialColorMode) || (isHoldingMode) || (isCustomSort) || (isSummaryMode)) {
			mergeCodeAndNameColumns();
		} else if (isNameMode) {
			mergeNameColumns();
		} else if (isStockOptionMode) {
			StockOptionsColumns.arrange(headerNames, headerCodes);
		} else if ((!TextUtils.isEmpty(columnKey)) && (!TextUtils.isEmpty(columnCode)) && (!TextUtils.isEmpty(columnTitle))) {
			applyCustomColumns();
		} else if (isProductMode) {
			applySortColumn(productCode);
		} else if (isSimpleCodeMode) {
			setProductColumn();
		}
		onTableReady(tableLayout);
		tableLayout.setHeaderColumn(headerNames);
		tableLayout.setPullDownLoading(false);
		tableLayout.setColumnClickable(null);
		tableLayout.setContinuousLoading(true);
		tableLayout.setHeaderBackgroundColor(getResources().getColor(R.color.list_background_gray));
		tableLayout.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
		tableLayout.setDrawHeaderSeparateLine(false);
		tableLayout.setHeaderTextColor(getResources().getColor(R.color.gray));
		tableLayout.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
		tableLayout.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
		tableLayout.setLeftPadding(25);
		tableLayout.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
		tableLayout.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
		tableLayout.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
		tableLayout.setFirstColumnColorDifferent(true);
		onTableLayoutReady(tableLayout);
		tableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
			@Override
			public void onLoadMore(int offset) {
				// Without a total count, paging follows hasMoreData. With a total, loading stops
				// once the offset reaches it. For example, a total of 25 stops at offset 30 but
				// still loads at offset 20.
				if (totalCount == -1) {
					if (hasMoreData) {
						pageSize = 10;
						pageOffset = offset;
						requestData(false);
					} else {
						tableLayout.finishLoading();
					}
				} else if (offset >= totalCount) {
					tableLayout.finishLoading();
				} else {
					pageSize = 10;
					pageOffset = offset;
					requestData(false);
				}
			}

			@Override
			public void onReload() {
				// A reload asks again for the first page of 20 rows from offset 0.
				pageSize = 20;
				pageOffset = 0;
				requestData(false);
			}
		});
		tableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
			@Override
			public void onRowClick(TableLayoutGroup.RowData row, int position) {
				clickedRow = position;
				clickedRowData = row;
				// Positions outside the current data model are ignored, so onRowClicked always
				// gets an existing row.
				if ((clickedRow >= 0) && (clickedRow <= tableLayout.getDataModel().size() - 1)) {
					onRowClicked(clickedRowData, position, defaultHeaderNames, defaultHeaderCodes);
				}
			}

			@Override
			public void onColumnClick(int position) {
			}

			@Override
			public void onRowLongClick(TableLayoutGroup.RowData row) {
			}

			@Override
			public void onRowItemClick(TableLayoutGroup.RowData title, int position, int item) {
			}
		});
	}

	private void setupRefresh() {
		refreshListView.setScrollingWhileRefreshingEnabled(true);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
				if (totalCount == -1) {
					if (hasMoreData) {
						pageSize = 10;
						// The next page starts where the loaded rows end. After the first page of
						// 20, a pull asks for offset 20, size 10, and loadedCount becomes 30. The
						// count is raised before the response arrives.
						pageOffset = loadedCount;
						loadedCount += pageSize;
						requestData(true);
					} else {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								refreshListView.onRefreshComplete();
							}
						}, 100L);
					}
				} else if (loadedCount < totalCount) {
					pageSize = 10;
					pageOffset = loadedCount;
					loadedCount += pageSize;
					requestData(true);
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							refreshListView.onRefreshComplete();
						}
					}, 100L);
				}
			}
		});
		listView = ((ListView) refreshListView.getRefreshableView());
		adapter = new TradeTableAdapter((BaseActivity) getActivity());
		onAdapterCreated(adapter);
		adapter.setColumns(defaultHeaderNames, defaultHeaderCodes);
		listView.setAdapter(adapter);
	}
	
	private void initCategory() {
		categoryIndex = getCategoryIndex(category);
		loadColumnConfig(categoryIndex);
	}
	
	@Override
	public void handleResponse(NetRequest request, NetResponse response) {
		super.handleResponse(request, response);
		refreshListView.onRefreshComplete();
		if ((request instanceof AsyncRequest)) {
			DataPacket dataPacket = ((ResponsePacket) response).getDataPacket();
			if ((dataPacket == null) || (dataPacket.getData() == null) || (dataPacket.getData().length == 0)) {
				// Shown for any empty or missing packet, centered (Gravity.CENTER) and briefly
				// (LENGTH_SHORT).
				Toast toast = Toast.makeText(getActivity(), "　　连接失败，请重试!", 0);
				toast.setGravity(17, 0, 0);
				toast.show();
				return;
			}
			// Only the response to the latest request is shown. requestData replaces this.request,
			// so a late answer to an earlier page or reload is dropped here. The empty-packet
			// toast above is shown before this check, so it appears for any request.
			if ((!DataPacket.isValid(dataPacket, getActivity())) || (request != this.request)) {
				return;
			}
			AccountRecord record = AccountRecord.parse(dataPacket.getData());
			onResponseParsed(record, request);
			record = postProcessResponse(record);
			if (record == null) {
				return;
			}
			if (!record.isSuccess()) {
				showErrorMessage(record.getMessage());
				return;
			}
			dataLoaded = true;
			totalCount = record.getInt("1289");
			int rows = record.getRowCount();
			// The empty-record background is used only when nothing is shown yet. An empty later
			// page leaves the rows already in the table untouched.
			if ((rows == 0) && (tableLayout.getDataModel().size() <= 0)) {
				tableLayout.setBackgroundResource(R.drawable.norecord);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
				// The list is stretched to MATCH_PARENT so the empty-record background fills the
				// area. It is set back to WRAP_CONTENT when rows arrive.
				if (params.height == -2) {
					params.height = -1;
					listView.setLayoutParams(params);
				}
				listView.setBackgroundResource(R.drawable.norecord);
				return;
			}
			// Colors are read only while attached, because getResources needs an attached
			// fragment.
			if (isAdded()) {
				tableLayout.setBackgroundColor(getResources().getColor(R.color.white));
				listView.setBackgroundColor(getResources().getColor(R.color.white));
			}
			if (totalCount == -1) {
				// With no total from the back-end, more data is assumed only when a full page came
				// back. For example, with pageSize 10, 10 rows set hasMoreData and 7 rows clear
				// it. A single row never counts as a full page.
				if ((rows == pageSize) && (rows != 1)) {
					hasMoreData = true;
				} else {
					hasMoreData = false;
				}
			}
			List<RowData> dataList = new ArrayList<>();
			if (rows > 0) {
				// The paging key is taken from the last or the first row, depending on AppConfig.
				// The next requestData sends it as field 1972.
				if (AppConfig.isPagingKeyFromLastRow()) {
					pagingKey = record.getString(rows - 1, "1972");
				} else {
					pagingKey = record.getString(0, "1972");
				}
				if (!TextUtils.isEmpty(sortKey)) {
					List<Hashtable> hashtables = Arrays.asList(record.getRows());
					Collections.sort(hashtables, sortComparator);
				}
				onRowsLoaded(record, headerCodes, rows);
				int[][] colors = new int[rows][];
				ArrayList<Map<String, String>> formatted = new ArrayList<>(rows);
				for (int col = 0; col < rows; col++) {
					TableLayoutGroup.RowData rowData = new TableLayoutGroup.RowData();
					String[] values = new String[headerNames.length];
					int[] vals = new int[headerNames.length];
					Map<String, String> mapping = new HashMap<>();
					for (int j = 0; j < headerNames.length; j++) {
						try {
							values[j] = Functions.toSafeString(record.getString(col, headerCodes[j])).trim();
						} catch (Exception e) {
							// A cell that cannot be read shows "-" instead of stopping the whole
							// page.
							values[j] = "-";
						}
						// A non-null result from formatCellValue replaces the cell and is recorded
						// for the adapter. Null falls back to DeviceInfo formatting.
						if (formatCellValue(headerCodes[j], values[j]) != null) {
							values[j] = formatCellValue(headerCodes[j], values[j]);
							mapping.put(headerCodes[j], values[j]);
						} else {
							values[j] = DeviceInfo.formatValue(headerCodes[j], values[j]);
						}
						if (isAdded()) {
							// In special color mode, rows of function 11147, 12131 or 12351 are
							// colored by the sign of field 1064. All other rows are colored by
							// field 1026.
							if ((specialColorMode) && ((record.getFunctionId().equals("11147")) || (record.getFunctionId().equals("12131")) || (record.getFunctionId().equals("12351")))) {
								vals[j] = getChangeColor(record, col, j);
							} else {
								vals[j] = getDirectionColor(record, col, j);
							}
						}
					}
					if (mapping.size() > 0) {
						formatted.add(mapping);
						adapter.setFormattedValues(formatted);
					}
					// The row code comes from a field that depends on the header mode: 1036, 1090,
					// 2285 falling back to 2287, or the custom columnKey. Otherwise it is left
					// unset.
					if ((specialColorMode) || ((isHoldingMode) && (hasNameColumn)) || ((isProductMode) && (nameCodeMerged)) || (isSimpleCodeMode) || ((isCustomSort) && (hasNameColumn))) {
						rowData.code = record.getString(col, "1036");
					} else if (isNameMode) {
						rowData.code = record.getString(col, "1090");
					} else if (isStockOptionMode) {
						String code = record.getString(col, "2285");
						if (TextUtils.isEmpty(code)) {
							code = record.getString(col, "2287");
						}
						rowData.code = code;
					} else if (!TextUtils.isEmpty(columnKey)) {
						rowData.code = Functions.toSafeString(record.getString(col, columnKey));
					}
					rowData.texts = values;
					rowData.colors = vals;
					dataList.add(rowData);
					colors[col] = vals;
				}
				// Rows go through processRows before display. onDataLoaded sees the record before
				// the table is updated.
				List<RowData> processed = processRows(dataList, record);
				onDataLoaded(record, pageOffset);
				// Rows are placed at pageOffset, so a load-more page is added after the rows
				// already in the table, and a reload at 0 starts from the top.
				tableLayout.setData(processed, pageOffset);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
				if (params.height != -2) {
					params.height = -2;
					listView.setLayoutParams(params);
				}
				adapter.setColors(colors);
				adapter.setData(record, pageOffset);
			}
		}
	}
	
	int compareSortValues(Hashtable object1, Hashtable object2) {
		// Sorts descending by plain string comparison on sortKey. A row that is null or has an
		// empty value is ordered before a row with a value. For example, "9" sorts before "10".
		if ((object1 == null) || (TextUtils.isEmpty((String) object1.get(sortKey)))) {
			return ((object2 == null) || (TextUtils.isEmpty((String) object2.get(sortKey)))) ? 0 : -1;
		}
		if ((object2 == null) || (TextUtils.isEmpty((String) object2.get(sortKey)))) {
			return 1;
		}
		String secondValue = (String) object2.get(sortKey);
		String firstValue = (String) object1.get(sortKey);
		return secondValue.compareTo(firstValue);
	}
	
	public int getDirectionColor(AccountRecord record, int row, int column) {
		String direction = record.getString(row, "1026");
		if (direction == null) {
			return -16777216;
		}
		// "0" or "109" gives the buy color, "1" or "110" gives the sell color. A missing or any
		// other value is opaque black.
		if ((direction.equals("0")) || ("109".equals(direction))) {
			return getResources().getColor(R.color.list_item_buy_color);
		}
		if ((direction.equals("1")) || ("110".equals(direction))) {
			return getResources().getColor(R.color.list_item_sell_color);
		}
		return -16777216;
	}

	public int getChangeColor(AccountRecord record, int row, int column) {
		String value = record.getString(row, "1064");
		if ((TextUtils.isEmpty(value)) || (value.equals("--"))) {
			value = "0";
		}
		// An empty value or "--" counts as 0. Positive values use the buy color, negative values
		// use the down color, and zero is opaque black (0xFF000000).
		return ValidateUtils.parseDouble(value) > 0.0D ? getResources().getColor(R.color.list_item_buy_color) : ValidateUtils.parseDouble(value) < 0.0D ? getResources().getColor(R.color.market_down_color) : -16777216;
	}
	
	public void loadColumnConfig(int category) {
		categoryIndex = category;
		// FieldConfig keys are one-based strings, so category 0 reads the fields under "1".
		String[][] fields = FieldConfig.getFields(String.valueOf(category + 1));
		headerNames = fields[0];
		headerCodes = fields[1];
		// The defaults share the configured arrays. The merge methods assign new arrays to
		// headerNames and headerCodes, so the defaults keep the configured order. Row clicks and
		// the list adapter use that order.
		defaultHeaderNames = headerNames;
		defaultHeaderCodes = headerCodes;
	}

	private void mergeCodeAndNameColumns() {
		if ((headerNames == null) || (headerCodes == null)) {
			return;
		}
		int stockCodeCol = -1;
		int stockNameCol = -1;
		for (int i = 0; i < headerCodes.length; i++) {
			if (headerCodes[i].equals("1036")) {
				stockCodeCol = i;
			}
			if (headerCodes[i].equals("1037")) {
				stockNameCol = i;
			}
		}
		if (specialColorMode) {
			// Special color mode needs both name and code columns. Holding and summary modes need
			// at least one; otherwise the header stays as configured.
			if ((stockNameCol == -1) || (stockCodeCol == -1)) {
				return;
			}
		} else if (((isHoldingMode) || (isSummaryMode)) && (stockNameCol == -1) && (stockCodeCol == -1)) {
			return;
		}
		List<String> titles = new ArrayList<>();
		for (String h : headerNames) {
			titles.add(h);
		}
		List<String> codes = new ArrayList<>();
		for (String h : headerCodes) {
			codes.add(h);
		}
		// Remove the higher index first so the lower index still points at the same entry;
		// removing the lower one first would shift the other column left by one and drop the wrong
		// entry.
		if (stockNameCol > stockCodeCol) {
			titles.remove(stockNameCol);
			codes.remove(stockNameCol);
			if (stockCodeCol > -1) {
				titles.remove(stockCodeCol);
				codes.remove(stockCodeCol);
			}
		} else {
			if (stockCodeCol > -1) {
				titles.remove(stockCodeCol);
				codes.remove(stockCodeCol);
			}
			if (stockNameCol > -1) {
				titles.remove(stockNameCol);
				codes.remove(stockNameCol);
			}
		}
		// A name column merges name and code under field 1037. Only a code column gives a code
		// header. With neither, the business name column is moved to the front instead.
		if (stockNameCol > -1) {
			titles.add(0, "名称/代码");
			codes.add(0, "1037");
			hasNameColumn = true;
		} else {
			if (stockCodeCol > -1) {
				titles.add(0, "代码");
				codes.add(0, "1036");
			} else {
				replaceBusinessNameColumn();
				return;
			}
		}
		headerNames = (String[]) titles.toArray(new String[titles.size()]);
		headerCodes = (String[]) codes.toArray(new String[codes.size()]);
	}

	private void mergeNameColumns() {
		if ((headerNames == null) || (headerCodes == null)) {
			return;
		}
		int nameRight = -1;
		int nameLeft = -1;
		for (int i = 0; i < headerCodes.length; i++) {
			if (headerCodes[i].equals("1090")) {
				nameLeft = i;
			}
			if (headerCodes[i].equals("1091")) {
				nameRight = i;
			}
		}
		// The merge needs both 1090 and 1091. The merged column shows field 1091 under the name
		// title.
		if ((nameRight == -1) || (nameLeft == -1)) {
			return;
		}
		List<String> titles = new ArrayList<>();
		for (String h : headerNames) {
			titles.add(h);
		}
		List<String> codes = new ArrayList<>();
		for (String h : headerCodes) {
			codes.add(h);
		}
		if (nameRight > nameLeft) {
			titles.remove(nameRight);
			codes.remove(nameRight);
			titles.remove(nameLeft);
			codes.remove(nameLeft);
		} else {
			titles.remove(nameLeft);
			codes.remove(nameLeft);
			titles.remove(nameRight);
			codes.remove(nameRight);
		}
		titles.add(0, "名称");
		codes.add(0, "1091");
		headerNames = (String[]) titles.toArray(new String[titles.size()]);
		headerCodes = (String[]) codes.toArray(new String[codes.size()]);
	}

	private void replaceBusinessNameColumn() {
		if ((headerNames == null) || (headerCodes == null)) {
			return;
		}
		int businessNameIndex = -1;
		for (int i = 0; i < headerCodes.length; i++) {
			if (headerCodes[i].equals("1083")) {
				businessNameIndex = i;
			}
		}
		if (businessNameIndex == -1) {
			return;
		}
		List<String> titles = new ArrayList<>();
		for (String h : headerNames) {
			titles.add(h);
		}
		List<String> codes = new ArrayList<>();
		for (String h : headerCodes) {
			codes.add(h);
		}
		titles.remove(businessNameIndex);
		codes.remove(businessNameIndex);
		titles.add(0, "业务名称");
		codes.add(0, "1083");
		headerNames = (String[]) titles.toArray(new String[titles.size()]);
		headerCodes = (String[]) codes.toArray(new String[codes.size()]);
	}

	/**
	 * Re orders columns based on sort code and adds name merged column as first
	 * @param sortCode the code of the column to move first when name and code are not both present
	 */
	private void applySortColumn(String sortCode) {
		if ((headerNames == null) || (headerCodes == null)) {
			return;
		}
		int nameCol = -1;
		int codeCol = -1;
		for (int i = 0; i < headerCodes.length; i++) {
			if (headerCodes[i].equals("1036")) {
				codeCol = i;
			}
			if (headerCodes[i].equals("1037")) {
				nameCol = i;
			}
		}
		List<String> titles = new ArrayList<>();
		List<String> codes = new ArrayList<>();
		for (String h : headerNames) {
			titles.add(h);
		}
		for (String h : headerCodes) {
			codes.add(h);
		}
		// Without both name and code, the sortCode column moves to the front, and an empty
		// sortCode means the first column. For example, [A, B, C] with sortCode C becomes [C, A,
		// B]. An unknown code leaves the header unchanged.
		if ((nameCol == -1) || (codeCol == -1)) {
			if (TextUtils.isEmpty(sortCode)) {
				sortCode = headerCodes[0];
			}
			int col = -1;
			for (int i = 0; i < headerCodes.length; i++) {
				if (headerCodes[i].equals(sortCode)) {
					col = i;
				}
			}
			if (col == -1) {
				return;
			}
			String sortColumnName = headerNames[col];
			titles.remove(col);
			codes.remove(col);
			titles.add(0, sortColumnName);
			codes.add(0, sortCode);
		} else {
			// Set only when name and code are both present. It selects field 1036 as the row code
			// in product mode.
			nameCodeMerged = true;
			if (nameCol > codeCol) {
				titles.remove(nameCol);
				codes.remove(nameCol);
				titles.remove(codeCol);
				codes.remove(codeCol);
			} else {
				titles.remove(codeCol);
				codes.remove(codeCol);
				titles.remove(nameCol);
				codes.remove(nameCol);
			}
			titles.add(0, "名称/代码");
			codes.add(0, "1037");
		}
		headerNames = titles.toArray(new String[titles.size()]);
		headerCodes = codes.toArray(new String[codes.size()]);
	}

	private void setProductColumn() {
		int nameCol = -1;
		int codeCol = -1;
		// Needs matching arrays of at least four columns; otherwise the header is left as
		// configured.
		if ((headerNames == null) || (headerCodes == null) || (headerNames.length != headerCodes.length) || (headerNames.length < 4)) {
			return;
		}
		for (int i = 0; i < headerCodes.length; i++) {
			if (headerCodes[i].equals("1036")) {
				codeCol = i;
			}
			if (headerCodes[i].equals("1037")) {
				nameCol = i;
			}
		}
		List<String> titles = new ArrayList<>();
		List<String> codes = new ArrayList<>();
		for (String h : headerNames) {
			titles.add(h);
		}
		for (String h : headerCodes) {
			codes.add(h);
		}
		if (nameCol > codeCol) {
			titles.remove(nameCol);
			codes.remove(nameCol);
			if (codeCol > -1) {
				titles.remove(codeCol);
				codes.remove(codeCol);
			}
		} else {
			if (codeCol > -1) {
				titles.remove(codeCol);
				codes.remove(codeCol);
			}
			if (nameCol > -1) {
				titles.remove(nameCol);
				codes.remove(nameCol);
			}
		}
		titles.add(0, "品种");
		codes.add(0, "1037");
		headerNames = titles.toArray(new String[titles.size()]);
		headerCodes = codes.toArray(new String[codes.size()]);
	}
	
	private void applyCustomColumns() {
		if ((headerNames == null) || (headerCodes == null) || (headerNames.length != headerCodes.length) || (headerNames.length < 4)) {
			return;
		}
		int customCol = -1;
		int codeCol = -1;
		for (int i = 0; i < headerCodes.length; i++) {
			if (headerCodes[i].equals(columnKey)) {
				customCol = i;
			}
			if (headerCodes[i].equals(columnCode)) {
				codeCol = i;
			}
		}
		List<String> titles = new ArrayList<>();
		List<String> codes = new ArrayList<>();
		for (String h : headerNames) {
			titles.add(h);
		}
		for (String h : headerCodes) {
			codes.add(h);
		}
		// The code and key columns are removed highest index first. The title is then shown at the
		// front over columnCode.
		if (codeCol > customCol) {
			titles.remove(codeCol);
			codes.remove(codeCol);
			if (customCol > -1) {
				titles.remove(customCol);
				codes.remove(customCol);
			}
		} else {
			if (customCol > -1) {
				titles.remove(customCol);
				codes.remove(customCol);
			}
			if (codeCol > -1) {
				titles.remove(codeCol);
				codes.remove(codeCol);
			}
		}
		titles.add(0, columnTitle);
		codes.add(0, columnCode);
		headerNames = titles.toArray(new String[titles.size()]);
		headerCodes = codes.toArray(new String[codes.size()]);
	}
	
	public void reloadData() {
		// Subclass rows are cleared before the shared table and adapter state is reset, then the
		// first page is requested.
		clearRows();
		resetData();
		requestData(true);
	}
	
	public void resetData() {
		tableLayout.clearData();
		adapter.clearData();
		pageOffset = 0;
		pageSize = 20;
		// Restores the first-page values, matching the field defaults: offset 0, 20 rows, no
		// paging key.
		loadedCount = 20;
		pagingKey = null;
		tableLayout.reset();
	}
	
	@Override
	public void setDisplayMode(HeaderStyle style) {
		if (style == HeaderStyle.ORIGINAL) {
			if (tableLayout != null) {
				tableLayout.setVisibility(View.GONE);
			}
			if (refreshListView != null) {
				refreshListView.setVisibility(View.VISIBLE);
			}
		} else {
			if (tableLayout != null) {
				tableLayout.setVisibility(View.VISIBLE);
				if ((tableLayout.getDataModel() != null) && (!tableLayout.getDataModel().isEmpty()))
				{
					// Posted so the data is laid out again after the table has become visible.
					tableLayout.post(() -> refreshTableData());
				}
			}
			if (refreshListView != null) {
				refreshListView.setVisibility(View.GONE);
			}
		}
	}
	
	void refreshTableData() {
		tableLayout.setData(tableLayout.getDataModel(), 0);
	}
	
	public void requestData(boolean clearFirst) {
		// Nothing is sent while logged out, and any loading indicator is left as it is.
		if (!DeviceInfo.isLoggedIn()) {
			return;
		}
		dataLoaded = false;
		AccountRecord record = DeviceInfo.createRecord(String.valueOf(categoryIndex)).put("1206", pageOffset)
				.put("1277", pageSize);
		// A null paging key is sent as an empty string, which is what resetData leaves for the
		// first page.
		record.put("1972", pagingKey == null ? "" : pagingKey);
		record = preprocessResponse(record);
		if (TextUtils.isEmpty(record.get("1277"))) {
			// A hook that removes the page size from the request makes this 10000. Without a
			// total, hasMoreData then stays false unless exactly 10000 rows arrive.
			pageSize = 10000;
		}
		DataPacket[] packet = new DataPacket[] { new DataPacket(record.toBytes()) };
		request = new AsyncRequest(packet);
		request.setTag(createRequestParam());
		// The request is stored before sending so handleResponse and the error handlers can tell
		// it from older requests.
		registRequestListener(request);
		sendRequest(request, clearFirst);
	}
	
	@Override
	public void handleTimeout(NetRequest request) {
		super.handleTimeout(request);
		// Only the current request ends the loading state. The error is shown only while this
		// fragment's activity is in front.
		if (request == this.request) {
			tableLayout.finishLoading();
			refreshListView.onRefreshComplete();
		}
		if (getActivity() == AppContext.getInstance().getCurrentActivity()) {
			showNetworkError(1);
		}
	}

	@Override
	public void netException(NetRequest request, Exception ex) {
		super.netException(request, ex);
		if (request == this.request) {
			tableLayout.finishLoading();
			refreshListView.onRefreshComplete();
		}
		if (getActivity() == AppContext.getInstance().getCurrentActivity()) {
			showNetworkError(9);
		}
	}
	
	/**
	 * Provides a hook for subclasses to adjust the request record
	 * before it is sent to the back-end, this method by default
	 * returns it unchanged
	 * 
	 * @param view the request record
	 * @return the record to send
	 */
	public AccountRecord preprocessResponse(AccountRecord view) {
		// Receives the request record even though the parameter is named view.
		return view;
	}
	
	public String formatCellValue(String columnCode, String rawValue) {
		return null;
	}

	/**
	 * Provides a hook for subclasses to manipulate the rows
	 * before they are set to the table, this method by default
	 * does nothing
	 * 
	 * @param rows the table row list
	 * @param view the record response from back-end calls
	 * @return the received rows
	 */
	public List<RowData> processRows(List<RowData> rows, AccountRecord view) {
		return rows;
	}
	
	/**
	 * Provides common setups for object used by this {@link TradeTableBaseFragment}.
	 * Called while the view is created, after the containers are found
	 */
	public abstract void setupViews();
	
	/**
	 * Provides a hook for subclasses provide a server category from which information
	 * will be retrieved for this current category. By default it returns the same value as the input
	 * 
	 * @param category the category of this fragment
	 * @return the category used to load the columns and request the data
	 */
	public int getCategoryIndex(int category) {
		return category;
	}

	/**
	 * Provides a hook for subclasses to run special initializations over
	 * the table row item adapter before it is used, this method by default
	 * does nothing
	 * 
	 * @param adapter The table row item adapter
	 */
	public void onAdapterCreated(TradeTableAdapter adapter) {
	}
	
	/**
	 * Provides a hook for subclasses to perform special operations over
	 * the table response before it displayed, this method by default
	 * does nothing
	 * 
	 * @param view The record response from back-end calls
	 * @param request The request that generated the current response
	 */
	public void onResponseParsed(AccountRecord view, NetRequest request) {
	}
	
	/**
	 * Provides a hook for subclasses to replace the parsed response record
	 * before it is checked and displayed, returning null stops its handling.
	 * This method by default returns it unchanged
	 * 
	 * @param record The record response from back-end calls
	 * @return the record to display
	 */
	public AccountRecord postProcessResponse(AccountRecord record) {
		return record;
	}
	
	/**
	 * Provides a hook for subclasses to perform special operations over
	 * the table rows before they are displayed, this method by default
	 * does nothing
	 * 
	 * @param view The record response from back-end calls
	 * @param codes The header codes from the table layout
	 * @param rows The count of rows received from back-end
	 */
	public void onRowsLoaded(AccountRecord view, String[] codes, int rows) {
	}

	public void onDataLoaded(AccountRecord record, int offset) {
	}

	/**
	 * Retrieves back-end table row item click events to support sub classes control different 
	 * behaviors when an item is clicked
	 * 
	 * @param rowData the clicked row
	 * @param position the index of the clicked row
	 * @param names the header names from the column configuration
	 * @param codes the header codes from the column configuration
	 */
	public abstract void onRowClicked(RowData rowData, int position, String[] names, String[] codes);
	
	/**
	 * Allows subclasses to perform special operations over the table
	 * layout before its header is configured, this method by default
	 * does nothing
	 * 
	 * @param table The table to be manipulated
	 */
	public void onTableReady(TableLayoutGroup table) {
	}
	
	/**
	 * Called at view creation when the fragment is visible,
	 * you must issue you back-end method call here
	 */
	public abstract void loadInitialData();
	
	/**
	 * Hook that allow subclasses to extend table look and feel,
	 * such as table paddings and various themed stuff, this method
	 * by default does nothing
	 * 
	 * @param table The reference to the table
	 */
	public void onTableLayoutReady(TableLayoutGroup table) {
	}
	
	/**
	 * Hook to let time to subclasses to perform other initializations,
	 * this method by default does nothing
	 */
	public void initExtras() {
	}
	
	/**
	 * Hook for subclasses to be able to delete data from rows before
	 * the table is reset and the data is requested again
	 */
	public void clearRows() {
	}
	
	/**
	 * Allow subclasses to perform further initializations while the view is created
	 */
	public void initState() {
	}
	
	/**
	 * Allow subclasses to perform initializations of fields
	 */
	public void initDefaults() {
	}
	
	/**
	 * Hook to let time to subclasses to create an object attached to the back-end request
	 * 
	 * @return The object attached to the request
	 */
	public Object createRequestParam() {
		return null;
	}
}
