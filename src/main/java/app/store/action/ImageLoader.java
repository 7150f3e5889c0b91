/*
 * Two-stage image display through VolleyLoader, which caches each url's image at the path
 * PATH.getGeneratedCachePath derives from it.
 */
package app.store.action;

import android.widget.ImageView;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;

/**
 * Shows the placeholder at once and the image from url when it has loaded.
 */
public class ImageLoader {

    public static void load(ImageView view, String url, int placeholderRes) {
        // Set synchronously, so the placeholder is up before the load starts.
        view.setImageResource(placeholderRes);
        VolleyLoader.getInstance().get(url, PATH.getGeneratedCachePath(url), bitmap -> view.setImageBitmap(bitmap));
    }
}
