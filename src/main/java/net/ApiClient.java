/*
 * Holds two shared HTTP clients, each built lazily on first use under the class lock, so any
 * thread may call them. The plain client rewrites every request URL through URL.resolve. The
 * Retrofit instance is layered on a copy of that client and also appends the common parameters.
 * Retrofit callbacks are posted to the main looper. ApiResponse bodies come back as raw text, and
 * every other type is parsed by Gson.
 */
package net;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.app.URL;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one HTTP client of the app. Every request goes through URL.resolve; the Retrofit services
 * (store API) also carry the common client params, and their callbacks run on the main thread.
 */
public final class ApiClient {
    public static final String BASE_URL = "https://api.store.example/";

    /**
     * Both stay null until first use and are assigned only inside the synchronized factory
     * methods.
     */
    private static OkHttpClient http;
    private static Retrofit retrofit;

    public static synchronized OkHttpClient http() {
        if (http == null) {
            http = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        // Rebuilds the request with the resolved URL; newBuilder keeps the method,
                        // headers and body.
                        return chain.proceed(request.newBuilder().url(URL.resolve(request.url().toString())).build());
                    })
                    .build();
        }
        return http;
    }

    public static synchronized <T> T create(Class<T> service) {
        if (retrofit == null) {
            // newBuilder keeps the resolve interceptor and shares the connection pool. The
            // parameter interceptor is added after it, so parameters are appended to the URL that
            // has already been resolved.
            OkHttpClient client = http().newBuilder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        return chain.proceed(request.newBuilder().url(URL.appendURLParam(request.url().toString())).build());
                    })
                    .build();
            // Retrofit asks converter factories in the order they were added, and Gson would
            // accept any type. The text factory must therefore come first to claim ApiResponse.
            // The callback executor posts each callback to the main thread.
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(client)
                    .callbackExecutor(task -> new Handler(Looper.getMainLooper()).post(task))
                    .addConverterFactory(new TextConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        // Retrofit is built only once; each call returns a new proxy for the given interface.
        return retrofit.create(service);
    }

    /**
     * Hands ApiResponse bodies over as raw text; every other type goes to Gson.
     */
    static final class TextConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (type != ApiResponse.class) {
                // Null tells Retrofit that this factory does not handle the type, so Retrofit
                // moves on to the next factory.
                return null;
            }
            // string() reads the whole body into memory and closes it.
            return body -> new ApiResponse(body.string());
        }
    }
}
