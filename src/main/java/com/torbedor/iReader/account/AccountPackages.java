/*
 * Looks up an installed package through the PackageManager and returns null, instead of throwing,
 * when no package of that name is installed.
 */
package com.torbedor.iReader.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Installed packages of the apps asking for authorization.
 */
public class AccountPackages {

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 requests only the basic package fields, without signatures or component
            // lists.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
