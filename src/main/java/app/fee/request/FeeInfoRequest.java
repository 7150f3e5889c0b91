/*
 * Builds Retrofit calls for the price quotes the fee window shows before a purchase. The Service
 * proxy is created once per instance, and each method returns an unsent Call. FeeInfoCallback
 * handles the answer for the first quote and RecallFeeInfoCallback for a re-quote. Each quote kind
 * matches a purchase in BookDetailRequest with the same book and chapter parameters.
 */
package app.fee.request;

import com.torbedor.iReader.nativeBookStore.fee.bean.FeeResultBean;
import com.torbedor.iReader.nativeBookStore.model.Result;

import net.ApiClient;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Price quotes for a whole book, one chapter, a batch of chapters, or a pack (a chapter to the
 * book's end). A null argument is left out of the request.
 */
public class FeeInfoRequest {

    interface Service {
        @GET("store/fee/book")
        Call<Result<FeeResultBean>> book(@Query("book_id") String bookId, @Query("fee_param") String feeParam);

        @GET("store/fee/chapter")
        Call<Result<FeeResultBean>> chapter(@Query("book_id") String bookId, @Query("chapter_id") String chapterId,
                                            @Query("fee_param") String feeParam);

        /**
         * batch_size is an int and always sent, e.g. batch_size=20 next to start_chapter_id.
         */
        @GET("store/fee/batch")
        Call<Result<FeeResultBean>> batch(@Query("book_id") String bookId, @Query("start_chapter_id") String startChapterId,
                                          @Query("batch_size") int batchSize, @Query("fee_param") String feeParam);

        @GET("store/fee/pack")
        Call<Result<FeeResultBean>> pack(@Query("book_id") String bookId, @Query("chapter_id") String chapterId,
                                         @Query("fee_param") String feeParam);
    }

    private final Service service = ApiClient.create(Service.class);

    public Call<Result<FeeResultBean>> requestBookFee(String bookId, String feeParam) {
        return service.book(bookId, feeParam);
    }

    public Call<Result<FeeResultBean>> requestChapterFee(String bookId, String chapterId, String feeParam) {
        return service.chapter(bookId, chapterId, feeParam);
    }

    public Call<Result<FeeResultBean>> requestBatchFee(String bookId, String startChapterId, int batchSize, String feeParam) {
        return service.batch(bookId, startChapterId, batchSize, feeParam);
    }

    public Call<Result<FeeResultBean>> requestPackFee(String bookId, String chapterId, String feeParam) {
        return service.pack(bookId, chapterId, feeParam);
    }
}
