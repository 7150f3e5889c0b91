/*
 * Keys for the extras in the book list page's Bundle.
 */
package bookstore;

/**
 * Bundle keys of the book list page.
 */
public class BookListBundleKeys {
    public static final String ID = "ID";
    public static final String LIST_ID = "LIST_ID";
}
