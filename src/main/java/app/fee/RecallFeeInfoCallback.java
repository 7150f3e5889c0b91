/*
 * Retrofit callback for a repeat quote triggered by RecallFeeTplEvent. It leaves the progress
 * dialog alone and redraws the window only when the server returns an accepted quote.
 */
package app.fee;

import com.torbedor.iReader.nativeBookStore.fee.bean.FeeResultBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The re-quote after a RecallFeeTplEvent: a new quote replaces the window shown; a failed one
 * leaves the window as it is.
 */
final class RecallFeeInfoCallback implements Callback<Result<FeeResultBean>> {
    private final FeeDetailWindow window;

    RecallFeeInfoCallback(FeeDetailWindow window) {
        this.window = window;
    }

    @Override
    public void onResponse(Call<Result<FeeResultBean>> call, Response<Result<FeeResultBean>> response) {
        Result<FeeResultBean> r = response.body();
        if (r != null && r.isOk()) {
            // The window's current batchSize is reused, so the re-quote shows with the same batch.
            window.showFeeWindow(window.batchSize, r.body);
        }
    }

    @Override
    public void onFailure(Call<Result<FeeResultBean>> call, Throwable t) {
    }
}
