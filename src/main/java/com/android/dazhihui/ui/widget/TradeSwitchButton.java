/*
 * A two-part toggle inflated from a layout. Tapping the left text selects side 0 and tapping the
 * right text selects side 1. The chosen side is stored, shown through each TextView's selected
 * state and passed to the registered listener. Choosing side 1 also clears the shared
 * DeviceInfo.aShareTradeFlag, whichever way it is chosen. setSelectButton makes the same change
 * without calling the listener.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;

public class TradeSwitchButton extends LinearLayout {

	private TextView leftText;
	private TextView rightText;

	private String aShareLabel = "A股";
	private String hkUsLabel = "港美";

	private int switchSide;
	public OnSwitchListener listener;

	public interface OnSwitchListener {
		public void onSwitch(int selectedSide);
	}

	public TradeSwitchButton(Context context) {
		super(context);
		init(context);
	}

	public TradeSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.trade_login_switch_button, this);
		setOrientation(HORIZONTAL);
		leftText = (TextView) findViewById(R.id.left_text);
		leftText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSide(0);
			}
		});
		rightText = (TextView) findViewById(R.id.right_text);
		rightText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSide(1);
			}
		});
		// Runs during construction, before any listener can be set, so this initial selection of
		// side 0 is never reported.
		selectSide(0);
	}

	public void setButtonSwitchListener(OnSwitchListener listener) {
		this.listener = listener;
	}

	/**
	 * A side other than 0 or 1 changes only switchSide, but it is still passed to the listener.
	 */
	private void selectSide(int side) {
		switchSide = side;
		switch (side) {
		case 0:
			leftText.setSelected(true);
			rightText.setSelected(false);
			break;
		case 1:
			DeviceInfo.aShareTradeFlag = false;
			leftText.setSelected(false);
			rightText.setSelected(true);
			break;
		}
		if (listener != null) {
			listener.onSwitch(side);
		}
	}

	/**
	 * Same state change as selectSide but silent, for setting the toggle from code without
	 * triggering the listener's reaction.
	 */
	public void setSelectButton(int side) {
		switchSide = side;
		switch (side) {
		case 0:
			leftText.setSelected(true);
			rightText.setSelected(false);
			break;
		case 1:
			DeviceInfo.aShareTradeFlag = false;
			leftText.setSelected(false);
			rightText.setSelected(true);
			break;
		}
	}

	public int getSwitchSide() {
		return switchSide;
	}

}
