/*
 * Confirm-button handler for the update dialog. An empty link opens through OfficeHelper; a
 * non-empty one opens the update screen without passing the link, which showUpdateDialog has
 * already stored. Either way the shared dialog is dismissed afterwards.
 */
package app.promo;

import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.app.APP;

import util.OfficeHelper;
import launcher.ActivityOpener;

final class DialogLinkClickListener implements View.OnClickListener {
    final String url;

    DialogLinkClickListener(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(url)) {
            OfficeHelper.open();
        } else {
            ActivityOpener.openUpdate(APP.getAppContext());
        }

        if (DialogTipManager.dialog != null && DialogTipManager.dialog.isShowing()) {
            DialogTipManager.dialog.dismiss();
        }
    }
}
