/*
 * Runnable that handleNewUserGift posts to show the new-user gift popup over whatever activity is
 * current when it runs.
 */
package app.promo;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.home.view.NewUserGiftPopupWindow;

final class ShowHomeDialogTask implements Runnable {
    public void run() {
        new NewUserGiftPopupWindow(APP.getCurrActivity()).show();
    }
}
