/*
 * Retrofit callback for a single-chapter purchase that forwards the answer to
 * FeeDetailWindow.handleChapterDownload with the free flag fixed at construction.
 */
package app.fee;

import com.torbedor.iReader.nativeBookStore.fee.bean.DownloadBookBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The answer to buyChapter: the chapter download; a failure is handled as an empty answer.
 */
final class ChapterPurchaseCallback implements Callback<Result<DownloadBookBean>> {
    private final FeeDetailWindow window;
    /**
     * Set once and passed unchanged with every outcome.
     */
    private final boolean free;

    ChapterPurchaseCallback(FeeDetailWindow window, boolean free) {
        this.window = window;
        this.free = free;
    }

    @Override
    public void onResponse(Call<Result<DownloadBookBean>> call, Response<Result<DownloadBookBean>> response) {
        window.handleChapterDownload(response, free);
    }

    @Override
    public void onFailure(Call<Result<DownloadBookBean>> call, Throwable t) {
        // A failed call arrives as null with the same flag, so failures and empty answers take one
        // path in the handler.
        window.handleChapterDownload(null, free);
    }
}
