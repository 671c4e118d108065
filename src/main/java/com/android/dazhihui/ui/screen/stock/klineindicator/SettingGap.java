/*
 * Shows the gap settings layout and wires only the left header button, which closes the activity.
 * The header background follows the current look.
 */
package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;

public class SettingGap extends BaseActivity{

	private View headerView;
	
	@Override
	public void init(Bundle bundle) {
		setContentView(R.layout.setting_gap_activity);

		headerView = findViewById(R.id.header);
		
		findViewById(R.id.head_menu_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * After the base handling, WHITE or BLACK sets the header colour; a null look or any other
	 * case leaves it unchanged.
	 */
	@Override
	protected void changeLookFace(LookFace look) {
		super.changeLookFace(look);
		if (look == null)
			return;

		switch (look) {
		case WHITE:
			if (headerView != null) {
				headerView.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
			}
			break;
		case BLACK:
			if (headerView != null) {
				headerView.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
			}
			break;
		}
	}
}
