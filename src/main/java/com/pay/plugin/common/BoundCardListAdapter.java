/*
 * Feeds a ListView with the bound cards held by the owning SupportCardActivity. It reads that list
 * through the activity's static accessor on each call, so the rows follow whatever list the
 * activity holds at that moment.
 */
package com.pay.plugin.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.unionpay.upomp.lthj.plugin.model.BankInfo;
import com.unionpay.upomp.lthj.plugin.ui.SupportCardActivity;

public class BoundCardListAdapter extends BaseAdapter {
	
	final SupportCardActivity activity;

	public BoundCardListAdapter(SupportCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		if (SupportCardActivity.getBankList(activity) == null) {
			return 0;
		} else {
			return SupportCardActivity.getBankList(activity).size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Rows are not exposed as items, so callers must read the activity's list by position
		// themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(ResourceIds.supportCardItemLayout(), null);
		TextView tv = (TextView) view.findViewById(ResourceIds.cardNameTextId());
		CheckBox primaryCheckBox = (CheckBox) view.findViewById(ResourceIds
				.primaryCheckBoxId());
		CheckBox secondaryCheckBox = (CheckBox) view.findViewById(ResourceIds
				.secondaryCheckBoxId());

		// Each row is a fresh inflation of the supported-card layout with the first box always
		// ticked and the second hidden, so a bound card shows as one marked entry.
		primaryCheckBox.setChecked(true);
		secondaryCheckBox.setVisibility(View.GONE);
		BankInfo card = (BankInfo) SupportCardActivity.getBankList(activity).get(position);
		tv.setText(card.getName());

		return view;
	}

}
