/*
 * Reads the dot-state reply and posts EnableDotTask when body.info is 1, otherwise DisableDotTask.
 * An unsuccessful HTTP status, a non-zero code, a parse error or a network failure leaves the dot
 * as it is.
 */
package app.promo;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.view.DotLinearLayout;

import net.ApiResponse;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class DotStateCallback implements Callback<ApiResponse> {
    final DotLinearLayout dotLayout;

    DotStateCallback(DotLinearLayout dotLayout) {
        this.dotLayout = dotLayout;
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        try {
            if (!response.isSuccessful()) return;
            String body = response.body().getText();
            JSONObject obj = new JSONObject(body);
            int code = obj.getInt("code");
            if (code != 0) return;
            obj = obj.optJSONObject("body");
            // A missing info field reads as 0 and turns the dot off.
            int showDot = obj.optInt("info");
            if (1 == showDot) {
                APP.getCurrHandler().post(new EnableDotTask(this));
            } else {
                APP.getCurrHandler().post(new DisableDotTask(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable t) {

    }
}
