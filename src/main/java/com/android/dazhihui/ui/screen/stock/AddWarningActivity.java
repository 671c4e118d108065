/*
 * Shows an alert-setup screen: a themed title bar with a back button, and a frame that holds one
 * AddWarningFragment. init inflates the layout, reuses a fragment already registered under the tag
 * "mAddWarningFragment" or adds a new one, then applies the current theme. Every touch on the
 * activity is first reported to that fragment, then dispatched normally. changeLookFace recolors
 * the title bar for the BLACK and WHITE themes.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;

public class AddWarningActivity extends BaseActivity implements View.OnClickListener{
	FrameLayout frameLayout;
	private View titleLayout;
	AddWarningFragment fragment;
	@Override
	public void init(Bundle bundle) {
		setContentView(R.layout.message_warn_activity);
		titleLayout = findViewById(R.id.title_layout);
		View titleBack = findViewById(R.id.title_back);
		TextView title = (TextView) findViewById(R.id.title_str);
		title.setText(getString(R.string.gjyj));
		titleBack.setOnClickListener(this);
		frameLayout = (FrameLayout) findViewById(R.id.frame);
		// After the activity is recreated the fragment manager may already hold a restored
		// fragment, so looking it up by tag first avoids adding a second copy into the same frame.
		fragment = (AddWarningFragment) getSupportFragmentManager().findFragmentByTag("mAddWarningFragment");
		if (fragment == null) {
		fragment = new  AddWarningFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.frame, fragment ,"mAddWarningFragment").commitAllowingStateLoss();
		}
		// titleLayout is assigned above, so the null checks in changeLookFace pass and the title
		// bar is colored on this first call.
		changeLookFace(mLookFace);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Let the fragment react to every touch before normal dispatch
		if(fragment!=null){
			fragment.onActivityTouch();
		}
		return super.dispatchTouchEvent(ev);
	}
	

	@Override
	protected void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		if (lookFace != null) {
			switch (lookFace) {
			case BLACK:
				// This guards against a call that arrives before init has assigned titleLayout;
				// the base class part still runs.
				if (titleLayout != null) {
					titleLayout.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
				}
				
				break;

			case WHITE:
				
				if (titleLayout != null) {
					titleLayout.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
				}
				break;

			default:
				break;
			}

		}
	}
	
	
}
