/*
 * Retrofit callback that forwards the batch purchase answer to
 * FeeDetailWindow.handleBatchDownload. The quote given at construction travels with every outcome,
 * so the handler always gets both.
 */
package app.fee;

import com.torbedor.iReader.nativeBookStore.fee.bean.DownloadBookBean;
import com.torbedor.iReader.nativeBookStore.fee.bean.FeeResultBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The answer to buyBatch: the batch download of the quoted range; a failure is handled as an
 * empty answer.
 */
final class BatchDownloadCallback implements Callback<Result<DownloadBookBean>> {
    private final FeeDetailWindow window;
    private final FeeResultBean quote;

    BatchDownloadCallback(FeeDetailWindow window, FeeResultBean quote) {
        this.window = window;
        this.quote = quote;
    }

    @Override
    public void onResponse(Call<Result<DownloadBookBean>> call, Response<Result<DownloadBookBean>> response) {
        window.handleBatchDownload(response, quote);
    }

    @Override
    public void onFailure(Call<Result<DownloadBookBean>> call, Throwable t) {
        // Passing null makes a network failure reach the same handler as a missing answer, with
        // the same quote.
        window.handleBatchDownload(null, quote);
    }
}
