/*
 * Gives each fragment an instance tag and a page name, and reports a screen view when the page
 * returns to the top of the back stack.
 */
package fragment;

import android.support.v4.app.Fragment;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * Base of the app's fragments: a tag unique to the instance and a page name for analytics.
 */
public class BaseFragment extends Fragment {

    public String getFragmentTag() {
        // Joins the class name and the identity hash in hex, for example
        // "fragment.CommentDetailFragment@1b2c3d".
        return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * Called when the back stack changed and this page is the top one showing again.
     */
    public void onBackStackResumed() {
        // Reports the page again each time it comes back to the top, so a return counts as a new
        // screen view.
        BEvent.gaSendScreen(getPageName());
    }
}
