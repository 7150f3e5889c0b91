/*
 * A clickable text span that opens a fixed agreement page through Online.startOnlineURL, with
 * false as the last argument, in the activity it was built with.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

import com.torbedor.iReader.Entrance.Online;

/**
 * The charge agreement link: opens the agreement page in the in-app browser.
 */
class LinkSpanListener extends ClickableSpan {
    static final String AGREEMENT_URL = "https://pay.bookstore.example/Recharge/agreement";
    final Activity activity;

    LinkSpanListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Online.startOnlineURL(activity, AGREEMENT_URL, false);
    }
}
