/*
 * Singleton bitmap loader. A resource is decoded directly or drawn onto a new bitmap; a file has
 * its bounds read first so a power-of-two sample size can be picked; a URL is served from its
 * cache file when present, and otherwise downloaded on a two-thread pool into a temporary file
 * that is renamed into place, decoded, and posted to the main thread.
 */
package com.torbedor.iReader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.app.URL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Bitmap loading: from a resource, from a file, or from a URL downloaded once into a cache file.
 */
public class VolleyLoader {

    private static final VolleyLoader instance = new VolleyLoader();

    /**
     * Two worker threads, so at most two downloads run at once and the rest wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static VolleyLoader getInstance() {
        return instance;
    }

    /**
     * A resource that does not decode as a bitmap (e.g. an XML drawable) is drawn into one.
     */
    public Bitmap get(Context context, int resId) {
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), resId);
        if (b != null) {
            return b;
        }
        Drawable d = context.getResources().getDrawable(resId);
        // Drawables without an intrinsic size report -1, so width and height are kept at least 1
        // pixel to keep createBitmap valid.
        int w = Math.max(d.getIntrinsicWidth(), 1);
        int h = Math.max(d.getIntrinsicHeight(), 1);
        b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(b));
        return b;
    }

    /**
     * The file's bitmap scaled down by powers of two to about w x h, or null.
     */
    public Bitmap get(String path, int w, int h) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while half the current result still covers the target: a 4000x3000
        // image asked for at 1000x700 goes to 2, then 4 (1000x750), and stops because 500 < 1000.
        // A zero or negative target decodes at full size.
        while (w > 0 && h > 0 && options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Calls the listener at once when cachePath holds the image; otherwise downloads url into
     * cachePath off the main thread and calls the listener on the main thread. A failed download
     * calls nothing.
     */
    public void get(String url, String cachePath, ImageListener listener) {
        // The cache check runs on the caller's thread, so a hit calls the listener synchronously
        // there.
        Bitmap cached = get(cachePath, 0, 0);
        if (cached != null) {
            listener.onResponse(cached);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        executor.execute(() -> {
            // Download and decode run on the worker; only the listener call is posted to the main
            // thread.
            if (!download(url, cachePath)) {
                return;
            }
            Bitmap b = get(cachePath, 0, 0);
            if (b != null) {
                mainHandler.post(() -> listener.onResponse(b));
            }
        });
    }

    private static boolean download(String url, String cachePath) {
        File file = new File(cachePath);
        // Writing to .tmp and renaming means a partly written download never sits at cachePath,
        // where it would be taken for a cached image.
        File tmp = new File(cachePath + ".tmp");
        try {
            // URL.resolve lets the torbedor.server property redirect downloads.
            HttpURLConnection conn = (HttpURLConnection) new java.net.URL(URL.resolve(url)).openConnection();
            if (conn.getResponseCode() != 200) {
                return false;
            }
            file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return tmp.renameTo(file);
        } catch (Exception e) {
            // Any exception removes the partial temporary file and reports failure.
            tmp.delete();
            return false;
        }
    }

    public interface ImageListener {
        void onResponse(Bitmap bitmap);
    }
}
