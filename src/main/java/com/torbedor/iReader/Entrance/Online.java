/*
 * Hosts one web page in a WebView built in code. Callers put the address, and optionally a title,
 * into the intent extras, and onCreate reads them back to set the title and load the page. openURL
 * starts it from the application context, while startOnlineURL starts it from a given activity and
 * sends no title.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * The in-app web page: shows the url of its intent (extras "url" and "title").
 */
public class Online extends ActivityBase {

    public static final String URL = "url";
    public static final String TITLE = "title";

    /**
     * Opens the url from the current activity.
     */
    public static void openURL(String url, int type, String title, boolean anim) {
        Intent intent = new Intent(APP.getAppContext(), Online.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        APP.startActivity(intent);
        if (anim) {
            // The transition is applied after the start, to whichever activity is current at that
            // point.
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    public static void startOnlineURL(Activity activity, String url, boolean anim) {
        Intent intent = new Intent(activity, Online.class);
        intent.putExtra(URL, url);
        activity.startActivity(intent);
        if (anim) {
            Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        WebView webView = new WebView(this);
        // With a WebViewClient set, links followed inside the page load in this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // The app's URL class is written out in full because this class's URL constant hides that
        // simple name.
        webView.loadUrl(com.torbedor.iReader.app.URL.resolve(getIntent().getStringExtra(URL)));
    }
}
