/*
 * Blocks an account-change callback until the user answers a confirm dialog. onBeforeAccountChange
 * approves at once when there is no old uid or the uid is unchanged. Otherwise it registers
 * onDialogResult as the activity's dialog listener, posts message 3103 to the activity's handler,
 * and waits on lock until onDialogResult sets answered and notifies. The caller must therefore run
 * on a thread other than the one that delivers the dialog result, or the wait never ends.
 */
package com.torbedor.iReader.account.Login.ui;

import android.os.Message;
import android.text.TextUtils;

import com.torbedor.read.R;

/**
 * Asks the user to confirm an account switch and waits for the answer
 */
class AccountSwitchHandler implements com.torbedor.iReader.account.AccountChangeListener {

    final LoginBaseActivity activity;
    private final Object lock;
    private boolean switchConfirmed;
    private boolean answered;

    AccountSwitchHandler(LoginBaseActivity activity) {
        this.activity = activity;
        this.lock = new Object();
    }

    @Override
    public boolean onBeforeAccountChange(String oldUid, String newUid) {
        if (TextUtils.isEmpty(oldUid)) {
            return true;
        }

        if (oldUid.equals(newUid)) {
            return true;
        }

        String alert = String.format(activity.getString(R.string.login_msg_switch_account), newUid);
        activity.setDialogEventListener(this::onDialogResult, null);
        // asks the activity to show the confirm dialog
        Message msg = new Message();
        String[] texts = new String[]{activity.getString(R.string.login_switch_account), alert};
        msg.what = 3103;
        msg.arg1 = R.array.alert_btn_d;
        msg.arg2 = 0;
        msg.obj = texts;
        // Reset before the message is sent so an answer left from an earlier switch cannot release
        // this wait.
        answered = false;
        activity.mHandler.sendMessage(msg);
        // blocks until the dialog has been answered
        synchronized (lock) {
            try {
                // The loop re-checks answered after every wakeup, so only a real answer ends the
                // wait. An interrupt ends it early and returns whatever switchConfirmed holds.
                while (!answered) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return switchConfirmed;
    }

    private void onDialogResult(int what, Object answer, Object extra, int sub) {
        // A null answer counts as declined; any other value must be a Boolean or the cast throws.
        // The write happens before the lock is released, so the waiting thread sees it once it
        // wakes.
        switchConfirmed = (answer == null) ? false : (boolean) answer;
        synchronized (lock) {
            answered = true;
            lock.notifyAll();
        }
    }

    @Override
    public boolean onAfterAccountChange(String oldUid, String newUid) {
        // Always returns false and does nothing after the change.
        return false;
    }
}
