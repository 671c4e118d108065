/*
 * Click handler that shows or hides the two detail views on the pay screen together and swaps the
 * clicked view's background icon to match.
 */
package com.pay.plugin.common;

import android.view.View;

import com.unionpay.upomp.lthj.plugin.ui.PayActivity;

public class ToggleDetailsListener implements View.OnClickListener {
	
	final PayActivity activity;
	
	public ToggleDetailsListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		View first = activity.findViewById(ResourceIds.detailFirstId());
		View second = activity.findViewById(ResourceIds.detailSecondId());
		int id;
		// The first view's state alone decides the toggle, and the second view is forced to the
		// same visibility.
		if (first.getVisibility() == View.GONE) {
			first.setVisibility(View.VISIBLE);
			second.setVisibility(View.VISIBLE);
			id = ResourceIds.expandedIconRes();
		} else {
			first.setVisibility(View.GONE);
			second.setVisibility(View.GONE);
			id = ResourceIds.collapsedIconRes();
		}
		view.setBackgroundResource(id);
	}

}
