/*
 * Opens the saved SoftUpdateDownloadURL address with a view intent, so the system chooses which
 * app handles it.
 */
package launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Opens the update download that the update dialog saved as SoftUpdateDownloadURL.
 */
public class ActivityOpener {

    public static void openUpdate(Context context) {
        String url = SPHelper.getInstance().getString("SoftUpdateDownloadURL", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the context may be an application context, which cannot start an activity
        // without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
