/*
 * Handles a request from another app to authorize it against the signed-in account, and reports
 * the outcome to a waiting thread through AccountService. onCreate reads the caller's app id,
 * package name, signature and flags from the intent and rejects incomplete requests. It then arms
 * a timeout message and either shows the authorization page at once or first launches
 * LoginActivity and resumes in onActivityResult. showAuthorInfo fills the page from the caller's
 * package info and the account data, then calls requestAuth, which starts either an AuthRequester
 * call or an AuthCodeTask thread. Each shown failure path ends in finishWithResult, which
 * publishes the outcome under AccountService.lock and closes the activity, while markDone collects
 * completion flags and triggers the successful finish.
 */
package com.torbedor.iReader.account.Login.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountService;
import com.torbedor.iReader.account.AuthToken;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.read.R;

public class AuthorActivity extends Activity
{
    public static final int FLAG_LOGIN = 1;
    public static final int FLAG_AUTHORIZE = 2;
    /**
     * Bit flags: FLAG_ALL is 1|2 = 3, the value markDone waits for before finishing successfully.
     */
    public static final int FLAG_ALL = FLAG_LOGIN | FLAG_AUTHORIZE;

    /**
     * AppId
     */
    public static final String EXTRA_APP_ID = "appId";
    /**
     * package signature
     */
    public static final String EXTRA_PACKAGE_SIGN = "packageSign";
    /**
     * package name
     */
    public static final String EXTRA_PACKAGE_NAME = "packageName";
    /**
     * whether the login page may be shown when no account is signed in
     */
    public static final String EXTRA_SHOW_LOGIN = "showLogin";

    /**
     * login and authorize flag
     * {@link #FLAG_LOGIN}
     * {@link #FLAG_AUTHORIZE}
     * {@link #FLAG_ALL}
     */
    public static final String EXTRA_AUTH_FLAG = "authFlag";

    private String packageName;

    /**
     * The value authFlag holds before the intent is read; requestAuth also compares the masked
     * FLAG_LOGIN bit against it.
     */
    public static final int OPEN_AUTHOR_REQUEST_NONE = 0;
    public static final int RESULT_OK_FLAG = 1;

    private static final String TINGREADER_PACKAGE = "com.example.listenapp";
    private static final String EMPTY_STRING = "";
    /**
     * onCreate posts this message for delivery after TIMEOUT_MS (3000 ms), and onBackPressed
     * removes it.
     */
    private static final int MSG_TIMEOUT = 0x00030000;
    private static final int TIMEOUT_MS = 3000;
    private static final int MAX_RETRY = 6;

    //Completed login/authorization flags, default value is 0
    private int doneFlags;
    /**
     * Read from EXTRA_AUTH_FLAG, defaulting to FLAG_LOGIN when the extra is missing; only its
     * FLAG_LOGIN bit decides which request requestAuth starts.
     */
    private int authFlag;

    private LoginViewHeader headerView;
    private ImageView iReaderIcon;
    private ImageView avatarIcon;
    private TextView nickNameText;
    private Button submitButton;
    private ImageView appIcon;
    private TextView appNameText;
    /**
     * A new token is created in onCreate; failure paths write an error code into it, and on
     * success it is stored in AccountService.authTokens under appId.
     */
    AuthToken authToken;
    private String appId;
    private String packageSign;
    boolean hasAuthorized;

    Handler handler = new AuthorTimeoutHandler(this);

    private View.OnClickListener submitClickListener = new AuthorSubmitClickListener(this);

    private LoginHeaderListener headerListener = new AuthorHeaderListener(this);

    private com.torbedor.iReader.account.AuthCallback authCallback = new AuthorAuthCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        authFlag = OPEN_AUTHOR_REQUEST_NONE;
        appId = null;
        packageSign = null;
        packageName = null;
        authToken = new AuthToken();
        Intent intent = getIntent();
        // Login is allowed by default, which also covers a null intent.
        boolean showLogin = true;
        if (intent != null)
        {
            appId = intent.getStringExtra(EXTRA_APP_ID);
            packageSign = intent.getStringExtra(EXTRA_PACKAGE_SIGN);
            packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
            showLogin = intent.getBooleanExtra(EXTRA_SHOW_LOGIN, true);
            authFlag = intent.getIntExtra(EXTRA_AUTH_FLAG, FLAG_LOGIN);
        }
        setContentView(R.layout.account_author);
        headerView = findViewById(R.id.account_main_header);
        appIcon = findViewById(R.id.icon_app);
        avatarIcon = findViewById(R.id.icon_avatar);
        iReaderIcon = findViewById(R.id.icon_ireader);
        appNameText = findViewById(R.id.tex_author_app_name);
        nickNameText = findViewById(R.id.tex_account_nick);
        submitButton = findViewById(R.id.btn_author_submit);
        //invalid request
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(packageSign))
        {
            // All three identifying values are required; a missing or empty one ends the request
            // with -104 before any listener or timeout is set up.
            authToken.setErrorCode(-104);
            finishWithResult(false);
            return;
        }
        headerView.setListener(headerListener);
        // The timeout is armed only for requests that passed the check above.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
        // Both an account and a token are needed to skip login; otherwise LoginActivity is
        // launched, unless the caller passed showLogin=false, which fails with -11.
        if (Account.getInstance().hasAccount() && Account.getInstance().hasToken())
        {
            showAuthorInfo();
        }
        else
        {
            if (!showLogin)
            {
                authToken.setErrorCode(-11);
                finishWithResult(false);
                return;
            }
            startLogin();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Matches the request code used by startLogin; any result other than RESULT_OK fails with
        // -12, while success goes on to the authorization page.
        if (requestCode == 28672)
        {
            if (resultCode != RESULT_OK)
            {
                authToken.setErrorCode(-12);
                finishWithResult(false);
            }
            else
            {
                showAuthorInfo();
            }
        }
    }


    @Override
    public void onBackPressed()
    {
        if (handler != null)
        {
            // Cancels the pending timeout so it cannot fire after this activity has finished.
            handler.removeMessages(MSG_TIMEOUT);
        }
        if (authToken != null)
        {
            authToken.setErrorCode(-10);
        }
        finishWithResult(false);
        // finishWithResult has already called finish(); the base back handling runs after it, and
        // an IllegalStateException it throws is printed rather than propagated.
        try
        {
            super.onBackPressed();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    final void startLogin()
    {
        Intent intent = new Intent(this, LoginActivity.class);
        // LoginBaseActivity reads this extra into its launcherType.
        intent.putExtra(LoginActivity.EXTRA_LAUNCHER_BY, LauncherByType.OpenAuthor);
        startActivityForResult(intent, 28672);
    }

    private void showAuthorInfo()
    {
        PackageInfo info = com.torbedor.iReader.account.AccountPackages.getPackageInfo(this, packageName);
        // The calling package must be installed and have application info; otherwise the request
        // fails with -104.
        if (info == null || info.applicationInfo == null)
        {
            authToken.setErrorCode(-104);
            finishWithResult(false);
            return;
        }
        String avatar = Account.getInstance().getUserAvatar();
        // The avatar comes from the cache at 48x48; a null bitmap leaves the avatar view as laid
        // out.
        Bitmap bitmap = VolleyLoader.getInstance().get(PATH.getGeneratedCachePath(avatar), 48, 48);
        Drawable icon = null;
        // Failures loading the icon or label are swallowed, so the page still shows, with the
        // layout's default icon and name.
        try
        {
            icon = info.applicationInfo.loadIcon(getPackageManager());
            appNameText.setText(info.applicationInfo.loadLabel(getPackageManager()));
        }
        catch (Exception e)
        {
        }
        iReaderIcon.setImageResource(R.drawable.icon);
        nickNameText.setText(Account.getInstance().getNickName());
        if (bitmap != null)
        {
            avatarIcon.setImageBitmap(bitmap);
        }
        if (icon != null)
        {
            appIcon.setImageDrawable(icon);
        }
        submitButton.setOnClickListener(submitClickListener);
        hasAuthorized = true;
        // The submit listener and hasAuthorized are set before requestAuth starts the background
        // work.
        requestAuth(appId, packageName, packageSign, authFlag);
    }

    private void requestAuth(String appId, String packageName, String packageSign, int authFlag)
    {
        // Example: authFlag 1 or 3 has the FLAG_LOGIN bit set and goes through AuthRequester with
        // authCallback, while authFlag 2 has it clear and runs AuthCodeTask on a thread named
        // authCode. The masked value can only be 0 or 1, so the second branch covers every other
        // case.
        if ((authFlag & FLAG_LOGIN) == FLAG_LOGIN)
        {
            new com.torbedor.iReader.account.AuthRequester().request(appId, packageName, packageSign, authCallback);
        }
        else if ((authFlag & FLAG_LOGIN) == OPEN_AUTHOR_REQUEST_NONE)
        {
            new Thread(new AuthCodeTask(this, appId, packageName, packageSign), "authCode").start();
        }
    }

    /**
     * Stores the outcome in AccountService.authSuccess and wakes one thread waiting on
     * AccountService.lock; the token is saved under appId only on success. Both writes happen
     * inside the lock, before finish().
     */
    void finishWithResult(boolean success)
    {
        synchronized (AccountService.lock)
        {
            AccountService.authSuccess = success;
            AccountService.lock.notify();
            if (success && authToken != null)
            {
                AccountService.authTokens.put(appId, authToken);
            }
        }
        finish();
    }

    /**
     * ORs the flag into doneFlags and finishes successfully once both bits are set. Example:
     * markDone(1) gives 1 and does not finish; markDone(2) then gives 3 and finishes; repeating
     * markDone(1) changes nothing.
     */
    void markDone(int doneFlag)
    {
        doneFlags |= doneFlag;
        if ((doneFlags & FLAG_ALL) == FLAG_ALL)
        {
            finishWithResult(true);
        }
    }
}
