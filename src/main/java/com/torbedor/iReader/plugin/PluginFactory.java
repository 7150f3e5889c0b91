/*
 * Caches one AbsPlugin per id in a static map behind a synchronized factory, and opens the
 * chat-story plugin's page through an implicit intent whose action is ACTION_PLUGIN plus the
 * plugin id.
 */
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.fileDownload.UI.ActivityPluginMain;

import java.util.HashMap;
import java.util.Map;

/**
 * One plugin object per plugin id, and the start of a plugin's page.
 */
public class PluginFactory {

    public static final String PLUGIN_CHATSTORY = "plugin_chatstory";
    public static final String ACTION_PLUGIN = "com.torbedor.read.plugin.";

    private static final Map<String, AbsPlugin> plugins = new HashMap<>();

    public static synchronized AbsPlugin createPlugin(String pluginId) {
        AbsPlugin plugin = plugins.get(pluginId);
        if (plugin == null) {
            // Ids match plugin_office ignoring case, but the map key is the id as given, so
            // Plugin_Office and plugin_office get separate cached objects; any other id gets a
            // plain AbsPlugin.
            plugin = "plugin_office".equalsIgnoreCase(pluginId) ? new PluginOffice(pluginId) : new AbsPlugin(pluginId);
            plugins.put(pluginId, plugin);
        }
        return plugin;
    }

    public static void startPlugin(Activity activity, int type, Bundle bundle) {
        startPlugin(activity, type, bundle, null);
    }

    /**
     * Opens the chat-story plugin's page (type 1: a story by "id", 11: a topic by "topicId") with
     * the bundle and "type"; when the plugin is not installed or nothing handles its page, the
     * plugin center opens instead so it can be downloaded. ext is not used.
     */
    public static void startPlugin(Activity activity, int type, Bundle bundle, Object ext) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(ACTION_PLUGIN + PLUGIN_CHATSTORY);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Written after the bundle, so it replaces any type the bundle carried.
        intent.putExtra("type", type);
        // Installed here means the version file exists, since 0 accepts any stored version.
        if (!createPlugin(PLUGIN_CHATSTORY).isInstall(0, false)
                || intent.resolveActivity(activity.getPackageManager()) == null) {
            // The fallback intent is fresh, so the bundle and type do not reach the plugin center.
            intent = new Intent(activity, ActivityPluginMain.class);
        }
        activity.startActivity(intent);
    }
}
