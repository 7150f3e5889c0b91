/*
 * Posts a form with the stored account token, the app id, package, sign and a flag, then turns the
 * JSON answer into a result code plus a code and token for an AuthCallback. request runs this on a
 * new thread, while send blocks its caller.
 */
package com.torbedor.iReader.account;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the account server to authorize another app for the signed-in account.
 */
public class AuthRequester {
    static final String AUTHORIZE_URL = "https://api.store.example/account/authorize";

    /** The login authorization (flag 1), on a worker thread. */
    public void request(String appId, String packageName, String sign, AuthCallback callback) {
        new Thread(() -> send(appId, packageName, sign, 1, callback), "authorize").start();
    }

    /** Sends the request on the calling thread and reports the answer to the callback. */
    public void send(String appId, String packageName, String sign, int flag, AuthCallback callback) {
        Map<String, String> form = new HashMap<>();
        form.put("token", Account.getInstance().getToken());
        form.put("app_id", appId);
        form.put("package", packageName);
        form.put("sign", sign);
        form.put("flag", String.valueOf(flag));
        JSONObject answer = LoginTask.post(AUTHORIZE_URL, form);
        JSONObject body = answer == null ? null : answer.optJSONObject("body");
        // A missing answer and a missing "code" field both count as LoginTask.CODE_NO_ANSWER, as
        // does code 0 without a body below. An answer of {"code":5} reports 5 with a null code and
        // token.
        int code = answer == null ? LoginTask.CODE_NO_ANSWER : answer.optInt("code", LoginTask.CODE_NO_ANSWER);
        if (code == 0 && body == null) {
            code = LoginTask.CODE_NO_ANSWER;
        }
        // body is non-null whenever code is 0 here, because of the check above. The callback runs
        // on the thread that called send.
        callback.onAuthResult(code, code == 0 ? body.optString("code") : null, code == 0 ? body.optString("token") : null);
    }
}
