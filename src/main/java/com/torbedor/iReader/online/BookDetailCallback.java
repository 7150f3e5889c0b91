/*
 * Callback for one book detail request; every event first hides the progress dialog, and the
 * detail page opens only when a body parses.
 */
package com.torbedor.iReader.online;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.BookDetailLauncher;
import com.torbedor.iReader.nativeBookStore.model.BookDetailBean;
import com.torbedor.net.OnHttpsEventListener;

/**
 * The book detail request of a trialread link without a book name: opens the detail page with
 * the name and type the server answers.
 */
class BookDetailCallback implements OnHttpsEventListener {

    private final String bookId;

    BookDetailCallback(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public void onHttpEvent(int event, Object data) {
        APP.hideProgressDialog();
        // Any event other than EVENT_BODY, or a body for which DeepLinkHandler.parseBookDetail
        // yields null, counts as an error.
        BookDetailBean info = event == EVENT_BODY ? DeepLinkHandler.parseBookDetail((String) data) : null;
        if (info == null) {
            APP.showRequestError();
            return;
        }
        BookDetailLauncher.getInstance().open(bookId, info.mFullName, info.mType, 0);
    }
}
