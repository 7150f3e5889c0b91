/*
 * Serialises a LoginInfo to JSON and stores it in the private login_info preferences under the
 * platform name. It replaces that platform's earlier entry.
 */
package social;

import android.content.Context;

import org.json.JSONObject;

/**
 * Keeps the last sign-in info of each platform in SharedPreferences.
 */
public class LoginInfoStore {

    public static void save(Context context, String platform, LoginInfo info) {
        try {
            JSONObject json = new JSONObject();
            // org.json drops a key whose value is null, so unset fields are simply absent from the
            // stored text.
            json.put("platform", info.platform);
            json.put("user_id", info.userId);
            json.put("access_token", info.accessToken);
            json.put("expires_in", info.expiresIn);
            json.put("open_id", info.openId);
            json.put("token", info.token);
            // apply writes in the background; String.valueOf turns a null platform into the key
            // "null".
            context.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit()
                    .putString(String.valueOf(platform), json.toString()).apply();
        } catch (Exception e) {
            // Any failure, such as a null info, is only printed, and nothing is saved.
            e.printStackTrace();
        }
    }
}
