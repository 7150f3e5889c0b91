/*
 * Builds storage paths for plugin files from a plugin id: the archive inside the plugin's own
 * directory, named by the id, and the icon under the cache directory with a plugin_icon_ prefix.
 */
package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin.PluginUtil;

/**
 * Where plugin archives and plugin icons are stored.
 */
public class FileDownloadConfig {

    /**
     * The archive lies in the plugin's own dir, under the plugin id.
     */
    public static String getDownloadFullPath(String pluginId) {
        return PluginUtil.getPlugDir(pluginId) + pluginId;
    }

    public static String getIconCachePath(String pluginId) {
        return PATH.getCacheDir() + "plugin_icon_" + pluginId;
    }
}
