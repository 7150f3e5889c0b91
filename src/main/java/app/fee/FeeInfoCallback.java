/*
 * Retrofit callback for the first quote of a fee window. Both outcomes close the progress dialog
 * first. A usable quote goes to showFeeWindow with the window's current batchSize; anything else
 * shows the request error.
 */
package app.fee;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.fee.bean.FeeResultBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fee-info callback: hides the progress dialog, then shows the window with the quote, or a
 * request error when the server gave none.
 */
final class FeeInfoCallback implements Callback<Result<FeeResultBean>> {
    private final FeeDetailWindow window;

    FeeInfoCallback(FeeDetailWindow window) {
        this.window = window;
    }

    @Override
    public void onResponse(Call<Result<FeeResultBean>> call, Response<Result<FeeResultBean>> response) {
        APP.hideProgressDialog();
        Result<FeeResultBean> r = response.body();
        // Retrofit gives a null body for non-2xx responses, and isOk covers answers the server
        // marks as failed.
        if (r == null || !r.isOk()) {
            APP.showRequestError();
            return;
        }
        // batchSize is read when the answer arrives, not when the request was made.
        window.showFeeWindow(window.batchSize, r.body);
    }

    @Override
    public void onFailure(Call<Result<FeeResultBean>> call, Throwable t) {
        APP.hideProgressDialog();
        APP.showRequestError();
    }
}
