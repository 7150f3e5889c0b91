/*
 * Base for download list pages. onCreate inflates the shared layout, reads the download keys and
 * registers the page as a DownloadManager listener, and onDestroy unregisters it before the
 * superclass teardown. Subclasses receive task updates through onTaskUpdate on the main thread and
 * handle row long presses through onItemUninstall and onItemCancel.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.fileDownload.DownloadManager;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

/**
 * A download list page: title bar, list, the download keys (file paths) given in the intent extra
 * "downloadKeys", and the download manager's task updates while the page lives.
 */
public abstract class ActivityPluginBase extends ActivityBase implements DownloadManager.TaskListener {

    public static final String EXTRA_DOWNLOAD_KEYS = "downloadKeys";

    protected ZYTitleBar titleBar;
    protected ListView listView;
    /**
     * Null when the intent carries no downloadKeys extra.
     */
    protected String[] downloadKeys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_base_layout);
        titleBar = findViewById(R.id.plugin_title_bar);
        listView = findViewById(R.id.plugin_list);
        downloadKeys = getIntent().getStringArrayExtra(EXTRA_DOWNLOAD_KEYS);
        // The singleton manager holds its listeners strongly, so this registration must be undone
        // in onDestroy or the finished page stays referenced.
        DownloadManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        DownloadManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    protected void setPageTitle(String title) {
        titleBar.setTitleText(title);
    }

    protected abstract void onItemUninstall(View view, DownloadTask task);

    protected abstract void onItemCancel(View view, DownloadTask task);
}
