/*
 * Activity screen that edits the volume indicator's parameters: two to six integers, each shown as
 * a row with a seek bar and a text field kept in step. init binds the views and listeners, then
 * calls updateViews, which loads the array from the IndicatorSettings singleton into the shared
 * values field and shows one row per entry. Typing goes through VolumeInputWatcher and dragging
 * goes through onProgressChanged, and both write the same values array. The watcher,
 * onStopTrackingTouch and addVolume store the array back with setVolParams, and the reset button
 * calls resetVolParams and redraws.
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

public class SettingVol extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /*
     * 主界面控件
     */

    // 标题栏
    private View header;
    private View headMenuLeft;
    private View resetButton;
    // seekBar
    private SeekBar volSeekBar1;// 成交量1
    private SeekBar volSeekBar2;// 成交量2
    private SeekBar volSeekBar3;// 成交量3
    private SeekBar volSeekBar4;// 成交量4
    private SeekBar volSeekBar5;// 成交量5
    private SeekBar volSeekBar6;// 成交量6

    /**
     * Text fields for the same six entries; each has its own VolumeInputWatcher bound to its
     * 1-based index.
     */
    private EditText volValue1;

    private EditText volValue2;

    private EditText volValue3;

    private EditText volValue4;

    private EditText volValue5;

    private EditText volValue6;

    /**
     * Shown while fewer than six entries exist and hidden once the array reaches six.
     */
    private View addVolButton;

    /**
     * Rows 3 to 6 and their dividers are shown or hidden by updateViews according to the array
     * length; rows 1 and 2 are never toggled here.
     */
    private View vol3Row;

    private View vol4Row;

    private View vol5Row;

    private View vol6Row;

    private View vol3Divider;

    private View vol4Divider;

    private View vol5Divider;

    private View vol6Divider;

    /**
     * Set by addVolume so that the next updateViews blanks the newly added row's text instead of
     * showing its starting value of 1; updateViews clears the flag when it uses it.
     */
    private boolean pendingClear = false;

    /**
     * Parses the typed text, clamps it to min..max, pushes it into the values entry and seek bar
     * chosen by seekIndex (1-based), then stores the whole array.
     */
    class VolumeInputWatcher implements TextWatcher {
        private EditText editText;
        private int min = 0;
        private int max = 0;
        private int value;
        private int seekIndex = 0;

        public VolumeInputWatcher(EditText editText, int min, int max, int index) {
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
                // Empty or non-numeric text makes valueOf throw, and the catch below drops it, so
                // values and the seek bar keep their previous number.
                value = Integer.valueOf(s.toString());
                // Below min the value is raised but the text is left as typed; for example, typing
                // 0 stores 1 while the field still shows 0.
                if (min > value) {
                    value = min;
                }
                // Above max the text is rewritten, so 300 becomes 250; that setText runs this
                // watcher again with 250 before this call carries on.
                if (max < value) {
                    value = max;
                    editText.setText(max + "");
                }
                // Keeps the cursor at the end after any rewrite.
                editText.setSelection(editText.getText().length());
                // Index k writes values[k-1], and the progress is the value minus one, the inverse
                // of onProgressChanged's progress plus one.
                if (seekIndex == 1) {
                    values[0] = value;
                    volSeekBar1.setProgress(values[0] - 1);
                } else if (seekIndex == 2) {
                    values[1] = value;
                    volSeekBar2.setProgress(values[1] - 1);

                } else if (seekIndex == 3) {
                    values[2] = value;
                    volSeekBar3.setProgress(values[2] - 1);
                } else if (seekIndex == 4) {
                    values[3] = value;
                    volSeekBar4.setProgress(values[3] - 1);
                } else if (seekIndex == 5) {
                    values[4] = value;
                    volSeekBar5.setProgress(values[4] - 1);
                } else if (seekIndex == 6) {
                    values[5] = value;
                    volSeekBar6.setProgress(values[5] - 1);
                }
                // Stores the array on every accepted edit, so a typed number takes effect without
                // a drag.
                settings.setVolParams(values);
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

    @Override
    public void init(Bundle bundle) {

        setContentView(R.layout.setting_vol_activity);

        // 标题栏
        header = findViewById(R.id.header);
        headMenuLeft = findViewById(R.id.head_menu_left);
        resetButton = findViewById(R.id.reset);
        headMenuLeft.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        // seekBar
        volSeekBar1 = (SeekBar) findViewById(R.id.seekBar1);
        volSeekBar2 = (SeekBar) findViewById(R.id.seekBar2);
        volSeekBar3 = (SeekBar) findViewById(R.id.seekBar3);
        volSeekBar4 = (SeekBar) findViewById(R.id.seekBar4);
        volSeekBar5 = (SeekBar) findViewById(R.id.seekBar5);
        volSeekBar6 = (SeekBar) findViewById(R.id.seekBar6);
        volValue1 = (EditText) findViewById(R.id.value1);
        volValue2 = (EditText) findViewById(R.id.value2);
        volValue3 = (EditText) findViewById(R.id.value3);
        volValue4 = (EditText) findViewById(R.id.value4);
        volValue5 = (EditText) findViewById(R.id.value5);
        volValue6 = (EditText) findViewById(R.id.value6);
        addVolButton = findViewById(R.id.add_vol);
        vol3Row = findViewById(R.id.vol3_ll);
        vol4Row = findViewById(R.id.vol4_ll);
        vol5Row = findViewById(R.id.vol5_ll);
        vol6Row = findViewById(R.id.vol6_ll);
        vol3Divider = findViewById(R.id.vol3_dev);
        vol4Divider = findViewById(R.id.vol4_dev);
        vol5Divider = findViewById(R.id.vol5_dev);
        vol6Divider = findViewById(R.id.vol6_dev);
        // Every field accepts 1 to 250; the last argument ties each watcher to its row.
        volValue1.addTextChangedListener(new VolumeInputWatcher(volValue1, 1, 250, 1));
        volValue2.addTextChangedListener(new VolumeInputWatcher(volValue2, 1, 250, 2));
        volValue3.addTextChangedListener(new VolumeInputWatcher(volValue3, 1, 250, 3));
        volValue4.addTextChangedListener(new VolumeInputWatcher(volValue4, 1, 250, 4));
        volValue5.addTextChangedListener(new VolumeInputWatcher(volValue5, 1, 250, 5));
        volValue6.addTextChangedListener(new VolumeInputWatcher(volValue6, 1, 250, 6));
        volSeekBar1.setOnSeekBarChangeListener(this);
        volSeekBar2.setOnSeekBarChangeListener(this);
        volSeekBar3.setOnSeekBarChangeListener(this);
        volSeekBar4.setOnSeekBarChangeListener(this);
        volSeekBar5.setOnSeekBarChangeListener(this);
        volSeekBar6.setOnSeekBarChangeListener(this);
        addVolButton.setOnClickListener(this);
        // Runs after all views and listeners are bound, because it sets text that fires the
        // watchers.
        updateViews();
    }

    /**
     * Shared by the watchers and the seek bar callbacks; values is the array they edit and store,
     * and it is replaced on each updateViews and addVolume.
     */
    IndicatorSettings settings = null;
    int[] values = null;

    /**
     * Reloads the parameter array and redraws: rows 1 and 2 always, rows 3 to 6 up to the array
     * length, with focus on the last shown row. It returns early and leaves the screen as it was
     * if settings is missing or the array has fewer than two entries.
     */
    private void updateViews() {
        settings = IndicatorSettings.getInstance();
        if (settings == null) {
            return;
        }
        values = settings.getVolParams();
        if (values == null || values.length < 2) {
            return;
        }
        volValue1.setText(values[0] + "");
        volValue2.setText(values[1] + "");
        volSeekBar1.setProgress(values[0] - 1);
        volSeekBar2.setProgress(values[1] - 1);
        // Starts from the two-row layout; the length checks below open more rows.
        addVolButton.setVisibility(View.VISIBLE);
        vol3Row.setVisibility(View.GONE);
        vol4Row.setVisibility(View.GONE);
        vol5Row.setVisibility(View.GONE);
        vol6Row.setVisibility(View.GONE);
        vol3Divider.setVisibility(View.GONE);
        vol4Divider.setVisibility(View.GONE);
        vol5Divider.setVisibility(View.GONE);
        vol6Divider.setVisibility(View.GONE);
        // Six entries: all rows are shown and the add button is hidden, since addVolume stops at
        // six.
        if (values.length == 6) {
            addVolButton.setVisibility(View.GONE);
            vol3Row.setVisibility(View.VISIBLE);
            vol4Row.setVisibility(View.VISIBLE);
            vol5Row.setVisibility(View.VISIBLE);
            vol6Row.setVisibility(View.VISIBLE);
            vol3Divider.setVisibility(View.VISIBLE);
            vol4Divider.setVisibility(View.VISIBLE);
            vol5Divider.setVisibility(View.VISIBLE);
            vol6Divider.setVisibility(View.VISIBLE);
            volValue3.setText(values[2] + "");
            volValue4.setText(values[3] + "");
            volValue5.setText(values[4] + "");
            volSeekBar3.setProgress(values[2] - 1);
            volSeekBar4.setProgress(values[3] - 1);
            volSeekBar5.setProgress(values[4] - 1);
            volSeekBar6.setProgress(values[5] - 1);
            // After an add, the new last row shows empty text ready for typing; its stored value
            // stays the 1 appended by addVolume, because the watcher drops the empty text.
            if (pendingClear) {
                pendingClear = false;
                volValue6.setText("");
            } else {
                volValue6.setText(values[5] + "");
            }
            volValue6.requestFocus();
        }

        // Five entries: the same pattern, with the add button still visible; for example,
        // {5,10,20,30,1} right after an add shows row 5 with blank text and its bar at progress 0.
        if (values.length == 5) {
            addVolButton.setVisibility(View.VISIBLE);
            vol3Row.setVisibility(View.VISIBLE);
            vol4Row.setVisibility(View.VISIBLE);
            vol5Row.setVisibility(View.VISIBLE);
            vol6Row.setVisibility(View.GONE);
            vol3Divider.setVisibility(View.VISIBLE);
            vol4Divider.setVisibility(View.VISIBLE);
            vol5Divider.setVisibility(View.VISIBLE);
            vol6Divider.setVisibility(View.GONE);
            volValue3.setText(values[2] + "");
            volValue4.setText(values[3] + "");
            volSeekBar3.setProgress(values[2] - 1);
            volSeekBar4.setProgress(values[3] - 1);
            volSeekBar5.setProgress(values[4] - 1);
            if (pendingClear) {
                pendingClear = false;
                volValue5.setText("");
            } else {
                volValue5.setText(values[4] + "");
            }
            volValue5.requestFocus();
        }

        if (values.length == 4) {
            addVolButton.setVisibility(View.VISIBLE);
            vol3Row.setVisibility(View.VISIBLE);
            vol4Row.setVisibility(View.VISIBLE);
            vol5Row.setVisibility(View.GONE);
            vol6Row.setVisibility(View.GONE);
            vol3Divider.setVisibility(View.VISIBLE);
            vol4Divider.setVisibility(View.VISIBLE);
            vol5Divider.setVisibility(View.GONE);
            vol6Divider.setVisibility(View.GONE);
            volValue3.setText(values[2] + "");
            volSeekBar3.setProgress(values[2] - 1);
            volSeekBar4.setProgress(values[3] - 1);
            if (pendingClear) {
                pendingClear = false;
                volValue4.setText("");
            } else {
                volValue4.setText(values[3] + "");
            }
            volValue4.requestFocus();
        }

        // Three entries open only row 3; a length of two matches none of these branches and keeps
        // the base layout.
        if (values.length == 3) {
            addVolButton.setVisibility(View.VISIBLE);
            vol3Row.setVisibility(View.VISIBLE);
            vol4Row.setVisibility(View.GONE);
            vol5Row.setVisibility(View.GONE);
            vol6Row.setVisibility(View.GONE);
            vol3Divider.setVisibility(View.VISIBLE);
            vol4Divider.setVisibility(View.GONE);
            vol5Divider.setVisibility(View.GONE);
            vol6Divider.setVisibility(View.GONE);
            volSeekBar3.setProgress(values[2] - 1);
            if (pendingClear) {
                pendingClear = false;
                volValue3.setText("");
            } else {
                volValue3.setText(values[2] + "");
            }
            volValue3.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; reset and add change the stored array and redraw.
        switch (v.getId()) {

            case R.id.head_menu_left:
                finish();
                break;
            case R.id.reset:
                resetSettings();
                break;
            case R.id.add_vol:
                addVolume();
                break;
            default:
                break;
        }
    }

    /**
     * Appends one entry of value 1 and stores the longer array; for example, {5,10} becomes
     * {5,10,1}, and updateViews then shows row 3 blank with focus. Nothing is added once there are
     * six entries or when no array was loaded.
     */
    private void addVolume() {
        pendingClear = true;
        if (values == null || values.length == 6) {
            return;
        }
        int[] tmp = new int[values.length + 1];
        for (int i = 0; i < values.length; ++i) {
            tmp[i] = values[i];
        }
        tmp[tmp.length - 1] = 1;
        values = tmp;
        settings = IndicatorSettings.getInstance();
        if (settings == null) {
            return;
        }
        // Stored before updateViews reloads it, so the reload sees the new length.
        settings.setVolParams(values);
        updateViews();
    }

    /**
     * Lets IndicatorSettings reset its volume parameters, then reloads them into values and the
     * rows; the row count follows the length of the reset array.
     */
    private void resetSettings() {
        settings = IndicatorSettings.getInstance();
        if (settings == null) {
            return;
        }
        settings.resetVolParams();
        updateViews();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seekBar1:
                values[0] = progress + 1;
                volValue1.setText(values[0] + "");
                volValue1.setSelection(volValue1.getText().length());
                break;

            case R.id.seekBar2:
                values[1] = progress + 1;
                volValue2.setText(values[1] + "");
                volValue2.setSelection(volValue2.getText().length());
                break;

            case R.id.seekBar3:
                values[2] = progress + 1;
                volValue3.setText(values[2] + "");
                volValue3.setSelection(volValue3.getText().length());
                break;

            case R.id.seekBar4:
                values[3] = progress + 1;
                volValue4.setText(values[3] + "");
                volValue4.setSelection(volValue4.getText().length());
                break;

            case R.id.seekBar5:
                values[4] = progress + 1;
                volValue5.setText(values[4] + "");
                volValue5.setSelection(volValue5.getText().length());
                break;

            case R.id.seekBar6:
                values[5] = progress + 1;
                volValue6.setText(values[5] + "");
                volValue6.setSelection(volValue6.getText().length());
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
        settings.setVolParams(values);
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
