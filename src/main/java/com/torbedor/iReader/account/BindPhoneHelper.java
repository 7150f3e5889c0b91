/*
 * Builds and shows a dialog with phone and code fields that outside touches do not close. The
 * get-code button starts the countdown and asks PhoneLoginTask for a code, then shows a toast. The
 * submit button logs in with phone and code through EmailLoginTask and relays loading and the
 * result to the caller's PhoneLoginCallback. The optional LoginDialogListener decides what close,
 * back and success do; without it, close and back just dismiss. Each show replaces the stored
 * dialog that dismiss acts on.
 */
package com.torbedor.iReader.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.torbedor.iReader.account.Login.ui.LoginBaseActivity;
import com.torbedor.iReader.account.Login.ui.ProgressHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

/**
 * The phone dialog: asks the server for a verification code and logs in with phone and code.
 * Mode 1 binds a phone (its title), any other mode is the phone login.
 */
public class BindPhoneHelper {

    /** Events of the phone dialog for the screen that shows it. */
    public interface LoginDialogListener {
        void onSuccess();

        void onDelayedFinish();

        void onClose();

        void onPhoneClick();
    }

    public static final int MODE_BIND = 1;
    private final int mode;
    private Dialog dialog;

    private BindPhoneHelper(int mode) {
        this.mode = mode;
    }

    public static BindPhoneHelper newInstance(int mode) {
        return new BindPhoneHelper(mode);
    }

    public void start(Activity activity, PhoneLoginCallback callback) {
        // start passes no account or dialog listener, so close and back fall to dismiss. The
        // dismiss listener is attached after show, because the dialog exists only from then on.
        show(activity, callback, null, null);
        if (callback instanceof DialogInterface.OnDismissListener) {
            dialog.setOnDismissListener((DialogInterface.OnDismissListener) callback);
        }
    }

    public void show(Activity activity, PhoneLoginCallback phoneCallback, AccountChangeListener accountListener,
                     LoginDialogListener listener) {
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.login_phone_layout);
        dialog.setCanceledOnTouchOutside(false);
        TextView title = dialog.findViewById(R.id.login_phone_title);
        title.setText(mode == MODE_BIND ? R.string.login_bund_phone : R.string.login_dialog_phone);
        EditText phoneEdit = dialog.findViewById(R.id.login_phone_num);
        EditText codeEdit = dialog.findViewById(R.id.login_phone_code);
        // A login screen's countdown decides how a refused code is worded.
        ProgressHelper progress = activity instanceof LoginBaseActivity
                ? ((LoginBaseActivity) activity).getProgressHelper() : new ProgressHelper();
        dialog.findViewById(R.id.login_phone_get_code).setOnClickListener(v -> {
            // The countdown starts before the request is sent, whatever the request's outcome.
            progress.startCountDown(120);
            PhoneLoginTask task = new PhoneLoginTask();
            task.setPhoneNumber(phoneEdit.getText().toString());
            // Posting through APP.runOnUiThread lets PhoneLoginTask call back from any thread.
            // Only sent picks the toast; code and msg are not shown.
            task.setCallback((sent, code, msg) -> APP.runOnUiThread(
                    () -> APP.showToast(sent ? R.string.login_code_sent : R.string.tip_net_error)));
            task.sendCode("", mode, false);
        });
        dialog.findViewById(R.id.login_phone_submit).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPhoneClick();
            }
            EmailLoginTask task = new EmailLoginTask();
            task.setAccountChangeListener(accountListener);
            task.setPhoneLoginCallback(new PhoneLoginCallback() {
                @Override
                public void showLoading() {
                    phoneCallback.showLoading();
                }

                // Called on EmailLoginTask's worker thread. Only listener.onSuccess is posted to
                // the UI thread; the caller's onLoginResult runs right away on the worker,
                // possibly before onSuccess.
                @Override
                public void onLoginResult(boolean sucess, int resultCode, String res, boolean bindQQ, boolean newUser) {
                    if (sucess && listener != null) {
                        activity.runOnUiThread(listener::onSuccess);
                    }
                    phoneCallback.onLoginResult(sucess, resultCode, res, bindQQ, newUser);
                }
            });
            // The PHONE credential sends type "phone", with the number under "phone" and the typed
            // code under "code".
            task.login(CredentialInfo.PHONE, phoneEdit.getText().toString(), codeEdit.getText().toString());
        });
        dialog.findViewById(R.id.login_phone_close).setOnClickListener(v -> {
            if (listener != null) {
                // When a listener is present the dialog is not dismissed here; closing is left to
                // the listener.
                listener.onClose();
            } else {
                dismiss();
            }
        });
        dialog.setOnKeyListener((d, keyCode, event) -> {
            // Only the key-up of back is handled, so one press acts once; other keys and the
            // key-down pass on.
            if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                return false;
            }
            if (listener != null) {
                listener.onDelayedFinish();
            } else {
                dismiss();
            }
            // Returning true consumes the key-up, so the dialog's own back handling does not also
            // cancel it.
            return true;
        });
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before the first show or when the dialog is already gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
