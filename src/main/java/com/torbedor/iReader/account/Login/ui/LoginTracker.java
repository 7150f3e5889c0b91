/*
 * Stores the given type under last_login_type in the private login_info preferences; apply()
 * writes in the background and returns at once.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;

import com.torbedor.iReader.app.APP;

/**
 * Remembers how the user last logged in.
 */
public class LoginTracker {

    public static void recordLoginType(String type) {
        APP.getAppContext().getSharedPreferences("login_info", Context.MODE_PRIVATE).edit()
                .putString("last_login_type", type).apply();
    }
}
