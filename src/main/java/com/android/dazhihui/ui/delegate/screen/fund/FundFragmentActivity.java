/*
 * Hosts the fund trading screens: createFragment turns a numeric screen id into a fragment, fills
 * the shared args bundle for it and keeps it as currentFragment. The back, resume, finish and
 * header-click callbacks then branch on the type of currentFragment. createTitleObj builds the
 * header from category and titleMode, getTitle keeps the header that was built, and OnChildClick
 * later swaps its right-hand icon when the header style is toggled. For broker 8647, a static
 * finishFlag on FundEntrust or FundEntrustNew lets a transfer screen close this activity on
 * resume, and finish resets that flag.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundAccountQueryFragment;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundAtoneNew;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundCancelFragment;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundDividendFragment;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundEntrustNew;
import com.android.dazhihui.ui.delegate.screen.fundnew.FundTransferNew;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.HeaderStyle;
import com.android.dazhihui.ui.screen.stock.TipActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.AppConfig;

public class FundFragmentActivity extends TradeBaseFragmentActivity {
    private BaseFragment currentFragment;

    @Override
    public boolean OnChildClick(View view) {
        // The tag selects the action: 0 closes the activity, and 3 is the right-hand header
        // action. Every path returns false.
        int id = ((Integer) view.getTag()).intValue();
        if (id == 0) {
            finish();
        } else if (id == 3) {
            // With category 11926 the right-hand action is the "开户" text set in createTitleObj, so
            // it opens TipActivity with type 6 instead of toggling the layout.
            if (category == 11926) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 6);
                startActivity(TipActivity.class, bundle);
            } else if (this.titleMode == 1) {
                // toggle between the card and list layouts
                com.android.dazhihui.AppConfig.getInstance().setHeaderStyle(1 - this.headerStyle.getValue());
                // The style is read back from AppConfig rather than computed locally, so the field
                // matches what was stored. For example, value 0 is stored as 1 - 0 = 1 and read
                // back.
                this.headerStyle = com.android.dazhihui.AppConfig.getInstance().getHeaderStyle();
                if (this.headerStyle == HeaderStyle.ORIGINAL) {
                    // The icon uses the same mapping as createTitleObj: card for ORIGINAL and list
                    // for NEW.
                    this.header.setMoreImage(getResources().getDrawable(R.drawable.card));
                } else if (this.headerStyle == HeaderStyle.NEW) {
                    this.header.setMoreImage(getResources().getDrawable(R.drawable.list));
                }
                // Only FundTableFragment re-lays itself out for the new style; other fragments
                // keep their layout.
                if (this.currentFragment instanceof FundTableFragment) {
                    ((FundTableFragment) this.currentFragment).changeHeaderStyle(this.headerStyle);
                }
            }
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // Category 11926 builds its own title, without super, and makes this activity the click
        // listener for the right-hand text.
        if (category == 11926) {
            config.style = 16424;
            config.title = "基金账户查询";
            config.rightText = "开户";
            config.childClickListener = this;
        } else if (this.titleMode == 1) {
            // super runs first, and the style chosen below overrides the one it set.
            super.createTitleObj(context, config);
            if (AppConfig.hasExtendedTitle()) {
                config.style = 8232;
            } else {
                config.style = 40;
            }
            // The stored style is read here so the first icon matches the layout OnChildClick
            // would toggle from.
            this.headerStyle = com.android.dazhihui.AppConfig.getInstance().getHeaderStyle();
            if (this.headerStyle == HeaderStyle.ORIGINAL) {
                config.rightDrawable = getResources().getDrawable(R.drawable.card);
            } else if (this.headerStyle == HeaderStyle.NEW) {
                config.rightDrawable = getResources().getDrawable(R.drawable.list);
            }
        } else {
            super.createTitleObj(context, config);
        }
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Kept so OnChildClick can change the right-hand image after the header exists.
        this.header = header;
    }

    @Override
    public void onBackPressed() {
        // Redemption and transfer screens can step back within themselves. Back only reaches super
        // when the current screen reports that it cannot go back.
        if (this.currentFragment instanceof FundAtone) {
            if (((FundAtone) this.currentFragment).canGoBack()) {
                ((FundAtone) this.currentFragment).goBack();
                return;
            }
        } else if (this.currentFragment instanceof FundAtoneNew) {
            if (((FundAtoneNew) this.currentFragment).canGoBack()) {
                ((FundAtoneNew) this.currentFragment).goBack();
                return;
            }
        } else if ((this.currentFragment instanceof FundTransferNew) && ((FundTransferNew) this.currentFragment).canGoBack()) {
            ((FundTransferNew) this.currentFragment).goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Under broker 8647, a finishFlag of 1 left by the entrust screen makes this activity
        // close as soon as it is shown again.
        if (this.currentFragment instanceof FundTransfer) {
            if (AppConfig.getBrokerId() == 8647 && FundEntrust.finishFlag == 1) {
                finish();
            }
        } else if ((this.currentFragment instanceof FundTransferNew) && AppConfig.getBrokerId() == 8647 && FundEntrustNew.finishFlag == 1) {
            finish();
        }
    }

    @Override
    public void finish() {
        // The flag is reset after finishing. Otherwise it would stay at 1, and the onResume check
        // in the next activity holding a transfer screen would close that activity at once.
        super.finish();
        if (this.currentFragment instanceof FundTransfer) {
            if (AppConfig.getBrokerId() == 8647) {
                FundEntrust.finishFlag = 0;
            }
        } else if ((this.currentFragment instanceof FundTransferNew) && AppConfig.getBrokerId() == 8647) {
            FundEntrustNew.finishFlag = 0;
        }
    }

    @Override
    public BaseFragment createFragment(int fragmentId) {
        BaseFragment fragment = null;
        // Most cases store category in args. Case 32 passes outCode instead.
        switch (fragmentId) {
            case 1:
                fragment = new FundTableFragment();
                args.putInt("category", category);
                break;
            case 3:
                fragment = new FundAtone();
                args.putInt("category", category);
                break;
            case 5:
                fragment = new FundDividend();
                args.putInt("category", category);
                break;
            case 6:
                fragment = new FundTransfer();
                args.putInt("category", category);
                break;
            case 18:
                fragment = new FundAtoneNew();
                args.putInt("category", category);
                break;
            case 19:
                fragment = new FundCancelFragment();
                args.putInt("category", category);
                break;
            case 32:
                args.putString("outcode", this.outCode);
                fragment = new FundTransferNew();
                break;
            case 33:
                fragment = new FundDividendFragment();
                args.putInt("category", category);
                break;
            case 34:
                fragment = new FundAccountQueryFragment();
                args.putInt("category", category);
                args.putBoolean("isNeedJump", false);
                break;
            case 35:
                // Trade mode 30 or broker 8647 selects FundMSNew. In every other setup FundMS
                // handles cases 35 and 36.
                if (AppConfig.getTradeMode() == 30 || AppConfig.getBrokerId() == 8647) {
                    fragment = new FundMSNew();
                } else {
                    fragment = new FundMS();
                }
                // FundMS reads mark: 70 gives the split wording and 71 the merge wording.
                args.putInt("mark", 70);
                break;
            case 36:
                if (AppConfig.getTradeMode() == 30 || AppConfig.getBrokerId() == 8647) {
                    fragment = new FundMSNew();
                } else {
                    fragment = new FundMS();
                }
                args.putInt("mark", 71);
                break;
            case 37:
                // Each ETF case passes the menu label as name_Mark and category as id_Mark. All of
                // them share ETFFundEntrust.
                args.putString("name_Mark", getString(R.string.ETFFundMenu_SingleMarketBuy));
                args.putInt("id_Mark", category);
                fragment = new ETFFundEntrust();
                fragment.setArguments(args);
                break;
            case 38:
                args.putString("name_Mark", getString(R.string.ETFFundMenu_SingleMarketSell));
                args.putInt("id_Mark", category);
                fragment = new ETFFundEntrust();
                fragment.setArguments(args);
                break;
            case 39:
                args.putString("name_Mark", getString(R.string.ETFFundMenu_CurrencyBuy));
                args.putInt("id_Mark", category);
                fragment = new ETFFundEntrust();
                fragment.setArguments(args);
                break;
            case 40:
                args.putString("name_Mark", getString(R.string.ETFFundMenu_CurrencySell));
                args.putInt("id_Mark", category);
                fragment = new ETFFundEntrust();
                fragment.setArguments(args);
                break;
            case 41:
                args.putString("name_Mark", getString(R.string.ETFFundMenu_CrossMarketBuy));
                args.putInt("id_Mark", category);
                fragment = new ETFFundEntrust();
                fragment.setArguments(args);
                break;
            case 48:
                args.putString("name_Mark", getString(R.string.ETFFundMenu_CrossMarketSell));
                args.putInt("id_Mark", category);
                fragment = new ETFFundEntrust();
                fragment.setArguments(args);
                break;
            case 49:
                args.putString("name_Mark", getString(R.string.ETFFundMenu_CrossBorderBuy));
                args.putInt("id_Mark", category);
                fragment = new ETFFundEntrust();
                fragment.setArguments(args);
                break;
            case 50:
                args.putString("name_Mark", getString(R.string.ETFFundMenu_CrossBorderSell));
                args.putInt("id_Mark", category);
                fragment = new ETFFundEntrust();
                fragment.setArguments(args);
                break;
            case 51:
                args.putString("name_Mark", getString(R.string.ETFFundMenu_CashRG));
                args.putInt("id_Mark", category);
                fragment = new ETFFundEntrust();
                fragment.setArguments(args);
                break;
        }
        // Every fragment receives args. Keeping it as currentFragment is what the back, resume and
        // finish checks rely on.
        fragment.setArguments(args);
        this.currentFragment = fragment;
        return fragment;
    }
}
