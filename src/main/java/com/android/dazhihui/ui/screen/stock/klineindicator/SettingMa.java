/*
 * Lets the user edit between two and six moving-average periods, each through a paired seek bar
 * and text box, and keeps them in the shared IndicatorSettings. init wires the views and
 * listeners, then refreshViews loads the stored array into params and shows one row per entry. Bar
 * moves and typed text both write into params and mirror each other, because each side sets the
 * other's value. The text watcher and the end of a drag save params back to the settings.
 * addPeriod appends a period and resetSettings asks the settings to reset the MA periods; both
 * then rebuild the rows through refreshViews.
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

public class SettingMa extends BaseActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {
	private View header;
	private View menuLeft;
	private View addMaButton;

	private View ma3Layout;
	private View ma4Layout;
	private View ma5Layout;
	private View ma6Layout;

	private View ma3Divider;
	private View ma4Divider;
	private View ma5Divider;
	private View ma6Divider;

	private View resetButton;
	/**
	 * Set by addPeriod so that the following refreshViews leaves the newly added last row's text
	 * box empty instead of showing its value; refreshViews clears it once it has used it in the
	 * three-to-six-line branches.
	 */
	private boolean pendingClear = false;

	/**
	 * 第1条移动平均线周期修改滚动条·
	 */
	private SeekBar periodBar1;

	/**
	 *第2条移动平均线周期修改滚动条 
	 **/
	private SeekBar periodBar2;
	/**
	 * 第3条移动平均线周期修改滚动条·
	 */
	private SeekBar periodBar3;
	/**
	 *第4条移动平均线周期修改滚动条 
	 **/
	private SeekBar periodBar4;
	/**
	 * 第5条移动平均线周期修改滚动条·
	 */
	private SeekBar periodBar5;
	/**
	 * 第6条移动平均线周期修改滚动条·
	 */
	private SeekBar periodBar6;

	/**
	 * 第1条移动平均线周期修改文本框
	 */
	private EditText periodEdit1;
	/**
	 * 第2条移动平均线周期修改文本框
	 */
	private EditText periodEdit2;
	/**
	 * 第3条移动平均线周期修改文本框
	 */
	private EditText periodEdit3;

	/**
	 * 第4条移动平均线周期修改文本框
	 */
	private EditText periodEdit4;
	/**
	 * 第5条移动平均线周期修改文本框
	 */
	private EditText periodEdit5;
	/**
	 * 第6条移动平均线周期修改文本框
	 */
	private EditText periodEdit6;
	/**
	 * 全局配置
	 */
	IndicatorSettings settings = null;
	/**
	 * 移动平均线周期，最多6条
	 */
	int[] params = null;

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.setting_ma_activity);
		header = findViewById(R.id.header);
		menuLeft = findViewById(R.id.head_menu_left);
		resetButton = findViewById(R.id.reset);

		menuLeft.setOnClickListener(this);
		resetButton.setOnClickListener(this);

		periodBar1 = (SeekBar) this.findViewById(R.id.seekBar1);
		periodBar2 = (SeekBar) this.findViewById(R.id.seekBar2);
		periodBar3 = (SeekBar) this.findViewById(R.id.seekBar3);
		periodBar4 = (SeekBar) this.findViewById(R.id.seekBar4);
		periodBar5 = (SeekBar) this.findViewById(R.id.seekBar5);
		periodBar6 = (SeekBar) this.findViewById(R.id.seekBar6);

		periodEdit1 = (EditText) this.findViewById(R.id.value1);
		periodEdit2 = (EditText) this.findViewById(R.id.value2);
		periodEdit3 = (EditText) this.findViewById(R.id.value3);
		periodEdit4 = (EditText) this.findViewById(R.id.value4);
		periodEdit5 = (EditText) this.findViewById(R.id.value5);
		periodEdit6 = (EditText) this.findViewById(R.id.value6);

		addMaButton = this.findViewById(R.id.add_ma);

		ma3Layout = this.findViewById(R.id.ma3_ll);
		ma4Layout = this.findViewById(R.id.ma4_ll);
		ma5Layout = this.findViewById(R.id.ma5_ll);
		ma6Layout = this.findViewById(R.id.ma6_ll);

		ma3Divider = this.findViewById(R.id.ma3_dev);
		ma4Divider = this.findViewById(R.id.ma4_dev);
		ma5Divider = this.findViewById(R.id.ma5_dev);
		ma6Divider = this.findViewById(R.id.ma6_dev);

		// All six boxes accept 1 to 250; the last argument is the 1-based line the watcher writes
		// to, so box n updates params[n-1] and bar n.
		periodEdit1.addTextChangedListener(new RangeTextWatcher(periodEdit1, 1,
				250, 1));
		periodEdit2.addTextChangedListener(new RangeTextWatcher(periodEdit2, 1,
				250, 2));
		periodEdit3.addTextChangedListener(new RangeTextWatcher(periodEdit3, 1,
				250, 3));
		periodEdit4.addTextChangedListener(new RangeTextWatcher(periodEdit4, 1,
				250, 4));
		periodEdit5.addTextChangedListener(new RangeTextWatcher(periodEdit5, 1,
				250, 5));
		periodEdit6.addTextChangedListener(new RangeTextWatcher(periodEdit6, 1,
				250, 6));

		// One listener serves all six bars; onProgressChanged tells them apart by view id.
		periodBar1.setOnSeekBarChangeListener(this);
		periodBar2.setOnSeekBarChangeListener(this);
		periodBar3.setOnSeekBarChangeListener(this);
		periodBar4.setOnSeekBarChangeListener(this);
		periodBar5.setOnSeekBarChangeListener(this);
		periodBar6.setOnSeekBarChangeListener(this);

		addMaButton.setOnClickListener(this);

		// Runs after all views and listeners are set, since the text it sets passes through the
		// watchers, which write into params and move the bars.
		refreshViews();
	}

	/**
	 * 刷新布局
	 */
	private void refreshViews() {
		// The settings are looked up on each refresh; if there are none, the views keep whatever
		// they showed before.
		settings = IndicatorSettings.getInstance();
		if (settings == null) {
			return;
		}
		params = settings.getMaParams();
		if (params != null && params.length >= 2) {
			periodEdit1.setText(params[0] + "");
			periodEdit2.setText(params[1] + "");
			periodBar1.setProgress(params[0] - 1);
			periodBar2.setProgress(params[1] - 1);
			addMaButton.setVisibility(View.VISIBLE);

			ma3Layout.setVisibility(View.GONE);
			ma4Layout.setVisibility(View.GONE);
			ma5Layout.setVisibility(View.GONE);
			ma6Layout.setVisibility(View.GONE);

			ma3Divider.setVisibility(View.GONE);
			ma4Divider.setVisibility(View.GONE);
			ma5Divider.setVisibility(View.GONE);
			ma6Divider.setVisibility(View.GONE);
		}
		// With six lines every row shows and the add button hides, since addPeriod appends nothing
		// once six lines exist.
		if (params != null && params.length == 6) {
			addMaButton.setVisibility(View.GONE);

			ma3Layout.setVisibility(View.VISIBLE);
			ma4Layout.setVisibility(View.VISIBLE);
			ma5Layout.setVisibility(View.VISIBLE);
			ma6Layout.setVisibility(View.VISIBLE);

			ma3Divider.setVisibility(View.VISIBLE);
			ma4Divider.setVisibility(View.VISIBLE);
			ma5Divider.setVisibility(View.VISIBLE);
			ma6Divider.setVisibility(View.VISIBLE);

			periodEdit3.setText(params[2] + "");
			periodEdit4.setText(params[3] + "");
			periodEdit5.setText(params[4] + "");

			periodBar3.setProgress(params[2] - 1);
			periodBar4.setProgress(params[3] - 1);
			periodBar5.setProgress(params[4] - 1);
			periodBar6.setProgress(params[5] - 1);
			// After addPeriod the new last line gets an empty box; its watcher cannot parse the
			// empty text, so params keeps the appended period of 1 while the bar shows progress 0.
			if (pendingClear) {
				pendingClear = false;
				periodEdit6.setText("");
			} else {
				periodEdit6.setText(params[5] + "");
			}

			// Focus goes to the last visible box, the line just added when pendingClear was set.
			periodEdit6.requestFocus();
		} else if (params != null && params.length == 5) {
			addMaButton.setVisibility(View.VISIBLE);

			ma3Layout.setVisibility(View.VISIBLE);
			ma4Layout.setVisibility(View.VISIBLE);
			ma5Layout.setVisibility(View.VISIBLE);
			ma6Layout.setVisibility(View.GONE);

			ma3Divider.setVisibility(View.VISIBLE);
			ma4Divider.setVisibility(View.VISIBLE);
			ma5Divider.setVisibility(View.VISIBLE);
			ma6Divider.setVisibility(View.GONE);

			periodEdit3.setText(params[2] + "");
			periodEdit4.setText(params[3] + "");
			periodBar3.setProgress(params[2] - 1);
			periodBar4.setProgress(params[3] - 1);
			periodBar5.setProgress(params[4] - 1);
			if (pendingClear) {
				pendingClear = false;
				periodEdit5.setText("");
			} else {
				periodEdit5.setText(params[4] + "");
			}

			periodEdit5.requestFocus();
		} else if (params != null && params.length == 4) {
			addMaButton.setVisibility(View.VISIBLE);

			ma3Layout.setVisibility(View.VISIBLE);
			ma4Layout.setVisibility(View.VISIBLE);
			ma5Layout.setVisibility(View.GONE);
			ma6Layout.setVisibility(View.GONE);

			ma3Divider.setVisibility(View.VISIBLE);
			ma4Divider.setVisibility(View.VISIBLE);
			ma5Divider.setVisibility(View.GONE);
			ma6Divider.setVisibility(View.GONE);

			periodEdit3.setText(params[2] + "");
			periodBar3.setProgress(params[2] - 1);
			periodBar4.setProgress(params[3] - 1);

			if (pendingClear) {
				pendingClear = false;
				periodEdit4.setText("");
			} else {
				periodEdit4.setText(params[3] + "");
			}
			periodEdit4.requestFocus();
		} else if (params != null && params.length == 3) {
			addMaButton.setVisibility(View.VISIBLE);

			ma3Layout.setVisibility(View.VISIBLE);
			ma4Layout.setVisibility(View.GONE);
			ma5Layout.setVisibility(View.GONE);
			ma6Layout.setVisibility(View.GONE);

			ma3Divider.setVisibility(View.VISIBLE);
			ma4Divider.setVisibility(View.GONE);
			ma5Divider.setVisibility(View.GONE);
			ma6Divider.setVisibility(View.GONE);

			periodBar3.setProgress(params[2] - 1);

			if (pendingClear) {
				pendingClear = false;
				periodEdit3.setText("");
			} else {
				periodEdit3.setText(params[2] + "");
			}
			periodEdit3.requestFocus();
		}
	}

	@Override
	public void onClick(View view) {

		// Clicks are dispatched by view id: the left header item closes the screen, reset restores
		// the periods, add appends a line.
		int id = view.getId();
		if (id == R.id.head_menu_left) {
			finish();
		} else if (id == R.id.reset) {
			resetSettings();
		} else if (id == R.id.add_ma) {
			addPeriod();
		}
	}

	/**
	 * 添加移动平均线周期
	 */
	private void addPeriod() {
		pendingClear = true;
		// Six is the upper limit, and nothing is appended when params is null. Example: [5, 10,
		// 20] becomes [5, 10, 20, 1], is saved, and refreshViews then shows row 4 with an empty,
		// focused box.
		if (params != null && params.length != 6) {
			int[] paramsNew = new int[params.length + 1];
			int i = 0;
			for (; i < params.length; i++) {
				paramsNew[i] = params[i];
			}
			paramsNew[i] = 1; // 默认为1日均线
			params = paramsNew;
			settings = IndicatorSettings.getInstance();
			if (settings == null) {
				return;
			}
			settings.setMaParams(params);
			refreshViews();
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
		// After the reset, refreshViews re-reads whatever the settings now hold and rebuilds the
		// rows and text.
		settings.resetMaParams();
		refreshViews();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress plus 1 is the period, e.g. progress 9 gives 10. This runs for user drags and
		// also for setProgress calls from refreshViews and the watcher whenever the progress
		// actually changes. The setText here triggers the watcher, which parses the same number
		// and saves params.
		int id = seekBar.getId();
		if (id == R.id.seekBar1) {
			params[0] = (progress + 1);
			periodEdit1.setText(params[0] + "");
			// The caret moves to the end so that further typing appends to the number.
			periodEdit1.setSelection(periodEdit1.getText().length());
		} else if (id == R.id.seekBar2) {
			params[1] = (progress + 1);
			periodEdit2.setText(params[1] + "");
			periodEdit2.setSelection(periodEdit2.getText().length());
		} else if (id == R.id.seekBar3) {
			params[2] = (progress + 1);
			periodEdit3.setText(params[2] + "");
			periodEdit3.setSelection(periodEdit3.getText().length());
		} else if (id == R.id.seekBar4) {
			params[3] = (progress + 1);
			periodEdit4.setText(params[3] + "");
			periodEdit4.setSelection(periodEdit4.getText().length());
		} else if (id == R.id.seekBar5) {
			params[4] = (progress + 1);
			periodEdit5.setText(params[4] + "");
			periodEdit5.setSelection(periodEdit5.getText().length());
		} else if (id == R.id.seekBar6) {
			params[5] = (progress + 1);
			periodEdit6.setText(params[5] + "");
			periodEdit6.setSelection(periodEdit6.getText().length());
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// When a drag ends, the whole params array is saved, covering every line changed during
		// the drag.
		settings = IndicatorSettings.getInstance();
		if (settings == null) {
			return;
		}
		settings.setMaParams(params);
	}

	/**
	 * Clamps the typed number into [min, max], stores it in params at the target line, moves that
	 * line's bar to match and saves params. Text that does not parse, such as an empty box, makes
	 * Integer.valueOf throw; the exception is swallowed and nothing changes.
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
				// An out-of-range value is replaced by the bound. The setText re-enters this
				// watcher with the bound, and this call then goes on with value equal to it.
				// Typing 0 shows 1; typing 300 shows 250.
				if (min > value) {
					value = min;
					editText.setText(min + "");
				}
				if (max < value) {
					value = max;
					editText.setText(max + "");
				}
				editText.setSelection(editText.getText().length());
				// Bar progress is the value minus 1; setProgress calls onProgressChanged only when
				// the progress changes, and that sets the same text again.
				if (target == 1) {
					params[0] = (value);
					periodBar1.setProgress(params[0] - 1);
				} else if (target == 2) {
					params[1] = (value);
					periodBar2.setProgress(params[1] - 1);
				} else if (target == 3) {
					params[2] = (value);
					periodBar3.setProgress(params[2] - 1);
				} else if (target == 4) {
					params[3] = (value);
					periodBar4.setProgress(params[3] - 1);
				} else if (target == 5) {
					params[4] = (value);
					periodBar5.setProgress(params[4] - 1);
				} else if (target == 6) {
					params[5] = (value);
					periodBar6.setProgress(params[5] - 1);
				}
				settings.setMaParams(params);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void changeLookFace(LookFace lookFace) {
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
