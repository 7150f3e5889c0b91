/*
 * Turns this activity into a login chooser shown as a dialog, with no screen content of its own:
 * onCreate makes the status bar transparent and opens the chooser. The chooser offers a "have
 * account" reminder, phone login through BindPhoneHelper, and Google, Facebook and Line buttons
 * inside its centre layout. The chooser and the reminder replace each other on screen and share
 * lastKeyEventTime, so one back press is not handled twice. isPaused, set by onPause and onResume,
 * makes both key listeners let back pass while paused. finish dismisses and drops the chooser.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import apputil.PackageUtil;
import com.google.android.gms.common.ConnectionResult;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.BindPhoneHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class LoginDialogActivity extends LoginBaseActivity implements View.OnClickListener {
    /**
     * Event time of the latest key seen by the reminder dialog; onDialogKey compares its own key
     * time against it.
     */
    private long lastKeyEventTime;
    private com.torbedor.iReader.ui.extension.dialog.ButtonDialog loginDialog;
    private com.torbedor.iReader.ui.extension.dialog.ButtonDialog haveAccountDialog;
    /**
     * True between onPause and onResume; while true, both key listeners return false and do not
     * consume back.
     */
    private boolean isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIsInitBaseStatusBar = false;
        super.onCreate(savedInstanceState);
        SystemBarUtil.setMainStatusBarTransparent(this);
        showLoginDialog();
    }

    /**
     * Returns early while the chooser is visible, so repeated calls never stack two choosers. An
     * older dialog has its listeners detached before it is replaced, so it can no longer call back
     * into this activity.
     */
    final void showLoginDialog() {
        if (loginDialog != null && loginDialog.isShowing()) return;

        if (loginDialog != null) {
            loginDialog.setCompoundChangeListener(null);
            loginDialog.setOnKeyListener(null);
            loginDialog.setOnTouchOutsideListener(null);
        }

        loginDialog = new com.torbedor.iReader.ui.extension.dialog.ButtonDialog(this);
        // Not cancelable and not closable by touching outside, so the chooser goes away only
        // through its key listener, its close listener, a button click or finish.
        loginDialog.setCancelable(false);
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));
        loginDialog.setCloseListener(() -> finish());
        loginDialog.setTitle(R.string.person_login);

        View layout = LayoutInflater.from(this).inflate(R.layout.login_dialog_center_layout, null);
        initSocialButtons(layout);
        loginDialog.setCenterContentDefault(layout);

        // One flag per button, in the same order as the texts below. The click listener receives
        // this flag as buttonFlag: true means "have account", false means phone login.
        Boolean[] btnEnable = {true, false};

        // All three colours come from the same resource here.
        int color = APP.getResources().getColor(R.color.color_font_default_title_dialog);
        int color1 = APP.getResources().getColor(R.color.color_font_default_title_dialog);
        int color2 = APP.getResources().getColor(R.color.color_font_default_title_dialog);
        loginDialog.setButtons(
                new String[]{
                        APP.getString(R.string.login_dialog_login_have_account),
                        APP.getString(R.string.login_dialog_phone)
                },
                btnEnable, color, color1, color2);
        loginDialog.setOnButtonClickListener((v, type, which, buttonFlag) -> onDialogItemClick(v, type, which, buttonFlag));

        loginDialog.show();
    }

    /**
     * Consumes back only when not paused and the chooser is showing. Example: the reminder takes
     * back at event time 5000 and reopens the chooser; a chooser key at 5050 gives 5000 + 100 >
     * 5050 and is swallowed. A key at 5100 gives 5100 > 5100, which is false, so the chooser
     * closes.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !isPaused && loginDialog != null && loginDialog.isShowing()) {
            // ignore a back key arriving right after the reminder dialog handled one
            if (lastKeyEventTime + 100L > event.getEventTime()) {
                return true;
            }
            loginDialog.dismiss();
            // The dialog is dismissed at once, and the activity finishes 300 ms later through the
            // base class handler.
            getHandler().postDelayed(() -> finish(), 300L);
            return true;
        }
        return false;
    }

    private void onDialogItemClick(View v, CharSequence type, int which, Object buttonFlag) {
        // The chooser is dismissed before either follow-up screen opens.
        loginDialog.dismiss();
        // buttonFlag carries the Boolean flag from btnEnable, not the label. Any other type throws
        // ClassCastException.
        boolean isLogin = (Boolean) buttonFlag;
        if (isLogin) {
            showHaveAccountDialog();
        } else {
            showPhoneLogin();
        }
    }

    /**
     * Builds a new reminder dialog on every call. Its single button carries the flag true.
     */
    private void showHaveAccountDialog() {
        haveAccountDialog = new com.torbedor.iReader.ui.extension.dialog.ButtonDialog(this);
        haveAccountDialog.setCancelable(false);
        haveAccountDialog.setOnKeyListener((dialog, keyCode, event) -> onHaveAccountKey(dialog, keyCode, event));
        haveAccountDialog.setCanceledOnTouchOutside(false);
        haveAccountDialog.setCloseListener(() -> finish());
        haveAccountDialog.setTitle(R.string.dict_dlg_restmind_title);

        Boolean[] btnEnable = {true};

        TextView tipView = haveAccountDialog.getTipView();
        // getTipView may return null; the padding is cleared only when a view exists.
        if (tipView != null)
            tipView.setPadding(0, 0, 0, 0);
        haveAccountDialog.setTipTextRes(R.string.login_have_account_content);

        int color = APP.getResources().getColor(R.color.color_font_default_title_dialog);
        int color1 = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
        int color2 = APP.getResources().getColor(R.color.color_font_default_hint_dialog);

        haveAccountDialog.setButtons(
                new String[]{
                        APP.getString(R.string.login_dialog_i_know)
                },
                btnEnable, color, color1, color2
        );
        haveAccountDialog.setOnButtonClickListener((v, type, which, buttonFlag) -> onHaveAccountItemClick(v, type, which, buttonFlag));

        haveAccountDialog.show();
    }

    private boolean onHaveAccountKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Recorded for every key, back or not, before any check is made.
        lastKeyEventTime = event.getEventTime();
        if (keyCode == KeyEvent.KEYCODE_BACK && !isPaused && haveAccountDialog != null && haveAccountDialog.isShowing()) {
            haveAccountDialog.dismiss();
            // Back on the reminder returns to the chooser instead of finishing the activity.
            showLoginDialog();
            return true;
        }
        return false;
    }

    private void onHaveAccountItemClick(View v, CharSequence type, int which, Object buttonFlag) {
        // Only a true flag acts. The reminder's one button carries true, so tapping it reopens the
        // chooser.
        boolean isLogin = (Boolean) buttonFlag;
        if (isLogin) {
            haveAccountDialog.dismiss();
            showLoginDialog();
        }
    }

    private ImageView googleButton;
    private ImageView facebookButton;
    private ImageView lineButton;

    private void initSocialButtons(View layout) {
        googleButton = layout.findViewById(R.id.login_dialog_gp_btn);
        facebookButton = layout.findViewById(R.id.login_dialog_fb_btn);
        lineButton = layout.findViewById(R.id.login_dialog_line_btn);

        // The result of this check is not used here.
        PackageUtil.checkInstalled(this, "com.tencent.mm");

        int playServicesStatus = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        // When Play services does not report SUCCESS, only the background changes. The click
        // listener is still attached below, so taps still reach onClick.
        if (playServicesStatus != ConnectionResult.SUCCESS)
            googleButton.setBackgroundResource(R.drawable.login_google_disable);

        googleButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        lineButton.setOnClickListener(this);
    }

    /**
     * Created lazily with argument 2 on first use, then reused by later phone logins.
     */
    BindPhoneHelper phoneLoginHelper;

    private void showPhoneLogin() {
        if (phoneLoginHelper == null) {
            phoneLoginHelper = BindPhoneHelper.newInstance(2);
        }
        // A new LoginDialogHandler is passed on each show.
        phoneLoginHelper.show(this, phoneCallback, accountSwitchListener, new LoginDialogHandler(this));
    }

    /**
     * Always returns false.
     */
    public boolean startAccountTask() {
        return false;
    }

    @Override
    public void finish() {
        // After super.finish, the transition is overridden with 0, 0, which turns off the exit
        // animation. The chooser reference is then cleared, so a later showLoginDialog builds a
        // fresh dialog.
        super.finish();
        Util.overridePendingTransition(this, 0, 0);
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        loginDialog = null;
    }

    @Override
    public void onClick(View view) {
        // Each branch calls loginWithPlatform, stores loginPlatform, starts the platform sign-in,
        // then logs an analytics event. Facebook and Line call stopAutoManage first; Google does
        // not.
        if (view == googleButton) {
            loginWithPlatform("google_plus");
            loginPlatform = "google_plus";
            googleSignIn();

            BEvent.gaEvent("LoginActivity", "button_press", "click-G+", null);
        } else if (view == facebookButton) {
            stopAutoManage();
            loginWithPlatform("facebook");
            loginPlatform = "facebook";
            facebookLogin();
            BEvent.gaEvent("LoginActivity", "button_press", "click-FB", null);
        } else if (view == lineButton) {
            stopAutoManage();
            loginWithPlatform("line");
            loginPlatform = "line";
            lineLogin();
            BEvent.gaEvent("LoginActivity", "button_press", "click-line", null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * Left empty; this activity does nothing on this callback.
     */
    @Override
    public void onReady() {

    }
}
