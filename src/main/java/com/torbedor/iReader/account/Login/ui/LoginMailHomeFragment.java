/*
 * Read-only mail page for a logged-in user. initViews sets the title and fills two text views with
 * the nickname and user name of the Account singleton.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.read.R;

/**
 * The mail page of a logged-in user: the account it is logged in with.
 */
public class LoginMailHomeFragment extends LoginMailBaseFragment {

    public static LoginMailHomeFragment newInstance() {
        return new LoginMailHomeFragment();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // The names are read once, when the views are built, so a later account change is not
        // shown until the page is built again.
        titleBar.setTitleName(R.string.login_mail_home);
        ((TextView) rootView.findViewById(R.id.login_mail_home_name)).setText(Account.getInstance().getNickName());
        ((TextView) rootView.findViewById(R.id.login_mail_home_account)).setText(Account.getInstance().getUserName());
    }

    @Override
    public String getPageName() {
        return "mail_home";
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_mail_home_layout;
    }
}
