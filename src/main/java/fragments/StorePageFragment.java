/*
 * Inflates the page and fills in its title and a sorted key/value list of its arguments. When
 * contentUrl returns an address, it fetches that address through RequestUtil, and showBody then
 * fills the body view using describe. Subclasses change the fetched content by overriding
 * contentUrl and describe.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.read.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.TreeSet;

import bookstore.BookKeys;
import fragment.KeyHandlerFragment;

/**
 * The plain store page: its title (TITLE_NAME, else the book name) and its arguments; a page with a
 * content URL also shows what the server answers there.
 */
public class StorePageFragment extends KeyHandlerFragment {

    public static final String TITLE_NAME = "TITLE_NAME";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.links_store_page, container, false);
        // Null arguments are treated as an empty Bundle, so the page still shows, with an empty
        // title.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String title = args.getString(TITLE_NAME);
        ((TextView) view.findViewById(R.id.store_page_title))
                .setText(title != null ? title : args.getString(BookKeys.BOOK_NAME, ""));
        StringBuilder text = new StringBuilder();
        // TreeSet sorts the keys so the list order is stable: keys b and a are listed as "a: ..."
        // then "b: ...".
        for (String key : new TreeSet<>(args.keySet())) {
            text.append(key).append(": ").append(args.get(key)).append('\n');
        }
        ((TextView) view.findViewById(R.id.store_page_content)).setText(text);
        String url = contentUrl(args);
        if (url != null) {
            // The request is unsigned but carries the client params, and the callback runs on the
            // main thread, so showBody can update views.
            RequestUtil.onGetData(false, true, url, (success, status, response) -> showBody(view, status, response));
        }
        return view;
    }

    /** The server address of this page's content; the plain page has none. */
    protected String contentUrl(Bundle args) {
        return null;
    }

    /** The text this page shows of the server's answer body. */
    protected String describe(JSONObject body) throws JSONException {
        return body.toString();
    }

    private void showBody(View view, int status, Object response) {
        TextView bodyView = view.findViewById(R.id.store_page_body);
        try {
            // String.valueOf turns any response into text; a failure message that is not JSON
            // fails to parse and shows tip_net_error.
            JSONObject json = new JSONObject(String.valueOf(response));
            // describe runs only when the status is 5 and code is 0: {"code":3,"msg":"x"} shows
            // "x", and a missing code counts as -1 and also shows msg.
            bodyView.setText(status == 5 && json.optInt("code", -1) == 0
                    ? describe(json.getJSONObject("body")) : json.optString("msg"));
        } catch (JSONException e) {
            // Catches parse errors and JSONExceptions thrown by describe.
            bodyView.setText(R.string.tip_net_error);
        }
    }
}
