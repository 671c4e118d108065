/*
 * Lets the user pick an alert frequency, stored as the int 0 or 1 under the AppPreferences key
 * "keyboard_add_warn_type_name". Tapping either row writes its value right away and calls
 * refreshRateText. That method reads the stored value back, marks the matching row's icon and
 * rewrites the notice text. Because each tap is saved at once, the save and back buttons only
 * close the screen.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;

public class AddWarningSetRateActivity extends BaseActivity implements View.OnClickListener {
	private View titleLayout;
	private View oneTimeLayout;
	private View everyDayLayout;
	private View oneTimeIcon;
	private View everyDayIcon;
	private TextView noticeText;
	
	private Button saveButton;
	@Override
	public void init(Bundle bundle) {
		setContentView(R.layout.message_warn_set_rate_activity);
		titleLayout = findViewById(R.id.title_layout);
		View titleBack = findViewById(R.id.title_back);
		TextView title = (TextView) findViewById(R.id.title_str);
		title.setText("提醒频率");
		titleBack.setOnClickListener(this);
		oneTimeLayout = findViewById(R.id.one_time_rl);
		everyDayLayout = findViewById(R.id.every_day_time_rl);
		oneTimeIcon = findViewById(R.id.one_time_iv);
		everyDayIcon = findViewById(R.id.every_day_time_iv);
		saveButton = (Button) findViewById(R.id.save);
		noticeText = (TextView) findViewById(R.id.warning_set_rate_notice);
		oneTimeLayout.setOnClickListener(this);
		everyDayLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		refreshRateText();
		changeLookFace(mLookFace);
	}

	public void refreshRateText(){
		// A missing value defaults to 0, and any value other than 1 takes the else branch. A
		// stored 2, for example, shows the same state as 0.
		int typeInfo = AppPreferences.getInstance().getInt(
				"keyboard_add_warn_type_name",
				"keyboard_add_warn_type_name", 0);
		String daySign = "";
		if (typeInfo == 1) {
			// INVISIBLE hides the icon but keeps its layout space, so switching rows does not
			// resize them.
			oneTimeIcon.setVisibility(View.INVISIBLE);
			everyDayIcon.setVisibility(View.VISIBLE);
			daySign = "每个交易日第一次";
		} else {
			oneTimeIcon.setVisibility(View.VISIBLE);
			everyDayIcon.setVisibility(View.INVISIBLE);
			daySign = "第一次";
		}
		// Only the chosen phrase is wrapped in a font tag, so Html.fromHtml shows it in its own
		// color within the sentence.
		String daySignHtml = "<font color=\'" + "#e20a09" + "\'>" + daySign
				+ "</font>";
		String messageStr = "当股票多次达到提醒目标价时，仅" + daySignHtml + "到价时提醒。";
		noticeText.setText(Html.fromHtml(messageStr));
	}
	
	@Override
	public void onClick(View view) {
		int id =view.getId();
		// Save writes nothing because the row taps already stored the choice. Leaving by either
		// button keeps the last tapped value.
		if(id==R.id.save||id==R.id.title_back){
			finish();
		}else if(id==R.id.one_time_rl){
			// The value is written first and refreshRateText reads it back, so the icons and
			// notice always show what is stored.
			AppPreferences.getInstance().putInt("keyboard_add_warn_type_name",
					"keyboard_add_warn_type_name", 0);
			refreshRateText();
		}else if(id==R.id.every_day_time_rl){
			AppPreferences.getInstance().putInt("keyboard_add_warn_type_name",
					"keyboard_add_warn_type_name", 1);
			refreshRateText();
		}
		
	}
	@Override
	protected void changeLookFace(LookFace lookFace) {
		super.changeLookFace(lookFace);
		if (lookFace != null) {
			switch (lookFace) {
			case BLACK:
				// This guards against a call made before init has assigned titleLayout; the base
				// class theming still runs.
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
