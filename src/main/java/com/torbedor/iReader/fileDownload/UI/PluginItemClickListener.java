/*
 * Decides what a tap on a plugin row does, using the row's item and the download task found by the
 * holder's pluginKey. Taps are ignored while the task is downloading or waiting, or while the
 * plugin is installing. An installed plugin with no newer version gets a toast. Anything else
 * saves the parsed version on the holder and starts the download through it.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.view.View;

import com.torbedor.iReader.Slide.PluginItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.DownloadManager;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstaller;
import com.torbedor.read.R;

/**
 * A row click: nothing while downloading or installing; a tip for an installed, current plugin;
 * otherwise the download (or the office app's install).
 */
class PluginItemClickListener implements View.OnClickListener {

    final ActivityPluginMain.PluginItemViewHolder holder;

    PluginItemClickListener(ActivityPluginMain.PluginItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        PluginItem item = holder.item;
        if (item == null) {
            return;
        }
        DownloadTask task = DownloadManager.getInstance().getTask(holder.pluginKey);
        // A row with no task counts as state 0, not started.
        int state = task == null ? 0 : task.downloadInfo.state;
        AbsPlugin plugin = PluginFactory.createPlugin(item.pluginId);
        if (state == 1 || state == 2 || PluginInstaller.getInstance().isInstalling(plugin)) {
            return;
        }
        double version;
        try {
            version = Double.parseDouble(item.version);
        } catch (Exception e) {
            // An unparsable or null version becomes -1, which is both passed to hasUpdate and
            // saved on the holder.
            version = -1;
        }
        if (plugin.isInstall(0, false) && !plugin.hasUpdate(version)) {
            APP.showToast(R.string.plugin_installed_tip);
        } else {
            holder.saveVersion(item.pluginId, version);
            holder.onDownloadClick();
        }
    }
}
