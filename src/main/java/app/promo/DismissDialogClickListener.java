/*
 * Close-button handler for the update dialog. It dismisses the shared dialog if shown; the update
 * tip was already cleared from the cache when it appeared.
 */
package app.promo;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (DialogTipManager.dialog != null && DialogTipManager.dialog.isShowing()) {
            DialogTipManager.dialog.dismiss();
        }
    }
}
