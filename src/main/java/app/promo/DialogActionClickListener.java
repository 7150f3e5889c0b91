/*
 * Confirm-button handler for the daily dialog. A coupon link needs a login token; it then reads
 * the first gift entry from the tip's giftInfo and hands its type, amount and key to
 * DialogTipManager.requestCoupon, leaving the dialog open. Any other non-empty link is opened, the
 * cached tip is cleared and a click event is recorded before the dialog is dismissed. An empty
 * link only dismisses it.
 */
package app.promo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorParams;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.OnlineUrlJumper;
import com.torbedor.read.R;

import org.json.JSONArray;
import org.json.JSONObject;

final class DialogActionClickListener implements View.OnClickListener {
    final String url;
    final JSONObject tipData;

    DialogActionClickListener(String url, JSONObject tipData) {
        this.url = url;
        this.tipData = tipData;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("native://mycoupon")) {
                // Without a token the user is sent to login, while the dialog stays open and the
                // tip stays cached.
                if (!Account.getInstance().hasToken()) {
                    APP.startActivity(new Intent(APP.getCurrActivity(), LoginActivity.class));
                    APP.showToast(R.string.please_login);
                    return;
                }
                try {
                    // giftInfo may arrive either as a nested object or as a JSON string; the
                    // string form is parsed only when no object is found.
                    JSONObject giftInfo = tipData.optJSONObject("giftInfo");
                    if (giftInfo == null) {
                        giftInfo = new JSONObject(tipData.optString("giftInfo"));
                    }
                    JSONArray giftArray = giftInfo.optJSONArray("gift_list");
                    // Only the first gift in the list is claimed; an empty list sends no request.
                    if (giftArray.length() > 0) {
                        JSONObject wrapper = giftArray.getJSONObject(0);
                        String giftType = wrapper.optString("gift_type");
                        String amount = wrapper.optString("gift_amount");
                        String key = wrapper.optString("gift_key");
                        DialogTipManager.requestCoupon(giftType, amount, key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // the dialog stays open until the coupon request finishes
                return;
            } else {
                OnlineUrlJumper.jump(url, "", true);
                SPHelper.getInstance().setString("dialog_tip_json", "");
                BEvent.umEvent("dialog_active_click",
                        BehaviorParams.build("operation", "active_daily", "link_id", url));
            }
        }
        if (DialogTipManager.dialog != null && DialogTipManager.dialog.isShowing()) {
            DialogTipManager.dialog.dismiss();
        }
    }
}
