package fragments;

/**
 * The book detail page (store page 1).
 */
public class BookDetailFragment extends StorePageFragment {
}
