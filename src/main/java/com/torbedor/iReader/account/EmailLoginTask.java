/*
 * Collects the form for one login, putting the optional extra parameters first and then the
 * credential's type, name and secret. It submits the form with LoginTask.submit on a new thread
 * and reports to the PhoneLoginCallback. The callback must be set before login, since showLoading
 * is called on it at once on the caller's thread.
 */
package com.torbedor.iReader.account;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in on the account server with a credential: mail and password, or phone and code.
 */
public class EmailLoginTask {
    private PhoneLoginCallback callback;
    private AccountChangeListener accountChangeListener;
    private Map<String, String> extraParams;

    public void setPhoneLoginCallback(PhoneLoginCallback callback) {
        this.callback = callback;
    }

    public void setAccountChangeListener(AccountChangeListener listener) {
        accountChangeListener = listener;
    }

    public void setExtraParams(Map<String, String> params) {
        extraParams = params;
    }

    public void login(CredentialInfo credential, String name, String password) {
        callback.showLoading();
        Map<String, String> form = new HashMap<>();
        if (extraParams != null) {
            form.putAll(extraParams);
        }
        // Written after the extras, so these keys win over an extra with the same name.
        form.put("type", credential.type);
        form.put(credential.nameKey, name);
        form.put(credential.secretKey, password);
        new Thread(() -> {
            String[] msg = new String[1];
            int code = LoginTask.submit(form, accountChangeListener, msg);
            // Runs on the worker thread. Success means code 0, msg[0] stays null unless submit
            // stores a message, and the last two flags are always false.
            callback.onLoginResult(code == 0, code, msg[0], false, false);
        }, "login_" + credential.type).start();
    }
}
