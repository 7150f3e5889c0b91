/*
 * Drives the login screens against a StandInServer, feeding each sign-in provider's result
 * straight back through receiveResult or the web view client, so no provider app or page is
 * involved. Success is checked through Account's logged-in user, which must match the account the
 * server created under a "provider:id" key. Failures are checked through toasts. Dialog-based
 * flows are found by button text via find and dialogView, and background results are awaited with
 * waitFor. One test holds AccountSwitchHandler's private lock to check that an answer given before
 * the asking thread waits still reaches it.
 */
package com.torbedor.iReader.account.Login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.read.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.torbedor.iReader.TestWait.waitFor;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /**
     * Returns the first TextView in depth-first order whose text equals the given string exactly,
     * or null. contentEquals also compares styled CharSequence texts without converting them
     * first.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Only the latest dialog is searched, and only while it is showing. A dismissed dialog gives
     * null, which lets waitFor poll for a dialog to appear.
     */
    static View dialogView(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
    }

    /**
     * The LINE button must start an activity for a result with LINE's login action. The given
     * result is delivered back as if that activity had returned it.
     */
    private LoginActivity lineResult(int resultCode, Intent data) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.login_new_line_btn).performClick();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LineLoginApi.ACTION_LOGIN, request.getAction());
        shadowOf(a).receiveResult(request, resultCode, data);
        return a;
    }

    /**
     * These extras make up the success response the activity reads from LINE: a response code, a
     * user id and an access token.
     */
    private static Intent lineSuccess(String userId) {
        return new Intent().putExtra("response_code", "SUCCESS").putExtra("user_id", userId)
                .putExtra("access_token", "line-token");
    }

    @Test
    public void lineResultLogsInAndReturnsOk() throws Exception {
        // The server creates the account under "line:line-7", and the logged-in user name must be
        // the one the server assigned to it.
        LoginActivity a = lineResult(Activity.RESULT_OK, lineSuccess("line-7"));
        waitFor(a::isFinishing);
        assertTrue(Account.getInstance().isLoggedIn());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(server.state.accounts.get("line:line-7").userName, Account.getInstance().getUserName());
    }

    @Test
    public void googleSignInLogsInAsGoogle() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.login_new_gp_btn).performClick();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        // Google's result carries "id" and "id_token", and the account is created under
        // "google:g-1".
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("id", "g-1").putExtra("id_token", "g-token"));
        waitFor(a::isFinishing);
        assertEquals(server.state.accounts.get("google:g-1").userName, Account.getInstance().getUserName());
    }

    @Test
    public void instagramRedirectLogsIn() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // loginPlatform is set before instagramLogin is called, and the login page is the first
        // child of the latest dialog's content. Feeding the client a redirect whose fragment
        // carries access_token and user_id completes the login without loading any page.
        a.loginWithPlatform("instagram");
        a.loginPlatform = "instagram";
        a.instagramLogin();
        WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("redirect_uri="));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.app-redirect.example#access_token=ig-token&user_id=ig-1");
        waitFor(a::isFinishing);
        assertEquals(server.state.accounts.get("instagram:ig-1").userName, Account.getInstance().getUserName());
    }

    @Test
    public void cancelledSignInsToastFailureAndStayLoggedOut() throws Exception {
        LoginActivity a = lineResult(Activity.RESULT_CANCELED, null);
        // A cancelled LINE result toasts authorize_failure once the looper runs. The reset makes
        // the following checks see only new toasts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.authorize_failure), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        a.findViewById(R.id.login_new_fb_btn).performClick();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LoginManager.ACTION_LOGIN, request.getAction());
        // A cancelled Facebook result produces the same failure toast through background work, so
        // the test waits for the toast. The activity stays open and no one is logged in.
        shadowOf(a).receiveResult(request, Activity.RESULT_CANCELED, null);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.authorize_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertFalse(Account.getInstance().isLoggedIn());

        // In this environment weixinLogin shows the not-installed-or-unsupported toast.
        a.weixinLogin();
        assertEquals(a.getString(R.string.weixin_not_install_or_support), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chooserButtonsOpenReminderAndPhoneLogin() throws Exception {
        LoginDialogActivity a = Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
        View google = ShadowDialog.getLatestDialog().findViewById(R.id.login_dialog_gp_btn);
        // The Google button of the chooser is built from its disabled drawable.
        assertEquals(R.drawable.login_google_disable, shadowOf(google.getBackground()).getCreatedFromResId());
        dialogView(a.getString(R.string.login_dialog_login_have_account)).performClick();
        assertNotNull(dialogView(a.getString(R.string.login_have_account_content)));
        dialogView(a.getString(R.string.login_dialog_i_know)).performClick();
        dialogView(a.getString(R.string.login_dialog_phone)).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.login_phone_num));
        assertFalse(a.isFinishing());

        LoginDialogActivity b = Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // Back closes the chooser at once, but the activity finishes only after about 300 ms of
        // looper time have passed.
        chooser.dispatchKeyEvent(new KeyEvent(1000, 1000, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        assertFalse(chooser.isShowing());
        assertFalse(b.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(b.isFinishing());
    }

    /**
     * Opens the phone dialog, enters the number and asks for a code. It returns once the server
     * has recorded an SMS code for exactly that number.
     */
    private Dialog phoneDialog(LoginDialogActivity a, String phone) throws Exception {
        dialogView(a.getString(R.string.login_dialog_phone)).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.login_phone_num)).setText(phone);
        d.findViewById(R.id.login_phone_get_code).performClick();
        waitFor(() -> server.state.smsCodes.containsKey(phone));
        return d;
    }

    @Test
    public void phoneLoginResultLogsIn() throws Exception {
        LoginDialogActivity a = Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
        Dialog d = phoneDialog(a, "0912345678");
        ((EditText) d.findViewById(R.id.login_phone_code)).setText(server.state.smsCodes.get("0912345678"));
        d.findViewById(R.id.login_phone_submit).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNotNull(server.state.accounts.get("phone:0912345678"));
        assertTrue(Account.getInstance().isLoggedIn());
    }

    @Test
    public void wrongPhoneCodeToastsItsMessage() throws Exception {
        LoginDialogActivity a = Robolectric.buildActivity(LoginDialogActivity.class).setup().get();
        Dialog d = phoneDialog(a, "0987654321");
        ((EditText) d.findViewById(R.id.login_phone_code)).setText("x");
        d.findViewById(R.id.login_phone_submit).performClick();
        waitFor(() -> a.getString(R.string.login_errno_code).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Account.getInstance().isLoggedIn());
    }

    @Test
    public void mailLoginBroadcastFinishesBothScreens() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginMailActivity mail = Robolectric.buildActivity(LoginMailActivity.class).setup().get();
        ((EditText) mail.findViewById(R.id.login_mail_account)).setText("reader@example.com");
        ((EditText) mail.findViewById(R.id.login_mail_password)).setText("reader123");
        mail.findViewById(R.id.login_mail_submit).performClick();
        // The login screen is never touched, so its finishing with RESULT_OK comes only from the
        // mail screen's successful login.
        waitFor(() -> mail.isFinishing() && login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("Reader", Account.getInstance().getNickName());
    }

    @Test
    public void mailInitialFragmentAndLaunchTypeFallback() throws Exception {
        // A bind launch type opens the fragment whose type name is "bind". After recreate, the
        // private launchType is read by reflection and is still BIND. A restored bundle with the
        // unknown type 7 falls back to LOGIN.
        Intent bind = new Intent().putExtra(LoginMailActivity.EXTRA_LAUNCH_TYPE, LoginMailActivity.LAUNCH_TYPE_BIND);
        ActivityController<LoginMailActivity> c = Robolectric.buildActivity(LoginMailActivity.class, bind).setup();
        LoginMailFragment f = (LoginMailFragment) c.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals("bind", f.getTypeName());
        Field type = LoginMailActivity.class.getDeclaredField("launchType");
        type.setAccessible(true);
        c.recreate();
        assertEquals(LoginMailActivity.LAUNCH_TYPE_BIND, type.getInt(c.get()));
        Bundle saved = new Bundle();
        saved.putInt(LoginMailActivity.EXTRA_LAUNCH_TYPE, 7);
        c.get().onRestoreInstanceState(saved);
        assertEquals(LoginMailActivity.LAUNCH_TYPE_LOGIN, type.getInt(c.get()));

        // With a saved account and no launch type, the first fragment is the home fragment.
        Account.getInstance().save("u5", "Five", "", "t5");
        LoginMailActivity home = Robolectric.buildActivity(LoginMailActivity.class).setup().get();
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof LoginMailHomeFragment);
    }

    @Test
    public void declinedSwitchKeepsTheOldUser() throws Exception {
        // A LINE login for a different user raises the switch dialog. Cancel keeps "u0001" logged
        // in, toasts authorize_failure and leaves the activity open.
        Account.getInstance().save("u0001", "Old", "", "old-token");
        LoginActivity a = lineResult(Activity.RESULT_OK, lineSuccess("line-8"));
        waitFor(() -> dialogView("Cancel") != null);
        assertNotNull(dialogView(a.getString(R.string.login_switch_account)));
        dialogView("Cancel").performClick();
        waitFor(() -> a.getString(R.string.authorize_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("u0001", Account.getInstance().getUserName());
        assertFalse(a.isFinishing());
    }

    @Test
    public void switchAnsweredBeforeTheAskingThreadWaitsIsNotLost() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // onBeforeAccountChange blocks its caller until the switch dialog is answered, so it runs
        // on its own daemon thread. A stuck thread then cannot keep the JVM alive, and join gives
        // it at most 5 s.
        AccountSwitchHandler handler = (AccountSwitchHandler) a.accountSwitchListener;
        Field lock = AccountSwitchHandler.class.getDeclaredField("lock");
        lock.setAccessible(true);
        boolean[] confirmed = {false};
        Thread asking = new Thread(() -> confirmed[0] = handler.onBeforeAccountChange("u1", "u2"));
        asking.setDaemon(true);
        // holding the lock keeps the asking thread from its wait until the answer is given
        synchronized (lock.get(handler)) {
            // The dialog appears and OK is clicked while the lock is still held, so the answer
            // arrives before the asking thread can begin to wait.
            asking.start();
            waitFor(() -> dialogView("OK") != null);
            dialogView("OK").performClick();
        }
        asking.join(5000);
        assertFalse(asking.isAlive());
        assertTrue(confirmed[0]);
    }

    @Test
    public void launcherTypeNameIsTheTypesName() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (LauncherByType type : LauncherByType.values()) {
            // Each enum value maps to its own name, and null maps to the literal "Unknow".
            assertEquals(type.name(), a.launcherTypeName(type));
        }
        assertEquals("Unknow", a.launcherTypeName(null));
    }
}
