package util;

import android.content.Context;

import com.torbedor.iReader.app.APP;

/**
 * The official store pages: of this app (open) or of another app (install).
 */
public class OfficeHelper {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static void open() {
        install(getPackageName(APP.getAppContext()));
    }

    public static void install(String packageName) {
        APP.openOuterLink("market://details?id=" + packageName);
    }
}
