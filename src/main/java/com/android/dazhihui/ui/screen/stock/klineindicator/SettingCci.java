/*
 * Edits the single CCI parameter through one SeekBar and one EditText that share params. Progress
 * maps to value - 2, and typed text must fall in 2..100. The text watcher is attached before
 * loadSettings, so the loaded value passes through it. Changes reach IndicatorSettings on each
 * accepted edit, at the end of a drag and after reset, which restores the default and reloads.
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

public class SettingCci extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    IndicatorSettings indicatorConfig = null;
    /**
     * Holds one value; filled by loadSettings and indexed directly by the callbacks.
     */
    int[] params = null;
    private SeekBar seekBar;
    private EditText valueEdit;
    //顶部
    private View headerView;
    private View backView;
    private View resetView;

    @Override
    public void init(Bundle bundle) {
        setContentView(R.layout.setting_cci_activity);

        headerView = findViewById(R.id.header);
        backView = findViewById(R.id.head_menu_left);
        resetView = findViewById(R.id.reset);

        backView.setOnClickListener(this);
        resetView.setOnClickListener(this);

        seekBar = (SeekBar) findViewById(R.id.seekBar1);
        valueEdit = (EditText) findViewById(R.id.value1);
        // An index of 1 selects params[0]; the bounds must match the offset of 2 in loadSettings
        // and onProgressChanged.
        valueEdit.addTextChangedListener(new CciRangeWatcher(valueEdit, 2, 100, 1));
        seekBar.setOnSeekBarChangeListener(this);

        loadSettings();
    }

    private void loadSettings() {
        indicatorConfig = IndicatorSettings.getInstance();
        if (indicatorConfig == null)
            return;
        params = indicatorConfig.getCciParams();
        // Anything but exactly one value leaves the field as it was, though params keeps the
        // returned array.
        if (params == null || params.length != 1) {
            return;
        }
        valueEdit.setText("" + params[0]);
        // A stored 14 shows as progress 12, and the minimum 2 shows as 0.
        seekBar.setProgress(params[0] - 2);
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

    private void resetSettings() {
        indicatorConfig = IndicatorSettings.getInstance();
        if (indicatorConfig == null)
            return;

        indicatorConfig.resetCciParams();
        loadSettings();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int viewID = seekBar.getId();
        if (viewID == R.id.seekBar1) {
            // Progress 18 gives 20; setting the text runs the watcher, which also stores it.
            params[0] = progress + 2;
            valueEdit.setText("" + params[0]);
            valueEdit.setSelection(valueEdit.getText().length());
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

        // Stores the array once the drag ends.
        indicatorConfig.setCciParams(params);
    }

    /**
     * Empty or non-integer text throws from Integer.valueOf and is ignored, so params keeps its
     * last value.
     */
    class CciRangeWatcher implements TextWatcher {
        private EditText editor;
        private int minValue = 0, maxValue = 0;
        private int paramIndex = 0;
        private int parsedValue;

        public CciRangeWatcher(EditText editor, int min, int max, int pIndex) {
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
                // A value below 2 is stored as 2 without moving the bar; the field keeps the typed text.
                if (minValue > parsedValue) {
                    // Typing "1" stores 2 while the field still reads "1".
                    params[paramIndex - 1] = minValue;
                    indicatorConfig.setCciParams(params);
                    return;
                }
                // Typing "150" replaces the text with "100", which re-enters this method and
                // stores 100.
                if (maxValue < parsedValue) {
                    parsedValue = maxValue;
                    editor.setText(maxValue + "");
                }
                editor.setSelection(editor.getText().length());
                if (paramIndex == 1) {
                    params[0] = parsedValue;
                    seekBar.setProgress(params[0] - 2);
                }
                // Depends on indicatorConfig having been set by loadSettings.
                indicatorConfig.setCciParams(params);
            } catch (Exception e) {
            }
        }

    }

    /**
     * 换肤
     */
    protected void changeLookFace(LookFace lookFace) {
        super.changeLookFace(lookFace);
        // Only BLACK and WHITE recolor the header; null and other skins are left to the
        // superclass.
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
