/*
 * WebView that installs its own WebChromeClient in the constructor to forward page load progress
 * to an optional listener.
 */
package com.torbedor.iReader.bookCityWindow;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The book city window's web page; reports load progress to its progress listener.
 */
public class WindowWebView extends WebView {

    private ProgressListener progressListener;

    public WindowWebView(Context context) {
        super(context);
        // Calling setWebChromeClient later would replace this client and stop the progress
        // reports.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; with no listener set, values are dropped.
                if (progressListener != null) {
                    progressListener.onProgressChanged(newProgress);
                }
            }
        });
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public interface ProgressListener {
        void onProgressChanged(int progress);
    }
}
