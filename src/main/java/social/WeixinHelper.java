/*
 * Asks the given IWXAPI whether the app is installed and whether it supports the API; both methods
 * only delegate.
 */
package social;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Whether WeChat can take a sign-in request.
 */
public class WeixinHelper {

    public static boolean isInstalled(Context context, IWXAPI api) {
        return api.isWXAppInstalled();
    }

    public static boolean isSupported(Context context, IWXAPI api) {
        return api.isWXAppSupportAPI();
    }
}
