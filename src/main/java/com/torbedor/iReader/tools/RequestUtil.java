/*
 * Prepares a store GET request by optionally adding the client params and signature headers, then
 * hands it to StoreHttpRequest. It adapts that class's event callback either to a DataCallback or
 * straight to a raw OnHttpsEventListener. The signature is computed over the final URL, so the
 * params are appended before signing.
 */
package com.torbedor.iReader.tools;

import android.net.Uri;

import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.OnHttpsEventListener;

import http.StoreHttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * GET requests to the store server. The callback runs on the main thread with status 0 (failed)
 * or 5 (response is the body String).
 */
public class RequestUtil {

    public interface DataCallback {
        void onData(boolean success, int status, Object response);
    }

    /**
     * @param signed           sends the X-ZY-Sign/Client/Timestamp headers over the url's params
     * @param withClientParams appends the common client params to the url first
     */
    public static void onGetData(boolean signed, boolean withClientParams, String url, DataCallback callback) {
        // The params are added before signHeaders runs, so the signature covers them.
        String requestUrl = withClientParams ? URL.appendURLParam(url) : url;
        // Unsigned requests pass null, and StoreHttpRequest then adds no headers.
        Map<String, String> headers = signed ? signHeaders(requestUrl) : null;
        // success is true only for EVENT_BODY; status passes the event code through unchanged.
        new StoreHttpRequest((event, data) -> callback.onData(event == OnHttpsEventListener.EVENT_BODY, event, data))
                .get(requestUrl, headers);
    }

    public static void onGetData(boolean signed, boolean withClientParams, String url, OnHttpsEventListener listener) {
        // This overload goes through the callback form and drops the success flag, so the listener
        // sees only the event and the data.
        onGetData(signed, withClientParams, url, (success, status, response) -> listener.onHttpEvent(status, response));
    }

    /**
     * Signs the URL's query params plus a fresh timestamp, and sends that same timestamp value in
     * X-ZY-Timestamp.
     */
    private static Map<String, String> signHeaders(String url) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        Uri uri = Uri.parse(url);
        // For a name that repeats, getQueryParameter returns only the first value, so later values
        // are left out of the signature.
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        // A query param named timestamp is overwritten by this value.
        params.put("timestamp", timeStamp);
        Map<String, String> headers = new HashMap<>();
        // The keys are sorted, so param order in the URL does not change the signed string: {b=2,
        // a=1, timestamp=T} gives "a=1&b=2&timestamp=T".
        headers.put("X-ZY-Sign", Security.hash(Util.getSortedParamStr(params)));
        headers.put("X-ZY-Client", URL.getClientInfo());
        headers.put("X-ZY-Timestamp", timeStamp);
        return headers;
    }
}
