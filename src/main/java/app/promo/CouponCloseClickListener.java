/*
 * Close-button handler for the daily dialog. It clears the cached tip first; for a coupon link it
 * then asks the user to confirm through a second dialog, and for any other link it dismisses the
 * shared dialog directly.
 */
package app.promo;

import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

final class CouponCloseClickListener implements View.OnClickListener {
    final String url;

    CouponCloseClickListener(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // The cache is cleared before the branch, so even if the user backs out of the
        // confirmation, the tip is not shown from the cache again.
        SPHelper.getInstance().setString("dialog_tip_json", "");
        if (!TextUtils.isEmpty(url) && url.startsWith("native://mycoupon")) {
            APP.showDialog(APP.getString(R.string.tts_dlg_restmind_title),
                    APP.getString(R.string.dialog_coupon_close_tip),
                    R.array.dialog_get_coupon_close, new CouponCloseEventListener(this), null);
        } else {
            if (DialogTipManager.dialog != null && DialogTipManager.dialog.isShowing()) {
                DialogTipManager.dialog.dismiss();
            }
        }
    }
}
