/*
 * Edits the three KDJ parameters kept in the shared IndicatorSettings instance, keeping a text
 * field and a seek bar per parameter in step. loadSettings copies getKdjParams into the values
 * array and shows it. Bar drags rewrite the matching text, and each RangeWatcher turns text back
 * into a clamped value, moves its bar and calls setKdjParams. The ranges are 1 to 100, 2 to 40 and
 * 2 to 40, and bar progress is the value minus the range's minimum.
 */
package com.android.dazhihui.ui.screen.stock.klineindicator;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.android.dazhihui.R;
import com.android.dazhihui.IndicatorSettings;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;

public class SettingKdj extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	
	private View headerView;
	private View leftMenuButton;
	private View resetButton;
	private SeekBar seekBar1;
	private SeekBar seekBar2;
	private SeekBar seekBar3;
	private EditText value1;
	private EditText value2;
	private EditText value3;

	IndicatorSettings indicator = null;
	/**
	 * Written in place by onProgressChanged and the watchers, then passed whole to setKdjParams.
	 */
	int[] values = null;
	
	@Override
	public void init(Bundle bundle) {
		setContentView(R.layout.setting_kdj_activity);

		headerView = findViewById(R.id.header);
		leftMenuButton = findViewById(R.id.head_menu_left);
		resetButton = findViewById(R.id.reset);
		leftMenuButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		
		seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		seekBar2 = (SeekBar) findViewById(R.id.seekBar2);
		seekBar3 = (SeekBar) findViewById(R.id.seekBar3);
		
		value1 = (EditText) findViewById(R.id.value1);
		value2 = (EditText) findViewById(R.id.value2);
		value3 = (EditText) findViewById(R.id.value3);
		
		// The last argument is the 1-based slot in values. The minimums 1, 2 and 2 double as the
		// progress offsets below.
		value1.addTextChangedListener(new RangeWatcher(value1, 1, 100, 1));
		value2.addTextChangedListener(new RangeWatcher(value2, 2, 40, 2));
		value3.addTextChangedListener(new RangeWatcher(value3, 2, 40, 3));
		
		seekBar1.setOnSeekBarChangeListener(this);
		seekBar2.setOnSeekBarChangeListener(this);
		seekBar3.setOnSeekBarChangeListener(this);
		
		loadSettings();
	}
	
	private void loadSettings(){
		indicator = IndicatorSettings.getInstance();
		if (indicator == null)
			return;
		
		values = indicator.getKdjParams();
		
		if (values == null || values.length != 3)
			return;
		
		// Each setText runs that field's watcher, which reads and writes values, so values must
		// already hold the loaded array here.
		value1.setText(values[0] + "");
		value2.setText(values[1] + "");
		value3.setText(values[2] + "");
		
		// For example, a second value of 9 sets seekBar2 to 7.
		seekBar1.setProgress(values[0] - 1);
		seekBar2.setProgress(values[1] - 2);
		seekBar3.setProgress(values[2] - 2);
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.head_menu_left) {
			finish();
		} else if (viewId == R.id.reset) {
			resetSettings();
		}
	}
	
	private void resetSettings(){
		indicator = IndicatorSettings.getInstance();
		if (indicator == null)
			return;
		
		// loadSettings then shows the restored defaults in both the fields and the bars.
		indicator.resetKdjParams();
		loadSettings();
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		// Adds the field's minimum back to the progress, so progress 0 on seekBar2 means 2. The
		// setText call runs the RangeWatcher, which also stores the array during the drag.
		int viewId = seekBar.getId();
		if (viewId == R.id.seekBar1) {
			int value = progress + 1;
			values[0] = value;
			value1.setText(value + "");
			value1.setSelection(value1.getText().length());
		} else if (viewId == R.id.seekBar2) {
			int value = progress + 2;
			values[1] = value;
			value2.setText(value + "");
			value2.setSelection(value2.getText().length());
		} else if (viewId == R.id.seekBar3) {
			int value = progress + 2;
			values[2] = value;
			value3.setText(value + "");
			value3.setSelection(value3.getText().length());
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		indicator = IndicatorSettings.getInstance();
		if (indicator == null)
			return;
		
		// Saves the array that onProgressChanged kept current during the drag.
		indicator.setKdjParams(values);
	}

	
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
	
	/**
	 * Parses one field on every edit. Text that Integer.valueOf cannot parse, such as an empty
	 * field, throws into the empty catch and leaves everything as it was.
	 */
	class RangeWatcher implements TextWatcher{

		
		private int minValue = 0;					//最小值
		private int maxValue = 0;					//最大值
		private EditText editText;
		private int parsedValue;
		private int index = 0;
		
		public RangeWatcher(EditText editText, int minValue, int maxValue, int index){
			this.editText = editText;
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.index = index;
		}
		 
		@Override
		public void afterTextChanged(Editable s) {
			try{
				System.out.println("s = " + s);
				if(editText == null)
					return;
				
				parsedValue = Integer.valueOf(s.toString());
				
				// Below the minimum, only values is clamped, without moving the bar; the typed text stays.
				if(minValue > parsedValue) {
					values[index - 1] = minValue;
					indicator.setKdjParams(values);
					return;
				}
		        
				// For example, typing 50 in the second field rewrites it to 40 and sets seekBar2
				// to 38. The rewrite triggers this watcher once more, now within range.
				if(maxValue < parsedValue) {
		            	parsedValue = maxValue;
		            	editText.setText(maxValue+"");
		        } 
		        editText.setSelection(editText.getText().length());
		        
		        // Maps the 1-based index to its slot and uses the same offsets as loadSettings.
		        if (index == 1) {
					values[0] = parsedValue;
					seekBar1.setProgress(values[0] - 1);
				} else if (index == 2) {
					values[1] = parsedValue;
					seekBar2.setProgress(values[1] - 2);
				} else if (index ==3){
					values[2] = parsedValue;
					seekBar3.setProgress(values[2] - 2);
				}
		        indicator.setKdjParams(values);
		        
			}catch(Exception e){
				
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
		
	}

	
}
