/*
 * Stores the source page's info under PRE_PAGE_INFO in the bundle the next page receives.
 */
package app.store.action;

import android.os.Bundle;

/**
 * Hands the info of the page a store item was clicked on to the page it opens.
 */
public class PrePageInfoHelper {

    public static final String PRE_PAGE_INFO = "prePageInfo";

    public static void putPrePageInfo(Bundle bundle, String info) {
        // A null info adds no key, so the reader gets null from getString either way.
        if (info != null) {
            bundle.putString(PRE_PAGE_INFO, info);
        }
    }
}
