// Stand-in for the Instagram authentication client: authorize opens the authorize page; the
// redirect it ends on (handed to handleRedirect) carries "#access_token=...&user_id=..." or
// "error=...", passed to the waiting listener as it is. No redirect URL reads as a cancel.
package instagram;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class InstagramAuthClient {
    public interface AuthListener {
        void onSuccess(String userId, String accessToken);

        void onError(String error);

        void onCancel();
    }

    private static String accessToken;
    private static AuthListener pending;
    private final Context context;
    private final String clientId;
    private final String redirectUrl;

    public InstagramAuthClient(Context context, String clientId, String clientSecret, String redirectUrl) {
        this.context = context;
        this.clientId = clientId;
        this.redirectUrl = redirectUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void resetSession() {
        accessToken = null;
    }

    public void authorize(AuthListener listener) {
        pending = listener;
        Uri uri = Uri.parse("https://api.instagram.com/oauth/authorize/").buildUpon()
                .appendQueryParameter("client_id", clientId).appendQueryParameter("redirect_uri", redirectUrl)
                .appendQueryParameter("response_type", "token").build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void handleRedirect(String url) {
        AuthListener listener = pending;
        pending = null;
        if (listener == null) {
            return;
        }
        Uri uri = url == null ? null : Uri.parse(url.replace('#', '?'));
        if (uri == null) {
            listener.onCancel();
        } else if (uri.getQueryParameter("access_token") != null) {
            accessToken = uri.getQueryParameter("access_token");
            listener.onSuccess(uri.getQueryParameter("user_id"), accessToken);
        } else {
            listener.onError(uri.getQueryParameter("error"));
        }
    }
}
