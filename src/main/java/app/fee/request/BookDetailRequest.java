/*
 * Retrofit definitions for the store's purchase calls and the trial-read lookup. Each method only
 * builds a Call from the Service proxy that ApiClient.create makes once per instance; nothing is
 * sent until the caller executes or enqueues it. Purchases answer a DownloadBookBean that the fee
 * window's callbacks handle: buyBook with BookPurchaseCallback, buyChapter with
 * ChapterPurchaseCallback, buyBatch with BatchDownloadCallback and buyPack with
 * BatchPurchaseCallback.
 */
package app.fee.request;

import com.torbedor.iReader.nativeBookStore.fee.bean.DownloadBookBean;
import com.torbedor.iReader.nativeBookStore.model.DeepLinkTrialBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import net.ApiClient;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Purchases (book, chapter, batch, pack: the server takes the price from the balance and answers
 * the download info) and the trial-read info of a chapter. A null argument is left out.
 */
public class BookDetailRequest {

    /**
     * Paths are relative, so they resolve against the base url ApiClient sets.
     */
    interface Service {
        @FormUrlEncoded
        @POST("store/buy/book")
        Call<Result<DownloadBookBean>> book(@Field("book_id") String bookId, @Field("coupon_key") String couponKey);

        @FormUrlEncoded
        @POST("store/buy/chapter")
        Call<Result<DownloadBookBean>> chapter(@Field("book_id") String bookId, @Field("chapter_id") String chapterId,
                                               @Field("coupon_key") String couponKey);

        /**
         * batchSize is an int, so it is always sent, e.g. batch_size=10 next to start_chapter_id.
         */
        @FormUrlEncoded
        @POST("store/buy/batch")
        Call<Result<DownloadBookBean>> batch(@Field("book_id") String bookId, @Field("start_chapter_id") String startChapterId,
                                             @Field("batch_size") int batchSize, @Field("coupon_key") String couponKey);

        @FormUrlEncoded
        @POST("store/buy/pack")
        Call<Result<DownloadBookBean>> pack(@Field("book_id") String bookId, @Field("chapter_id") String chapterId,
                                            @Field("coupon_key") String couponKey);

        /**
         * A GET with query parameters; a null chapterId drops chapter_id from the url.
         */
        @GET("store/book/trial")
        Call<Result<DeepLinkTrialBean>> trial(@Query("book_id") String bookId, @Query("chapter_id") String chapterId);
    }

    private final Service service = ApiClient.create(Service.class);

    public Call<Result<DownloadBookBean>> buyBook(String bookId, String couponKey) {
        return service.book(bookId, couponKey);
    }

    public Call<Result<DownloadBookBean>> buyChapter(String bookId, String chapterId, String couponKey) {
        return service.chapter(bookId, chapterId, couponKey);
    }

    public Call<Result<DownloadBookBean>> buyBatch(String bookId, String startChapterId, int batchSize, String couponKey) {
        return service.batch(bookId, startChapterId, batchSize, couponKey);
    }

    public Call<Result<DownloadBookBean>> buyPack(String bookId, String chapterId, String couponKey) {
        return service.pack(bookId, chapterId, couponKey);
    }

    public Call<Result<DeepLinkTrialBean>> requestTrial(String bookId, String chapterId) {
        return service.trial(bookId, chapterId);
    }
}
