package fragment;

import android.view.KeyEvent;

import fragments.StorePageFragment;

/**
 * The comment detail page of a topic. Back closes it: in ActivityCommentDetail it is the only
 * page, so back finishes the activity; in the store it pops the page.
 */
public class CommentDetailFragment extends StorePageFragment {

    private int pageIndex;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || getActivity() == null) {
            return false;
        }
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
        return true;
    }
}
