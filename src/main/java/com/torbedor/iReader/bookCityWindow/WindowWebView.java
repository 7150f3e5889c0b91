package com.torbedor.iReader.bookCityWindow;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The book city window's web page; reports load progress to its progress listener.
 */
public class WindowWebView extends WebView {

    private IWbViewProgListener mIWbViewProgListener;

    public WindowWebView(Context context) {
        super(context);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mIWbViewProgListener != null) {
                    mIWbViewProgListener.onProgressChanged(newProgress);
                }
            }
        });
    }

    public void setmIWbViewProgListener(IWbViewProgListener listener) {
        this.mIWbViewProgListener = listener;
    }

    public interface IWbViewProgListener {
        void onProgressChanged(int progress);
    }
}
