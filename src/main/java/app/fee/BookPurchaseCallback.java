/*
 * Retrofit callback for a whole-book purchase; both outcomes end in
 * FeeDetailWindow.handleFullDownload. The class is not final, so BatchPurchaseCallback can reuse
 * it.
 */
package app.fee;

import com.torbedor.iReader.nativeBookStore.fee.bean.DownloadBookBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The answer to buyBook: the book file download; a failure is handled as an empty answer.
 */
class BookPurchaseCallback implements Callback<Result<DownloadBookBean>> {
    private final FeeDetailWindow window;

    BookPurchaseCallback(FeeDetailWindow window) {
        this.window = window;
    }

    @Override
    public void onResponse(Call<Result<DownloadBookBean>> call, Response<Result<DownloadBookBean>> response) {
        window.handleFullDownload(response);
    }

    @Override
    public void onFailure(Call<Result<DownloadBookBean>> call, Throwable t) {
        // null stands for a failed call, so the handler must accept it as well as a response with
        // an empty body.
        window.handleFullDownload(null);
    }
}
