/*
 * Shows a settings screen of seventeen on/off image switches whose states live in the shared
 * SettingsStore singleton, and lets the user flip them by tapping. init binds every view, routes
 * all clicks to this activity's onClick, paints the master switch from isShortLine and the other
 * sixteen through updateSwitches, then applies the current theme to the header. Each tap in
 * onClick reads the current flag, stores its inverse and redraws, so the icons only ever mirror
 * the store. Six of the sixteen sub-switches change only for a logged-in user who passes
 * hasShortThreadPermission; otherwise they open the same web page as the about entry.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.SettingsStore;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.net.UrlConfig;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PageNavigator;

/**
 * Acts as its own click listener for every tappable view, so one onClick dispatches by view id; a
 * new switch needs both a listener registration in init and its own branch in onClick.
 */
public class ShortThreadSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sixteen sub-switch icons plus the master settingSwitch; none keeps state of its own, and
     * each icon is redrawn from the matching SettingsStore getter.
     */
    ImageView settingSwitch;
    ImageView dbmrSwitch;
    ImageView dbmcSwitch;
    ImageView ydmpBuySwitch;
    ImageView ydmpSellSwitch;
    ImageView mdfdBuySwitch;
    ImageView mdfdSellSwitch;
    ImageView hjfsSwitch;
    ImageView jsxdSwitch;
    ImageView jgchSwitch;
    ImageView jgthSwitch;
    ImageView jgchChartSwitch;
    ImageView jgthChartSwitch;
    ImageView fzdtbSwitch;
    ImageView dkzdtbSwitch;
    ImageView lszsSwitch;
    ImageView dyzsSwitch;

    /**
     * Reassigned from SettingsStore.getInstance() at the start of every updateSwitches call;
     * onClick does not use it and reads the singleton directly.
     */
    SettingsStore settings;

    private View headMenuLeft;
    /**
     * Kept as a field because changeLookFace recolors it whenever the theme is applied.
     */
    private RelativeLayout header;
    private View aboutView;

    @Override
    public void init(Bundle bundle) {
        // The layout must be set before any findViewById call below, or the lookups would return
        // null and the setOnClickListener calls would throw.
        this.setContentView(R.layout.short_thread_setting_activity);

        header = (RelativeLayout) findViewById(R.id.header);
        headMenuLeft = findViewById(R.id.head_menu_left);
        headMenuLeft.setOnClickListener(this);
        aboutView = findViewById(R.id.about);
        aboutView.setOnClickListener(this);

        // Only the master switch and the two header views get their listener right away; the
        // sixteen sub-switches are registered further down, after all of them have been found.
        settingSwitch = (ImageView) findViewById(R.id.setting_sw);
        settingSwitch.setOnClickListener(this);
        dbmrSwitch = (ImageView) findViewById(R.id.dbmr_sw);
        dbmcSwitch = (ImageView) findViewById(R.id.dbmc_sw);

        ydmpBuySwitch = (ImageView) findViewById(R.id.ydmp_buy_sw);
        ydmpSellSwitch = (ImageView) findViewById(R.id.ydmp_sell_sw);

        hjfsSwitch = (ImageView) findViewById(R.id.hjfs_sw);
        jsxdSwitch = (ImageView) findViewById(R.id.jsxd_sw);
        jgchSwitch = (ImageView) findViewById(R.id.jgch_sw);
        jgthSwitch = (ImageView) findViewById(R.id.jgth_sw);

        jgchChartSwitch = (ImageView) findViewById(R.id.jgch_chart_sw);
        jgthChartSwitch = (ImageView) findViewById(R.id.jgth_chart_sw);

        fzdtbSwitch = (ImageView) findViewById(R.id.fzdtb_sw);
        dkzdtbSwitch = (ImageView) findViewById(R.id.dkzdtb_sw);

        mdfdBuySwitch = (ImageView) findViewById(R.id.mdfd_buy_sw);
        mdfdSellSwitch = (ImageView) findViewById(R.id.mdfd_sell_sw);

        lszsSwitch = (ImageView) findViewById(R.id.lszs_sw);
        dyzsSwitch = (ImageView) findViewById(R.id.dyzs_sw);

        dbmrSwitch.setOnClickListener(this);
        dbmcSwitch.setOnClickListener(this);

        ydmpBuySwitch.setOnClickListener(this);
        ydmpSellSwitch.setOnClickListener(this);

        hjfsSwitch.setOnClickListener(this);
        jsxdSwitch.setOnClickListener(this);
        jgchSwitch.setOnClickListener(this);
        jgthSwitch.setOnClickListener(this);

        jgchChartSwitch.setOnClickListener(this);
        jgthChartSwitch.setOnClickListener(this);

        fzdtbSwitch.setOnClickListener(this);
        dkzdtbSwitch.setOnClickListener(this);

        mdfdBuySwitch.setOnClickListener(this);
        mdfdSellSwitch.setOnClickListener(this);

        lszsSwitch.setOnClickListener(this);
        dyzsSwitch.setOnClickListener(this);

        // The master switch is painted here only, not in updateSwitches, so later redraws
        // triggered by sub-switch taps leave its icon alone.
        if (SettingsStore.getInstance().isShortLine()) {
            settingSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            settingSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }
        // Paints the sixteen sub-switches from the stored flags so the screen opens showing the
        // saved state.
        updateSwitches();

        // Runs last because it recolors header, which is only assigned at the top of init;
        // mLookFace comes from BaseActivity.
        changeLookFace(mLookFace);
    }

    /**
     * Redraws all sixteen sub-switch icons from their flags, one if/else per switch; it never
     * writes a flag, so calling it again is harmless. For example, with isBigBuy() false and
     * isBigSell() true, dbmrSwitch shows the off drawable and dbmcSwitch the on drawable.
     */
    private void updateSwitches() {
        settings = SettingsStore.getInstance();
        if (settings.isBigBuy()) {
            dbmrSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            dbmrSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }

        if (settings.isBigSell()) {
            dbmcSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            dbmcSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }

        if (settings.isBigBuyOrder()) {
            ydmpBuySwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            ydmpBuySwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }

        if (settings.isBigSellOrder()) {
            ydmpSellSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            ydmpSellSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }

        if (settings.isRocketLaunch()) {
            hjfsSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            hjfsSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }

        if (settings.isAccelerateFall()) {
            jsxdSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            jsxdSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }

        if (settings.isOrgBuy()) {
            jgchSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            jgchSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }

        if (settings.isOrgSell()) {
            jgthSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            jgthSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }

        if (settings.isMineOrgBuy()) {
            jgchChartSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            jgchChartSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }

        if (settings.isMineOrgSell()) {
            jgthChartSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            jgthChartSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }

        if (settings.isGetLimitUp()) {
            fzdtbSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            fzdtbSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }

        if (settings.isOpenLimitUp()) {
            dkzdtbSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            dkzdtbSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }

        // The mdfd pair is bound in init just before the lszs/dyzs pair; drawing order here has no
        // effect since each icon depends only on its own flag.
        if (settings.isBuyOrderDiv()) {
            mdfdBuySwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            mdfdBuySwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }

        if (settings.isSellOrderDiv()) {
            mdfdSellSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            mdfdSellSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }

        if (settings.isPullIndex()) {
            lszsSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            lszsSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }

        if (settings.isPushIndex()) {
            dyzsSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
        } else {
            dyzsSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id through one if/else chain; an id not listed falls through and the
        // tap does nothing.
        if (v.getId() == R.id.setting_sw) {
            // The master toggle flips isShortLine, redraws only its own icon and records a
            // different event number for each direction; it does not change any sub-switch, and no
            // sub-switch branch checks isShortLine.
            boolean old = SettingsStore.getInstance().isShortLine();
            boolean newSwBoolean = !old;

            if (newSwBoolean) {
                settingSwitch.setImageResource(R.drawable.dzh_setting_switch_on);
                Functions.recordEvent("", 20378);
            } else {
                settingSwitch.setImageResource(R.drawable.dzh_setting_switch_off);
                Functions.recordEvent("", 20374);
            }

            // Written last; a second tap reads this stored value and flips it back.
            SettingsStore.getInstance().setShortLine(newSwBoolean);
        } else if (v.getId() == R.id.head_menu_left) {
            // The left header button closes the screen; every flag was already saved on its own
            // tap, so nothing is lost.
            finish();
        } else if (v.getId() == R.id.about) {
            Functions.recordEvent("", 20377);
            // Passes an empty string and null as the last two arguments; the locked sub-switches
            // below reuse this same call but record no event.
            PageNavigator.openUrl(UrlConfig.dxjl93Url, ShortThreadSettingActivity.this, "", null);
        } else if (v.getId() == R.id.dbmr_sw) {
            // Without login and permission these switches open the about page instead
            if (UserManager.getInstance().isLogin() && SettingsStore.hasShortThreadPermission()) {
                // Toggle pattern shared by every sub-switch: read the old flag, store its inverse,
                // then redraw. Example: isBigBuy() false with login and permission, so
                // setBigBuy(true) runs and updateSwitches paints dbmrSwitch with the on drawable;
                // lacking either, the flag stays false and the page opens instead.
                boolean old = SettingsStore.getInstance().isBigBuy();
                SettingsStore.getInstance().setBigBuy(!old);
                updateSwitches();
            } else {
                PageNavigator.openUrl(UrlConfig.dxjl93Url, ShortThreadSettingActivity.this, "", null);
            }
        } else if (v.getId() == R.id.dbmc_sw) {
            // Same gate as above: isLogin() and hasShortThreadPermission() must both be true, and
            // the check runs on every tap rather than once in init.
            if (UserManager.getInstance().isLogin() && SettingsStore.hasShortThreadPermission()) {
                boolean old = SettingsStore.getInstance().isBigSell();
                SettingsStore.getInstance().setBigSell(!old);
                updateSwitches();
            } else {
                PageNavigator.openUrl(UrlConfig.dxjl93Url, ShortThreadSettingActivity.this, "", null);
            }
        } else if (v.getId() == R.id.ydmp_buy_sw) {
            if (UserManager.getInstance().isLogin() && SettingsStore.hasShortThreadPermission()) {
                boolean old = SettingsStore.getInstance().isBigBuyOrder();
                SettingsStore.getInstance().setBigBuyOrder(!old);
                updateSwitches();
            } else {
                PageNavigator.openUrl(UrlConfig.dxjl93Url, ShortThreadSettingActivity.this, "", null);
            }
        } else if (v.getId() == R.id.ydmp_sell_sw) {
            if (UserManager.getInstance().isLogin() && SettingsStore.hasShortThreadPermission()) {
                boolean old = SettingsStore.getInstance().isBigSellOrder();
                SettingsStore.getInstance().setBigSellOrder(!old);
                updateSwitches();
            } else {
                PageNavigator.openUrl(UrlConfig.dxjl93Url, ShortThreadSettingActivity.this, "", null);
            }
        } else if (v.getId() == R.id.mdfd_buy_sw) {
            // The mdfd pair is gated like the dbmr/dbmc and ydmp pairs, making six gated switches
            // in all.
            if (UserManager.getInstance().isLogin() && SettingsStore.hasShortThreadPermission()) {
                boolean old = SettingsStore.getInstance().isBuyOrderDiv();
                SettingsStore.getInstance().setBuyOrderDiv(!old);
                updateSwitches();
            } else {
                PageNavigator.openUrl(UrlConfig.dxjl93Url, ShortThreadSettingActivity.this, "", null);
            }
        } else if (v.getId() == R.id.mdfd_sell_sw) {
            if (UserManager.getInstance().isLogin() && SettingsStore.hasShortThreadPermission()) {
                boolean old = SettingsStore.getInstance().isSellOrderDiv();
                SettingsStore.getInstance().setSellOrderDiv(!old);
                updateSwitches();
            } else {
                PageNavigator.openUrl(UrlConfig.dxjl93Url, ShortThreadSettingActivity.this, "", null);
            }
        } else if (v.getId() == R.id.hjfs_sw) {
            // From here on the switches toggle with no login or permission check, so these ten
            // change for any user.
            boolean old = SettingsStore.getInstance().isRocketLaunch();
            SettingsStore.getInstance().setRocketLaunch(!old);
            updateSwitches();
        } else if (v.getId() == R.id.jsxd_sw) {
            boolean old = SettingsStore.getInstance().isAccelerateFall();
            SettingsStore.getInstance().setAccelerateFall(!old);
            updateSwitches();
        } else if (v.getId() == R.id.jgch_sw) {
            boolean old = SettingsStore.getInstance().isOrgBuy();
            SettingsStore.getInstance().setOrgBuy(!old);
            updateSwitches();
        } else if (v.getId() == R.id.jgth_sw) {
            boolean old = SettingsStore.getInstance().isOrgSell();
            SettingsStore.getInstance().setOrgSell(!old);
            updateSwitches();
        } else if (v.getId() == R.id.jgch_chart_sw) {
            // The chart variants keep their own flags, isMineOrgBuy and isMineOrgSell, separate
            // from the jgch/jgth flags above, so each of the four can be on or off independently.
            boolean old = SettingsStore.getInstance().isMineOrgBuy();
            SettingsStore.getInstance().setMineOrgBuy(!old);
            updateSwitches();
        } else if (v.getId() == R.id.jgth_chart_sw) {
            boolean old = SettingsStore.getInstance().isMineOrgSell();
            SettingsStore.getInstance().setMineOrgSell(!old);
            updateSwitches();
        } else if (v.getId() == R.id.fzdtb_sw) {
            boolean old = SettingsStore.getInstance().isGetLimitUp();
            SettingsStore.getInstance().setGetLimitUp(!old);
            updateSwitches();
        } else if (v.getId() == R.id.dkzdtb_sw) {
            boolean old = SettingsStore.getInstance().isOpenLimitUp();
            SettingsStore.getInstance().setOpenLimitUp(!old);
            updateSwitches();
        } else if (v.getId() == R.id.lszs_sw) {
            boolean old = SettingsStore.getInstance().isPullIndex();
            SettingsStore.getInstance().setPullIndex(!old);
            updateSwitches();
        } else if (v.getId() == R.id.dyzs_sw) {
            // Last branch of the chain; like every other toggle, updateSwitches redraws all
            // sixteen icons even though only one flag changed.
            boolean old = SettingsStore.getInstance().isPushIndex();
            SettingsStore.getInstance().setPushIndex(!old);
            updateSwitches();
        }
    }

    @Override
    protected void changeLookFace(LookFace face) {
        // Lets BaseActivity apply its own theme handling first, then recolors the header, the only
        // view this screen themes itself.
        super.changeLookFace(face);
        // A null face, or any value other than BLACK and WHITE, leaves the header color as it was.
        if (face != null) {
            switch (face) {
                case BLACK:
                    header.setBackgroundColor(getResources().getColor(R.color.menutem_bg_color));
                    break;
                case WHITE:
                    header.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                    break;
                default:
                    break;
            }
        }

    }
}
