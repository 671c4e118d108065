/*
 * Lists extra convertible-bond queries and opens NewStockFragmentActivity for the one tapped. The
 * labels come from an array chosen by DeviceInfo.businessType on first use. The click handler maps
 * the tapped row's label back to a bundle of type, id_Mark, mark_type and name_Mark, so the array
 * strings and the handler's resource strings must match.
 */
package com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.adapter.QueryMenuAdapter;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.newstock.NewStockFragmentActivity;

/**
 * ConBondFragmentMain creates this as page 7.
 */
public class ConBondOtherMenu extends DelegateBaseFragment {
    private View rootView;
    public ListView listView;
    public QueryMenuAdapter adapter;
    private String[] items;

    /**
     * Loads the array once and caches it, so a later change of businessType does not change this
     * fragment's list. businessType 0 picks the plain array and any other value the margin one.
     */
    private String[] getItems() {
        if (items == null) {
            if (DeviceInfo.businessType == 0) {
                items = getResources().getStringArray(R.array.ConvertibleBondOtherMenu);
            } else {
                items = getResources().getStringArray(R.array.MarginConvertibleBondOtherMenu);
            }
        }
        return items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.trade_query_menu_layout, container, false);
        listView = (ListView) rootView.findViewById(R.id.lv);
        // getItems reads resources, so it is first called here, once the view is being built.
        adapter = new QueryMenuAdapter(getActivity(), getItems());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MenuItemClickListener());
        return rootView;
    }

    class MenuItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            // The query is chosen by the row's displayed text, not by position, so reordering the
            // array does not change which query a label opens.
            TextView childTv = (TextView) itemView.findViewById(R.id.child_tv);
            String string = childTv.getText().toString();
            Bundle bundle;
            Resources resources = getResources();
            bundle = new Bundle();
            // 8192 is the default type; the ZG and HS branches overwrite it.
            bundle.putInt("type", 8192);
            // Where a query has two id_Mark values, businessType 0 takes the first and any other
            // value the second.
            if (string.equals(resources.getString(R.string.ConvertibleBondMenu_RGXX))) {
                if (DeviceInfo.businessType == 0) {
                    bundle.putInt("id_Mark", 12926);
                } else {
                    bundle.putInt("id_Mark", 12940);
                }
                bundle.putInt("mark_type", 1);
                bundle.putString("name_Mark", string);
                openScreenWithBundle(NewStockFragmentActivity.class, bundle);
            } else if (string.equals(resources.getString(R.string.ConvertibleBondMenu_ZQCX))) {
                // The ZQCX entry sends no id_Mark.
                bundle.putInt("mark_type", 4662);
                bundle.putString("name_Mark", string);
                openScreenWithBundle(NewStockFragmentActivity.class, bundle);
            } else if (string.equals(resources.getString(R.string.ConvertibleBondMenu_YXJ))) {
                if (DeviceInfo.businessType == 0) {
                    bundle.putInt("id_Mark", 18406);
                } else {
                    bundle.putInt("id_Mark", 18408);
                }
                bundle.putInt("mark_type", 2);
                bundle.putString("name_Mark", string);
                openScreenWithBundle(NewStockFragmentActivity.class, bundle);
            } else if (string.equals(resources.getString(R.string.ConvertibleBondMenu_PHCX))) {
                if (DeviceInfo.businessType == 0) {
                    // These match the categories ConBondFragmentMain gives page 2, 11148 and
                    // 12510; the PSQYCX ids below likewise match page 8.
                    bundle.putInt("id_Mark", 11148);
                } else {
                    bundle.putInt("id_Mark", 12510);
                }
                bundle.putInt("mark_type", 1);
                bundle.putString("name_Mark", string);
                openScreenWithBundle(NewStockFragmentActivity.class, bundle);
            } else if (string.equals(resources.getString(R.string.ConvertibleBondMenu_PSQYCX))) {
                if (DeviceInfo.businessType == 0) {
                    bundle.putInt("id_Mark", 12556);
                } else {
                    bundle.putInt("id_Mark", 12558);
                }
                bundle.putInt("mark_type", 1);
                bundle.putString("name_Mark", string);
                openScreenWithBundle(NewStockFragmentActivity.class, bundle);
            } else if (string.equals(resources.getString(R.string.ConvertibleBondMenu_ZG))) {
                // ZG and HS share id_Mark 22032 and mark_type 8, and are told apart only by type 0
                // or 1.
                bundle.putInt("id_Mark", 22032);
                bundle.putInt("type", 0);
                bundle.putInt("mark_type", 8);
                bundle.putString("name_Mark", string);
                openScreenWithBundle(NewStockFragmentActivity.class, bundle);
            } else if (string.equals(resources.getString(R.string.ConvertibleBondMenu_HS))) {
                bundle.putInt("id_Mark", 22032);
                bundle.putInt("type", 1);
                bundle.putInt("mark_type", 8);
                bundle.putString("name_Mark", string);
                openScreenWithBundle(NewStockFragmentActivity.class, bundle);
            }
        }

    }
}
