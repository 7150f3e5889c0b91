/*
 * Mail-and-password login page inside the mail login activity. initViews picks bind or plain login
 * from the launch arguments, sets the title and wires the submit button. submit() checks the input
 * locally, then hands it to LoginHelper.loginByMail with a callback that shows the shared progress
 * dialog. The result is moved to the main thread and reaches onMailLoginResult, which reports
 * success through sendLoginSuccess or shows the server's message.
 */
package com.torbedor.iReader.account.Login.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.torbedor.iReader.account.PhoneLoginCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * The mail login page: mail and password sent to the account server.
 */
public class LoginMailFragment extends LoginMailBaseFragment {
    EditText mailEdit;
    EditText passwordEdit;

    public static LoginMailFragment newInstance() {
        return new LoginMailFragment();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        Bundle args = getArguments();
        // Without arguments the type is 0; any value other than TYPE_BIND gets the plain login
        // title.
        loginType = args == null ? 0 : args.getInt(LoginMailActivity.EXTRA_LAUNCH_TYPE);
        titleBar.setTitleName(loginType == TYPE_BIND ? R.string.login_mail_bind : R.string.login_mail_title);
        mailEdit = rootView.findViewById(R.id.login_mail_account);
        passwordEdit = rootView.findViewById(R.id.login_mail_password);
        rootView.findViewById(R.id.login_mail_submit).setOnClickListener(v -> submit());
    }

    void submit() {
        // Only the mail is trimmed; the password is sent exactly as typed, including spaces.
        String mail = mailEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // Each failed check shows its tip and returns, so the mail is checked before the password
        // and the server is asked only when both pass.
        if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
            showTipResource(R.string.login_mail_invalid);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showTipResource(R.string.login_password_empty);
            return;
        }
        clearTip();
        hideKeyboard(mailEdit, passwordEdit);
        getLoginHelper().loginByMail(mail, password, new PhoneLoginCallback() {
            @Override
            public void showLoading() {
                mailActivity.showProgressDialog(APP.getString(R.string.progressing));
            }

            @Override
            public void onLoginResult(boolean sucess, int resultCode, String res, boolean bindQQ, boolean newUser) {
                // The login answer may arrive on another thread, so handling is moved to the main
                // thread before any view or dialog is touched.
                APP.runOnUiThread(() -> onMailLoginResult(sucess, res));
            }
        });
    }

    private void onMailLoginResult(boolean success, String message) {
        // If mailActivity is null by the time the result arrives, the result is dropped, along
        // with hiding the progress dialog.
        if (mailActivity == null) {
            return;
        }
        mailActivity.hideProgressDialog();
        if (success) {
            sendLoginSuccess();
        } else {
            // An empty server message falls back to a fixed error string.
            showTip(TextUtils.isEmpty(message) ? APP.getString(R.string.login_errno_30002) : message);
        }
    }

    @Override
    public String getPageName() {
        return "mail_login_" + getTypeName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_mail_layout;
    }
}
