/*
 * Shows the user-centre login state on a tab: the logged-in nickname or a not-logged-in label,
 * with only the button that fits the state visible. The fragment registers as a login listener of
 * the UserManager singleton when its view is made and unregisters when the view goes, so status
 * changes repaint the view only while the views exist. Login is handed to DeviceInfo.startLogin.
 * Logout runs locally and repaints at once.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.delegate.model.DeviceInfo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;

/**
 * The "mine" tab of the main screen: who is logged in to the user centre, with login and logout.
 */
public class MyFragment extends BaseFragment implements DzhHeader.TitleListener, LoginListener {
    private TextView userText;
    private View loginButton;
    private View logoutButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_fragment, container, false);
        ((DzhHeader) view.findViewById(R.id.my_header)).setup(getActivity(), this);
        userText = view.findViewById(R.id.my_user);
        loginButton = view.findViewById(R.id.my_login);
        logoutButton = view.findViewById(R.id.my_logout);
        // The 0 is passed to startLogin as it stands; the outcome comes back through
        // loginStatusChange, not through a return value.
        loginButton.setOnClickListener(v -> DeviceInfo.startLogin(0));
        logoutButton.setOnClickListener(v -> {
            UserManager.getInstance().logout();
            // Both logout calls run in this order, and then showUser repaints directly instead of
            // waiting for a listener callback.
            UserManager.getInstance().exceptionLogout();
            showUser();
        });
        // Pairing this with the removal in onDestroyView keeps callbacks from touching userText
        // after the view is gone; a recreated view registers again.
        UserManager.getInstance().addLoginListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        UserManager.getInstance().removeLoginListener(this);
        super.onDestroyView();
    }

    @Override
    public void loginStatusChange(LoginStatus status) {
        showUser();
    }

    private void showUser() {
        boolean login = UserManager.getInstance().isLogin();
        // The two buttons take opposite visibilities, so exactly one of login and logout shows for
        // either state.
        userText.setText(login ? UserManager.getInstance().getNickName() : "未登录");
        loginButton.setVisibility(login ? View.GONE : View.VISIBLE);
        logoutButton.setVisibility(login ? View.VISIBLE : View.GONE);
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = DzhHeader.STYLE_TITLE;
        config.title = context.getString(R.string.tab_mine);
    }

    @Override
    public void getTitle(DzhHeader header) {
    }
}
