/*
 * Hosts the trading home screen: a header with one tab per enabled trading kind and one child
 * fragment per business type, 0 for normal trading, 1 for margin and 2 for options, each tagged
 * with its number and swapped in by showFragment. Tab clicks pass through onBeforeCheckedChanged
 * (single trade mode only) and onTabChecked into switchAccount. switchAccount either shows a
 * fragment, logs in a saved account through TradeController under a modal dialog, or opens the
 * TradeLogin screen. Login results come back through onLoginSuccess and onLoginError, which show
 * the fragment for DeviceInfo.businessType and move the tab to match it. The static relogin flags
 * and pendingLogin are consumed in checkAccountChange on each onResume.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.android.dazhihui.R;
import com.android.dazhihui.data.store.TradeAccountStore;
import com.android.dazhihui.notification.AppContext;
import com.android.dazhihui.ui.session.TradeSession;
import com.android.dazhihui.ui.delegate.TradeController;
import com.android.dazhihui.ui.delegate.config.EventBus;
import com.android.dazhihui.ui.delegate.config.NavigationRequest;
import com.android.dazhihui.ui.delegate.config.Account;
import com.android.dazhihui.ui.delegate.config.AppropriatenessConstants;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.delegate.screen.margin.MarginMenuMainFragmentNew;
import com.android.dazhihui.ui.delegate.screen.stockoptions.StockOptionsMenu;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.delegate.screen.trade.TradeMenuGpNew;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.MyRadioButton;
import com.android.dazhihui.ui.widget.tipsview.BaseTipsView;
import com.android.dazhihui.ui.widget.tipsview.ShowChangeAccountTipsView;
import com.android.dazhihui.util.AppConfig;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself for every header callback, so tab changes, title creation and child clicks on
 * the header all come back into this fragment.
 */
public class DelegateMainFragment extends BaseFragment implements TradeController.LoginListener, DzhHeader.OnTabCheckedListener,
       DzhHeader.BeforeCheckedChangeListener, DzhHeader.ChildClickListener, DzhHeader.TitleListener {
     private View rootView;
     private DzhHeader header;
     private BaseFragment currentFragment;
     /**
      * Business type (0 to 2) of the most recently checked tab, set in onTabChecked and compared
      * with DeviceInfo.businessType in selectTabForAccount.
      */
     private int lastTab;
     /**
      * The three titles are matched by equality in tabIndexOf to map a tab to business type 0, 1
      * or 2.
      */
     private final String tabNormal = "普通交易";
     private final String tabMargin = "融资融券";
     private final String tabOption = "个股期权";
     /**
      * Visible tab titles in header order; onTabChecked and onBeforeCheckedChanged use the
      * header's checkedId as an index into this list.
      */
     private List<String> tabTitles = new ArrayList<String>();

     private ShowChangeAccountTipsView changeAccountTips;
     /**
      * Set by onHiddenChanged and forced to true in onPause.
      */
     protected boolean hidden = false;
     Dialog reloginDialog;
     /**
      * Set just before a programmatic tab switch so the next onTabChecked records lastTab but does
      * not call switchAccount; it is cleared there after one use.
      */
     private boolean suppressTabSwitch = false;
     private FragmentManager childFragmentManager;
     /**
      * True while a TradeLogin screen opened from here is outstanding; checkAccountChange reads
      * and clears it when the fragment resumes.
      */
     private boolean pendingLogin;
     String TAG = "DelegateMainFragment";

     @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.delegate_main_fragment, null);
        initViews();
        // show() returns early unless the fragment is added, so here it only takes effect if
        // isAdded() is already true.
        show();
        return rootView;
    }

    private void initViews() {
        // Titles must exist before updateHeader, because header setup calls createTitleObj, which
        // reads them.
        initTabTitles();
        childFragmentManager = getChildFragmentManager();
        header = (DzhHeader) rootView.findViewById(R.id.dzhHeader);
        header.setOnCheckedChangeListener(this);

        if (AppConfig.isSingleTradeMode()) {
            // The filter returns false for the unchecked button with id 0 and for a checked button
            // with id above 0, in both cases only when logged in and creditPermission is empty;
            // every other case returns true.
            header.setRbBgChangeListener(new DzhHeader.RadioButtonFilter() {
                @Override
                public boolean accept(MyRadioButton mrb) {
                    if (!mrb.isChecked() && DeviceInfo.isLoggedIn()) {
                        if (mrb.getId() == 0 && TextUtils.isEmpty(AppropriatenessConstants.creditPermission)) {
                            return false;
                        }
                    }
                    return !(mrb.isChecked() && DeviceInfo.isLoggedIn() && mrb.getId() > 0 && TextUtils.isEmpty(AppropriatenessConstants.creditPermission));
                }
            });
            // Only single trade mode registers the before-change hook, so onBeforeCheckedChanged
            // never runs otherwise.
            header.setBeforeCheckedChangeListener(this);
        }
        updateHeader();
    }

    /**
     * Calls setup only when the header's current style differs from the wanted one, so repeated
     * calls keep the current tab. Example: margin enabled and options disabled give two titles, so
     * the tabbed branch selects the first tab; with one title the header becomes a plain title and
     * the normal fragment is shown via switchAccount(0, "").
     */
    public void updateHeader() {
        if (AppConfig.isSingleTradeMode() && !DeviceInfo.isLoggedIn()) {
            if (header != null && (header.getTitleConfig() == null || header.getTitleConfig().style != 32)) {
                header.setup(getActivity(), this);
                switchAccount(0, "");
            }
        } else {
            if (tabTitles != null) {
                if (tabTitles.size() > 1) {
                    if (header != null && (header.getTitleConfig() == null || header.getTitleConfig().style != 4)) {
                        header.setup(getActivity(), this);
                        header.switchTab(0, 0);
                    }
                } else {
                    if (header != null && (header.getTitleConfig() == null || header.getTitleConfig().style != 32)) {
                        header.setup(getActivity(), this);
                        switchAccount(0, "");
                    }
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        if (currentFragment != null) {
            currentFragment.beforeHidden();
        }
    }

    public void checkAccountChange() {
        // The login screen came back without TradeLogin.reloginRequired being set, so the account
        // did not change; clear every flag and stop.
        if (pendingLogin && !TradeLogin.reloginRequired) {
            pendingLogin = false;
            TradeLogin.reloginRequired = false;
            TradeController.reloginPending = false;
            return;
        }
        // A relogin while logged in may have changed the business type, so the child fragment and
        // tab are brought in line before the tips are shown.
        if (isFragmentMismatched()) {
            if ((TradeLogin.reloginRequired || TradeController.reloginPending) && DeviceInfo.isLoggedIn()) {
                showFragment(DeviceInfo.businessType);
                selectTabForAccount();
            } else if (DeviceInfo.isLoggedIn()) {
            }
        }
        if ((TradeLogin.reloginRequired || TradeController.reloginPending) && DeviceInfo.isLoggedIn()) {
            showChangeAccountTips();
        }
        // All three flags are reset here, so each relogin is handled by one resume only.
        pendingLogin = false;
        TradeLogin.reloginRequired = false;
        TradeController.reloginPending = false;
    }

    private void showChangeAccountTips() {
        // The tips view is built once and reused; its sure button only hides it.
        if (changeAccountTips == null) {
            changeAccountTips = new ShowChangeAccountTipsView(getActivity());
        }
        changeAccountTips.setOnSureListener(new BaseTipsView.TipsSureListener() {
            @Override
            public void onSure(BaseTipsView view) {
                view.hide(getActivity());
            }
        });
        changeAccountTips.show(getActivity());
    }

    /**
     * True when the shown child belongs to another business type, e.g. the margin menu is shown
     * while businessType is 0; false when no child is shown yet.
     */
    private boolean isFragmentMismatched() {
        return (currentFragment instanceof TradeMenuGpNew) && (DeviceInfo.businessType != 0)
                || (currentFragment instanceof MarginMenuMainFragmentNew) && (DeviceInfo.businessType != 1)
                || (currentFragment instanceof StockOptionsMenu) && (DeviceInfo.businessType != 2);
    }

    private void selectTabForAccount() {
        // Finds the tab whose title maps to businessType and checks it, e.g. titles [normal,
        // options] with businessType 2 select index 1; suppressTabSwitch keeps that check from
        // starting another switchAccount.
        if (lastTab != DeviceInfo.businessType) {
            for (int i = 0; i < tabTitles.size(); i++) {
                String t = tabTitles.get(i);
                if (tabIndexOf(t) == DeviceInfo.businessType) {
                    Log.e("DelegateMainFragment", "设置tab状态=" + tabIndexOf(t));
                    suppressTabSwitch = true;
                    header.switchTab(i, -1);
                }
            }
        }
    }

    @Override
    public void show() {
        super.show();
        Log.e(TAG, "show()");
        if (!isAdded()) {
            return;
        }
        // Forwards visibility to the shown child, then, while logged out, restores the entrust
        // mode saved in the session bundle, defaulting to 0.
        if (currentFragment != null) {
            currentFragment.show();
        }
        if (TradeSession.getInstance().getBundle() != null && !DeviceInfo.isLoggedIn()) {
            DeviceInfo.setEntrustMode(TradeSession.getInstance().getBundle().getInt("entrust_mode", 0));
        }
    }

    public void switchAccount(int entrustMode, String account) {
        // Records whether the caller named an account, which decides later between opening the
        // login screen and simply showing a fragment.
        boolean isCheck = !TextUtils.isEmpty(account);
        Log.e(TAG, "准备切换账号");
        Account targetAccount = null;
        Account currentAccount = TradeController.getInstance().getCurrentAccount();
        if (TradeAccountStore.accountTable != null && TradeAccountStore.accountTable.length > 0) {
            // With no account named, the first row of accountTable whose column 0 equals the mode
            // as text (row "1" for entrustMode 1) supplies the account number from column 2.
            if (TextUtils.isEmpty(account)) {
                for (int i = 0; i < TradeAccountStore.accountTable.length ; i++) {
                    if (TradeAccountStore.accountTable[i][0].equals("" + entrustMode)) {
                        account = TradeAccountStore.accountTable[i][2];
                        // Same account number and mode as the current login, so the matching
                        // fragment is shown without logging in again.
                        if (currentAccount != null && currentAccount.getAccountNo().equals(account)
                                && ("" + currentAccount.getEntrustMode()).equals("" + entrustMode)) {
                            Log.e("DelegateMainFragment", "不需要重新登录，切回原页面:    " + account);
                            showFragment(entrustMode);
                            checkLogout();
                            return;
                        }
                        Log.e("DelegateMainFragment", "要切换的账号:    " + account);
                        break;
                    }
                }
            }

            // A saved account must match both number and mode to be logged in directly; the result
            // arrives later in onLoginSuccess or onLoginError.
            ArrayList<Account> savedAccounts = TradeController.getInstance().getAccounts();
            if (savedAccounts != null && savedAccounts.size() > 0) {
                for (Account acc : savedAccounts) {
                    if (acc.getAccountNo().equals(account) && (""+ acc.getEntrustMode()).equals(""+entrustMode)) {
                        targetAccount = acc;
                        break;
                    }
                }
            }
            if (targetAccount != null) {
                Log.e(TAG, "找到了登录账号直接登录：  " + account);
                DeviceInfo.resetLoginState();
                getReloginDialog().show();
                login(this, targetAccount);
                return;
            }
        }

        // Set so checkAccountChange knows the login screen was opened from here when this fragment
        // resumes.
        if (isCheck) {
            pendingLogin = true;
            Bundle bundle = new Bundle();
            bundle.putInt("entrust_mode", entrustMode);
            bundle.putString("account", account);
            TradeSession.getInstance().setBundle(bundle);
            TradeController.getInstance().setAccountListener(null);
            ((BaseActivity) getContext()).startActivity(TradeLogin.class, bundle);
        } else {
            // No account was named and no saved login matched, so only the fragment for the mode
            // is shown.
            showFragment(entrustMode);
        }
    }

    /**
     * Opens the login screen with the account cleared, passing the current business type as
     * "type".
     */
    public void relogin() {
        pendingLogin = true;
        TradeSession.getInstance().setClearAccount(true);
        Bundle data = new Bundle();
        data.putBoolean("clearaccount", true);
        data.putInt("type", DeviceInfo.businessType);
        TradeSession.getInstance().setBundle(data);
        ((BaseActivity) getActivity()).startActivity(TradeLogin.class, data);
    }

    public void loginWithMode(int entrustMode) {
        // Without credit permission a toast is shown and nothing else happens; with no saved
        // accounts nothing happens either.
        if (TextUtils.isEmpty(AppropriatenessConstants.creditPermission)) {
            showShortToast("该账号没有信用交易权限!");
            return;
        }
        DeviceInfo.resetLoginState();
        ArrayList<Account> savedAccounts = TradeController.getInstance().getAccounts();
        if (savedAccounts != null && savedAccounts.size() > 0) {
            Account source = savedAccounts.get(0);
            Account account = null;
            try {
                // Logs in with a clone of the first saved account carrying the new mode and
                // permission, rather than changing the stored object.
                account = (Account) source.clone();
            } catch (CloneNotSupportedException e) {
                Functions.logException(e);
            }
            account.setEntrustMode(entrustMode);
            account.setCreditPermission(AppropriatenessConstants.creditPermission);
            getReloginDialog().show();
            login(this, account);
        }
    }

    private void login(TradeController.LoginListener listener, final Account account) {
        // When a pre-check is required, loginWithCallback runs first and the real login starts
        // only in onSuccess.
        if (AppConfig.needLoginCheck()) {
            TradeController.getInstance().loginWithCallback(new TradeController.LoginCallback() {
                @Override
                public void onSuccess() {
                    TradeController.getInstance().login(listener, account);
                }

                @Override
                public void onFailure() {
                    // A failed pre-check is reported through onLoginError, the same path a failed
                    // login takes, but only while the fragment is still attached.
                    if (DelegateMainFragment.this.isAdded()) {
                        DelegateMainFragment.this.getReloginDialog().cancel();
                        DelegateMainFragment.this.onLoginError(TradeController.LoginError.ERROR);
                    }
                }
            }, false);
        } else {
            TradeController.getInstance().login(listener, account);
        }
    }

    public void checkLogout() {
        // Tells the shown child that the session is logged out; does nothing while logged in or
        // before any child exists.
        if (!DeviceInfo.isLoggedIn() && currentFragment != null) {
            currentFragment.hasLoginOut();
        }
    }

    private Dialog getReloginDialog() {
        // Built lazily once and made non-cancelable so it cannot be dismissed during a login;
        // onLoginSuccess and onLoginError close it.
        if (reloginDialog == null) {
            reloginDialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
            reloginDialog.setContentView(R.layout.trade_relogin_dialog);
            reloginDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            reloginDialog.setCancelable(false);
        }
        return reloginDialog;
    }

    public void dismissReloginDialog() {
        if (reloginDialog != null && reloginDialog.isShowing()) {
            reloginDialog.cancel();
        }
    }

    public void resetHeaderSelection() {
        if (header != null) {
            // Returns the header to the first tab unless it is already checked.
            if (header.getMRadioGroup().getCheckedRadioButtonId() != 0) {
                header.switchTab(0, -1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        // checkLogout runs before checkAccountChange, which may then swap the child fragment.
        checkLogout();
        checkAccountChange();
        if (hidden) {
            return;
        }
    }

    /**
     * Normal is always index 0 and the others are appended by config, so a title's index can
     * differ from its business type; options alone sit at index 1 but map to type 2, hence
     * tabIndexOf.
     */
    private void initTabTitles() {
        tabTitles.add(tabNormal);
        if (AppConfig.isMarginEnabled()) {
            tabTitles.add(tabMargin);
        }
        if (AppConfig.isOptionEnabled()) {
            tabTitles.add(tabOption);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hidden = true;
    }

    private void showFragment(int entrustMode) {
        BaseFragment preFragment = currentFragment;
        // Returns before initViews has set the manager up.
        if (childFragmentManager == null) {
            return;
        }
        BaseFragment fragment = findOrCreateFragment(childFragmentManager, entrustMode);
        currentFragment = fragment;

        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        if (preFragment != null) {
            // The outgoing child gets beforeHidden before it is hidden in the same transaction as
            // the incoming child is added or shown.
            preFragment.beforeHidden();
            transaction.hide(preFragment);
        }
        if (!fragment.isAdded()) {
            transaction.add(R.id.flContent, fragment, "" + entrustMode);
        } else {
            transaction.show(fragment);
        }
        if (currentFragment != null) {
            currentFragment.show();
        }
        // Allows state loss so the switch can still be committed from login callbacks after the
        // activity has saved its state.
        transaction.commitAllowingStateLoss();
    }

    private BaseFragment findOrCreateFragment(FragmentManager fm, int entrustMode) {
        // The tag is the mode as text, e.g. "1" for margin, so each business type has at most one
        // child and later switches reuse it.
        BaseFragment fragment = (BaseFragment) fm.findFragmentByTag("" + entrustMode);
        return fragment == null ? createFragment(entrustMode) : fragment;
    }

    private BaseFragment createFragment(int entrustMode) {
        DelegateBaseFragment fragment = null;
        // Any mode other than 0, 1 or 2 yields null.
        switch (entrustMode) {
            case 0:
                fragment = new TradeMenuGpNew();
                break;
            case 1:
                fragment = new MarginMenuMainFragmentNew();
                break;
            case 2:
                fragment = new StockOptionsMenu();
                break;
        }
        return fragment;
    }

    @Override
    public void changeLookFace(LookFace lookFace) {
        // Only the header and the shown child get the new look here.
        super.changeLookFace(lookFace);
        header.changeLookFace(lookFace);
        if (currentFragment != null) {
            currentFragment.changeLookFace(lookFace);
        }
    }

    @Override
    public void onLoginSuccess() {
        // Clears the forced-login flag and the saved login-screen accounts, then closes the
        // progress dialog.
        TradeLogin.forceLogin = false;
        TradeLoginInfoScreen.savedAccounts = null;
        TradeLoginInfoScreen.savedAccount = null;
        getReloginDialog().cancel();
        // When this fragment is hidden, navigation is requested through EventBus with the session
        // bundle plus TAB_ID, and the session bundle is cleared so it is not reused.
        if (isHidden()) {
            Bundle bundle;
            if (TradeSession.getInstance().getBundle() != null) {
                bundle = TradeSession.getInstance().getBundle();
            } else {
                bundle = new Bundle();
            }
            TradeSession.getInstance().setBundle(null);
            Intent i = new Intent();
            bundle.putInt("TAB_ID", 805306368);
            i.putExtras(bundle);
            Intent intent = EventBus.buildIntent(new NavigationRequest(getActivity(), i, 2));
            // An Activity is needed to start an intent without FLAG_ACTIVITY_NEW_TASK, so the flag
            // is added otherwise.
            if (!(getActivity() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            getActivity().startActivity(intent);
        }
        // The tab is synced both before and after the child for businessType is shown.
        selectTabForAccount();
        showFragment(DeviceInfo.businessType);
        checkLogout();
        selectTabForAccount();
    }

    @Override
    public void onLoginError(TradeController.LoginError error) {
        Log.e(TAG, "登录失败");
        getReloginDialog().cancel();
        // Single trade mode sends the user to the login screen with the type clamped to at least 0
        // (-1 becomes 0); otherwise the fragment and tab return to the current business type.
        if (AppConfig.isSingleTradeMode()) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", Math.max(DeviceInfo.businessType, 0));
            TradeSession.getInstance().setBundle(bundle);
            AppContext.getInstance().getCurrentActivity().startActivity(TradeLogin.class, bundle);
        } else {
            showFragment(DeviceInfo.businessType);
            selectTabForAccount();
        }
    }

    @Override
    public void onSuccessDismiss() {
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    /**
     * Maps a title to its business type; any unknown title falls back to 0.
     */
    private int tabIndexOf(String s) {
        if (s.equals(tabNormal)) {
            return 0;
        } else if (s.equals(tabMargin)) {
            return 1;
        } else if (s.equals(tabOption)) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public int onBeforeCheckedChanged(CompoundButton mrb, int checkedId, boolean isChecked) {
        if (!isChecked) {
            return 0;
        }
        if (DeviceInfo.isLoggedIn()) {
            int targetType = tabIndexOf(tabTitles.get(checkedId));
            if (DeviceInfo.businessType == targetType) {
                return 1;
            } else {
                if (TextUtils.isEmpty(AppropriatenessConstants.creditPermission)) {
                    showShortToast("该账号没有信用交易权限!");
                    mrb.setChecked(false);
                    return 2;
                }
                DeviceInfo.prepareSwitch();
                ArrayList<Account> savedAccounts = TradeController.getInstance().getAccounts();
                if (savedAccounts != null && savedAccounts.size() > 0) {
                    Account source = savedAccounts.get(0);
                    Account account = null;
                    try {
                        account = (Account) source.clone();
                    } catch (CloneNotSupportedException e) {
                        Functions.logException(e);
                    }
                    account.setEntrustMode(targetType);
                    account.setCreditPermission(AppropriatenessConstants.creditPermission);
                    getReloginDialog().show();
                    // businessType is set to the target before logging in, so onLoginSuccess or
                    // onLoginError shows the fragment for the newly chosen tab.
                    DeviceInfo.businessType = targetType;
                    login(this, account);
                    return 1;
                }
            }
        }
        return 0;
    }

    @Override
    public void onTabChecked(CompoundButton mrb, int checkedId, boolean isChecked) {
        // Records the checked tab's business type; a programmatic switch clears suppressTabSwitch
        // once and returns, while a user click goes to switchAccount with no account, which shows
        // the fragment or logs in a saved account.
        if (isChecked) {
            String title = tabTitles.get(checkedId);
            lastTab = tabIndexOf(title);
            if (suppressTabSwitch) {
                Log.e(TAG, "radiobutton不做切换页面操作");
                suppressTabSwitch = false;
                return;
            }
            Log.e("DelegateMainFragment", "tab点击:" + lastTab);
            switchAccount(lastTab, "");
        }
    }

    @Override
    public void createTitleObj(Context activity, DzhHeader.TitleConfig tc) {
        // Called through header setup. Single trade mode while logged out gives a plain trade
        // title; several titles give a tab bar; a single title becomes the header title.
        if (tabTitles != null) {
            if (AppConfig.isSingleTradeMode() && !DeviceInfo.isLoggedIn()) {
                tc.style = DzhHeader.STYLE_TITLE;
                tc.title = "交易";
            } else {
                if (tabTitles.size() > 1) {
                    tc.style = DzhHeader.STYLE_TABS;
                    tc.tabs = tabTitles.toArray(new String[0]);
                } else {
                    tc.style = DzhHeader.STYLE_TITLE;
                    tc.title = tabTitles.get(0);
                }
            }
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        return false;
    }

}
