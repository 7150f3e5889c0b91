/*
 * Swaps the version-file checks of AbsPlugin for a package lookup, so versions play no part:
 * isInstall ignores minVersion and hasUpdate is always false.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.app.APP;

/**
 * The office plugin: a separate app, installed through OfficeHelper; installed means that app's
 * package is on the device.
 */
public class PluginOffice extends AbsPlugin {

    public static final String OFFICE_APP = "com.torbedor.office";

    public static final int TYPE_APP = 4;

    public PluginOffice(String pluginId) {
        super(pluginId);
    }

    @Override
    public boolean isInstall(double minVersion, boolean force) {
        try {
            // getPackageInfo throws when the package is absent, which the catch turns into false.
            return APP.getAppContext().getPackageManager().getPackageInfo(OFFICE_APP, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean hasUpdate(double version) {
        return false;
    }

    @Override
    public int getType() {
        // Reports 4 where AbsPlugin reports TYPE_ARCHIVE's 1.
        return TYPE_APP;
    }
}
