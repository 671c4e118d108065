/*
 * Shows a list of margin-trading query entries and, when one is tapped, opens the matching query
 * screen. onCreateView inflates the layout, fills the ListView through QueryMenuAdapter with
 * labels from getMenuItems, and attaches the nested click listener. The listener reads the tapped
 * row's visible text and compares it against string resources in an if-else chain, where the first
 * match picks the target screen and the Bundle contents. Many targets depend on
 * AppConfig.getVersionType(): type 0 sends id_Mark plus mark_type 1 to MarginQueryActivity, and
 * other types send the same number as category to MarginQuery.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.QueryMenuAdapter;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockFragmentActivity2;
import com.android.dazhihui.util.AppConfig;

public class MarginCommonQueryMenu extends DelegateBaseFragment {
	private View rootView;
	/**
	 * These fields are public, so other code can reach them; listView and adapter stay null until
	 * onCreateView runs.
	 */
	public ListView listView;
	public String[] menuItems;
	public QueryMenuAdapter adapter;

	/**
	 * Loads the label array from resources only on the first call and reuses it afterwards;
	 * because menuItems is public, an array assigned before onCreateView is used instead of the
	 * resource.
	 */
	private String[] getMenuItems() {

		if (menuItems == null) {
			menuItems = getResources().getStringArray(R.array.MarginCommonQueryMenu);
		}
		return menuItems;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment framework adds the returned view
		// to the container itself.
		rootView = inflater.inflate(R.layout.trade_query_menu_layout, container, false);
		listView = (ListView) rootView.findViewById(R.id.lv);
		adapter = new QueryMenuAdapter(getActivity(), getMenuItems() );
		listView.setAdapter(adapter);
		// The listener is an inner class so it can call getString, getResources and
		// openScreenWithBundle on this fragment.
		listView.setOnItemClickListener(new MarginCommonQueryMenuItemClickListener());
		return rootView;
	}

	class MarginCommonQueryMenuItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The branch is chosen from the displayed label, not from position, so reordering the
			// array needs no change here, but each array entry must equal one of the string
			// resources below exactly; a label matching none of them does nothing. The row layout
			// from QueryMenuAdapter must contain a TextView with id child_tv.
			String tag=((TextView)view.findViewById(R.id.child_tv)).getText().toString();
			Bundle bundle=new Bundle();
			// Every target that receives the Bundle gets the label under name_Mark by default;
			// branches that write it again store the same text, since they only run when the label
			// matched.
			bundle.putString("name_Mark", tag);
			// Both labels open MarginTabFragmentActivity; the only difference in what it receives
			// is the name_Mark value.
			if(tag.equals(getString(R.string.MarginCommonQueryMenu_DRCX))||
					tag.equals(getString(R.string.MarginCommonQueryMenu_LSCX))
					) {
				bundle.putString("name_Mark", tag);
				openScreenWithBundle(MarginTabFragmentActivity.class,bundle);
			}
			else if(tag.equals(getString(R.string.MarginCommonQueryMenu_DRCJ))){
				// Version type 0 routes to MarginQueryActivity with the number as id_Mark and
				// mark_type 1, and any other version routes to MarginQuery with the same number as
				// category. For example, tapping this entry with version type 2 opens MarginQuery
				// with category 12142 and name_Mark set to the label.
				if(AppConfig.getVersionType() == 0){
					bundle.putInt("id_Mark",12142);
					bundle.putInt("mark_type", 1);
					openScreenWithBundle(MarginQueryActivity.class, bundle);
				}else{
					bundle.putInt("category",12142);
					openScreenWithBundle(MarginQuery.class, bundle);
				}
			}
			else if(tag.equals(getString(R.string.MarginCommonQueryMenu_DRWT))){
				if(AppConfig.getVersionType() == 0){
					bundle.putInt("id_Mark",12138);
					bundle.putInt("mark_type", 1);
					openScreenWithBundle(MarginQueryActivity.class, bundle);
				}else{
					bundle.putInt("category",12138);
					openScreenWithBundle(MarginQuery.class, bundle);
				}
			}
			else if(tag.equals(getString(R.string.MarginMenuMain_ZCFZCX))){
				// Opens the screen without the Bundle, so the name_Mark placed earlier is not
				// passed on.
				openScreen(MarginCaptialDebtQuiry.class);
			}else if(tag.equals(getString(R.string.MarginCommonQueryMenu_LSCJ))){
				if(AppConfig.getVersionType() == 0){
					bundle.putInt("id_Mark",12146);
					bundle.putInt("mark_type", 1);
					openScreenWithBundle(MarginQueryActivity.class, bundle);
				}else{
					bundle.putInt("category",12146);
					openScreenWithBundle(MarginQuery.class, bundle);
				}
			}else if(tag.equals(getString(R.string.MarginCommonQueryMenu_LSWT))){
				if(AppConfig.getVersionType() == 0){
					bundle.putInt("id_Mark",12144);
					bundle.putInt("mark_type", 1);
					openScreenWithBundle(MarginQueryActivity.class, bundle);
				}else{
					bundle.putInt("category",12144);
					openScreenWithBundle(MarginQuery.class, bundle);
				}
			}else if(tag.equals(getString(R.string.MarginCommonQueryMenu_XGPH))){
				// The SUPPORT_NEW_NEWSTOCK boolean resource is checked before the version type:
				// when true, NewStockFragmentActivity2 opens with mark_type 0x1101 and the version
				// type is not consulted.
				if (getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)){
					bundle.putString("name_Mark", getString(R.string.MarginCommonQueryMenu_XGPH));
					bundle.putInt("mark_type", 0x1101);
					openScreenWithBundle(NewStockFragmentActivity2.class, bundle);
				}else {
					if(AppConfig.getVersionType() == 0){
						bundle.putInt("id_Mark",12510);
						bundle.putInt("mark_type", 1);
						openScreenWithBundle(MarginQueryActivity.class, bundle);
					}else{
						bundle.putInt("category",12510);
						openScreenWithBundle(MarginQuery.class, bundle);
					}
				}
			}else if(tag.equals(getString(R.string.MarginCommonQueryMenu_XGZQ))){
				// Same pattern as the previous entry, with mark_type 0x1102 for the new screen and
				// 12522 in the version-dependent fallback.
				if (getResources().getBoolean(R.bool.SUPPORT_NEW_NEWSTOCK)){
					bundle.putString("name_Mark", getString(R.string.MarginCommonQueryMenu_XGZQ));
					bundle.putInt("mark_type", 0x1102);
					openScreenWithBundle(NewStockFragmentActivity2.class, bundle);
				}else {
					if(AppConfig.getVersionType() == 0){
						bundle.putInt("id_Mark",12522);
						bundle.putInt("mark_type", 1);
						bundle.putString("name_Mark", tag);
						openScreenWithBundle(MarginQueryActivity.class, bundle);
					}else{
						bundle.putInt("category",12522);
						openScreenWithBundle(MarginQuery.class, bundle);
					}
				}
			}
			else if(tag.equals(getString(R.string.MarginCommonQueryMenu_ZJLS))){
				bundle.putInt("id_Mark", 12148);
				bundle.putInt("mark_type", 1);
				openScreenWithBundle(MarginQueryActivity.class, bundle);
			}
			else if(tag.equals(getString(R.string.MarginCommonQueryMenu_JGD))){
				if(AppConfig.getVersionType() == 0){
					bundle.putInt("id_Mark", 12412);
					bundle.putInt("mark_type", 1);
					bundle.putString("name_Mark", tag);
					openScreenWithBundle(MarginQueryActivity.class, bundle);
				}else{
					bundle.putInt("category",12412);
					openScreenWithBundle(MarginQuery.class, bundle);
				}
			}
			else if(tag.equals(getString(R.string.MarginCommonQueryMenu_HYCX))){
				// Opens the submenu without a Bundle, so the name_Mark placed earlier is dropped.
				openScreen(MarginDebtQueryMenu.class);
			}
			//未了结融资负债
			else if(tag.equals(getString(R.string.MarginDebtQueryMenu_WLJRZFZ))){
				bundle.putInt("id_Mark", 12126);
				bundle.putInt("mark_type", 1);
				openScreenWithBundle(MarginQueryActivity.class, bundle);
			}
			//未了结融券负债
			else if(tag.equals(getString(R.string.MarginDebtQueryMenu_WLJRQFZ))){
				bundle.putInt("id_Mark", 12028);
				bundle.putInt("mark_type", 1);
				openScreenWithBundle(MarginQueryActivity.class, bundle);
			}
			else if(tag.equals(getString(R.string.MarginDebtQueryMenu_YLJRZFZ))){
				bundle.putInt("id_Mark", 12322);
				bundle.putInt("mark_type", 1);
				openScreenWithBundle(MarginQueryActivity.class, bundle);
			}
			else if(tag.equals(getString(R.string.MarginDebtQueryMenu_YLJRQFZ))){
				bundle.putInt("id_Mark", 12324);
				bundle.putInt("mark_type", 1);
				openScreenWithBundle(MarginQueryActivity.class, bundle);
			}
			//担保品证券查询
			else if(tag.equals(getString(R.string.MarginCommonQueryMenu_DBPZQCX))){
				bundle.putInt("id_Mark", 12152);
				bundle.putInt("mark_type", 1);
				openScreenWithBundle(MarginQueryActivity.class, bundle);
			}
			//融券券源查询
			else if(tag.equals(getString(R.string.MarginCommonQueryMenu_RQQYCX))){
				bundle.putInt("id_Mark", 12154);
				bundle.putInt("mark_type", 1);
				openScreenWithBundle(MarginQueryActivity.class, bundle);
			}
			else if(tag.equals(getString(R.string.MarginCommonQueryMenu_KRQBD))){
				bundle.putInt("id_Mark", 12254);
				bundle.putInt("mark_type", 1);
				openScreenWithBundle(MarginQueryActivity.class, bundle);
			}
			else if(tag.equals(getString(R.string.MarginCommonQueryMenu_FZBDLS))){
				bundle.putInt("id_Mark", 12320);
				bundle.putInt("mark_type", 1);
				openScreenWithBundle(MarginQueryActivity.class, bundle);
			}
			//普通股份查询
			else if(tag.equals(getString(R.string.MarginCommonQueryMenu_PTGFCX))){
				bundle.putInt("id_Mark", 12972);
				bundle.putInt("mark_type", 1);
				openScreenWithBundle(MarginQueryActivity.class, bundle);
			}
			//信用股份查询
			else if(tag.equals(getString(R.string.MarginCommonQueryMenu_XYGFCX))){
				bundle.putInt("id_Mark", 12974);
				bundle.putInt("mark_type", 1);
				openScreenWithBundle(MarginQueryActivity.class, bundle);
			}
			else if(tag.equals(getString(R.string.MarginCommonQueryMenu_XYSXCX))){
				// Like the submenu entry, this screen opens without the Bundle.
				openScreen(CreditLimitQuiry.class);
			}
			else if(tag.equals(getString(R.string.MarginCommonQueryMenu_BDZQCX))){
				// MarginBdzqQuery receives only name_Mark, with neither id_Mark nor category.
				bundle.putString("name_Mark", tag);
				openScreenWithBundle(MarginBdzqQuery.class, bundle);
			}
			else if(tag.equals(getString(R.string.MarginMenuMain_ZCFZCX))){
				openScreen(MarginCaptialDebtQuiry.class);
			}
			// 信用合同查询
			else if(tag.equals(getString(R.string.MarginCommonQueryMenu_HTCX))){
				bundle.putInt("id_Mark", 12242);
				bundle.putInt("mark_type", 1);
				openScreenWithBundle(MarginQueryActivity.class, bundle);
			}
		}

	}
}
