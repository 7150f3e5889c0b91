package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.read.R;

import java.util.TreeSet;

import bookstore.BookKeys;
import fragment.KeyHandlerFragment;

/**
 * The plain store page: its title (TITLE_NAME, else the book name) and its arguments.
 */
public class StorePageFragment extends KeyHandlerFragment {

    public static final String TITLE_NAME = "TITLE_NAME";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.links_store_page, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String title = args.getString(TITLE_NAME);
        ((TextView) view.findViewById(R.id.store_page_title))
                .setText(title != null ? title : args.getString(BookKeys.BOOK_NAME, ""));
        StringBuilder text = new StringBuilder();
        for (String key : new TreeSet<>(args.keySet())) {
            text.append(key).append(": ").append(args.get(key)).append('\n');
        }
        ((TextView) view.findViewById(R.id.store_page_content)).setText(text);
        return view;
    }
}
