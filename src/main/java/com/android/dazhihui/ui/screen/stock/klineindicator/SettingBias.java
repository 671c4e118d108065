/*
 * Edits the three BIAS parameters, each shown as a SeekBar paired with an EditText and kept in
 * step through the shared params array. init attaches the listeners before loadSettings fills the
 * fields, so loading already runs through the text watchers. Progress maps to value minus 1, and
 * typed text is clamped to 1..300. Values reach IndicatorSettings on each accepted edit, at the
 * end of a drag and on reset, which restores the defaults and reloads.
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

public class SettingBias extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    IndicatorSettings indicatorConfig = null;
    /**
     * Filled by loadSettings; the seek bar and text callbacks index it directly, so it must hold
     * three values before they fire.
     */
    int[] params = null;
    //顶部
    private View headerView;
    private View backView;
    private View resetView;
    private SeekBar firstSeekBar, secondSeekBar, thirdSeekBar;
    private EditText firstValueEdit, secondValueEdit, thirdValueEdit;

    @Override
    public void init(Bundle bundle) {
        setContentView(R.layout.setting_bias_activity);

        headerView = findViewById(R.id.header);
        backView = findViewById(R.id.head_menu_left);
        resetView = findViewById(R.id.reset);

        backView.setOnClickListener(this);
        resetView.setOnClickListener(this);

        firstSeekBar = (SeekBar) findViewById(R.id.seekBar1);
        secondSeekBar = (SeekBar) findViewById(R.id.seekBar2);
        thirdSeekBar = (SeekBar) findViewById(R.id.seekBar3);

        firstValueEdit = (EditText) findViewById(R.id.value1);
        secondValueEdit = (EditText) findViewById(R.id.value2);
        thirdValueEdit = (EditText) findViewById(R.id.value3);

        // The last argument is a 1-based index; the watcher writes params[index - 1] and moves the
        // matching bar.
        firstValueEdit.addTextChangedListener(new BiasRangeWatcher(firstValueEdit, 1, 300, 1));
        secondValueEdit.addTextChangedListener(new BiasRangeWatcher(secondValueEdit, 1, 300, 2));
        thirdValueEdit.addTextChangedListener(new BiasRangeWatcher(thirdValueEdit, 1, 300, 3));

        firstSeekBar.setOnSeekBarChangeListener(this);
        secondSeekBar.setOnSeekBarChangeListener(this);
        thirdSeekBar.setOnSeekBarChangeListener(this);

        loadSettings();
    }

    /**
     *加载设置数据
     */
    private void loadSettings() {
        indicatorConfig = IndicatorSettings.getInstance();
        if (indicatorConfig == null)
            return;

        params = indicatorConfig.getBiasParams();
        // Any length other than three leaves the fields untouched, although params already holds
        // the returned array.
        if (params == null || params.length != 3) {
            return;
        }

        // The listeners are already attached, so each setText passes through BiasRangeWatcher,
        // which stores the value and sets the bar.
        firstValueEdit.setText("" + params[0]);
        secondValueEdit.setText("" + params[1]);
        thirdValueEdit.setText("" + params[2]);

        // Progress is value minus 1, so a stored 6 shows as progress 5.
        firstSeekBar.setProgress(params[0] - 1);
        secondSeekBar.setProgress(params[1] - 1);
        thirdSeekBar.setProgress(params[2] - 1);
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == R.id.head_menu_left) {
            finish();
        } else if (viewID == R.id.reset) {
            resetSettings();
        }
    }

    /**
     * 重置默认参数
     */
    private void resetSettings() {
        indicatorConfig = IndicatorSettings.getInstance();
        if (indicatorConfig == null)
            return;

        indicatorConfig.resetBiasParams();
        loadSettings();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int viewID = seekBar.getId();
        if (viewID == R.id.seekBar1) {
            // setText runs the field's watcher, which also stores the array, so settings change
            // while dragging and not only on release.
            params[0] = progress + 1;
            firstValueEdit.setText("" + params[0]);
            firstValueEdit.setSelection(firstValueEdit.getText().length());
        } else if (viewID == R.id.seekBar2) {
            params[1] = progress + 1;
            secondValueEdit.setText("" + params[1]);
            secondValueEdit.setSelection(secondValueEdit.getText().length());
        } else if (viewID == R.id.seekBar3) {
            params[2] = progress + 1;
            thirdValueEdit.setText("" + params[2]);
            thirdValueEdit.setSelection(thirdValueEdit.getText().length());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        indicatorConfig = IndicatorSettings.getInstance();
        if (indicatorConfig == null)
            return;
        indicatorConfig.setBiasParams(params);
    }

    /**
     * Clamps one field's text and writes it to params, its bar and the settings. Empty or
     * non-integer text makes Integer.valueOf throw, and the catch ignores it, so params and the
     * bar keep their last value.
     */
    class BiasRangeWatcher implements TextWatcher {
        private EditText editor;
        private int minValue = 0, maxValue = 0;
        private int paramIndex = 0;
        private int parsedValue;

        public BiasRangeWatcher(EditText editor, int min, int max, int pIndex) {
            this.editor = editor;
            minValue = min;
            maxValue = max;
            paramIndex = pIndex;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            try {
                System.out.println("s = " + s);
                if (editor == null) {
                    return;
                }
                parsedValue = Integer.valueOf(s.toString());
                // The field keeps the typed text, but 1 is stored and the bar moves to 0; typing
                // "0" stores 1.
                if (minValue > parsedValue) {
                    parsedValue = minValue;
                }
                // Replacing the text re-enters this method with "300"; typing 450 ends with 300 in
                // the field, in params and on the bar.
                if (maxValue < parsedValue) {
                    parsedValue = maxValue;
                    editor.setText(maxValue + "");
                }
                editor.setSelection(editor.getText().length());
                if (paramIndex == 1) {
                    params[0] = parsedValue;
                    firstSeekBar.setProgress(params[0] - 1);
                } else if (paramIndex == 2) {
                    params[1] = parsedValue;
                    secondSeekBar.setProgress(params[1] - 1);
                } else if (paramIndex == 3) {
                    params[2] = parsedValue;
                    thirdSeekBar.setProgress(params[2] - 1);
                }
                // Depends on indicatorConfig having been set by loadSettings.
                indicatorConfig.setBiasParams(params);
            } catch (Exception e) {
            }
        }

    }

    /**
     * 换肤
     */
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // Only BLACK and WHITE recolor the header; null and other skins leave it as the superclass
        // call set it.
        if (lookFace != null) {
            switch (lookFace) {
                case BLACK:
                    if (headerView != null) {
                        headerView.setBackgroundColor(getResources().getColor(R.color.theme_black_head_bg_color));
                    }
                    break;
                case WHITE:
                    if (headerView != null) {
                        headerView.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
