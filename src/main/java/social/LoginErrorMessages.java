package social;

import android.content.Context;

import com.torbedor.iReader.account.LoginTask;
import com.torbedor.iReader.account.LoginTaskRunner;
import com.torbedor.iReader.account.Login.ui.ProgressHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands each platform's sign-in outcome to the login task waiting for it, and words login errors.
 */
public class LoginErrorMessages {
    /** The account server's answer to a phone login with a code it did not send. */
    static final int CODE_WRONG_SMS_CODE = 12;
    /**
     * Keyed by platform name. A second await for the same platform replaces the earlier runner,
     * which then never gets an outcome.
     */
    private static final Map<String, LoginTaskRunner> waiting = new HashMap<>();

    public static String getAppId(Context context, String platform) {
        // Only "weixin" has an app id; every other platform gets an empty string.
        return "weixin".equals(platform) ? context.getString(R.string.weixin_app_id) : "";
    }

    /** The runner gets the next outcome saved for the platform. */
    public static synchronized void await(String platform, LoginTaskRunner runner) {
        waiting.put(platform, runner);
    }

    public static void setAuthInfo(String platform, LoginInfo info) {
        // Taking the runner removes it, so a later outcome for this platform is dropped until
        // await is called again.
        LoginTaskRunner runner = take(platform);
        if (runner != null) {
            // The callback runs outside the class lock, so a slow runner does not block other
            // platforms.
            runner.onAuthResult(platform, info, null);
        }
    }

    /** An empty message means the sign-in was cancelled. */
    public static void setAuthError(String platform, String message) {
        LoginTaskRunner runner = take(platform);
        if (runner != null) {
            runner.onAuthResult(platform, null, message);
        }
    }

    public static synchronized void clearAuthInfo(String platform) {
        // Drops the waiting runner without calling it.
        waiting.remove(platform);
    }

    private static synchronized LoginTaskRunner take(String platform) {
        return waiting.remove(platform);
    }

    /**
     * The text for a failed credential login, or null for the generic one. A refused code is
     * wrong while the sent code's countdown runs, expired after it.
     */
    public static String getMessage(ProgressHelper progressHelper, int code) {
        if (code == LoginTask.CODE_NO_ANSWER) {
            return APP.getString(R.string.tip_net_error);
        } else if (code == LoginTask.CODE_DECLINED) {
            return APP.getString(R.string.login_switch_cancelled);
        } else if (code == CODE_WRONG_SMS_CODE) {
            // Mode 1 gives login_errno_code and any other mode gives login_errno_code_expired. For
            // example, code 12 with mode 0 gives the expired text.
            return APP.getString(progressHelper.getMode() == 1 ? R.string.login_errno_code : R.string.login_errno_code_expired);
        }
        // Every other code gives null, so the caller must supply its own fallback.
        return null;
    }
}
