/*
 * Declares a Retrofit service that posts type, amount and key as form fields to coupon/claim.
 * getCoupon returns the Call without running it, so the caller chooses between execute and
 * enqueue.
 */
package coupon;

import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.nativeBookStore.model.ResultStatus;

import net.ApiClient;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Claims the coupon a promo dialog offers.
 */
public class CouponApi {

    interface Service {
        @FormUrlEncoded
        @POST("coupon/claim")
        Call<Result<ResultStatus>> claim(@Field("type") String type, @Field("amount") String amount, @Field("key") String key);
    }

    public Call<Result<ResultStatus>> getCoupon(String type, String amount, String key) {
        // Each call asks ApiClient for the service and builds a new Call, which can be run only
        // once.
        return ApiClient.create(Service.class).claim(type, amount, key);
    }
}
