/*
 * Edits the two BOLL parameters, each a SeekBar paired with an EditText sharing the params array.
 * The first ranges 5..300 with progress = value - 5, and the second 1..10 with progress = value -
 * 1. Listeners are attached before loadSettings, so the loaded text already passes through
 * BollRangeWatcher. Values reach IndicatorSettings on each accepted edit, at the end of a drag and
 * after reset. A typed value below the minimum is stored as the minimum while the field and bar
 * stay as they are.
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

public class SettingBoll extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    IndicatorSettings indicatorConfig = null;
    /**
     * Loaded by loadSettings; every callback indexes it directly, so it must hold two values
     * first.
     */
    int[] params = null;
    //顶部
    private View headerView;
    private View backView;
    private View resetView;
    private SeekBar firstSeekBar, secondSeekBar;
    private EditText firstValueEdit, secondValueEdit;

    @Override
    public void init(Bundle bundle) {
        setContentView(R.layout.setting_boll_activity);

        headerView = findViewById(R.id.header);
        backView = findViewById(R.id.head_menu_left);
        resetView = findViewById(R.id.reset);

        backView.setOnClickListener(this);
        resetView.setOnClickListener(this);

        firstSeekBar = (SeekBar) findViewById(R.id.seekBar1);
        secondSeekBar = (SeekBar) findViewById(R.id.seekBar2);

        firstValueEdit = (EditText) findViewById(R.id.value1);
        secondValueEdit = (EditText) findViewById(R.id.value2);

        // The bounds must agree with the offsets used in loadSettings and onProgressChanged: 5 for
        // the first parameter, 1 for the second.
        firstValueEdit.addTextChangedListener(new BollRangeWatcher(firstValueEdit, 5, 300, 1));
        secondValueEdit.addTextChangedListener(new BollRangeWatcher(secondValueEdit, 1, 10, 2));

        firstSeekBar.setOnSeekBarChangeListener(this);
        secondSeekBar.setOnSeekBarChangeListener(this);

        loadSettings();
    }

    private void loadSettings() {
        indicatorConfig = IndicatorSettings.getInstance();
        if (indicatorConfig == null)
            return;

        params = indicatorConfig.getBollParams();
        // Anything but exactly two values leaves the fields as they were, though params keeps the
        // returned array.
        if (params == null || params.length != 2) {
            return;
        }

        firstValueEdit.setText("" + params[0]);
        secondValueEdit.setText("" + params[1]);

        // A stored 20 shows as progress 15, and the minimum 5 shows as 0.
        firstSeekBar.setProgress(params[0] - 5);
        secondSeekBar.setProgress(params[1] - 1);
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
        indicatorConfig.resetBollParams();
        loadSettings();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int viewID = seekBar.getId();
        if (viewID == R.id.seekBar1) {
            // Progress 15 gives 20; setting the text runs the watcher, which also stores the
            // array.
            params[0] = progress + 5;
            firstValueEdit.setText("" + params[0]);
            firstValueEdit.setSelection(firstValueEdit.getText().length());
        } else if (viewID == R.id.seekBar2) {
            params[1] = progress + 1;
            secondValueEdit.setText("" + params[1]);
            secondValueEdit.setSelection(secondValueEdit.getText().length());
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
        // Stores the whole array once the drag ends.
        indicatorConfig.setBollParams(params);
    }

    /**
     * Empty or non-integer text throws from Integer.valueOf and is ignored, so params keeps its
     * last value.
     */
    class BollRangeWatcher implements TextWatcher {
        private EditText editor;
        private int minValue = 0, maxValue = 0;
        private int paramIndex = 0;
        private int parsedValue;

        public BollRangeWatcher(EditText editor, int min, int max, int pIndex) {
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
                // A value below the minimum is stored as the minimum without moving the bar, so
                // the field keeps the typed text and more digits can follow.
                if (minValue > parsedValue) {
                    // Typing "3" in the first field stores 5 while the field still reads "3".
                    params[paramIndex - 1] = minValue;
                    indicatorConfig.setBollParams(params);
                    return;
                }
                // Typing "12" in the second field replaces it with "10", which re-enters this
                // method and stores 10.
                if (maxValue < parsedValue) {
                    parsedValue = maxValue;
                    editor.setText(maxValue + "");
                }
                editor.setSelection(editor.getText().length());
                if (paramIndex == 1) {
                    params[0] = parsedValue;
                    // Uses the same offset of 5 as onProgressChanged, so value 5 puts the bar at
                    // 0.
                    firstSeekBar.setProgress(params[0] - 5);
                } else if (paramIndex == 2) {
                    params[1] = parsedValue;
                    secondSeekBar.setProgress(params[1] - 1);
                }
                indicatorConfig.setBollParams(params);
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
