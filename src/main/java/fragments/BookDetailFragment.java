/*
 * Points StorePageFragment at the book detail URL and formats the answer's name, author and
 * chapter counts with a string resource.
 */
package fragments;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import bookstore.BookKeys;

/**
 * The book detail page (store page 1): the book's name, author and chapters from the server.
 */
public class BookDetailFragment extends StorePageFragment {

    @Override
    protected String contentUrl(Bundle args) {
        // BOOK_ID is preferred and ID is the fallback; when both are missing, the URL ends in
        // "null".
        return "https://api.store.example/store/book/detail?book_id="
                + args.getString(BookKeys.BOOK_ID, args.getString(BookKeys.ID));
    }

    @Override
    protected String describe(JSONObject body) throws JSONException {
        // full_name is required and throws when missing, which shows the network error text; the
        // other fields default to "" or 0.
        return getString(com.torbedor.read.R.string.book_detail_info, body.getString("full_name"),
                body.optString("author"), body.optInt("chapter_count"), body.optInt("free_chapters"));
    }
}
