/*
 * Checks whether a package is installed by asking PackageManager for its info.
 */
package apputil;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package lookups.
 */
public class PackageUtil {

    public static boolean checkInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask for the basic info only; an unknown name throws NameNotFoundException,
            // which maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
