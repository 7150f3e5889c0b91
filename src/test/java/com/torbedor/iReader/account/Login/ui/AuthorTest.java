/*
 * Covers the account screens through Robolectric: region picking, the third-party authorization
 * flow of AuthorActivity, and the header and change-password views. Each test gets a fresh
 * StandInServer, and AccountService's static results are cleared first because they outlive a
 * single test. Logged-in cases first register a token on the server and then save the same token
 * in Account, so requests made with it resolve to a known identity. Authorization results are read
 * back through the activity's authToken error code and AccountService's static fields.
 */
package com.torbedor.iReader.account.Login.ui;

import com.torbedor.iReader.TestWait;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountService;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.app.PATH;
import com.torbedor.read.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthorTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // Static fields survive between tests in one JVM, so a success or a token from an earlier
        // test would otherwise leak into the asserts here.
        AccountService.authSuccess = false;
        AccountService.authTokens.clear();
    }

    @After
    public void tearDown() {
        // Points the server property back at this test's server URL, replacing the silent address
        // that the timeout test installs.
        System.setProperty("torbedor.server", server.baseUrl);
        server.stop();
    }

    /**
     * Builds an authorization request for app id "app-1". Passing a null package name makes the
     * request invalid.
     */
    private static Intent request(String pkg) {
        return new Intent().putExtra(AuthorActivity.EXTRA_APP_ID, "app-1").putExtra(AuthorActivity.EXTRA_PACKAGE_SIGN, "sig")
                .putExtra(AuthorActivity.EXTRA_PACKAGE_NAME, pkg);
    }

    private void logIn() {
        // The server maps the token to an identity, and the account is saved with the same token.
        // Later the token handed to the app can be checked against this identity.
        server.state.tokens.put("tk-1", "email:reader@example.com");
        Account.getInstance().save("u1001", "Reader", "", "tk-1");
    }

    @Test
    public void regionPickedReturnsItsCode() {
        // Entry 0 is "+886" and shows its check mark as the initial choice. Clicking entry 1,
        // "+852", finishes the picker with RESULT_OK and that code in "region_code".
        ChooseRegionActivity a = Robolectric.buildActivity(ChooseRegionActivity.class).setup().get();
        ListView list = a.findViewById(R.id.region_list);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("+886", ((TextView) first.findViewById(R.id.region_item_code)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.region_item_check).getVisibility());
        int hk = 1;
        assertEquals("+852", a.regions.get(hk).getCode());
        list.performItemClick(list.getAdapter().getView(hk, null, list), hk, hk);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("+852", shadowOf(a).getResultIntent().getStringExtra("region_code"));
    }

    @Test
    public void invalidRequestFinishesWith104() {
        // With no package name, the activity finishes during setup with error -104 and reports no
        // success.
        AuthorActivity a = Robolectric.buildActivity(AuthorActivity.class, request(null)).setup().get();
        assertTrue(a.isFinishing());
        assertEquals(-104, a.authToken.getErrorCode());
        assertFalse(AccountService.authSuccess);
    }

    @Test
    public void loggedOutUserIsSentToLogin() {
        AuthorActivity a = Robolectric.buildActivity(AuthorActivity.class, request("com.torbedor.read")).setup().get();
        // A logged-out user is sent to LoginActivity for a result with request code 28672, tagged
        // OpenAuthor. A cancelled login then finishes the request with -12. When EXTRA_SHOW_LOGIN
        // is false, no login is started and the error is -11.
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(28672, login.requestCode);
        assertEquals(LauncherByType.OpenAuthor, login.intent.getSerializableExtra(LoginActivity.EXTRA_LAUNCHER_BY));
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
        assertEquals(-12, a.authToken.getErrorCode());

        AuthorActivity noLogin = Robolectric.buildActivity(AuthorActivity.class,
                request("com.torbedor.read").putExtra(AuthorActivity.EXTRA_SHOW_LOGIN, false)).setup().get();
        assertEquals(-11, noLogin.authToken.getErrorCode());
        assertNull(shadowOf(noLogin).getNextStartedActivityForResult());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loggedInAuthorizationShowsTheCachedAvatarAndCompletesOnSubmit() throws Exception {
        logIn();
        // A 96×96 PNG is written at the avatar's generated cache path before the activity starts,
        // so the avatar is read from that cache. The asserted width of 48 shows that the cached
        // image is halved for display.
        String avatar = StandInServer.FILES + "avatar.png";
        Account.getInstance().save("u1001", "Reader", avatar, "tk-1");
        File cached = new File(PATH.getGeneratedCachePath(avatar));
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AuthorActivity a = Robolectric.buildActivity(AuthorActivity.class, request("com.torbedor.read")).setup().get();
        assertEquals("Reader", ((TextView) a.findViewById(R.id.tex_account_nick)).getText().toString());
        Drawable shown = ((ImageView) a.findViewById(R.id.icon_avatar)).getDrawable();
        assertEquals(48, ((BitmapDrawable) shown).getBitmap().getWidth());
        // Submit is pressed only after the server has returned an authorization code. Afterwards,
        // the token stored under "app-1" must resolve on the server to the logged-in identity.
        TestWait.waitFor(() -> a.authToken.getCode() != null);
        assertFalse(a.isFinishing());
        a.findViewById(R.id.btn_author_submit).performClick();
        assertTrue(a.isFinishing());
        assertTrue(AccountService.authSuccess);
        assertEquals("email:reader@example.com", server.state.tokens.get(AccountService.authTokens.get("app-1").getToken()));
    }

    @Test
    public void unansweredAuthorizationTimesOutAndBackCancels() throws Exception {
        logIn();
        // Port 0 binds any free port. The socket never accepts a connection, so requests to it get
        // no answer. Advancing the main looper by 3000 ms must be enough for the activity to give
        // up with CODE_NO_ANSWER.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("torbedor.server", "http://127.0.0.1:" + silent.getLocalPort());
            AuthorActivity a = Robolectric.buildActivity(AuthorActivity.class, request("com.torbedor.read")).setup().get();
            a.findViewById(R.id.btn_author_submit).performClick();
            assertFalse(a.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            assertTrue(a.isFinishing());
            assertEquals(com.torbedor.iReader.account.LoginTask.CODE_NO_ANSWER, a.authToken.getErrorCode());
            assertFalse(AccountService.authSuccess);

            // b is built while the silent address is still set. Back pressed before any answer
            // finishes the request with -10.
            AuthorActivity b = Robolectric.buildActivity(AuthorActivity.class, request("com.torbedor.read")).setup().get();
            b.onBackPressed();
            assertTrue(b.isFinishing());
            assertEquals(-10, b.authToken.getErrorCode());
        }
    }

    @Test
    public void headerTitlePerStateAndLeftClick() {
        LoginViewHeader header = new LoginViewHeader(RuntimeEnvironment.getApplication());
        TextView title = header.findViewById(R.id.account_block_header_middle);
        // State 101 titles "Bind phone" and 10011 titles "Change password". An unlisted state such
        // as 7 leaves the title at "Change password".
        header.updateForState(101);
        assertEquals("Bind phone", title.getText().toString());
        header.updateForState(10011);
        assertEquals("Change password", title.getText().toString());
        header.updateForState(7);
        assertEquals("Change password", title.getText().toString());
        boolean[] clicked = {false};
        header.setListener(() -> clicked[0] = true);
        header.leftButton.performClick();
        assertTrue(clicked[0]);
    }

    @Test
    public void phoneViewSubmitsSixCharacters() {
        LoginViewChangePWDByPhone view = new LoginViewChangePWDByPhone(RuntimeEnvironment.getApplication());
        String[] got = {null};
        view.setListener(code -> got[0] = code);
        // The submit button follows the code length: five characters leave it disabled and six
        // enable it. resetView(0) hides the error, clears the field and disables submit again.
        view.smsCodeEdit.setText("12345");
        assertFalse(view.submitButton.isEnabled());
        view.setSMSCode("123456");
        assertTrue(view.submitButton.isEnabled());
        view.submitButton.performClick();
        assertEquals("123456", got[0]);
        view.setErrorMsg("bad");
        assertEquals(View.VISIBLE, view.errorView.getVisibility());
        view.resetView(0);
        assertEquals(View.GONE, view.errorView.getVisibility());
        assertFalse(view.submitButton.isEnabled());
        assertEquals("", view.smsCodeEdit.getText().toString());
    }

    @Test
    public void passwordViewSubmitsAndLinksToPhone() {
        LoginViewChangePWDByPassword view = new LoginViewChangePWDByPassword(RuntimeEnvironment.getApplication());
        String[] got = {null, null};
        boolean[] byPhone = {false};
        view.setListener((oldPwd, newPwd) -> { got[0] = oldPwd; got[1] = newPwd; });
        view.setOnUiChangePWDClickListener(() -> byPhone[0] = true);
        // A one-character old password is accepted, so only the new password's length decides the
        // button: five characters leave it off and six turn it on. The listener receives the old
        // and the new password in that order.
        view.oldPwdEdit.setText("a");
        view.newPwdEdit.setText("12345");
        assertFalse(view.submitButton.isEnabled());
        view.newPwdEdit.setText("123456");
        assertTrue(view.submitButton.isEnabled());
        view.submitButton.performClick();
        assertArrayEquals(new String[]{"a", "123456"}, got);
        view.pwdByPhoneView.performClick();
        assertTrue(byPhone[0]);
        view.resetView(0);
        assertFalse(view.submitButton.isEnabled());
    }
}
