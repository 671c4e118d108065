/*
 * Feeds a ListView with the supported cards held by the owning SupportCardActivity. It reads both
 * the list and a display limit from the activity on every call, so the rows follow the activity's
 * current state, for example as the limit grows.
 */
package com.pay.plugin.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.unionpay.upomp.lthj.plugin.model.SupportedCard;
import com.unionpay.upomp.lthj.plugin.ui.SupportCardActivity;

public class SupportCardListAdapter extends BaseAdapter {
	
	final SupportCardActivity activity;

	public SupportCardListAdapter(SupportCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		if (SupportCardActivity.getCardList(activity) == null) {
			return 0;
		} else {
			// The row count is the smaller of the limit and the list size. A limit of 10 over 4
			// cards gives 4 rows, and a limit of 3 over 4 cards gives 3.
			if (SupportCardActivity.getDisplayCount(activity) > SupportCardActivity
					.getCardList(activity).size()) {
				return SupportCardActivity.getCardList(activity).size();
			} else {
				return SupportCardActivity.getDisplayCount(activity);
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		// A new row is inflated on every call and convertView is not reused.
		View view = inflater.inflate(ResourceIds.supportCardItemLayout(), null);
		TextView tv = (TextView) view.findViewById(ResourceIds.cardNameTextId());
		CheckBox primaryCheckBox = (CheckBox) view.findViewById(ResourceIds
				.primaryCheckBoxId());
		CheckBox secondaryCheckBox = (CheckBox) view.findViewById(ResourceIds
				.secondaryCheckBoxId());
		// The boxes only display flags, so taps on them are disabled.
		primaryCheckBox.setClickable(false);
		secondaryCheckBox.setClickable(false);

		if (SupportCardActivity.getCardList(activity) != null) {
			SupportedCard card = (SupportedCard) SupportCardActivity.getCardList(
					activity).get(position);

			tv.setText(card.name);

			// Only the exact string "1" ticks a box; any other value leaves it clear.
			if (card.secondaryFlag.equals("1")) {
				secondaryCheckBox.setChecked(true);
			} else {
				secondaryCheckBox.setChecked(false);
			}

			if (card.primaryFlag.equals("1")) {
				primaryCheckBox.setChecked(true);
			} else {
				primaryCheckBox.setChecked(false);
			}

		}
		return view;
	}

}
