/*
 * Keeps one shared dialog and a tip JSON cached in preferences. saveTipJson stores incoming tips.
 * showTipIfNeeded and tryLoadTip read the cache and build either the update dialog (popType 1) or
 * the daily dialog, each gated by a start/end time range. The click listeners in this package
 * dismiss the same static dialog field and decide when the cache is cleared. requestCoupon sends a
 * claim that CouponGetCallback completes. A separate path stores new-user gift state packed into
 * two-bit fields and decides whether to show the gift popup.
 */
package app.promo;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.home.view.NewUserGiftPopupWindow;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.nativeBookStore.model.ResultStatus;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.CommonDialog;
import com.torbedor.iReader.ui.extension.dialog.ZYDialogBase;
import com.torbedor.iReader.ui.extension.view.DotLinearLayout;
import com.torbedor.read.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.store.action.ImageLoader;
import app.store.action.TimeRangeChecker;
import app.store.action.TipController;
import util.EmptyChecker;
import coupon.CouponApi;
import request.DialogRequestBuilder;
import retrofit2.Call;

public class DialogTipManager {
    private static TipController tipController;
    private static AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Package-private so every listener and callback here can check and dismiss the one dialog on
     * screen; each show method replaces it.
     */
    static ZYDialogBase dialog;
    public static boolean canShowTip = false;

    public static void showTipIfNeeded() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        tryLoadTip();
    }

    public static void tryLoadTip() {
        // Besides skipping while a dialog is showing, canShowTip being true blocks loading from
        // the cache altogether.
        if ((dialog == null || !dialog.isShowing()) && !canShowTip) {
            showCachedTip();
        }
    }

    public static void requestDotState(DotLinearLayout dotLayout) {
        // The callback posts the dot change to the current handler, so the view is only touched
        // from that handler's thread.
        new DialogRequestBuilder().build().enqueue(new DotStateCallback(dotLayout));
    }

    private static void showCachedTip() {
        String json = "";
        try {
            json = SPHelper.getInstance().getString("dialog_tip_json", "");
            if (TextUtils.isEmpty(json)) return;

            JSONObject obj = new JSONObject(json);
            // A missing popType makes getInt throw; the catch leaves the tip cached and shows
            // nothing.
            int popType = obj.getInt("popType");
            if (popType == 1) {
                showUpdateDialog(obj);
            } else {
                showDailyDialog(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void showUpdateDialog(JSONObject data) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String start = data.optString("startTime");
        String end = data.optString("endTime");
        // A tip outside its time range is deleted from the cache, so it is not checked again.
        if (!TimeRangeChecker.isInRange(start, end)) {
            SPHelper.getInstance().setString("dialog_tip_json", "");
            return;
        }
        dialog = new CommonDialog(APP.getCurrActivity());
        dialog.setContentView(R.layout.dialog_update_layout);
        // The width is the screen width minus 90dp; for example, a 1080px screen with 3 pixels per
        // dp gives 1080 - 270 = 810px.
        int w = DeviceInfor.DisplayWidth() - Util.dipToPixel(APP.getAppContext(), 90.0F);
        dialog.setSize(w, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView title = dialog.findViewById(R.id.update_title);
        TextView subTitle = dialog.findViewById(R.id.update_sub_title);
        ImageView image = dialog.findViewById(R.id.update_image);
        TextView content = dialog.findViewById(R.id.update_content);
        TextView confirm = dialog.findViewById(R.id.confirm);
        View cancel = dialog.findViewById(R.id.close);

        String titleTxt = data.optString("title", "");
        String subTitleTxt = data.optString("subTitle", "");
        String contentTxt = data.optString("content");
        String url = data.optString("nativeUrl");
        // Stored here because DialogLinkClickListener opens the update screen without handing the
        // link on.
        SPHelper.getInstance().setString("SoftUpdateDownloadURL", url);
        String imageUrl = data.optString("picAdds");
        ImageLoader.load(image, imageUrl, R.drawable.dialog_tip_default_iv);
        String confirmTxt = data.optString("btContent");

        title.setText(titleTxt);
        subTitle.setText(subTitleTxt);
        content.setText(contentTxt);
        confirm.setText(confirmTxt);
        try {
            // A missing or malformed colour makes parseColor throw, and the catch keeps the
            // layout's default background.
            int color = Color.parseColor(data.optString("btColor"));
            confirm.setBackgroundColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            int color = Color.parseColor(data.optString("btTxtColor"));
            confirm.setTextColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cancel.setOnClickListener(new DismissDialogClickListener());
        confirm.setOnClickListener(new DialogLinkClickListener(url));
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // The update tip leaves the cache as soon as it is shown, so it appears once; the daily
        // dialog instead leaves clearing to its buttons and the coupon callback.
        SPHelper.getInstance().setString("dialog_tip_json", "");

    }

    private static void clearUpdateFlags() {
        SPHelper.getInstance().setBoolean("dialog_tip_is_update", false);
        SPHelper.getInstance().setString("dialog_update_json", "");
    }

    private static void showDailyDialog(JSONObject data) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String start = data.optString("startTime");
        String end = data.optString("endTime");
        if (!TimeRangeChecker.isInRange(start, end)) {
            SPHelper.getInstance().setString("dialog_tip_json", "");
            return;
        }

        dialog = new CommonDialog(APP.getCurrActivity());
        dialog.setContentView(R.layout.dialog_daily_layout);
        int w = DeviceInfor.DisplayWidth() - Util.dipToPixel(APP.getAppContext(), 90.0F);
        dialog.setSize(w, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView title = dialog.findViewById(R.id.content);
        ImageView image = dialog.findViewById(R.id.image);
        TextView confirm = dialog.findViewById(R.id.btn_content);
        View cancel = dialog.findViewById(R.id.close);

        String titleTxt = data.optString("content");
        String confirmTxt = data.optString("btContent");
        String imageUrl = data.optString("picAdds");
        ImageLoader.load(image, imageUrl, R.drawable.bg_default_white);

        String url = data.optString("nativeUrl");

        title.setText(titleTxt);
        confirm.setText(confirmTxt);
        try {
            int color = Color.parseColor(data.optString("btColor"));
            confirm.setBackgroundColor(color);
        } catch (Throwable e) {
        }
        try {
            int color = Color.parseColor(data.optString("btTxtColor"));
            confirm.setTextColor(color);
        } catch (Throwable e) {
        }
        cancel.setOnClickListener(new CouponCloseClickListener(url));
        confirm.setOnClickListener(new DialogActionClickListener(url, data));
        dialog.show();
        // Not cancelable, so the dialog only closes through its buttons or the coupon callback,
        // and each of those decides whether the cached tip is cleared.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Parses the gift reply and stops early on a code other than 0 or a missing new_user_gift. It
     * saves the interval, new-user flag, packed gift status and account name, and saves the area
     * only when none is stored yet. The popup is posted to the application handler only when
     * area_vaild is 1, the interval is 1 to 3, no IntervalShow_ flag is set for that interval and
     * a current activity exists.
     */
    private static void handleNewUserGift(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        int code = object.optInt("code");
        if (code != 0) return;
        JSONObject body = object.optJSONObject("body");
        int area_valid = body.optInt("area_vaild");
        boolean show = area_valid == 1;
        JSONObject dataObj = body.optJSONObject("new_user_gift");
        if (dataObj == null) return;
        int interval = dataObj.optInt("register_interval");
        int user_is_new = dataObj.optInt("is_new");
        int fir_gift = dataObj.optInt("fir_gift");
        int sec_gift = dataObj.optInt("sec_gift");
        int thir_gift = dataObj.optInt("thir_gift");
        // two bits per gift: first in bits 0-1, second in bits 2-3, third in bits 4-5
        int giftStatus = thir_gift << 4 | (fir_gift | sec_gift << 2);
        String area = body.optString("area");
        SPHelper.getInstance().setString("IntervalUser", Account.getInstance().getUserName());
        SPHelper.getInstance().setInt("registerInterval", interval);
        SPHelper.getInstance().setInt("UserIsNew", user_is_new);
        SPHelper.getInstance().setInt("UserGetGiftStatus", giftStatus);
        String cacheAreaTag = SPHelper.getInstance().getString("UserGetGiftArea", "");
        if (TextUtils.isEmpty(cacheAreaTag)) {
            SPHelper.getInstance().setString("UserGetGiftArea", area);
        }
        boolean dialogShowGuide = SPHelper.getInstance().getBoolean("IntervalShow_" + interval, false);

        if (!show || dialogShowGuide || interval < 1 || interval > 3) return;
        if (APP.getCurrActivity() == null) return;
        IreaderApplication.getInstance().getHandler().post(new ShowHomeDialogTask());
    }


    public static void dismissDialogs() {
        if (tipController != null) {
            tipController.cancel();
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Update tips (popType 1) that carry giftInfo are split: the giftInfo string, with giftType
     * and giftAmount copied in, goes to dialog_update_json and the rest goes to dialog_tip_json.
     * An update tip without giftInfo is not stored, while other tip types are stored whole.
     */
    public static void saveTipJson(String tipJson) {
        if (EmptyChecker.isEmpty(tipJson)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(tipJson);
            int popType = obj.getInt("popType");
            if (popType == 1) {
                String giftInfo = obj.optString("giftInfo");
                if (!TextUtils.isEmpty(giftInfo)) {
                    JSONObject giftObj = new JSONObject(giftInfo);
                    int target_version = giftObj.getInt("target_version");
                    // Example: a target of 120 with version code 125 clears the update flags and
                    // the tip; a target of 125 or above is kept.
                    if (target_version < Integer.valueOf(Device.VERSION_CODE)) {
                        clearUpdateFlags();
                        SPHelper.getInstance().setString("dialog_tip_json", "");
                        return;
                    }
                    giftObj.put("giftType", obj.opt("giftType"));
                    giftObj.put("giftAmount", obj.opt("giftAmount"));
                    SPHelper.getInstance().setString("dialog_update_json", giftObj.toString());
                    obj.remove("giftInfo");
                    SPHelper.getInstance().setString("dialog_tip_json", obj.toString());
                }
            } else {
                SPHelper.getInstance().setString("dialog_tip_json", obj.toString());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static boolean tryShowGiftDialog() {
        int interval = SPHelper.getInstance().getInt("registerInterval", 0);
        boolean dialogShowGuide = SPHelper.getInstance().getBoolean("IntervalShow_" + interval, false);
        // Same interval and flag checks as handleNewUserGift, plus at least one claimable gift;
        // unlike that path, area_vaild is not checked here.
        if (dialogShowGuide || interval < 1 || interval > 3 || !hasGiftAvailable()) {
            return false;
        }
        new NewUserGiftPopupWindow(APP.getCurrActivity()).show();
        return true;
    }

    public static boolean hasGiftAvailable() {
        // any of the three two-bit gift states equal to 1
        int status = SPHelper.getInstance().getInt("UserGetGiftStatus", 0);
        // Example: status 9 has 1 in the low field and gives true; 0x2A holds 2 in every field and
        // gives false.
        return (status & 0x3) == 1 || (0xc & status) >> 2 == 1 || (0x30 & status) >> 4 == 1;
    }

    /**
     * The progress dialog shown here is hidden by CouponGetCallback on both response and failure.
     * The third argument goes to getCoupon as key.
     */
    static void requestCoupon(String type, String amount, String key) {
        Call<Result<ResultStatus>> call = new CouponApi().getCoupon(type, amount, key);
        // The call is built before the progress dialog appears, so a throw while building it
        // leaves no progress dialog on screen.
        APP.showProgressDialog(APP.getString(R.string.dealing_tip));
        call.enqueue(new CouponGetCallback());
    }
}
