/*
 * Compound view for changing the password with the old one. It inflates an old/new password layout
 * and wires a text watcher, a click listener and a focus listener, each built from this view.
 * isInputValid requires a non-empty old password and a new one of at least 6 characters. submit
 * hands both raw strings to the PwdChangeListener when one is set. An error set through
 * setErrorMsg stays in errorMsg, so clearFields keeps it visible until resetView clears it.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.read.R;

/**
 * 修改登录密码
 */
public class LoginViewChangePWDByPassword extends LinearLayout {

    EditText oldPwdEdit;
    EditText newPwdEdit;
    Button submitButton;
    TextView errorView;
    TextView pwdByPhoneView;
    UiChangePwdClickListener uiChangeListener;
    /**
     * Last error shown. clearFields uses it to decide whether the error view stays visible.
     */
    private String errorMsg;
    PwdChangeListener listener;

    public LoginViewChangePWDByPassword(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public LoginViewChangePWDByPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoginViewChangePWDByPassword(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Clears errorMsg before clearFields runs, so the error view ends up hidden.
     */
    public void resetView(int value) {
        errorMsg = null;
        errorView.setText("");
        errorView.setVisibility(GONE);
        clearFields();
    }

    public void setListener(PwdChangeListener listener) {
        this.listener = listener;
    }

    public void setOnUiChangePWDClickListener(UiChangePwdClickListener listener) {
        uiChangeListener = listener;
    }

    /**
     * Puts the code into the new-password field and moves the cursor to its end. Null or empty
     * input leaves the field untouched.
     */
    public void setSMSCode(String smsCode) {
        if (!TextUtils.isEmpty(smsCode)) {
            newPwdEdit.setText(smsCode);
            newPwdEdit.setSelection(smsCode.length());
        }
    }

    public void setErrorMsg(String msg) {
        errorMsg = msg;
        errorView.setText(msg);
        errorView.setVisibility(VISIBLE);
    }

    /**
     * Does nothing without a listener. The strings are passed as typed; isInputValid is not
     * checked here.
     */
    public void submit() {
        if (listener != null) {
            String oldPwd = oldPwdEdit.getText().toString();
            String newPwd = newPwdEdit.getText().toString();
            listener.onSubmit(oldPwd, newPwd);
        }
    }

    private void clearFields() {
        boolean isError = !TextUtils.isEmpty(errorMsg);
        newPwdEdit.setText("");
        oldPwdEdit.setText("");
        // Submit is disabled after clearing. Both fields are now empty, which isInputValid would
        // reject anyway.
        submitButton.setEnabled(false);
        errorView.setVisibility(isError ? VISIBLE : GONE);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated directly into this LinearLayout. The listener fields below are initialised
        // before any constructor body runs, so they are non-null here.
        inflater.inflate(R.layout.account_block_password_change_by_old, this);
        oldPwdEdit = findViewById(R.id.account_block_password_change_oldpwd);
        newPwdEdit = findViewById(R.id.account_block_password_change_newpwd);
        submitButton = findViewById(R.id.account_block_password_change_submit);
        errorView = findViewById(R.id.account_block_password_change_errormsg);
        pwdByPhoneView = findViewById(R.id.account_block_password_change_pwd_by_phone);

        newPwdEdit.addTextChangedListener(textWatcher);
        oldPwdEdit.addTextChangedListener(textWatcher);
        submitButton.setOnClickListener(clickListener);
        pwdByPhoneView.setOnClickListener(clickListener);
        oldPwdEdit.setOnFocusChangeListener(focusListener);
        newPwdEdit.setOnFocusChangeListener(focusListener);
    }

    /**
     * Example: old "abc" with new "12345" gives false because 5 < 6; with new "123456" it gives
     * true. An empty old password always gives false.
     */
    final boolean isInputValid() {
        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        boolean newPwdValid = newPwd != null && newPwd.length() >= 6;
        return !TextUtils.isEmpty(newPwd) && newPwdValid && !TextUtils.isEmpty(oldPwd);
    }

    private TextWatcher textWatcher = new OldPwdTextWatcher(this);
    private android.view.View.OnClickListener clickListener = new PwdClickListener(this);
    private android.view.View.OnFocusChangeListener focusListener = new PwdFocusListener(this);
}
