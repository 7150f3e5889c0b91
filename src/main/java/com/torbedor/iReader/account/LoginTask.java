/*
 * Third-party login against the account server. run() takes the sign-in outcome and reports a
 * cancel or failure at once; otherwise it builds a form from the LoginInfo and calls submit().
 * submit() posts the form through post(), checks the answer and, when the listener agrees, saves
 * the new user into the Account singleton. The callback must be set before run(), which calls it
 * without a null check. post() is also used by PhoneLoginTask.
 */
package com.torbedor.iReader.account;

import android.text.TextUtils;

import com.torbedor.iReader.app.URL;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import social.LoginInfo;

/**
 * Logs in on the account server with what a third-party sign-in handed back.
 */
public class LoginTask {
    static final String LOGIN_URL = "https://api.store.example/account/login";
    /** No usable answer from the server. */
    public static final int CODE_NO_ANSWER = -1;
    /** The user declined to replace the signed-in account. */
    public static final int CODE_DECLINED = -2;

    private ThirdPartyLoginCallback callback;
    private AccountChangeListener accountChangeListener;

    public void setThirdPartyCallback(ThirdPartyLoginCallback callback) {
        this.callback = callback;
    }

    public void setAccountChangeListener(AccountChangeListener listener) {
        accountChangeListener = listener;
    }

    /**
     * Runs on a worker thread with the sign-in outcome: the auth info, or else the error (an empty
     * error means the sign-in was cancelled).
     */
    void run(String platform, LoginInfo info, String error) {
        // Without auth info, an empty error means cancel and any other error is a failure reported
        // as CODE_NO_ANSWER.
        if (info == null) {
            if (TextUtils.isEmpty(error)) {
                callback.onBundCancel();
            } else {
                callback.onBundComplete(false, CODE_NO_ANSWER);
            }
            return;
        }
        callback.onBundStart();
        Map<String, String> form = new HashMap<>();
        // The server gets "google" for the google_plus platform; every other platform name is sent
        // unchanged.
        form.put("type", "google_plus".equals(platform) ? "google" : platform);
        // openId and token take precedence over userId and accessToken. If both are null the value
        // goes out empty, because post() sends null as "".
        form.put("open_id", info.openId != null ? info.openId : info.userId);
        form.put("token", info.token != null ? info.token : info.accessToken);
        // The server message is not needed here, so a throwaway one-slot array receives it.
        int code = submit(form, accountChangeListener, new String[1]);
        // A declined account switch ends as a cancel, not a failure; any other code is passed on,
        // with success exactly when it is 0.
        if (code == CODE_DECLINED) {
            callback.onBundCancel();
        } else {
            callback.onBundComplete(code == 0, code);
        }
    }

    /**
     * Posts the login form. On success the listener is asked before another user replaces the
     * signed-in one, then the account is stored. Returns the server's code (0 = logged in) and
     * puts its message in msg[0].
     */
    static int submit(Map<String, String> form, AccountChangeListener listener, String[] msg) {
        JSONObject answer = post(LOGIN_URL, form);
        // msg[0] is left untouched when there is no answer; callers must pass an array of length
        // one or more.
        if (answer == null) {
            return CODE_NO_ANSWER;
        }
        msg[0] = answer.optString("msg");
        // A missing code counts as no answer.
        int code = answer.optInt("code", CODE_NO_ANSWER);
        JSONObject body = answer.optJSONObject("body");
        // For example, {"code":0} without a body gives CODE_NO_ANSWER, and {"code":5} returns 5
        // and saves nothing.
        if (code != 0 || body == null) {
            return code == 0 ? CODE_NO_ANSWER : code;
        }
        Account account = Account.getInstance();
        String oldUid = account.getUserName();
        String newUid = body.optString("user_name");
        // The listener can veto before anything is written, so a declined switch leaves the stored
        // account as it was; a null listener never vetoes.
        if (listener != null && !listener.onBeforeAccountChange(oldUid, newUid)) {
            return CODE_DECLINED;
        }
        // optString stores missing fields as empty strings.
        account.save(newUid, body.optString("nick_name"), body.optString("avatar"), body.optString("token"));
        // The after-hook sees the new account already saved.
        if (listener != null) {
            listener.onAfterAccountChange(oldUid, newUid);
        }
        return 0;
    }

    /**
     * POSTs a form to the account server; the parsed JSON answer, or null when there is none.
     */
    static JSONObject post(String url, Map<String, String> form) {
        try {
            StringBuilder sb = new StringBuilder();
            // Builds key=value pairs joined by '&', each form-encoded as UTF-8. For example, {a:
            // "x y", b: null} becomes "a=x+y&b=". HashMap does not fix the order of the pairs.
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = e.getValue() == null ? "" : e.getValue();
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            // The URL goes through URL.resolve before the connection opens.
            HttpURLConnection conn = (HttpURLConnection) new java.net.URL(URL.resolve(url)).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(sb.toString().getBytes("UTF-8"));
            }
            // A status of 400 or above reads the error stream, so a JSON error answer still gives
            // submit() its code and msg.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // A null stream leaves the body empty, which JSONObject rejects, so the method returns
            // null.
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            conn.disconnect();
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
