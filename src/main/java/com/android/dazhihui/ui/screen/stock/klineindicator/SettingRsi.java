/*
 * Lets the user edit the three RSI periods with paired seek bars and text boxes, kept in the
 * shared IndicatorSettings. init wires the views, then refreshViews loads the stored three-element
 * array into params. Bar moves and typed text write into params and update each other, and the
 * text watcher and the end of a drag save params. All three lines share a range of 2 to 100, so
 * bar progress is the period minus 2.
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

public class SettingRsi extends BaseActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private View header;
	private View menuLeft;
	private View resetButton;
	/**
	 * RSI第1条线周期修改滚动条
	 */
	private SeekBar periodBar1;
	/**
	 * RSI第2条线周期修改滚动条
	 */
	private SeekBar periodBar2;
	/**
	 * RSI第3条线周期修改滚动条
	 */
	private SeekBar periodBar3;

	/**
	 * RSI第1条线周期修改文本框
	 */
	private EditText periodEdit1;
	/**
	 * RSI第2条线周期修改文本框
	 */
	private EditText periodEdit2;
	/**
	 * RSI第3条线周期修改文本框
	 */
	private EditText periodEdit3;
	/**
	 * 全局配置
	 */
	IndicatorSettings settings = null;
	/**
	 * RSI周期参数
	 */
	int[] params = null;

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.setting_rsi_activity);
		header = findViewById(R.id.header);
		menuLeft = findViewById(R.id.head_menu_left);
		resetButton = findViewById(R.id.reset);

		menuLeft.setOnClickListener(this);
		resetButton.setOnClickListener(this);

		periodBar1 = (SeekBar) this.findViewById(R.id.seekBar1);
		periodBar2 = (SeekBar) this.findViewById(R.id.seekBar2);
		periodBar3 = (SeekBar) this.findViewById(R.id.seekBar3);
		periodEdit1 = (EditText) this.findViewById(R.id.value1);
		periodEdit2 = (EditText) this.findViewById(R.id.value2);
		periodEdit3 = (EditText) this.findViewById(R.id.value3);

		// All three boxes accept 2 to 100; the last argument picks the line, so box n updates
		// params[n-1] and bar n.
		periodEdit1.addTextChangedListener(new RangeTextWatcher(periodEdit1, 2,
				100, 1));
		periodEdit2.addTextChangedListener(new RangeTextWatcher(periodEdit2, 2,
				100, 2));
		periodEdit3.addTextChangedListener(new RangeTextWatcher(periodEdit3, 2,
				100, 3));

		periodBar1.setOnSeekBarChangeListener(this);
		periodBar2.setOnSeekBarChangeListener(this);
		periodBar3.setOnSeekBarChangeListener(this);

		refreshViews();
	}

	/**
	 * 刷新布局
	 */
	private void refreshViews() {
		settings = IndicatorSettings.getInstance();
		if (settings == null) {
			return;
		}
		params = settings.getRsiParams();
		// Only a three-element array is shown; otherwise the views keep their previous content.
		// Periods 6, 12 and 24 give progress 4, 10 and 22.
		if (params != null && params.length == 3) {
			periodEdit1.setText(params[0] + "");
			periodEdit2.setText(params[1] + "");
			periodEdit3.setText(params[2] + "");
			periodBar1.setProgress(params[0] - 2);
			periodBar2.setProgress(params[1] - 2);
			periodBar3.setProgress(params[2] - 2);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.head_menu_left) {
			finish();
		} else if (id == R.id.reset) {
			resetSettings();
		}
	}

	/**
	 * 还原设置
	 */
	private void resetSettings() {
		settings = IndicatorSettings.getInstance();
		if (settings == null) {
			return;
		}
		settings.resetRsiParams();
		refreshViews();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int id = seekBar.getId();
		if (id == R.id.seekBar1) {
			// Progress plus 2 is the period, e.g. progress 0 gives 2. The setText triggers the
			// watcher, which also saves params.
			params[0] = (progress + 2);
			periodEdit1.setText(params[0] + "");
			periodEdit1.setSelection(periodEdit1.getText().length());
		} else if (id == R.id.seekBar2) {
			params[1] = (progress + 2);
			periodEdit2.setText(params[1] + "");
			periodEdit2.setSelection(periodEdit2.getText().length());
		} else if (id == R.id.seekBar3) {
			params[2] = (progress + 2);
			periodEdit3.setText(params[2] + "");
			periodEdit3.setSelection(periodEdit3.getText().length());
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// When a drag ends, the whole array is saved.
		settings = IndicatorSettings.getInstance();
		if (settings == null) {
			return;
		}
		settings.setRsiParams(params);
	}

	/**
	 * Parses the box, keeps the value within 2 to 100, stores it in params at the target line,
	 * moves the bar and saves. An empty or unparsable box makes Integer.valueOf throw; the
	 * exception is swallowed and nothing changes.
	 */
	class RangeTextWatcher implements TextWatcher {
		private int min = 0;
		private int max = 0;
		private int target = 0;
		private int value;
		private EditText editText;

		public RangeTextWatcher(EditText editText, int min, int max, int target) {
			this.editText = editText;
			this.min = min;
			this.max = max;
			this.target = target;
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				System.out.println("s = " + s);
				if (null == editText) {
					return;
				}
				value = Integer.valueOf(s.toString());
				// A value below min stores min and saves, but leaves the typed text and the bar as
				// they are; typing "1" on the way to "15" first stores 2, then 15.
				if (min > value) {
					params[target - 1] = min;
					settings.setRsiParams(params);
					return;
				}
				// Above max, the text is rewritten to 100, which re-enters the watcher; this call
				// then continues with value 100.
				if (max < value) {
					value = max;
					editText.setText(max + "");
				}
				editText.setSelection(editText.getText().length());
				if (target == 1) {
					params[0] = (value);
					periodBar1.setProgress(params[0] - 2);
				} else if (target == 2) {
					params[1] = (value);
					periodBar2.setProgress(params[1] - 2);
				} else if (target == 3) {
					params[2] = (value);
					periodBar3.setProgress(params[2] - 2);
				}
				settings.setRsiParams(params);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void changeLookFace(LookFace lookFace) {
		// The header background follows the WHITE or BLACK face; header is assigned only in init,
		// hence the null check.
		super.changeLookFace(lookFace);
		if (lookFace == null) {
			return;
		}
		switch (lookFace) {
		case WHITE:
			if (header != null) {
				header.setBackgroundColor(getResources().getColor(
						R.color.theme_white_head_bg_color));
			}
			break;
		case BLACK:
			if (header != null) {
				header.setBackgroundColor(getResources().getColor(
						R.color.theme_black_head_bg_color));
			}
			break;
		default:
			break;
		}
	}

}
