/*
 * String constants naming the extras in the book detail page's Bundle; the page that writes an
 * extra and the page that reads it must use the same key.
 */
package bookstore;

/**
 * Bundle keys of the book detail page.
 */
public class BookKeys {
    public static final String ID = "id";
    public static final String BOOK_ID = "book_id";
    public static final String BOOK_NAME = "book_name";
    public static final String BOOK_TYPE = "book_type";
    public static final String FROM = "from";
}
