/*
 * Keys everything off pluginId: the version file lives in PluginUtil.getPlugDir, and isInstall and
 * hasUpdate both read it through getInstalledVersion, so installed state is just that file's
 * presence and number.
 */
package com.torbedor.iReader.plugin;

import java.io.File;
import java.nio.file.Files;

/**
 * A plugin installed by unpacking its archive into PluginUtil.getPlugDir(pluginId); the installed
 * version is kept in the file "version" there.
 */
public class AbsPlugin {

    public static final int TYPE_ARCHIVE = 1;

    public final String pluginId;

    public AbsPlugin(String pluginId) {
        this.pluginId = pluginId;
    }

    /**
     * Installed with at least minVersion; force is accepted for the callers and not used.
     */
    public boolean isInstall(double minVersion, boolean force) {
        // A file holding 2.1 passes minVersion 2 but not 3; one that does not parse reads as 0 and
        // still passes minVersion 0.
        return new File(getVersionPath()).isFile() && getInstalledVersion() >= minVersion;
    }

    /**
     * True when an installed plugin is older than version.
     */
    public boolean hasUpdate(double version) {
        // With 2.1 stored, hasUpdate(2.5) is true and hasUpdate(2.1) false.
        return isInstall(0, false) && getInstalledVersion() < version;
    }

    public int getType() {
        return TYPE_ARCHIVE;
    }

    String getVersionPath() {
        // Appended with no separator, so the dir string must already end in one.
        return PluginUtil.getPlugDir(pluginId) + "version";
    }

    /**
     * 0 when the stored version is missing or does not parse.
     */
    double getInstalledVersion() {
        try {
            return Double.parseDouble(new String(Files.readAllBytes(new File(getVersionPath()).toPath()), "UTF-8").trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
