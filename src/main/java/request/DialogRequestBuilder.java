/*
 * Creates a GET user/dot call on the shared Retrofit client without running it; the body arrives
 * as raw text.
 */
package request;

import net.ApiClient;
import net.ApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The request for the dialog dot flag (body.info 1 = show the dot).
 */
public class DialogRequestBuilder {

    interface Service {
        @GET("user/dot")
        Call<ApiResponse> dot();
    }

    public Call<ApiResponse> build() {
        return ApiClient.create(Service.class).dot();
    }
}
