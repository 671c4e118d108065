/*
 * Shows a numbered list of structured-fund trade actions and opens the matching screen when one is
 * tapped. initView loads the labels from a string array, numbers them and binds them to a list.
 * The click listener first checks for a stock account, then strips the number and compares the
 * label with known resource strings to choose the target activity and its bundle extras. The
 * header is set up through the title callbacks and refreshed when the look face changes.
 */
package com.android.dazhihui.ui.delegate.screen.structuredfund;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.FundMenuAdapter;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.fund.FundFragmentActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.ConfirmDialog;
import com.android.dazhihui.ui.widget.DzhHeader;

public class StructuredFundMenu extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener{
	private String[] menuItems;
	private DzhHeader header;

	/**
	 * Loads the labels on the first call and caches them, so later calls return the same array,
	 * including any prefixes initView wrote into it.
	 */
	private String[] getMenuItems(){
		if(menuItems==null){
			menuItems=this.getResources().getStringArray(R.array.StructuredFundMenu);
		}
		return menuItems;
	}
	
	@Override
	public void init(Bundle bundle) {
		initView();
	}

	public void initView(){
		setContentView(R.layout.trade_fundmenu);
		header = (DzhHeader)findViewById(R.id.mainmenu_upbar);
		header.setup(this, this);
		ListView lv=(ListView)findViewById(R.id.FundMenu_ListView);	
		menuItems=getMenuItems();
		// Prefix each entry with its 1-based position, e.g. "1.xxx"
		for(int i=0;i<menuItems.length;i++){
			menuItems[i]=(i+1)+"."+menuItems[i];
		}
		FundMenuAdapter adapter=new FundMenuAdapter(this,menuItems);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new FundMenuItemClickListener());
	}
	 class FundMenuItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Without a stock account only a warning dialog appears, whose confirm button just
			// dismisses it, and no screen opens.
			if(!DeviceInfo.hasStockAccount()){
				final ConfirmDialog dialog = new ConfirmDialog();
				dialog.setTitle(getString(R.string.warn));
				dialog.setContent("没有股东账号不能交易。");
				dialog.setConfirmButton(getString(R.string.confirm), new ConfirmDialog.ActionListener() {
					@Override
					public void onListener() {
						dialog.dismiss();
					}
				});
				dialog.show(StructuredFundMenu.this);
				return;
			}else{
				Resources res = StructuredFundMenu.this.getResources();
				TextView tv	= (TextView)arg1.findViewById(R.id.child_tv);
				String text = tv.getText().toString();
				// Strip the "N." numbering prefix added in initView
				text	    = text.substring(text.indexOf(".")+1);
				// Matching uses the text after the first dot, e.g. "3.Abc" gives indexOf 1 and
				// substring "Abc". A label equal to none of the four strings does nothing.
				if (text.equals(res.getString(R.string.StructuredFundMenu_JJFC))){
					Bundle bundle = new Bundle();
					bundle.putString("name_Mark", StructuredFundMenu.this.getString(R.string.StructuredFundMenu_JJFC));
					// This branch and the next differ only in the name and mark_type handed to
					// FundFragmentActivity.
					bundle.putInt("mark_type", 35);
					StructuredFundMenu.this.startActivity(FundFragmentActivity.class, bundle);
				} else if (text.equals(res.getString(R.string.StructuredFundMenu_JJHB))){
					Bundle bundle = new Bundle();
					bundle.putString("name_Mark", StructuredFundMenu.this.getString(R.string.StructuredFundMenu_JJHB));
					bundle.putInt("mark_type", 36);
					StructuredFundMenu.this.startActivity(FundFragmentActivity.class, bundle);
				}else if (text.equals(res.getString(R.string.StructuredFundMenu_WTCD))){
					Bundle bundle = new Bundle();
					bundle.putInt("type", 2);
					bundle.putBoolean("typefund", true);
					bundle.putBoolean("issinglepage", true);
					// Opens the common activity as a single page with type 2 and the fund flag
					// set.
					StructuredFundMenu.this.startActivity(StructuredFundCommonActivity.class,bundle);
				} else if (text.equals(res.getString(R.string.StructuredFundMenu_DRWT))) {
					Bundle bundle = new Bundle();
					// The stripped label itself is passed as the name, together with a fixed
					// id_Mark.
					bundle.putString("name_Mark", text);
					bundle.putInt("mark_type", 1);
					bundle.putInt("id_Mark", 12912);
					StructuredFundMenu.this.startActivity(FundFragmentActivity.class, bundle);
				}
			}
		}
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleObj) {
		titleObj.style = 40;
		titleObj.title = "分级基金";
		// Routes header button clicks to OnChildClick.
		titleObj.childClickListener = this;
	}

	@Override
	public void getTitle(DzhHeader header) {
		this.header = header;
	}

	@Override
	public boolean OnChildClick(View view) {
		// The tag must be an Integer; tag 0 closes this screen, and every click returns false.
		int i = (Integer) view.getTag();
		if (i == 0) {
			finish();
		}
		return false;
	}
	
	@Override
    protected void changeLookFace(LookFace look){
    	super.changeLookFace(look);
    	// Needs header set by initView or getTitle, or this call fails on null.
    	header.refresh();
    }
}
