/*
 * Remembers the user name that the tasks were last bound to, so that refresh rebinds only when the
 * signed-in user has changed.
 */
package com.torbedor.iReader.task;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;

/**
 * The user's tasks: start() binds them to the signed-in account, refresh() binds them again when
 * another account has signed in since.
 */
public class TaskManager {
    private static final TaskManager instance = new TaskManager();

    private String userName;

    public static TaskManager getInstance() {
        return instance;
    }

    /**
     * Both methods are synchronized, so a start and a refresh on different threads cannot
     * interleave their reads and writes of userName.
     */
    public synchronized void start() {
        userName = Account.getInstance().getUserName();
    }

    public synchronized void refresh() {
        // TextUtils.equals treats two nulls as equal, so staying signed out causes no rebind.
        if (!TextUtils.equals(userName, Account.getInstance().getUserName())) {
            start();
        }
    }
}
