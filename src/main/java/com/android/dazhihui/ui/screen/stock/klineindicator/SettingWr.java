/*
 * Activity screen that edits one parameter of the WR indicator through a single seek bar and text
 * field kept in step, over the range 2 to 100. init binds the views, attaches WrInputWatcher to
 * the field and calls updateViews, which loads the parameter array from the IndicatorSettings
 * singleton into the shared values field. Typing and dragging both write values[0]. The watcher
 * after each accepted edit and onStopTrackingTouch after a drag store the array back with
 * setWrParams, and the reset button calls resetWrParams and reloads.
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

public class SettingWr extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /*
     * 主界面控件
     */

    // 标题栏
    private View header;
    private View headMenuLeft;
    private View resetButton;
    // seekBar
    private SeekBar seekBar;

    private EditText valueEdit;

    /**
     * Parses the field's number, clamps it to min..max, writes values[0] and the seek bar for
     * index 1, and stores the array after each accepted edit.
     */
    class WrInputWatcher implements TextWatcher {
        private EditText editText;
        private int min = 0;
        private int max = 0;
        private int value;
        private int seekIndex = 0;

        public WrInputWatcher(EditText editText, int min, int max, int index) {
            this.editText = editText;
            this.min = min;
            this.max = max;
            this.seekIndex = index;
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                System.out.println("s = " + s);
                if (editText == null) {
                    return;
                }
                // Empty or non-numeric text throws here and is dropped by the catch, leaving the
                // stored value unchanged.
                value = Integer.valueOf(s.toString());
                // Below 2 is stored as 2 with the text left as typed and the bar left alone. Above
                // 100 the text is rewritten to 100, which runs this watcher once more.
                if (min > value) {
                    values[seekIndex - 1] = min;
                    settings.setWrParams(values);
                    return;
                }
                if (max < value) {
                    value = max;
                    editText.setText(max + "");
                }
                // Moves the cursor to the end after a rewrite to 100.
                editText.setSelection(editText.getText().length());
                if (seekIndex == 1) {
                    values[0] = value;
                    // The progress is the value minus two, the inverse of onProgressChanged's
                    // progress plus two.
                    seekBar.setProgress(values[0] - 2);

                }
                settings.setWrParams(values);
            } catch (Exception e) {
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * 初始化
     */
    @Override
    public void init(Bundle bundle) {

        setContentView(R.layout.setting_wr_activity);

        // 标题栏
        header = findViewById(R.id.header);
        headMenuLeft = findViewById(R.id.head_menu_left);
        resetButton = findViewById(R.id.reset);
        headMenuLeft.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        // seekBar
        seekBar = (SeekBar) findViewById(R.id.seekBar1);
        valueEdit = (EditText) findViewById(R.id.value1);
        // The field accepts 2 to 100 and is bound to values[0] by index 1.
        valueEdit.addTextChangedListener(new WrInputWatcher(valueEdit, 2, 100, 1));
        seekBar.setOnSeekBarChangeListener(this);
        updateViews();
    }

    /**
     * Shared with the watcher and the seek bar callbacks; updateViews replaces values with the
     * array read from settings.
     */
    IndicatorSettings settings = null;
    int[] values = null;

    /**
     * Shows values[0] in the field and on the bar, and setting the text fires the watcher, which
     * stores the same number back. Does nothing when settings or the array is missing or empty.
     */
    private void updateViews() {
        settings = IndicatorSettings.getInstance();
        if (settings == null) {
            return;
        }
        values = settings.getWrParams();
        if (values == null || values.length < 1) {
            return;
        }
        valueEdit.setText(values[0] + "");
        seekBar.setProgress(values[0] - 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.head_menu_left:
                finish();
                break;
            case R.id.reset:
                resetSettings();
                break;
            default:
                break;
        }
    }

    private void resetSettings() {
        settings = IndicatorSettings.getInstance();
        if (settings == null) {
            return;
        }
        settings.resetWrParams();
        updateViews();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekBar1:
                values[0] = progress + 2;
                valueEdit.setText(values[0] + "");
                valueEdit.setSelection(valueEdit.getText().length());
                break;
            default:
                break;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Stores the array once a drag ends.
        settings = IndicatorSettings.getInstance();
        if (settings == null) {
            return;
        }
        settings.setWrParams(values);
    }

    @Override
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        if (lookFace != null) {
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
            }
        }
    }
}
