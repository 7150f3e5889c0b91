/*
 * Stores the signed-in user's name, nick name, avatar and token in the "account" preferences and
 * answers the login checks from them. Every getter reads the file again and returns "" for a
 * missing key, and a user counts as logged in only when both name and token are non-empty.
 */
package com.torbedor.iReader.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;

/**
 * The signed-in account, kept in SharedPreferences.
 */
public class Account {
    private static final String PREFS = "account";
    private static Account instance;

    private SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Lazily created under the class lock, so concurrent first calls get the same instance.
     */
    public static synchronized Account getInstance() {
        if (instance == null) {
            instance = new Account();
        }
        return instance;
    }

    public String getUserName() {
        return prefs().getString("user_name", "");
    }

    public String getNickName() {
        return prefs().getString("nick_name", "");
    }

    public String getUserAvatar() {
        return prefs().getString("avatar", "");
    }

    public String getToken() {
        return prefs().getString("token", "");
    }

    public boolean hasAccount() {
        return !TextUtils.isEmpty(getUserName());
    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(getToken());
    }

    public boolean isLoggedIn() {
        return hasAccount() && hasToken();
    }

    public void save(String userName, String nickName, String avatar, String token) {
        // commit() writes all four values together on the calling thread before returning, unlike
        // the apply() used in SPHelper.
        prefs().edit().putString("user_name", userName).putString("nick_name", nickName)
                .putString("avatar", avatar).putString("token", token).commit();
    }
}
