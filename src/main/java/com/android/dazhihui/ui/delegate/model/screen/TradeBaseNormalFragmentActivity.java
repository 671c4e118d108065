/*
 * Configures the header of a trade screen and lets the user switch the screen's fragment between
 * card and list display. createTitleObj picks the header style, title and right icon from the
 * current header style. A click on tag 2 flips the stored style, reads it back, pushes it to the
 * fragment when that is a table fragment and swaps the icon to match, while tag 0 closes the
 * screen.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.content.Context;
import android.view.View;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.HeaderStyle;
import com.android.dazhihui.ui.widget.DzhHeader;

public abstract class TradeBaseNormalFragmentActivity extends TradeBaseFragmentActivity {

    @Override
    public void createTitleObj(Context Con, DzhHeader.TitleConfig tf) {
        super.createTitleObj(Con, tf);
        // Style 8232 applies only with the custom header enabled and for these two screen types;
        // every other case falls back to 40.
        if (com.android.dazhihui.util.AppConfig.useCustomHeader()) {
            if (screenType == 12098 || screenType == 12096) {
                tf.style = 8232;
            } else {
                tf.style = 40;
            }
        } else {
            tf.style = 40;
        }
        tf.title = headerTitle;
        // The card drawable shows while the style is ORIGINAL and the list drawable otherwise;
        // updateRightImage repeats this rule for an already built header.
        if (headerStyle == HeaderStyle.ORIGINAL) {
            tf.rightDrawable = getResources().getDrawable(R.drawable.card);
        } else {
            tf.rightDrawable = getResources().getDrawable(R.drawable.list);
        }
        tf.childClickListener = this;
    }

    private void updateRightImage() {
        if (headerStyle == HeaderStyle.ORIGINAL) {
            header.setMoreImage(getResources().getDrawable(R.drawable.card));
        } else {
            header.setMoreImage(getResources().getDrawable(R.drawable.list));
        }
    }

    /**
     * Only table fragments receive the new display mode, but the icon is updated in every case.
     */
    private void refreshFragments() {
        if (fragment instanceof TradeTableBaseFragment) {
            ((TradeTableBaseFragment) fragment).setDisplayMode(headerStyle);
        }
        updateRightImage();
    }

    @Override
    public boolean OnChildClick(View v) {
        int tag = (Integer) v.getTag();
        if (tag == 0) {
            finish();
        } else if (tag == 2) {
            // 在卡片与列表两种样式之间切换
            AppConfig.getInstance().setHeaderStyle(1 - headerStyle.getValue());
            // The style is read back from AppConfig so the field matches what was stored; the line
            // above turns a value of 0 into 1 and 1 into 0.
            headerStyle = AppConfig.getInstance().getHeaderStyle();
            refreshFragments();
        }
        return false;
    }

}
