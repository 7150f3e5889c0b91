/*
 * Builds an OkHttp GET, enqueues it on ApiClient's client, and turns every outcome into exactly
 * one listener call posted to the main looper. The listener never runs inside get itself, not even
 * for a bad URL.
 */
package http;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.net.OnHttpsEventListener;

import net.ApiClient;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A GET to the store server off the main thread; the listener hears on the main thread event 5
 * with the body String, or event 0 when the request failed (no connection or a non-2xx answer).
 */
public class StoreHttpRequest {
    private final OnHttpsEventListener listener;

    public StoreHttpRequest(OnHttpsEventListener listener) {
        this.listener = listener;
    }

    public void get(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder();
        try {
            // A malformed URL makes url() throw IllegalArgumentException, which is reported as
            // event 0 without sending anything.
            builder.url(url);
        } catch (IllegalArgumentException e) {
            deliver(OnHttpsEventListener.EVENT_FAILED, e.getMessage());
            return;
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces any earlier value with the same name.
                builder.header(header.getKey(), header.getValue());
            }
        }
        // enqueue runs the call on OkHttp's threads, so get returns at once.
        ApiClient.http().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(OnHttpsEventListener.EVENT_FAILED, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // string() reads the whole body into memory as text.
                        deliver(OnHttpsEventListener.EVENT_BODY, response.body().string());
                    } else {
                        // A non-2xx answer passes its status message text as the data.
                        deliver(OnHttpsEventListener.EVENT_FAILED, response.message());
                    }
                } finally {
                    // The finally block closes the response on both branches, releasing its
                    // connection.
                    response.close();
                }
            }
        });
    }

    private void deliver(int event, Object data) {
        // Posting to the main looper moves the callback off OkHttp's thread, so listeners can
        // touch views.
        new Handler(Looper.getMainLooper()).post(() -> listener.onHttpEvent(event, data));
    }
}
