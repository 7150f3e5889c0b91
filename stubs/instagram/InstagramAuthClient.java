// Stand-in for the Instagram authentication client: authorize shows the authorize page in a web
// dialog; the page's redirect to the redirect URL carries "#access_token=...&user_id=..." or
// "error=...", handed to the listener as it is. Closing the dialog reads as a cancel.
package instagram;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InstagramAuthClient {
    public interface AuthListener {
        void onSuccess(String userId, String accessToken);

        void onError(String error);

        void onCancel();
    }

    private static String accessToken;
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
        Dialog dialog = new Dialog(context);
        WebView page = new WebView(context);
        page.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith(redirectUrl)) {
                    return false;
                }
                dialog.setOnCancelListener(null);
                dialog.dismiss();
                Uri answer = Uri.parse(url.replace('#', '?'));
                if (answer.getQueryParameter("access_token") != null) {
                    accessToken = answer.getQueryParameter("access_token");
                    listener.onSuccess(answer.getQueryParameter("user_id"), accessToken);
                } else {
                    listener.onError(answer.getQueryParameter("error"));
                }
                return true;
            }
        });
        dialog.setOnCancelListener(d -> listener.onCancel());
        dialog.setContentView(page);
        page.loadUrl(Uri.parse("https://api.instagram.com/oauth/authorize/").buildUpon()
                .appendQueryParameter("client_id", clientId).appendQueryParameter("redirect_uri", redirectUrl)
                .appendQueryParameter("response_type", "token").build().toString());
        dialog.show();
    }
}
