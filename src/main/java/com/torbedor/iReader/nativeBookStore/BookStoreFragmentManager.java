/*
 * Opens store pages and tracks how deep the store is. startFragment picks the fragment class by
 * type, stamps the type into the bundle and hands both to BookStoreHost. Pages report their tags
 * through onPageCreated and onPageDestroyed, and store activities report through onActivityCreated
 * and onActivityFinished; getPageIndex sums the two. The tracking methods are synchronized, while
 * the opening methods are not.
 */
package com.torbedor.iReader.nativeBookStore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.torbedor.iReader.nativeBookStore.model.BookEntity;
import com.torbedor.read.R;

import java.util.ArrayList;

import app.store.action.PrePageInfoHelper;
import bookstore.BookKeys;
import fragment.CommentDetailFragment;
import fragments.BookDetailFragment;
import fragments.StorePageFragment;

/**
 * Opens the store pages by type in the host activity's fragment_container (1 book detail, 9
 * comment detail, every other type the plain store page) and keeps the stack of the open pages'
 * tags and the count of store activities above the host.
 */
public class BookStoreFragmentManager {

    /** The page type, added to each page's bundle. */
    public static final String PAGE_TYPE = "PAGE_TYPE";

    private static final BookStoreFragmentManager instance = new BookStoreFragmentManager();

    /**
     * Page tags in creation order, with the last one as the top page. Removing a tag drops only
     * its first match, so a duplicate tag is counted once per occurrence.
     */
    private final ArrayList<String> tags = new ArrayList<>();
    private int activityCount;

    public static BookStoreFragmentManager getInstance() {
        return instance;
    }

    public void startFragment(int type, Bundle bundle) {
        startFragment(type, bundle, true);
    }

    public void startFragment(int type, Bundle bundle, boolean addBackStack) {
        Fragment fragment;
        if (type == 1) {
            fragment = new BookDetailFragment();
        } else if (type == 9) {
            fragment = new CommentDetailFragment();
        } else {
            fragment = new StorePageFragment();
        }
        // A bundle passed in by the caller is changed in place by the added PAGE_TYPE.
        Bundle args = bundle == null ? new Bundle() : bundle;
        args.putInt(PAGE_TYPE, type);
        BookStoreHost.getInstance().addFragment(R.id.fragment_container, fragment, args, addBackStack);
    }

    public void openBookDetail(BookEntity book, View view, boolean clickCover) {
        Bundle bundle = new Bundle();
        // The id is the entity's value as text, and the previous page info travels in the same
        // bundle.
        bundle.putString(BookKeys.BOOK_ID, String.valueOf(book.getValue()));
        bundle.putString(BookKeys.BOOK_NAME, book.getText());
        PrePageInfoHelper.putPrePageInfo(bundle, book.getPrePageInfo());
        startFragment(1, bundle);
    }

    public synchronized void onPageCreated(String tag) {
        tags.add(tag);
    }

    public synchronized void onPageDestroyed(String tag) {
        tags.remove(tag);
    }

    public synchronized String getTopFragmentTag() {
        return tags.isEmpty() ? null : tags.get(tags.size() - 1);
    }

    /**
     * The depth of the store: open pages plus store activities.
     */
    public synchronized int getPageIndex() {
        // For example, two open pages and one store activity give 3.
        return tags.size() + activityCount;
    }

    public synchronized void onActivityCreated() {
        activityCount++;
    }

    public synchronized void onActivityFinished() {
        // The count never goes below zero, so an extra finish report is ignored.
        if (activityCount > 0) {
            activityCount--;
        }
    }
}
