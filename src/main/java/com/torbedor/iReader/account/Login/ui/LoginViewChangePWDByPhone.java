/*
 * Compound view for changing the password with an SMS code. It inflates a single code field and
 * wires a text watcher and a click listener, both built from this view. isInputValid accepts a
 * code of at least 6 characters. submit passes the typed code to the PhonePwdChangeListener when
 * one is set. An error set through setErrorMsg is kept in errorMsg, so clearFields leaves it
 * visible until resetView clears it.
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
 * 通过手机修改密码
 */
public class LoginViewChangePWDByPhone extends LinearLayout {

    EditText smsCodeEdit;
    Button submitButton;
    TextView errorView;
    PhonePwdChangeListener listener;
    private String errorMsg;

    public LoginViewChangePWDByPhone(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public LoginViewChangePWDByPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoginViewChangePWDByPhone(Context context) {
        super(context);
        initView(context);
    }

    /**
     * errorMsg is cleared first, so clearFields hides the error view.
     */
    public void resetView(int value) {
        errorMsg = null;
        errorView.setText("");
        errorView.setVisibility(GONE);
        clearFields();
    }

    public void setListener(PhonePwdChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Fills the code field and moves the cursor to the end. Null or empty codes are ignored.
     */
    public void setSMSCode(String smsCode) {
        if (!TextUtils.isEmpty(smsCode)) {
            smsCodeEdit.setText(smsCode);
            smsCodeEdit.setSelection(smsCode.length());
        }
    }

    public void setErrorMsg(String msg) {
        errorMsg = msg;
        errorView.setText(msg);
        errorView.setVisibility(VISIBLE);
    }

    /**
     * Without a listener, nothing happens. The code is sent without checking isInputValid.
     */
    public void submit() {
        if (listener != null) {
            String smsCode = smsCodeEdit.getText().toString();
            listener.onSubmit(smsCode);
        }
    }

    private void clearFields() {
        boolean isError = !TextUtils.isEmpty(errorMsg);
        smsCodeEdit.setText("");
        // Submit stays disabled until the code field changes again.
        submitButton.setEnabled(false);
        errorView.setVisibility(isError ? VISIBLE : GONE);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The listener fields below are initialised before the constructor body, so both are ready
        // when attached here.
        inflater.inflate(R.layout.account_block_password_change, this);
        smsCodeEdit = findViewById(R.id.account_block_password_change_oldpwd);
        submitButton = findViewById(R.id.account_block_password_change_submit);
        errorView = findViewById(R.id.account_block_password_change_errormsg);
        smsCodeEdit.addTextChangedListener(textWatcher);
        submitButton.setOnClickListener(clickListener);
    }

    /**
     * Example: "12345" fails because 5 < 6; "123456" passes. Only length is checked, not which
     * characters were typed.
     */
    final boolean isInputValid() {
        String smsCode = smsCodeEdit.getText().toString();
        return !TextUtils.isEmpty(smsCode) && smsCode.length() >= 6;
    }

    private TextWatcher textWatcher = new PhoneSmsTextWatcher(this);
    private android.view.View.OnClickListener clickListener = new PhoneClickListener(this);
}
