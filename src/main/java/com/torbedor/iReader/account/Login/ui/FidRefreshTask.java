/*
 * Local broadcast receiver that, after a login screen reports a successful login, asks the server
 * for the account's fid and stores it with its language and area through FidConfigManager.
 * create() is the only way to build one and registers it at once for
 * LoginBaseActivity.ACTION_LOGIN_EXIT. Call cancel() to unregister it. It keeps the application
 * context rather than the activity, so a receiver that stays registered does not hold on to the
 * screen.
 */
package com.torbedor.iReader.account.Login.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.torbedor.iReader.account.FidConfigManager;
import com.torbedor.iReader.tools.RequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * While a mail login screen is open: after a successful login, fetches the fid of the new account
 * and saves it.
 */
class FidRefreshTask extends BroadcastReceiver {
    private final Context context;

    private FidRefreshTask(Context context) {
        this.context = context;
    }

    static FidRefreshTask create(Activity activity) {
        FidRefreshTask task = new FidRefreshTask(activity.getApplicationContext());
        // Because it registers through LocalBroadcastManager, only broadcasts sent inside this app
        // reach onReceive.
        LocalBroadcastManager.getInstance(task.context).registerReceiver(task,
                new IntentFilter(LoginBaseActivity.ACTION_LOGIN_EXIT));
        return task;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // An exit broadcast without the loginStatus extra counts as a failed login and sends no
        // request.
        if (!intent.getBooleanExtra("loginStatus", false)) {
            return;
        }
        RequestUtil.onGetData(false, true, "https://api.store.example/user/fid", (success, status, response) -> {
            JSONObject body = null;
            try {
                // A failed request or an answer that does not parse leaves body null; a parse
                // error is only printed.
                body = success ? new JSONObject(String.valueOf(response)).optJSONObject("body") : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // optInt gives -1 when fid is missing or not a number, so an answer is saved only when
            // it has a fid and a non-empty language; a missing area is stored as an empty string.
            if (body != null && body.optInt("fid", -1) != -1 && body.optString("language").length() > 0) {
                FidConfigManager.getInstance().saveFid(String.valueOf(body.optInt("fid")),
                        body.optString("language"), body.optString("area", ""));
            }
        });
    }

    /** Stops listening; a fetch already running still saves its answer. */
    void cancel() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }
}
