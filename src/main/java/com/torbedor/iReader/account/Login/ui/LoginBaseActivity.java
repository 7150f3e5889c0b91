/*
 * Shared base for login screens: it sets up the Facebook, Google, LINE, WeChat and Instagram
 * sign-in flows, routes their results and returns the outcome to the caller. onCreate reads the
 * EXTRA_DATA and EXTRA_LAUNCHER_BY extras, initializes the SDKs, starts the account initializer on
 * a background thread, registers a local receiver for ACTION_LOGIN_EXIT and finally calls the
 * subclass's onReady. A subclass sets loginPlatform and calls the matching launch method. Activity
 * results come back through onActivityResult, which dispatches on the request code, and token data
 * or errors are stored keyed by loginPlatform. setLoginResult ends the screen with RESULT_OK plus
 * the original extra data, or with RESULT_CANCELED, and onDestroy releases the Google client, the
 * receiver and the callbacks.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountChangeListener;
import com.torbedor.iReader.account.CredentialInfo;
import com.torbedor.iReader.account.EmailLoginTask;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.LoginTask;
import com.torbedor.iReader.account.LoginTaskRunner;
import com.torbedor.iReader.account.PhoneCodeCallback;
import com.torbedor.iReader.account.PhoneLoginCallback;
import com.torbedor.iReader.account.PhoneLoginTask;
import com.torbedor.iReader.account.ThirdPartyLoginCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;

import java.util.HashMap;
import java.util.Map;

import instagram.InstagramAuthClient;
import social.LoginErrorMessages;
import social.LoginInfo;
import social.LoginInfoStore;
import social.WeixinHelper;
import startup.AccountInitializer;
import startup.AccountInitializerBuilder;

public abstract class LoginBaseActivity extends FragmentActivityBase 
							implements GoogleApiClient.OnConnectionFailedListener
{
    public static final String TAG_NAME = "LoginActivity";
    public static final int REQUEST_RESERVED = 1001;
    /**
     * onActivityResult dispatches on these codes: 1002 goes to the Google handler and 1003 to the
     * LINE handler.
     */
    public final static int REQUEST_GOOGLE_SIGN_IN = 1002;
    public static final int REQUEST_LINE_LOGIN = 1003;
    public static final String ACTION_LOGIN_EXIT = "com.torbedor.iReader.account.LoginActivity.exit";
    public static final String EXTRA_LAUNCHER_BY = "LauncherBy";
    public static final String EXTRA_LAUNCHER_FOR = "LauncherFor";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_LOGIN_PHONE_NUM = "LoginPhoneNum";
    protected LoginTracker loginState = new LoginTracker();
    protected AccountChangeListener accountSwitchListener = new AccountSwitchHandler(this);
    protected ThirdPartyLoginCallback accountResultCallback = new ThirdPartyLoginHandler(this);
    protected PhoneLoginCallback phoneCallback = new PhoneLoginHandler(this);
    /**
     * The key under which auth info and errors are saved; subclasses must set it before a platform
     * result is handled.
     */
    protected String loginPlatform;
    protected LauncherByType launcherType;
    protected PhoneCodeCallback phoneCodeCallback;
    protected LoginTask loginTask;
    protected EmailLoginTask emailLoginTask;
    protected PhoneLoginTask phoneLoginTask;
    protected GoogleApiClient googleApiClient;
    /**
     * Created on each Facebook login attempt and given every activity result; null until the first
     * attempt.
     */
    protected CallbackManager facebookCallbackManager;
    protected ProgressHelper progressHelper;
    /**
     * EXTRA_DATA from the launching intent, handed back unchanged on success.
     */
    protected String extraData;
    private AppEventsLogger eventsLogger;
    protected BroadcastReceiver exitReceiver = new LoginExitReceiver(this);
    private AccountInitializer accountInitializer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null)
        {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                extraData = bundle.getString(EXTRA_DATA);
                try {
                  // A failed read or cast of the launcher extra is printed and leaves launcherType
                  // null, which launcherTypeName reports as Unknow.
                  launcherType = (LauncherByType) bundle.getSerializable(LoginBaseActivity.EXTRA_LAUNCHER_BY);
                } catch (Exception e){
                  e.printStackTrace();
                }
            }
        }

        progressHelper = new ProgressHelper();

        // The SDKs and the exit receiver are ready before onReady lets the subclass act.
        initLoginServices();
        registerExitReceiver();
        onReady();
    }

    protected void registerExitReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver,
                new IntentFilter(ACTION_LOGIN_EXIT));
    }

    protected void unregisterExitReceiver() {
        // Also drops the receiver reference; onDestroy calls this.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
        exitReceiver = null;
    }

    protected void initLoginServices() {
        initFacebookSdk();
        // test google service whether is install
        if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS){
          initGoogleClient();
        }
        // Built once per activity instance, then started on a new thread so the work stays off the
        // main thread.
        if(accountInitializer == null)
          accountInitializer = new AccountInitializerBuilder(getApplicationContext(), "").build();
        new Thread(() -> startAccountTask()).start();
    }

    private void startAccountTask() {
        accountInitializer.start();
    }

    protected void initFacebookSdk() {
        // The guard makes repeated calls from onCreate and onResume initialize the SDK only once.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initFacebookSdk();
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    protected void initGoogleClient()
    {
        // Asks for an ID token for the client id held in resources; the Google sign-in result
        // carries it back.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(APP.getString(R.string.google_sign_in_id)).build();
        // Auto-manage ties the client's connection to this activity's lifecycle and reports
        // failures to onConnectionFailed; stopAutoManage undoes it.
        googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this)
            .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The progress dialog is hidden for every returning result, whatever the request code.
        APP.hideProgressDialog();
        /* FacebookCallbackManager */
        if (facebookCallbackManager != null)
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        //google plus login
        if (requestCode == REQUEST_GOOGLE_SIGN_IN)
        {
            handleGoogleResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        }
        else if (requestCode == REQUEST_LINE_LOGIN)
        {
            handleLineResult(data);
        }
    }
    
    private void handleLineResult(Intent data)
    {
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

        // Only SUCCESS stores a token; a cancel or any other code falls to the failure toast.
        switch (result.getResponseCode())
        {
            case SUCCESS:
                // A success without credentials is still treated as a failure.
                if (result.getLineCredential() == null)
                {
                    APP.showToast(R.string.authorize_failure);
                    return;
                }
                LineAccessToken lineAccessToken = result.getLineCredential().getAccessToken();
                LoginInfo info = new LoginInfo("line");
                // The user id is filled only when a profile came back, while the token string and
                // its lifetime in milliseconds are always set.
                if (result.getLineProfile() != null)
                    info.userId = result.getLineProfile().getUserId();
                info.accessToken = lineAccessToken.getTokenString();
                info.expiresIn = lineAccessToken.getExpiresInMillis();
                // Saved twice, both under loginPlatform: persistently through LoginInfoStore and
                // through saveAuthInfo for the login flow.
                LoginInfoStore.save(getApplicationContext(), loginPlatform, info);
                saveAuthInfo(info);
                break;
            default:
                hideProgressDialog();
                APP.showToast(R.string.authorize_failure);
                break;
        }
    }
    
    /**
     * Each call starts a new LoginTask with this activity's result and account-switch callbacks,
     * running it on the application context for the given platform.
     */
    protected void loginWithPlatform(String platform) {
        loginTask = new LoginTask();
        loginTask.setThirdPartyCallback(accountResultCallback);
        loginTask.setAccountChangeListener(accountSwitchListener);
        new LoginTaskRunner(loginTask).start(getApplicationContext(), platform);
    }

    protected void googleSignIn()
    {
        APP.showProgressDialog(getString(R.string.dealing_tip));
        // Created lazily when Play services were missing at startup.
        if (googleApiClient == null)
            initGoogleClient();
        connectGoogleClient();
        try
        {
            // Signing out first clears the previously chosen Google account so the sign-in screen
            // lets the user pick again; that screen is launched from the callback, or directly if
            // signOut throws.
            Auth.GoogleSignInApi.signOut(googleApiClient)
            .setResultCallback(status -> onGoogleStatus(status));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), REQUEST_GOOGLE_SIGN_IN);
        }
    }

    /**
     * The status is ignored, so the sign-in intent is launched whether or not sign-out succeeded.
     */
    private void onGoogleStatus(Status status){
      startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), REQUEST_GOOGLE_SIGN_IN);
    }

    protected void weixinLogin()
    {
        final String appid = LoginErrorMessages.getAppId(getApplicationContext(), "weixin");
        final IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), appid);
        APP.showProgressDialog(getString(R.string.dealing_tip));
        // The request is sent only when WeChat is installed and supports it; the dialog is hidden
        // right after sendReq, whose return value is only logged.
        if (WeixinHelper.isInstalled(this, api) && WeixinHelper.isSupported(this, api))
        {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_message,snsapi_userinfo,snsapi_friend";
            req.state = "Example_App";
            boolean sent = api.sendReq(req);
            LOG.I("weixin", "flag=" + sent);
            APP.hideProgressDialog();
        }
        else
        {
            // Otherwise an auth error is recorded for loginPlatform before the toast.
            saveAuthError("");
            APP.hideProgressDialog();
            APP.showToast(R.string.weixin_not_install_or_support);
        }
    }

    protected void loginWithCredentials(CredentialInfo credential, String name, String password,String country) {
        emailLoginTask = new EmailLoginTask();
        emailLoginTask.setPhoneLoginCallback(phoneCallback);
        emailLoginTask.setAccountChangeListener(accountSwitchListener);
        // The country code is passed as an extra parameter only when non-empty.
        if(!TextUtils.isEmpty(country)){
            Map<String, String> map = new HashMap<String, String>();
            map.put("country_code", country);
            emailLoginTask.setExtraParams(map);
        }
        emailLoginTask.login(credential, name, password);
    }

    protected void lineLogin() {
        // Launch failures are only logged; no toast or error record follows.
        try {
            startActivityForResult(LineLoginApi.getLoginIntent(LoginBaseActivity.this, ""), REQUEST_LINE_LOGIN);
        } catch (Exception e) {
            LOG.E("ERROR", e.toString());
        }
    }

    protected void facebookLogin()
    {
        // The offline check comes first; it records a parameter error and never touches the SDK.
        if (Device.getNetType(getApplicationContext()) == Device.NET_NONE)
        {
            APP.showToast(R.string.tip_net_error);
            saveParamError();
            return;
        }
        LoginManager loginManager = LoginManager.getInstance();
        // Logging out first ends any cached session; failures there are ignored.
        try{
            loginManager.logOut();
        }catch (Exception e){

        }
        loginManager.setDefaultAudience(DefaultAudience.FRIENDS);
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        // A new callback manager per attempt replaces the one that onActivityResult forwards to.
        facebookCallbackManager = CallbackManager.Factory.create();
        FacebookLoginCallback callback = new FacebookLoginCallback(this);
        loginManager.registerCallback(facebookCallbackManager, callback);
        loginManager.logInWithReadPermissions(this, null);
    }

    protected void instagramLogin()
    {
        if (Device.getNetType(getApplicationContext()) == Device.NET_NONE)
        {
            APP.showToast(R.string.tip_net_error);
            saveParamError();
            return;
        }
        final InstagramAuthClient api = new InstagramAuthClient(this, APP.getString(R.string.instagram_client_id), APP.getString(R.string.instagram_client_secret), "http://www.app-redirect.example");
        // An existing token is cleared so authorization starts a new session.
        if (api.getAccessToken() != null)
        {
            api.resetSession();
        }
        api.authorize(new InstagramLoginListener(this));
    }


    public void trackEvent(String eventName) {
        // The logger is created on first use and reused afterwards; each event carries the value
        // 1.0 and the current user name.
        if (eventsLogger == null) {
            eventsLogger = AppEventsLogger.newLogger(this);
        }
        Bundle bundle = new Bundle();
        bundle.putString("user", Account.getInstance().getUserName());
        eventsLogger.logEvent(eventName, 1.0, bundle);
    }

    protected void sendVerificationCode(String phoneNumber, String countryCode, int type) {
        // Starts the resend countdown at 120 before sending, and builds a new task per request
        // that reports to phoneCodeCallback.
        progressHelper.startCountDown(120);
        phoneLoginTask = new PhoneLoginTask();
        phoneLoginTask.setPhoneNumber(phoneNumber);
        phoneLoginTask.setCallback(phoneCodeCallback);
        phoneLoginTask.sendCode(countryCode, type, false);
    }

    public ProgressHelper getProgressHelper(){
        return progressHelper;
    }

    protected void saveAuthInfo(LoginInfo authInfo)
    {
        // These helpers key the shared auth state by loginPlatform, so they act on whatever
        // platform was last set.
        LoginErrorMessages.setAuthInfo(loginPlatform, authInfo);
    }

    protected void saveAuthError(String message)
    {
        LoginErrorMessages.setAuthError(loginPlatform, message);
    }

    protected void clearAuthInfo()
    {
        LoginErrorMessages.clearAuthInfo(loginPlatform);
    }

    protected void saveParamError()
    {
        LoginErrorMessages.setAuthError(loginPlatform, "Params is Error!");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        // A Google client connection failure ends the attempt with the failure toast.
        APP.hideProgressDialog();
        APP.showToast(R.string.authorize_failure);
    }


    private void handleGoogleResult(GoogleSignInResult result)
    {
        // A null or unsuccessful result gives the failure toast; a success hands the account to
        // GoogleSignInThread for token handling on its own thread.
        if (result != null && result.isSuccess())
        {
            parseGooglePlusToken(result.getSignInAccount());
        }
        else
        {
            APP.hideProgressDialog();
            APP.showToast(R.string.authorize_failure);
        }
    }

    private void parseGooglePlusToken(GoogleSignInAccount acct) {
        new GoogleSignInThread(this,"LoginBaseActivity_parseGooglePlusToken", acct).start();
    }

    /**
     * Success returns extraData under EXTRA_DATA with RESULT_OK, and AuthorActivity treats any
     * other result as a failed login. Either way the activity finishes.
     */
    protected void setLoginResult(boolean isSuccess){
        if(isSuccess){
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DATA, extraData);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Auto-management is stopped before the client disconnects; then the client and callback
        // references are dropped.
        stopAutoManage();
        unregisterExitReceiver();
        if (googleApiClient != null)
            googleApiClient.disconnect();
        googleApiClient = null;
        phoneCodeCallback = null;
        facebookCallbackManager = null;
    }

    protected void stopAutoManage() {
        if (googleApiClient != null) {
            googleApiClient.stopAutoManage(this);
        }
    }

    protected void connectGoogleClient()
    {
        if (googleApiClient != null)
            googleApiClient.registerConnectionFailedListener(this);
    }

    public String launcherTypeName(LauncherByType launcher) {
        // Null, Unknow and any value not listed map to Unknow; every other listed value maps to
        // its enum constant's name.
        if (launcher == null || launcher == LauncherByType.Unknow) {
            return "Unknow";
        }
        else if (launcher == LauncherByType.Person) {
            return "Person";
        } else if (launcher == LauncherByType.ExitApp) {
            return "ExitApp";
        } else if (launcher == LauncherByType.Cloud) {
            return "Cloud";
        } else if (launcher == LauncherByType.QRCode) {
            return "QRCode";
        } else if (launcher == LauncherByType.JSAuthor) {
            return "JSAuthor";
        } else if (launcher == LauncherByType.JSSwitchUser) {
            return "JSSwitchUser";
        } else if (launcher == LauncherByType.OpenAuthor) {
            return "OpenAuthor";
        } else if (launcher == LauncherByType.AppLock) {
            return "AppLock";
        } else if (launcher == LauncherByType.OnlineShop) {
            return "OnlineShop";
        } else if (launcher == LauncherByType.Welcome) {
            return "Welcome";
        } else if (launcher == LauncherByType.JSChangePwd) {
            return "JSChangePwd";
        } else if (launcher == LauncherByType.JSBindPhone) {
            return "JSBindPhone";
        } else if (launcher == LauncherByType.SEARCH) {
            return "SEARCH";
        } else if (launcher == LauncherByType.AUTOBUY) {
            return "AUTOBUY";
        }
        return "Unknow";
    }

    /**
     * Called at the end of the base onCreate, before the subclass's own onCreate code after super
     * runs.
     */
    public abstract void onReady();
}
