/*
 * Lists stocks passed in through the intent extras "codes" and "names", along with a simple name
 * derived from each code, through StockAddMineAdapter. The add button and the search key both open
 * SearchStockScreen. On the back key it calls refresh on the screen just below it on
 * AppGlobals.screenStack, removes itself from the stack and finishes. onCreateDialog builds either
 * a delete-all confirmation backed by DeleteAllStocksListener or a notice that the watch list is
 * empty.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.PushMessage;
import com.android.dazhihui.util.AppLogger;
import com.guoshengzq.dzh.R;

public class StockAddMineListScreen extends WindowsManager {
	
	// 股票代码数组
	private String[] stockCodes = null;
	// 股票名称数组
	private String[] stockNames = null;
	
	
	private ListView stockListView;
	private Button addMineButton;
	
	StockAddMineAdapter stockListAdapter;
	
	/**
	 * Overwritten each time a dialog is built and used only as that dialog's title.
	 */
	private String dialogMessage = "";
	
	@Override
	public final void initViews() {
		this.screenId=1101;
		
		//读取传入的股票代码和名称
		Bundle b = getIntent().getExtras();
		// The intent must carry extras, because b is used without a null check.
		stockCodes = b.getStringArray("codes");
		stockNames = b.getStringArray("names");
		
		// An empty array or a null first code replaces both arrays with empty ones, so the adapter
		// then gets an empty list.
		if (stockCodes == null || stockCodes.length == 0 || stockCodes[0] == null) {
			stockCodes = new String[0];
			stockNames = new String[0];
		}
		
		AppLogger.log("codes length = " + stockCodes.length);
		
		// One simple name per code, with "" for any null code, so the three arrays passed to the
		// adapter line up.
		String[] stockSimpleNames = new String[stockCodes.length];
		
		for (int i = 0; i < stockSimpleNames.length; i++) {
			if (stockCodes[i] != null) {
				stockSimpleNames[i] = AppLogger.toSimpleName(stockCodes[i]);
			} else {
				
				stockSimpleNames[i] = "";
			}
		}
		
		
		setContentView(R.layout.stockaddmine_layout);
		
		stockListView = (ListView) findViewById(R.id.stockaddmine_listview);
		// The adapter takes names, codes and simple names, in that order.
		stockListAdapter = new StockAddMineAdapter(this, stockNames, stockCodes, stockSimpleNames);
		stockListView.setAdapter(stockListAdapter);
		
		
		addMineButton = (Button) findViewById(R.id.addmine_button);
		addMineButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startScreen(SearchStockScreen.class);
			}
			
		});
	}
	
	@Override
	public final void handleCode(int arg0) {}

	@Override
	public final void setupMenu(Menu arg0) {}

	@Override
	public final void handleMessage(PushMessage arg0) {}

	@Override
	public final void onScreenPause() {}

	@Override
	public final void onScreenResume() {}

	@Override
	public final void onDestroyScreen() {}
	
	
	/**
	 * 提示框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		// Id 0 gives a two-button delete-all prompt; any other id gives a notice with only a
		// confirm button.
		if (id == 0) {
			dialogMessage = "是否删除全部自选股？";
			d = new AlertDialog.Builder(StockAddMineListScreen.this)
					.setIcon(R.drawable.alert_dialog_icon).setTitle(dialogMessage)
					.setPositiveButton(R.string.confirm,
							new DeleteAllStocksListener(StockAddMineListScreen.this)).setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) { 
	
								}
							}).create();
		}
		else {
			dialogMessage = "我的自选中已经无自选股！";
			d = new AlertDialog.Builder(StockAddMineListScreen.this)
					.setIcon(R.drawable.alert_dialog_icon).setTitle(dialogMessage)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) { 
									
								}
							}).create();
		}
		return d;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    // 页面跳转
			((StockMineListScreen) AppGlobals.screenStack.get(AppGlobals.screenStack.size() - 2)).refresh();
			AppGlobals.screenStack.remove(this);
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// 搜索键打开股票搜索界面
			startScreen(SearchStockScreen.class);
		}
		// Returns false for every key, including the ones handled above, without calling the
		// superclass.
		return false;
	}

	@Override
	public boolean onKeyUp(int arg0, KeyEvent arg1) {
		return false;
	}

}
