/*
 * Runs a trading screen for opening an account with a registration institution. init builds the
 * form and table, then sends a 12898 query with stage "2". The first 12899 answer fills the
 * spinner with institution names and institutionCodes with their codes, switches stage to "1" and
 * queries again, and the next 12899 answer fills the table. The add button sends a 12900 request
 * with the code at the spinner's selected position, and the message in the 12901 answer is shown.
 * The stage and institutionCodes fields link request sending and response handling, so the table
 * query is only sent after the institution list has been answered.
 */
package com.android.dazhihui.trade.f.otc;

import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetRequest;
import com.android.dazhihui.net.PushMessage;
import com.android.dazhihui.trade.TradeLogin;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.trade.protocol.FrameData;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.guoshengzq.dzh.R;

import java.lang.reflect.Array;

public class OTCInstitution extends WindowsManager{
	private CustomTitle titleBar;
	private TableLayout tableLayout;	//表格类
	private EditText khdmEdit , zczhEdit;	//客户代码；注册账号
	private Spinner institutionSpinner;	//登记机构
	private Button addButton , cancelButton;	//添加；取消
	private String[] columnTitles = OtcColumns.institutionTitles; //柜台机构设置时的查询列标头
	private String[] columnKeys = OtcColumns.institutionKeys; //柜台机构设置时的查询到的数据列字段的key值
	/**
	 * startRow is passed to the table as its start index; lastRow keeps the value from the
	 * previous fill so handleResponse can tell which way to scroll.
	 */
	private int startRow = 0 , lastRow = 0;
	/**
	 * 需要显示的记录的总数量
	 */
	protected int recordCount = 0 ;
	/**
	 * 需要显示的当前页码
	 */
	protected int pageIndex = 0 ;
	/**
	 * 当前页需要显示的行数
	 */
	protected int maxRows = 0 ;
	/**
	 * 当前页表格显示的文字内容矩阵
	 */
	public String[][] cellValues = null;
	/**
	 * 当前页表格显示的文字颜色矩阵
	 */
	public int[][] cellColors = null;
	/**
	 * 登记机构的代码
	 */
	String[] institutionCodes;
	/**
	 * Sent as field 1011; after the first 12899 answer it becomes "1", and later queries fetch
	 * table rows instead of the institution list.
	 */
	private String stage = "2";	//2表示第一次查询登记机构
	/**
	 * Position in the spinner, used as an index into institutionCodes; both arrays are built in
	 * the same loop, so spinner item i matches code i.
	 */
	int selectedIndex = 0;	//登记机构的选中项的下标
	
	@Override
	public final void refreshScreen() {}
	
	@Override
	public final void init() {
		screenId = 12898;
		
		this.setContentView(R.layout.trade_otc_reginstitutions);
		
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("登记机构开户");
		
		khdmEdit = (EditText)findViewById(R.id.et_khdm);
		khdmEdit.setText(TradeLogin.accountName);
		zczhEdit = (EditText)findViewById(R.id.et_zczh);
		zczhEdit.setText(TradeLogin.accountName);
		institutionSpinner = (Spinner)findViewById(R.id.sp_djjg);
		// onNothingSelected leaves selectedIndex unchanged, so the last chosen position (or 0) is
		// still used when submitting.
		institutionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				selectedIndex = position;
			}
		});	//选择登记机构
		
		addButton = (Button)findViewById(R.id.btn_add);
		cancelButton = (Button)findViewById(R.id.btn_cancel);
		
		tableLayout = (TableLayout) findViewById(R.id.institutionstable_tableLayout);
		tableLayout.setHeaders(columnTitles);
		tableLayout.initLayout();
		tableLayout.setFirstHeader(columnTitles[0]);
		tableLayout.refresh();
		
		//添加按钮
		addButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestOpenAccount();
			}
		});
		//取消按钮
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// The add button has no effect until this query is answered, because requestOpenAccount
		// returns while institutionCodes is null.
		requestInstitutions();
	}

	@Override
	public final void reset() {
		
	}
	
	@Override
	public final void handleCommand(int id) {}

	@Override
	public final void release() {}

	@Override
	public final void buildMenu(Menu menu) {}
	
	/**
	 * 根据不同的阶段(stage)请求不同的内容（机构名称、表格数据）
	 */
	private void  requestInstitutions(){
		TradePacket request = TradeSession.createPacket("12898")
				.put("1011", stage)
				.put("2315", "2");
		FrameData[] st_pkg = { new FrameData(request.toBytes()) };
		sendRequest(new NetRequest(st_pkg, 21000, screenId), 2);
	}
	
	/**
	 * 以选中的登记机构提交开户请求
	 */
	private void requestOpenAccount(){
		// institutionCodes stays null until a 12899 answer with at least one row arrives in stage
		// "2".
		if (institutionCodes == null) {
			return;
		}
		TradePacket request = TradeSession.createPacket("12900")
				.put("6110", institutionCodes[selectedIndex])
				.put("1010", "1")
				.put("2315", "2");
		FrameData[] st_pkg = { new FrameData(request.toBytes()) };
		sendRequest(new NetRequest(st_pkg, 21000, screenId), 3);
	}
	
	@Override
	public final void handleResponse(PushMessage baseMessage) {
		FrameData[] pkgs = baseMessage.getFrames();
		// Messages with this tag are dropped before anything else, including the null-frame check
		// below.
		if (baseMessage.getTag() == -1369) {
			return;
		}
		// The toast path returns before stopLoading, so the table's loading state is left as it
		// was.
		if (pkgs == null) {
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		tableLayout.stopLoading();
		TradePacket response = TradePacket
				.fromBytes(pkgs[0].getData());
		if (response.isOk()) {
			switch (Integer.parseInt(response.getFunctionId())) {
			case 12901:	//登记机构开户提交响应
				String errMsg = response.getString(0, "1208");
				// A missing 1208 field becomes an empty string before it is shown.
				if(errMsg == null){
					errMsg = "";
				}
				showMessage(errMsg);
				break;
			case 12899://登记机构开户查询响应
				recordCount = response.getRowCount();
				if(stage.equals("2")){ //查询登记机构
					// With zero rows the spinner and institutionCodes are left as they were, but
					// stage still moves to "1" and the table query is still sent.
					if(recordCount > 0){
						institutionCodes = null;
						institutionCodes = new String[recordCount];
						String[] Names = new String[recordCount];
						for(int i = 0 ; i < recordCount ; i++){
							institutionCodes[i] = response.getString(i, "6110");
							if(institutionCodes[i] == null){
								institutionCodes[i] = "";
							}
							Names[i] = response.getString(i, "3195");
							if(Names[i] == null){
								Names[i] = "";
							}
						}
						/**
						 * 使用源生adaper，将登记机构下拉框选项设置好
						 */
						ArrayAdapter<String> institutionAdapter = new ArrayAdapter<String>(this , android.R.layout.simple_spinner_item , Names);
						institutionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						institutionSpinner.setAdapter(institutionAdapter);
					}
					// The stage must change before the second query, or its 12899 answer would
					// land in this branch again and query without end.
					stage = "1";
					requestInstitutions();
				}else{ //查询表格内容的阶段
					// An empty table result shows the placeholder and returns, leaving lastRow
					// unchanged.
					if(recordCount == 0){
						tableLayout.showEmptyMessage("-无记录-");
						tableLayout.postInvalidate();
						return;
					}
					//初始化表格数据显示
					int[] rows = { recordCount , columnTitles.length };
					cellValues = (java.lang.String[][]) Array.newInstance(
							java.lang.String.class, rows);
					rows = new int[]{recordCount , columnTitles.length};
					cellColors = (int[][]) Array.newInstance(
							int.class, rows);
					// The arrays are sized recordCount by the number of column titles, e.g. 3 rows
					// and 5 titles give 3x5 arrays; field 1289 gives the total count passed to the
					// table, while recordCount is the row count in this answer.
					if (recordCount > 0) {
						maxRows = response.getInt("1289");
						rows = new int[] { recordCount, columnTitles.length };
						cellValues = (java.lang.String[][]) Array.newInstance(
								java.lang.String.class, rows);
						for (int i = 0; i < recordCount; i++) {
							for (int j = 0; j < columnTitles.length; j++) {
								// If reading or trimming a cell fails, for example when getString
								// returns null and trim throws, the cell shows "-".
								try{
									cellValues[i][j] = response.getString(i,columnKeys[j]).trim();
								}
								catch(Exception e){
									cellValues[i][j] = "-";
								}
							}
						}
						// 设置表格各单元格的文字颜色
						fillColors();
						tableLayout.setTotalCount(maxRows);
						tableLayout.setStartIndex(startRow);
						tableLayout.setFieldKeys(columnKeys);
						tableLayout.updateData(1, cellValues, cellColors);
						tableLayout.refresh();
						// When startRow grew past lastRow the table scrolls forward, but only once
						// it holds at least 50 rows; when it shrank the table scrolls back; equal
						// values cause no scroll.
						if (startRow != lastRow) {
							if (startRow > lastRow) {
								if (tableLayout.getRowCount() >= 50) {
									tableLayout.scrollForward();
								}
							} else {
								tableLayout.scrollBackward();
							}
						}
						lastRow = startRow;
					}
				}
				break;
			default:
				break;
			}
		} else {
			// A response that is not ok shows its own message and skips all function-specific
			// handling.
			String error = response.getMessage();
			showMessage(error);
			return;
		}
	}
	
	/**
	 * 设置当前颜色
	 */
	private void fillColors() {
		// Column 0 gets color 0 and each other column j gets color j; cellColors must already be
		// allocated with recordCount rows, as handleResponse does before calling this.
		for (int i = 0; i < recordCount; i++) {
			cellColors[i][0] = TradeSession.getColor(0);
			for (int j = 1; j < columnTitles.length; j++) {
				cellColors[i][j] = TradeSession.getColor(j);
			}
		}
	}
	
}
