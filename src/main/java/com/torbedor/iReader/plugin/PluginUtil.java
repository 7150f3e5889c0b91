/*
 * Builds a plugin's folder and old archive paths under the plugins directory, and reads the
 * version that the slide manager's plugin row offers for a plugin.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.Slide.PluginItem;
import com.torbedor.iReader.Slide.PluginSlideRow;
import com.torbedor.iReader.Slide.SlideManager;
import com.torbedor.iReader.app.PATH;

/**
 * Plugin paths and versions.
 */
public class PluginUtil {

    public static String getPlugDir(String pluginId) {
        // The result ends in "/", so callers such as getOldVersionZipPath append file names to it
        // directly.
        return PATH.getPluginsDir() + pluginId + "/";
    }

    /**
     * Where older versions of the app kept a plugin's archive: "<id>.zip" in the plugin dir.
     */
    public static String getOldVersionZipPath(String pluginId) {
        return getPlugDir(pluginId) + pluginId + ".zip";
    }

    /**
     * The version the plugin list offers for pluginId; 0 when it is not listed or does not parse.
     */
    public static double getPluginNewestVersion(String pluginId) {
        PluginSlideRow row = SlideManager.getInstance().getPluginRow();
        if (row != null) {
            for (PluginItem item : row.plugins) {
                // Ids match without regard to case, and the first matching item decides the
                // result.
                if (item.pluginId.equalsIgnoreCase(pluginId)) {
                    try {
                        // For example, "1.5" gives 1.5, while "1.2.3" throws and gives 0.
                        return Double.parseDouble(item.version);
                    } catch (Exception e) {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }
}
