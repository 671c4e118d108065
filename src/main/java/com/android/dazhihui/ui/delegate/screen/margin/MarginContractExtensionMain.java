/*
 * Hosts the margin contract extension screen as a tabbed activity with a title bar. init sets the
 * indicator mode by broker id, then shows the deduction-rule dialog once, guarded by a stored
 * flag. addFragments builds one page for each recognised title in the title array. createTitleObj
 * sets up the header for the current tab and stores displayStyle. OnChildClick reads displayStyle,
 * and its tag 2 branch needs createTitleObj to have set it first on a tab other than the first.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeTabBaseActivity;
import com.android.dazhihui.ui.screen.HeaderStyle;
import com.android.dazhihui.ui.widget.ConfirmDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.PrefStore;

import java.util.ArrayList;

public class MarginContractExtensionMain extends TradeTabBaseActivity {
    public View divideLine;
    /**
     * Header style last read from the global config, set in createTitleObj on tabs other than the
     * first and again after each toggle in OnChildClick.
     */
    private HeaderStyle displayStyle;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Broker 8627 gets indicator mode 0 and every other broker gets mode 1, and both are set
        // before super.init runs.
        if (AppConfig.getBrokerId() == 8627) {
            setIndicatorMode(0);
        } else {
            setIndicatorMode(1);
        }
        super.init(savedInstanceState);
        // Show the deduction rules only the first time this screen is opened
        if (PrefStore.getInstance(this).getBoolean("ContractExtensionMain", true)) {
            showDeductionRuleDialog();
            // The read above defaults to true, so a missing key counts as a first visit, and
            // writing false here makes every later init skip the dialog.
            PrefStore.getInstance(this).putBoolean("ContractExtensionMain", false);
        }
        this.divideLine = findViewById(R.id.divide_line1);
    }

    private void showDeductionRuleDialog() {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setTitle("合约展期结息扣款规则");
        // The broker id picks the dialog text, and any broker not listed falls through to the
        // generic tip.
        if (AppConfig.getBrokerId() == 8628) {
            dialog.setContent(getString(R.string.margin_contract_tip1));
        } else if (AppConfig.getBrokerId() == 8624) {
            dialog.setContent(getString(R.string.nanjing_margin_contract_tip1));
        } else if (AppConfig.getBrokerId() == 8627) {
            dialog.setContent(getResources().getString(R.string.extension_tips_xiangcai));
        } else {
            dialog.setContent(getResources().getString(R.string.margin_contract_tip));
        }
        dialog.setConfirmButton("知道了", null);
        dialog.setCancelable(false);
        dialog.show(this);
    }

    @Override
    public String getHeaderTitle() {
        return getResources().getString(R.string.MarginMenuMain_HYZQ);
    }

    @Override
    public int getTitlesResId() {
        return R.array.MarginContractExtensionMenu;
    }

    @Override
    public void addFragments(ArrayList<Fragment> fragments) {
        Resources res = getResources();
        // Titles are matched against string resources, so the fragment order follows the title
        // array. A title that matches neither resource adds no page, which leaves fewer fragments
        // than titles.
        for (String title : getTitles()) {
            if (title.equals(res.getString(R.string.MarginContractExtensionMenu_Extension))) {
                fragments.add(new MarginContractExtensionEntrustXC());
            } else if (title.equals(res.getString(R.string.MarginContractExtensionMenu_Query))) {
                Fragment fragment = new MarginQueryFragment();
                Bundle bn = new Bundle();
                // The query page receives category 12958 through its arguments bundle.
                bn.putInt("category", 12958);
                fragment.setArguments(bn);
                fragments.add(fragment);
            }
        }
    }

    @Override
    public void onPageChanged() {
        super.onPageChanged();
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig TitleObj) {
        super.createTitleObj(context, TitleObj);
        // The first tab shows a text button that reopens the rules. Other tabs show a style-switch
        // icon when switching is supported: card for ORIGINAL and list for NEW. Without that
        // support they use plain style 40.
        if (getCurrentPosition() == 0) {
            TitleObj.style = 16424;
            TitleObj.rightText = "扣款规则";
        } else if (AppConfig.supportsDisplayStyleSwitch()) {
            TitleObj.style = 2088;
            this.displayStyle = com.android.dazhihui.AppConfig.getInstance().getHeaderStyle();
            if (this.displayStyle == HeaderStyle.ORIGINAL) {
                TitleObj.rightDrawable = getResources().getDrawable(R.drawable.card);
            } else if (this.displayStyle == HeaderStyle.NEW) {
                TitleObj.rightDrawable = getResources().getDrawable(R.drawable.list);
            }
        } else {
            TitleObj.style = 40;
        }
    }

    @Override
    public boolean OnChildClick(View view) {
        super.OnChildClick(view);
        // The click is dispatched on the view's Integer tag, and every branch returns false. Tags
        // 0, 1, 4 and any others do nothing after super.
        switch (((Integer) view.getTag()).intValue()) {
            case 0:
            case 1:
            default:
                return false;
            case 2:
                // Toggle between the two list display styles
                com.android.dazhihui.AppConfig.getInstance().setHeaderStyle(1 - this.displayStyle.getValue());
                // The style is re-read from config so the field and the icon match what was
                // actually stored.
                this.displayStyle = com.android.dazhihui.AppConfig.getInstance().getHeaderStyle();
                if (this.displayStyle == HeaderStyle.ORIGINAL) {
                    getHeader().setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if (this.displayStyle == HeaderStyle.NEW) {
                    getHeader().setMoreImage(getResources().getDrawable(R.drawable.list));
                }
                // Only the query page gets the new display mode, and the extension entrust page is
                // left unchanged.
                if (!(getCurrentFragment() instanceof MarginQueryFragment)) {
                    return false;
                }
                ((MarginQueryFragment) getCurrentFragment()).setDisplayMode(this.displayStyle);
                return false;
            case 3:
                showDeductionRuleDialog();
                return false;
            case 4:
                return false;
        }
    }
}
