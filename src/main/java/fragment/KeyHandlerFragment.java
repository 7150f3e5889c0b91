/*
 * Registers itself with BookStoreFragmentManager from onCreate until onDestroy under a single tag,
 * and gives subclasses an onKeyDown hook that handles nothing by default.
 */
package fragment;

import android.os.Bundle;
import android.view.KeyEvent;

import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;

/**
 * A store page: while it exists its tag is on BookStoreFragmentManager's stack, and its activity
 * hands it the keys first.
 */
public class KeyHandlerFragment extends BaseFragment {

    private String tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the FragmentManager tag when the fragment was added with one, otherwise the
        // instance tag, and stores it so that onDestroy removes the same value.
        tag = getTag() != null ? getTag() : getFragmentTag();
        BookStoreFragmentManager.getInstance().onPageCreated(tag);
    }

    @Override
    public void onDestroy() {
        // The page is unregistered before super.onDestroy runs.
        BookStoreFragmentManager.getInstance().onPageDestroyed(tag);
        super.onDestroy();
    }

    /**
     * Returns true when the key is handled here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
