/*
 * Sets up the launcher screen. It registers itself as the store host, shows the stored fid and
 * language, then asks the server for the fid through a LoadFidListener and shows the promo tip if
 * one is needed. reload reads FidConfigManager again each time, so it can be run again once a new
 * fid is saved.
 */
package com.torbedor.iReader.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.torbedor.iReader.account.FidConfigManager;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.nativeBookStore.BookStoreHost;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.read.R;

import app.promo.DialogTipManager;

/**
 * The launcher: hosts the store pages in R.id.fragment_container, asks the server for the
 * content fid and shows the cached promo tip.
 */
public class HomeActivity extends FragmentActivityBase {

    static final String FID_URL = "https://api.store.example/user/fid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        // Must come before any page is opened, since BookStoreHost opens nothing without a host
        // activity.
        BookStoreHost.getInstance().setHostActivity(this);
        reload();
        RequestUtil.onGetData(false, false, URL.appendURLParam(FID_URL), new LoadFidListener(this));
        DialogTipManager.showTipIfNeeded();
    }

    /** Shows the saved fid and language. */
    void reload() {
        FidConfigManager config = FidConfigManager.getInstance();
        TextView fidView = findViewById(R.id.home_fid);
        if (TextUtils.isEmpty(config.getFid())) {
            fidView.setText(R.string.home_fid_none);
        } else {
            fidView.setText(getString(R.string.home_fid, config.getFid(), config.getLanguage()));
        }
    }
}
