// Stand-in for the Facebook Android SDK (login): only the members the app calls.
// The login activity is asked for with an intent (action com.facebook.LOGIN); its result, carrying
// the extras "access_token" and "user_id", is handed to the registered callback as it is.
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 64206;
    private static LoginManager instance;
    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Does nothing here; the Facebook SDK's logOut clears the current access token and profile.
     */
    public void logOut() {
    }

    public LoginManager setDefaultAudience(DefaultAudience audience) {
        defaultAudience = audience;
        return this;
    }

    public LoginManager setLoginBehavior(LoginBehavior behavior) {
        loginBehavior = behavior;
        return this;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        ((CallbackManager.Impl) manager).register(REQUEST_CODE, this::onResult);
    }

    /**
     * The permissions are ignored and never reach the intent, while the Facebook SDK requests them
     * at login.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("audience", defaultAudience.name());
        intent.putExtra("behavior", loginBehavior.name());
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            callback.onError(new FacebookException("no Facebook login activity"));
        }
    }

    private void onResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (data == null || data.getStringExtra("access_token") == null) {
            callback.onError(new FacebookException(data == null ? "no result" : data.getStringExtra("error")));
        } else {
            callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("access_token"),
                    data.getStringExtra("user_id"))));
        }
    }
}
