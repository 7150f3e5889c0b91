/*
 * Handles the coupon claim reply. Both paths hide the progress dialog first. Missing or rejected
 * replies produce a failure toast. On success the shared tip dialog is dismissed, a toast is shown
 * and the coupon screen opens.
 */
package app.promo;

import android.content.Intent;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.activity.ActivityCoupon;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.nativeBookStore.model.ResultStatus;
import com.torbedor.read.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class CouponGetCallback implements Callback<Result<ResultStatus>> {
    @Override
    public void onResponse(Call<Result<ResultStatus>> call, Response<Result<ResultStatus>> response) {
        APP.hideProgressDialog();
        // A missing or not-ok envelope returns before the cached tip is cleared, so the dialog
        // stays up and the tip stays cached for another try.
        if (response == null || response.body() == null || !response.body().isOk()) {
            APP.showToast(R.string.dialog_get_coupon_failure);
            return;
        }
        ResultStatus status = response.body().body;
        // An ok envelope whose status is not successful still dismisses the dialog and falls
        // through to clearing the cache.
        if (status == null || !status.successful) {
            APP.showToast(R.string.dialog_get_coupon_failure);
            if (DialogTipManager.dialog != null && DialogTipManager.dialog.isShowing()) {
                DialogTipManager.dialog.dismiss();
            }
        } else {
            if (DialogTipManager.dialog != null && DialogTipManager.dialog.isShowing()) {
                DialogTipManager.dialog.dismiss();
            }
            APP.showToast(R.string.dialog_get_coupon_success);
            Intent intent = new Intent(APP.getCurrActivity(), ActivityCoupon.class);
            APP.startActivity(intent);
        }
        SPHelper.getInstance().setString("dialog_tip_json", "");

    }

    @Override
    public void onFailure(Call<Result<ResultStatus>> call, Throwable t) {
        APP.hideProgressDialog();
        // A canceled call only hides the progress dialog; the cached tip is left in place either
        // way.
        if (!call.isCanceled()) APP.showToast(R.string.dialog_get_coupon_failure);
    }
}
